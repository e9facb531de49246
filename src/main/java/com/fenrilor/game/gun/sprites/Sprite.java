/*
 * Default weapon behaviour: no ammo and no bullets, never firing, ammo added is ignored, and kind
 * reports type.
 */
package com.fenrilor.game.gun.sprites;

// 武器: the player's weapons. Turret and GunView override what they use.
public abstract class Sprite extends Entity
{
	public int type;
	public int visible;

	public void addAmmo(int amount)
	{
	}

	public boolean hasBullets()
	{
		return false;
	}

	public boolean hasAmmo()
	{
		return false;
	}

	public int getAmmo()
	{
		return 0;
	}

	public void fire()
	{
	}

	public boolean isFiring()
	{
		return false;
	}

	public int kind()
	{
		return type;
	}
}

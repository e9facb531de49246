/*
 * Gives every layer a zero position and no effect on the player unless a subclass overrides them.
 * GameWorld reads these for its collision box and for removal.
 */
package com.fenrilor.game.gun.sprites;

// 图层: what drifts past and meets the player, Cloud and TargetSprite.
public abstract class Layer extends Entity
{
	// TargetSprite: 1 showing, 2 collected by the player
	public int state;
	public int visible;

	public int getX()
	{
		return 0;
	}

	public int getY()
	{
		return 0;
	}

	public int getRight()
	{
		return 0;
	}

	public void accept(Player visitor)
	{
	}

	public void hitPlayer(Player player)
	{
	}
}

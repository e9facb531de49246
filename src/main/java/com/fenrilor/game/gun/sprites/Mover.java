/*
 * Base for short-lived movers, which are inactive and have a right edge of 0 unless a subclass
 * overrides them.
 */
package com.fenrilor.game.gun.sprites;

// 活动物体
public class Mover extends Entity
{
	public boolean isActive()
	{
		return false;
	}
	public int getRight()
	{
		return 0;
	}

}

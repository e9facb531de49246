/*
 * Base of every drawn and updated object, with empty defaults for subclasses to override.
 */
package com.fenrilor.game.gun.sprites;

import android.graphics.Canvas;

// 实体: what the world updates and draws each frame. Both do nothing by default.
public abstract class Entity
{
	public void draw(Canvas canvas)
	{
	}

	public void update()
	{
	}
}

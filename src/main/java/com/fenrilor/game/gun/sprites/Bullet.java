/*
 * A 16-pixel bullet placed at a fixed offset from the player, moved 10 pixels right per update
 * along one of three paths picked by mode, and drawn from the top-left 16x16 of its image.
 */
package com.fenrilor.game.gun.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

// 子弹
public final class Bullet extends Mover
{
	// 构造
	public Bullet(Bitmap image, Player player, int mode)
	{
		this.image = image;
		// The spawn point is 25 px right of and 18 px below the player's position.
		this.posY = player.getY() + 18;
		this.posX = player.getX() + 25;
		this.stage = 1;
		this.maxStage = 4;
		this.age = 0;
		this.mode = mode;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		Rect gui_rect = new Rect(0, 0, 16, 16);
		Rect dest_rect = new Rect(this.posX, this.posY, this.posX + 16, this.posY + 16);

		canvas.drawBitmap(this.image, gui_rect, dest_rect, null);
	}

	@Override
	public final void update()
	{
		// Mode 0 flies level; any mode other than 0, 1 or 2 leaves the bullet where it is.
		if (this.mode == 0)
		{
			this.posX += 10;
		}
		else if (this.mode == 1)
		{
			// Modes 1 and 2 drift one pixel down or up per update only while x is left of 180; a
			// bullet starting at x=40 drifts for 14 updates, then flies level.
			if (this.posX < 180)
			{
				this.posY++;
			}
			this.posX += 10;
		}
		else if (this.mode == 2)
		{
			if (this.posX < 180)
			{
				this.posY--;
			}
			this.posX += 10;
		}
	}

	@Override
	public final boolean isActive()
	{
		if (this.stage <= this.maxStage)
		{
			return true;
		}
		return false;
	}

	@Override
	public final int getRight()
	{
		return this.posX + 16;
	}

	public int posX;
	public int posY;
	private Bitmap image;
	private int stage;
	private int maxStage;
	private int age;
	private int mode;
}

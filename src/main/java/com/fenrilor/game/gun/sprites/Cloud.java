/*
 * A 40x40 cloud tile that scrolls with the world at GameWorld.scrollSpeed and counts as a hit when
 * it touches the player. Both drawing and movement happen only while the inherited visible flag is
 * 1, which the constructor sets.
 */
package com.fenrilor.game.gun.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

// 云
public final class Cloud extends Layer
{
	// 构造
	public Cloud(Bitmap image, int posX, int posY)
	{
		this.image = image;
		this.posX = posX;
		this.posY = posY;

		this.period = 10;
		this.delay = 0;
		this.visible = 1;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		if (this.visible == 1)
		{
			// The source is the top-left 40x40 of the image, drawn at the same size.
			Rect gui_rect = new Rect(0, 0, 40, 40);
			Rect dest_rect = new Rect(this.posX, this.posY, this.posX + 40, this.posY + 40);

			canvas.drawBitmap(this.image, gui_rect, dest_rect, null);
		}
	}

	@Override
	public final void update()
	{
		if (this.visible == 1)
		{
			this.posX += GameWorld.scrollSpeed;

		}
	}

	@Override
	public final void hitPlayer(Player player)
	{
		player.hit();
	}

	@Override
	public final int getX()
	{
		return this.posX;
	}

	@Override
	public final int getY()
	{
		return this.posY;
	}

	@Override
	public final int getRight()
	{
		// The right edge assumes the same fixed 40-pixel width used in draw.
		return this.posX + 40;
	}
	
	private int posX;
	private int posY;
	private int period;
	private int delay;

	private Bitmap image;

}

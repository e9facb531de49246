/*
 * A one-shot truck animation pinned to the player. It re-reads the player's position on every draw
 * and shows four 300x62 frames for four updates each. After 16 updates it reports itself inactive.
 */
package com.fenrilor.game.gun.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

// 卡车
public final class Truck extends Mover
{
	// 构造
	public Truck(Bitmap image, Player player)
	{
		this.image = image;
		this.player = player;
		this.posX = player.getX() + 50;
		this.posY = player.getY() - 8;
		this.frame = 1;
		this.ticksPerFrame = 4; // 动画帧率
		this.ticks = 0;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		if (this.frame <= 4)
		{
			// The position is refreshed here rather than in update, so getRight reflects the last
			// drawn position.
			this.posX = this.player.getX() + 50;
			this.posY = this.player.getY() - 8;
			// Frame n takes the source strip from (n-1)*300 to n*300; for example, frame 3 spans
			// 600 to 900.
			Rect gui_rect = new Rect((this.frame - 1) * 300, 0, this.frame * 300, 62);
			Rect dest_rect = new Rect(this.posX, this.posY, this.posX + 300, this.posY + 62);
			
			canvas.drawBitmap(this.image, gui_rect, dest_rect, null);
		}
	}

	@Override
	public final boolean isActive()
	{
		if (this.frame <= 4)
		{
			return true;
		}
		return false;
	}

	@Override
	public final int getRight()
	{
		return this.posX + 300;
	}

	@Override
	public final void update()
	{
		this.ticks++;
		if (this.ticks >= this.ticksPerFrame)
		{
			this.ticks = 0;
			this.frame++;
		}
	}

	public int posX;
	public int posY;
	public int frame;
	private Bitmap image;
	
	private int ticks;
	private int ticksPerFrame;
	private Player player;
}

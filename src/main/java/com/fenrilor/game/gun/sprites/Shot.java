/*
 * Moves a shell 80 px right on each update, and it stays active until its seventh update.
 */
package com.fenrilor.game.gun.sprites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.fenrilor.game.gun.R;

// 炮弹: the cannon's shell, as wide as one step so that it sweeps every x it crosses
public final class Shot extends Mover
{
	private static final int WIDTH = 80;
	private static final int MAX_AGE = 6;

	public Shot(Context context, Player player)
	{
		this.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.shot);
		// The first step puts its left edge at the turret's muzzle (20 + 36 right of the player),
		// its 113 px height centred on the turret.
		this.posX = player.getX() + 56 - WIDTH;
		this.posY = player.getY() + 22 - 56;
		this.age = 0;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		canvas.drawBitmap(this.image, this.posX, this.posY, null);
	}

	@Override
	public final void update()
	{
		// At player x 10 the shell starts at -14, and its steps put it at 66, then 146, then 226.
		// Each step covers the 80 px it has just moved.
		this.posX += WIDTH;
		this.age++;
	}

	@Override
	public final boolean isActive()
	{
		// Ages 0 to 6 are active, so the seventh update ends the shell.
		return this.age <= MAX_AGE;
	}

	@Override
	public final int getRight()
	{
		return this.posX + WIDTH;
	}

	public int posX;
	public int posY;
	public int age;
	private Bitmap image;
}

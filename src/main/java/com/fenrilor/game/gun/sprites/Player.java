/*
 * Tracks the player's position, score and kills, and a timed hit state that fades its drawing. hit
 * starts a 20-tick count that update runs down. visit collects a showing target's points only
 * once.
 */
package com.fenrilor.game.gun.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

// 玩家: the 60x40 vehicle at the left of the screen
public final class Player extends Entity
{
	private static final int HIT_TICKS = 20; // about a second at 50 ms a tick

	public Player(Bitmap image, int posX, int posY)
	{
		this.image = image;
		this.posX = posX;
		this.posY = posY;
		this.state = 1;
		this.hitPaint = new Paint();
		this.hitPaint.setAlpha(96);
	}

	@Override
	public final void draw(Canvas canvas)
	{
		// Faded while hit.
		canvas.drawBitmap(this.image, this.posX, this.posY, this.state == 9 ? this.hitPaint : null);
	}

	@Override
	public final void update()
	{
		// After hit, 20 updates bring hitTicks to 0 and the state back to 1. A new hit while faded
		// restarts the count.
		if (this.state == 9 && --this.hitTicks <= 0)
		{
			this.state = 1;
		}
	}

	public final void hit()
	{
		this.state = 9;
		this.hitTicks = HIT_TICKS;
	}

	public final void addKill()
	{
		this.kills++;
		this.score += 10;
	}

	public final void visit(TargetSprite target)
	{
		// Setting the target to 2 keeps a target that still overlaps from scoring again.
		if (target.state == 1)
		{
			this.score += target.getPoints();
			target.state = 2;
		}
	}

	public final int getX()
	{
		return this.posX;
	}

	public final int getY()
	{
		return this.posY;
	}

	public final int getRight()
	{
		return this.posX + 60;
	}

	public final int getBottom()
	{
		return this.posY + 40;
	}

	// The muzzle: the front of the 35 px machine gun drawn 17 right of the player, less the
	// 5 that GunView adds for the flash.
	public final int getGunX()
	{
		// At posX 10 this gives 10 + 17 + 35 - 5 = 57.
		return this.posX + 17 + 35 - 5;
	}

	// 1 normal, 9 hit
	public final int getState()
	{
		return this.state;
	}

	public int score;
	public int kills;
	private int posX;
	private int posY;
	private int state;
	private int hitTicks;
	private Bitmap image;
	private final Paint hitPaint;
}

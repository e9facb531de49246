/*
 * An enemy helicopter that spawns near or above the top of the screen, drifts with the scroll
 * while sinking toward a random height near the player, and plays a two-frame hit animation before
 * moving to a crashed state that draw no longer renders. setState drives the 1 flying, 2 hit, 3
 * crashed states. update advances the animation frame every five ticks and moves the helicopter
 * from state 2 to state 3 on its own.
 */
package com.fenrilor.game.gun.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.fenrilor.game.gun.SLDemoApplication;

// 直升机
public final class Helicopter extends Entity
{
	public Helicopter(Bitmap image, 
			Bitmap altImage, 
			Player player, 
			int spawnType, 
			int spawnX, 
			int spawnArg)
	{
		this.image = image;
		this.altImage = altImage;
		this.player = player;
		this.ticksPerFrame = 5; // 动画帧率
		this.spawnType = spawnType;
		this.spawnX = spawnX;
		this.spawnArg = spawnArg;
		this.ticks = 0;
		this.frame = 1;
		this.dying = 0;
		this.state = 1;

		// Type 0 starts 5 px right of spawnX within the top 50 px, and type 1 starts up to 149 px
		// left of spawnX just above the top edge. Both aim for a height 20 to 119 px above the
		// player's bottom.
		if (this.spawnType == 0)
		{
			this.posX = this.spawnX + 5;
			this.posY = GameWorld.random.nextInt(50);

			this.moveToX = (this.player.getX() + this.player.getRight()) / 2;
			this.moveToY = (this.player.getBottom() - 20 - GameWorld.random.nextInt (100));
		}
		else if (this.spawnType == 1)
		{
			this.posX = this.spawnX - GameWorld.random.nextInt(150);
			this.posY = -5;

			this.moveToX = (this.player.getX() + this.player.getRight()) / 2;
			this.moveToY = this.player.getBottom() - 20 - GameWorld.random.nextInt(100);
		}
	}

	public final void kill()
	{
		this.dying = 1;
	}

	public final void setState(int state)
	{
		// Asking for the current state, or for any value other than 1, 2 or 3, does nothing.
		// States 1 and 2 restart the animation at frame 1, while state 3 keeps the frame count.
		if (this.state != state)
		{
			switch (state)
			{
			case 1:
				this.state = state;
				this.frame = 1;
				this.ticks = 0;
				break;

			case 2:
				// Entering the hit state plays one of six sounds chosen at random.
				switch (GameWorld.random.nextInt(6))
				{
				case 0:
					SLDemoApplication.soundPool.play(11);
					break;
				case 1:
					SLDemoApplication.soundPool.play(23);
					break;
				case 2:
					SLDemoApplication.soundPool.play(24);
					break;
				case 3:

					SLDemoApplication.soundPool.play(25);
					break;
				case 4:
					SLDemoApplication.soundPool.play(26);
					break;
				case 5:
					SLDemoApplication.soundPool.play(27);
					break;

				default:
					break;
				}
				this.state = state;
				this.frame = 1;
				this.ticks = 0;
				break;

			case 3:
				this.state = state;
				break;
				
			default:
				break;
			}
		}
	}

	@Override
	public final void draw(Canvas canvas)
	{
		int frame = this.frame - 1;
		if (frame >= 0)
		{
			if (this.state == 1)
			{
				// Flying frames cycle through four 50x86 columns, so frame 5 wraps back to column
				// 0.
				int src_rect_left = (frame % 4) * 50;
				Rect gui_rect = new Rect(src_rect_left, 0, src_rect_left + 50, 86);
				Rect dest_rect = new Rect(this.posX, this.posY, this.getRight(), this.getBottom());

				canvas.drawBitmap(this.image, gui_rect, dest_rect, null);
			}
			else if (this.state == 2)
			{
				int src_rect_left = (frame % 2) * 74;
				Rect gui_rect = new Rect(src_rect_left, 0, src_rect_left + 74, 74);
				Rect dest_rect = new Rect(this.posX, this.posY, this.posX + 74, this.posY + 74);

				canvas.drawBitmap(this.altImage, gui_rect, dest_rect, null);
			}
		}
	}

	@Override
	public final void update()
	{
		if (this.state == 1 || this.state == 2)
		{
			// Each update, x moves by the scroll speed minus a random jitter of 0 to 2 px.
			this.posX = this.posX - GameWorld.random.nextInt(3) + GameWorld.scrollSpeed;

			// A random 0 or 1 px step down is taken only while it would not pass moveToY.
			// Otherwise the helicopter rises 0 or 1 px, so it hovers around that height.
			int y = this.posY + GameWorld.random.nextInt(2);
			if (y > this.moveToY)
			{
				this.posY -= GameWorld.random.nextInt(2);
			}
			else
			{
				this.posY = y;
			}
		}

		this.ticks++;
		if (this.ticks >= this.ticksPerFrame)
		{
			this.ticks = 0;
			this.frame++;

			// In state 2, frames 1 and 2 show for five ticks each, then the helicopter switches to
			// crashed.
			if (this.state == 2 && this.frame > 2)
			{
				this.setState(3);
			}
		}
	}

	public final int isDead()
	{
		return this.dying;
	}

	public final int getRight()
	{
		// Outside states 1 and 2 the bounds collapse to a right edge of -50 and a bottom of 0,
		// giving a box that lies left of x=0.
		int right = -50;

		if (this.state == 1)
		{
			right = this.posX + 50;
		}
		else if (this.state == 2)
		{
			right = this.posX + 74;
		}

		return right;
	}

	public final int getBottom()
	{
		int bottom = 0;

		if (this.state == 1)
		{
			bottom = this.posY + 86;
		}
		else if (this.state == 2)
		{
			bottom = this.posY + 74;
		}

		return bottom;
	}

	public int posX;
	public int posY;
	private Bitmap image;
	private Bitmap altImage;
	private Player player;
	
	private int ticks;
	private int ticksPerFrame;
	private int spawnType;
	private int spawnX;
	private int spawnArg;

	private int frame;
	private int dying;
	// 1 飞行, 2 被击中, 3 坠毁
	public int state;
	private int moveToX;

	private int moveToY;
}

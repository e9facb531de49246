/*
 * A walking foot soldier with four states: walking, falling, hit and finished. update moves it by
 * the rule for its state and, every third tick, advances the animation frame; that step also moves
 * the falling and hit states on to finished. die() is the way into the hit state. draw picks the
 * sprite sheet by state and draws 50x66 cells, and draws nothing while the frame number is 0,
 * which covers the whole finished state.
 */
package com.fenrilor.game.gun.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.fenrilor.game.gun.SLDemoApplication;

// 步兵
public final class Soldier extends Entity
{
	// 构造
	public Soldier(Bitmap walkImage,
			Bitmap dieImage,
			int posX,
			int posY,
			int direction)
	{
		this.posX = posX;
		this.posY = posY;
		this.width = 50;
		this.height = 66;
		this.delay = 3; // 动画帧率
		this.state = 1;
		this.frameNum = 1;
		this.walkImage = walkImage;
		this.fallImage = null;
		this.dieImage = dieImage;
		this.walkSpeed = GameWorld.scrollSpeed - 1;
		this.wasHit = 0;
		this.direction = direction;
		this.startY = posY;
	}

	private void moveBy(int length)
	{
		this.posX += length;
	}

	@Override
	public final void draw(Canvas canvas)
	{
		int frame = this.frameNum - 1;

		if (frame >= 0)
		{
			if (this.state == 1)
			{
				// Walking frames 1 to 7 map to 50-pixel columns starting at 0 through 300 of the
				// walk sheet.
				int src_rect_left = frame * 50;

				Rect gui_rect = new Rect(src_rect_left, 0, src_rect_left + 50, 66);
				Rect dest_rect = new Rect(this.posX, this.posY, this.getRight(), this.getBottom());

				canvas.drawBitmap(this.walkImage, gui_rect, dest_rect, null);
			}
			else if (this.state == 2)
			{
				Rect gui_rect = new Rect(0, 0, 50, 66);
				Rect dest_rect = new Rect(this.posX, this.posY, this.getRight(), this.getBottom());

				canvas.drawBitmap(this.fallImage, gui_rect, dest_rect, null);
			}
			else if (this.state == 3)
			{
				int srcRectLeft = frame * 50;
				Rect gui_rect = new Rect(srcRectLeft, 0, srcRectLeft + 50, 66);
				Rect dest_rect = new Rect(this.posX, this.posY, this.getRight(), this.getBottom());

				canvas.drawBitmap(this.dieImage, gui_rect, dest_rect, null);
			}
		}
	}

	@Override
	public final void update()
	{
		// Walkers move at the scroll speed minus 1 px, or minus 2 px when direction is 1. From
		// level 4 on, both offsets grow by one pixel.
		if (this.state == 1)
		{
			if (GameWorld.level < 4)
			{
				if (this.direction == 1)
				{
					moveBy(GameWorld.scrollSpeed - 2);
				}
				else
				{
					moveBy(GameWorld.scrollSpeed - 1);
				}
			}
			else
			{
				if (this.direction == 1)
				{
					moveBy(GameWorld.scrollSpeed - 3);
				}
				else
				{
					moveBy(GameWorld.scrollSpeed - 2);
				}
			}
		}
		else if (this.state == 2)
		{
			// A falling soldier moves with the scroll and drops 25 px per tick.
			moveBy(GameWorld.scrollSpeed);
			this.posY += 25;
		}
		else if (this.state == 3)
		{
			// A hit soldier is pushed 15 px per tick, except while it shows frame 2.
			if (this.frameNum != 2)
			{
				moveBy(15);
			}
		}

		this.ticks++;
		// ticks counts 1, 2, 3 and is reset when it reaches delay, so the frame advances every
		// third update.
		if (this.ticks == this.delay)
		{
			this.ticks = 0;

			// The walk cycle runs 1 through 7; any other value, including 0, restarts at 1.
			if (this.state == 1)
			{
				if (this.frameNum == 1)
				{
					this.frameNum = 2;
				}
				else if (this.frameNum == 2)
				{
					this.frameNum = 3;
				}
				else if (this.frameNum == 3)
				{
					this.frameNum = 4;
				}
				else if (this.frameNum == 4)
				{
					this.frameNum = 5;
				}
				else if (this.frameNum == 5)
				{
					this.frameNum = 6;
				}
				else if (this.frameNum == 6)
				{
					this.frameNum = 7;
				}
				else
				{
					this.frameNum = 1;
				}
			}
			else if (this.state == 2)
			{
				this.frameNum++;
				// The fall ends after frame 11, which is 33 ticks after frame 1, and the soldier
				// becomes finished.
				if (this.frameNum > 11)
				{
					this.frameNum = 0;
					this.state = 4;
				}
			}
			else if (this.state == 3)
			{
				this.frameNum++;
				// After die() resets the frame to 0, frames 1 to 3 show for three ticks each. The
				// finishing sound plays on the twelfth tick and the state becomes 4.
				if (this.frameNum > 3)
				{
					this.frameNum = 0;
					SLDemoApplication.soundPool.play(17);
					this.state = 4;
				}
			}
			else if (this.state == 4)
			{
				// A finished soldier keeps frame 0, so draw skips it.
				this.frameNum = 0;
			}
		}

	}

	public final int getBottom()
	{
		return this.posY + this.height;
	}

	public final int getRight()
	{
		return this.posX + this.width;
	}

	public final int getTop()
	{
		return this.posY;
	}

	public final int getX()
	{
		return this.posX;
	}

	public final int getState()
	{
		return state;
	}

	/**
	 * markHit and wasHit only store and read a 0/1 flag; neither update nor draw uses it.
	 */
	public final void markHit()
	{
		this.wasHit = 1;
	}

	public final int wasHit()
	{
		return this.wasHit;
	}

	/**
	 * die() always enters the hit state and plays one of six random sounds. It also zeroes ticks
	 * and the frame, so the hit animation starts from a blank frame.
	 */
	public final void die()
	{
		this.state = 3;
		if (this.state == 1)
		{
			this.frameNum = 1;
			return;
		}
		else if (this.state == 2 ||
                this.state == 3) {
            if (this.state == 3) {
                switch (GameWorld.random.nextInt(6)) {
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
            }
            this.ticks = 0;
            this.frameNum = 0;
        }
	}

	private int ticks = 0;
	private int idleTicks = 0;
	private int posX;
	private int posY;
	private int width;

	private int height;
	private int delay;
	// 1 行走, 2 下落, 3 中弹, 4 结束
	private int state;

	private int frameNum;
	private Bitmap fallImage;

	private Bitmap dieImage;
	private Bitmap walkImage;
	private int wasHit;

	private int walkSpeed;
	private int startY;
	private int direction;
}

/*
 * The player's gun. It draws a barrel that follows the player and owns at most one Shot at a time.
 * In update it checks that shot against the world's soldiers and helicopters, knocks down each one
 * it overlaps and credits the player with a kill. fire() starts a shot only when none is live, and
 * the shot is dropped once its age passes 5.
 */
package com.fenrilor.game.gun.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.fenrilor.game.gun.SLDemoApplication;

// 炮塔
public final class Turret extends Sprite
{
	public Turret(Bitmap image, 
			Player player, 
			GameWorld world)
	{
		this.image = image;
		this.posX = player.getX() + 20;
		this.posY = player.getY() + 18;
		this.player = player;
		this.delay = 0;
		this.world = world;
		this.visible = 1;
		this.shot = null;
	}
	
	@Override
	public final int kind()
	{
		return 0;
	}
	
	@Override
	public final void draw(Canvas canvas)
	{
		// The barrel is hidden for player states 9, 10 and 12, but a live shot is still drawn.
		if (this.player.getState() != 9 &&
				this.player.getState() != 12 &&
				this.player.getState() != 10)
		{
			Rect gui_rect = new Rect(0, 0, 36, 8);

			this.posX = this.player.getX() + 20;
			this.posY = this.player.getY() + 18;
			Rect dest_rect = new Rect(this.posX, this.posY, this.posX + 36, this.posY + 8);
			
			canvas.drawBitmap(this.image, gui_rect, dest_rect, null);
		}
		
		if (this.shot != null)
		{
			this.shot.draw(canvas);
		}
	}

	@Override
	public final boolean isFiring()
	{
		return this.shot != null;
	}

	@Override
	public final void fire()
	{
		// Firing while a shot is live does not fire again; it only logs.
		if (this.shot == null)
		{
			SLDemoApplication.soundPool.play(19);
			this.shot = new Shot(SLDemoApplication.context, this.player);
		}
		else
		{
			Log.v("LaiFU", "handlePressButton(Fire) invalid");
		}
	}

	@Override
	public final void update()
	{
		// 炮弹飞行.
		if (this.shot != null)
		{
			if (this.shot.age > 5)
			{
				this.shot = null;
			}
			else
			{
				this.shot.update();

				if (this.shot.isActive() == true)
				{
					for (Soldier soldier : this.world.soldiers)
					{
						// A target counts as hit when its left x lies strictly inside the shot's
						// horizontal span and either of two probe heights, posY+15 or posY+98,
						// lies strictly inside the target. For a shot at posY 100, the probes are
						// 115 and 198.
						if (this.shot.isActive() == true &&
								soldier.getState() == 1 &&
								this.shot.getRight() > soldier.getX() &&
								this.shot.posX < soldier.getX() &&
								((this.shot.posY + 15 > soldier.getTop() &&
								this.shot.posY + 15 < soldier.getBottom()) ||
								(this.shot.posY + 113 - 15 > soldier.getTop() &&
								this.shot.posY + 113 - 15 < soldier.getBottom())))
						{
							// A hit does not remove the shot, so one shot can kill several targets
							// in the same update.
							soldier.die();
							this.player.addKill();
						}
					}
					for (Helicopter helicopter : this.world.helicopters)
					{
						// Only flying helicopters (state 1) can be hit, and setState(2) starts
						// their hit animation.
						if (helicopter.state == 1 &&
								this.shot.getRight() > helicopter.posX &&
								this.shot.posX < helicopter.posX &&
								((this.shot.posY + 15 > helicopter.posY &&
								this.shot.posY + 15 < helicopter.getBottom()) ||
								(this.shot.posY + 113 - 15 > helicopter.posY &&
								this.shot.posY + 113 - 15 < helicopter.getBottom())))
						{
							helicopter.setState(2);
							this.player.addKill();
						}
					}
				}
			}
		}
	}

	private GameWorld world;
	private int posX;
	private int posY;
	private Bitmap image;
	private Shot shot;
	private Player player;
	private int delay;
}

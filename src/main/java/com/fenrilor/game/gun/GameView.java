/*
 * Draws and advances one GameWorld, built on the first size change from the view's measured size.
 * A main-thread Handler repeats the loop every 50 ms between start and stop. A touch on one of the
 * first two HUD icons lights that icon and fires the turret or the gun, and the release turns the
 * lit icon off again.
 */
package com.fenrilor.game.gun;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.fenrilor.game.gun.sprites.GameWorld;
import com.fenrilor.game.gun.sprites.HudView;

// The game's screen: runs the world every 50 ms while started and fires the weapon under a press
public final class GameView extends View
{
	private static final int TICK_MILLIS = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself after every tick, also while world is still null, so the loop keeps waiting
	 * until the first size change creates the world.
	 */
	private final Runnable loop = new Runnable()
	{
		@Override
		public void run()
		{
			if (world != null)
			{
				world.update();
				invalidate();
			}
			handler.postDelayed(this, TICK_MILLIS);
		}
	};

	GameWorld world;
	private int pressedIcon;

	public GameView(Context context)
	{
		super(context);
	}

	final void start()
	{
		this.handler.postDelayed(this.loop, TICK_MILLIS);
	}

	final void stop()
	{
		this.handler.removeCallbacks(this.loop);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		// Only the first size creates the world; later size changes keep it with its first screen
		// size.
		if (this.world == null)
		{
			this.world = new GameWorld(getResources(), width, height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (this.world != null)
		{
			this.world.draw(canvas);
		}
	}

	// A press on HUD icon 1 fires the cannon, on icon 2 the machine gun; the release lets the icon go.
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (this.world == null)
		{
			// Not taking the down event means the rest of that gesture is not delivered to this
			// view.
			return false;
		}
		HudView hud = this.world.hud;
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			for (int icon = 1; icon <= 2; icon++)
			{
				// The box is half-open, so an x equal to getIconRight falls outside it. If both
				// icons matched one point, both would fire and the later one would stay pressed.
				if (x >= hud.getIconX(icon) && x < hud.getIconRight(icon) && y >= hud.getIconY(icon) && y < hud.getIconBottom(icon))
				{
					this.pressedIcon = icon;
					hud.enableMode(icon);
					if (icon == 1)
					{
						this.world.turret.fire();
					}
					else
					{
						this.world.gun.fire();
					}
				}
			}
		}
		else if (event.getActionMasked() == MotionEvent.ACTION_UP && this.pressedIcon != 0)
		{
			hud.disableMode(this.pressedIcon);
			// Cleared so that a later up with no icon pressed does nothing.
			this.pressedIcon = 0;
		}
		return true;
	}
}

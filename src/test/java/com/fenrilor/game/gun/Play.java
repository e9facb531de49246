/*
 * Runs the game for a set number of seconds by advancing the main looper one 50 ms tick at a time.
 * On each tick it presses the view at any taps due, and it saves a PNG of the screen every second.
 * Its static helpers find the game view, send touches and render frames for the other tests.
 */
package com.fenrilor.game.gun;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: runs the game in Robolectric, the host that stands in for a device here.
 * mvn -q test -Dtest=Play [-Dplay.seconds=10] [-Dplay.taps="x,y@second ..."]
 * Each tap presses the game view for one 50 ms tick; the screen is saved once a second as target/play/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play
{
	private static final int TICK_MILLIS = 50;

	@Test
	public void play() throws Exception
	{
		View view = gameView(Robolectric.buildActivity(GameActivity.class).setup().get());
		// The default of 10 seconds gives 10 * 1000 / 50 = 200 ticks.
		int ticks = Integer.getInteger("play.seconds", 10) * 1000 / TICK_MILLIS;
		// An empty property splits to one empty string, which has no @ and so never taps.
		String[] taps = System.getProperty("play.taps", "").trim().split("\\s+");
		File dir = new File("target/play");
		dir.mkdirs();
		for (int tick = 0; tick < ticks; tick++)
		{
			String pressed = null;
			for (String tap : taps)
			{
				String[] at = tap.split("@");
				// A tap at 1.5 s lands on tick round(1500 / 50) = 30. Taps on the same tick all
				// press, but only the last one is released.
				if (at.length == 2 && Math.round(Double.parseDouble(at[1]) * 1000 / TICK_MILLIS) == tick)
				{
					pressed = at[0];
					touch(view, pressed, MotionEvent.ACTION_DOWN);
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MILLIS));
			if (pressed != null)
			{
				touch(view, pressed, MotionEvent.ACTION_UP);
			}
			// Saves every 20 ticks: tick 19 ends the first second and writes 01.png.
			if ((tick + 1) % (1000 / TICK_MILLIS) == 0)
			{
				File file = new File(dir, String.format("%02d.png", (tick + 1) * TICK_MILLIS / 1000));
				try (OutputStream out = new FileOutputStream(file))
				{
					frame(view).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println(file.getPath());
			}
		}
	}

	static GameView gameView(android.app.Activity activity)
	{
		// setContentView made the GameView the only child of the content frame.
		return (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	// A real touch on the view at "x,y".
	static void touch(View view, String xy, int action)
	{
		String[] point = xy.split(",");
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(point[0]), Float.parseFloat(point[1]), 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static Bitmap frame(View view)
	{
		// Needs a laid-out view, because createBitmap rejects a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}

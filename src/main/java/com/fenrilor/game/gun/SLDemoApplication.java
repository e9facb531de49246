/*
 * Fills the static fields before any activity starts, so every later reader finds them set, and
 * only then starts the ad work through GameAdManager.init.
 */
package com.fenrilor.game.gun;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

// The application: what every sprite shares, set up once at start
public class SLDemoApplication extends Application
{
	public static Context context;
	public static SoundManager soundPool;
	public static Bitmap bulletImage;

	@Override
	public void onCreate()
	{
		super.onCreate();
		context = this;
		soundPool = new SoundManager(this);
		bulletImage = BitmapFactory.decodeResource(getResources(), R.drawable.bullet);
		GameAdManager.init();
	}
}

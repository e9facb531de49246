package com.fenrilor.game.gun;

import android.app.Activity;
import android.os.Bundle;

// The launcher: shows the game
public class GameActivity extends Activity
{
	private GameView view;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.view = new GameView(this);
		setContentView(this.view);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.view.start();
	}

	@Override
	protected void onPause()
	{
		this.view.stop();
		super.onPause();
	}
}

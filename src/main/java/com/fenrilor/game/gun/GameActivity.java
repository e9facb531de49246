/*
 * Creates the game view as the whole screen and runs its loop only between resume and pause. On
 * every resume it offers the ad that GameAdManager has ready, in a dialog whose image is the saved
 * file of the last chosen game. Opening that game marks it shown, so the ad is no longer ready.
 * The more-games button opens the market page without marking anything, so the same ad comes back
 * on the next resume.
 */
package com.fenrilor.game.gun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

// The launcher: shows the game, and the cross-promotion ad when one is ready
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
		if (GameAdManager.isShowGameAdReady())
		{
			showGameAd();
		}
	}

	@Override
	protected void onPause()
	{
		// The loop is removed before super.onPause, so no further tick is posted once pausing
		// starts.
		this.view.stop();
		super.onPause();
	}

	private void showGameAd()
	{
		ImageView image = new ImageView(this);
		image.setImageBitmap(BitmapFactory.decodeFile(GameAdManager.getAdFilePath(GameAdManager.getLastShowGameId())));
		new AlertDialog.Builder(this)
				.setTitle(R.string.ad_title)
				.setView(image)
				.setPositiveButton(R.string.ad_open, (dialog, which) -> {
					open(GameAdManager.getShowGameUrl());
					GameAdManager.saveShownGame();
				})
				.setNeutralButton(R.string.ad_more_games, (dialog, which) -> open(GameAdManager.getMarketUrl()))
				.setNegativeButton(R.string.ad_close, null)
				.show();
	}

	private void open(String url)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

/*
 * Runs the ad work only after the game list has loaded; a failed load ends the thread there.
 */
package com.fenrilor.game.gun;

// Fetches the ad list and then the ad of the next game to show, off the UI thread
final class GameAdThread extends Thread
{
	@Override
	public void run()
	{
		if (GameAdManager.loadGameList())
		{
			GameAdManager.work();
		}
	}
}

/*
 * Serves a game list and two ad images from files under target/ads through a separate local server
 * process. That server is set as the HTTP proxy, so the game's requests reach it. Each restart
 * reruns the application's onCreate and waits for the ad threads. The tests then check which
 * game's ad becomes ready, what each dialog button opens, and that no dialog shows when the proxy
 * port has nothing behind it.
 */
package com.fenrilor.game.gun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

// The cross-promotion ad, fetched through the stand-in ad server in stubs/ as the game's HTTP proxy.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAdTest
{
	private static Process server;
	private static String port;

	@BeforeClass
	public static void startAdServer() throws Exception
	{
		File folder = new File("target/ads/wbc_game_ad/examplegames");
		folder.mkdirs();
		// The first line lists games 3 and 5, and each following line maps an id to its URL. Id 0
		// is the URL that the more-games button opens.
		Files.write(new File(folder, "game_list.txt").toPath(), ("3,5,\n0#market://more\n"
				+ "3#http://ads.example/games/3\n5#http://ads.example/games/5\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, "3.jpg").toPath(), image(3));
		Files.write(new File(folder, "5.jpg").toPath(), image(5));
		port = Integer.toString(freePort());
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java", port, "target/ads")
				.redirectErrorStream(true).start();
		// Blocks until the server prints its first line, before the proxy is pointed at it.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		// HttpURLConnection sends plain HTTP requests through these properties, so any host name
		// in the list reaches the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	@AfterClass
	public static void stopAdServer()
	{
		server.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static byte[] image(int gameId)
	{
		return ("image of game " + gameId).getBytes(StandardCharsets.UTF_8);
	}

	private static int freePort() throws Exception
	{
		// Binding port 0 lets the system choose a free port. Closing the socket frees it again,
		// either for the server to take or, in the unreachable case, with nothing listening there.
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	private static void awaitAdThreads() throws InterruptedException
	{
		// getAllStackTraces lists the live threads, and each ad thread gets up to 10 s to finish.
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread instanceof GameAdThread)
			{
				thread.join(10000);
			}
		}
	}

	// The app's start again, as after its process ended.
	private static void restart() throws InterruptedException
	{
		// Waiting first keeps a thread still running from the last start from overlapping the new
		// one.
		awaitAdThreads();
		RuntimeEnvironment.getApplication().onCreate();
		awaitAdThreads();
	}

	// Resumes the game; the ad's dialog shows, and its button opens a page.
	private static Intent openAd(int button)
	{
		Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		// Runs the button's click handler before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}

	@Test
	public void eachStartShowsTheNextGameNotYetOpenedUntilAllWereOpened() throws Exception
	{
		awaitAdThreads();
		assertTrue(GameAdManager.isShowGameAdReady());
		assertArrayEquals(image(3), Files.readAllBytes(Paths.get(GameAdManager.getAdFilePath(3))));
		// The positive button opens game 3's URL and marks it shown, so afterwards no ad is ready.
		assertEquals("http://ads.example/games/3", openAd(AlertDialog.BUTTON_POSITIVE).getDataString());
		assertFalse(GameAdManager.isShowGameAdReady());

		restart();
		assertEquals(5, GameAdManager.getLastShowGameId());
		assertEquals("http://ads.example/games/5", openAd(AlertDialog.BUTTON_POSITIVE).getDataString());

		// Every game was opened: no ad this time, and the next start begins the list again.
		restart();
		assertFalse(GameAdManager.isShowGameAdReady());
		restart();
		assertEquals(3, GameAdManager.getLastShowGameId());
		// The neutral button opens the more-games URL without marking game 3 shown, so its ad
		// stays ready.
		assertEquals("market://more", openAd(AlertDialog.BUTTON_NEUTRAL).getDataString());
		assertTrue(GameAdManager.isShowGameAdReady());
	}

	@Test
	public void aListWithCrlfLinesGivesTheGamesOwnUrlAndNotOneEndingInItsDigits() throws Exception
	{
		awaitAdThreads();
		Path list = Paths.get("target/ads/wbc_game_ad/examplegames/game_list.txt");
		byte[] served = Files.readAllBytes(list);
		// Game 15's line comes before game 5's, and every line ends in CRLF; the test expects game
		// 5's own URL.
		Files.write(list, ("5,\r\n0#market://more\r\n15#http://ads.example/games/15\r\n"
				+ "5#http://ads.example/games/5\r\n").getBytes(StandardCharsets.UTF_8));
		try
		{
			restart();
		}
		finally
		{
			// Puts the served list back even if restart throws, so the other tests read the
			// original list.
			Files.write(list, served);
		}
		assertEquals(5, GameAdManager.getLastShowGameId());
		assertEquals("http://ads.example/games/5", openAd(AlertDialog.BUTTON_POSITIVE).getDataString());
	}

	@Test
	public void withNoServerReachableNoAdIsReadyAndNoDialogShows() throws Exception
	{
		awaitAdThreads();
		// A port with nothing listening makes every ad request fail.
		System.setProperty("http.proxyPort", Integer.toString(freePort()));
		try
		{
			restart();
		}
		finally
		{
			System.setProperty("http.proxyPort", port);
		}
		assertFalse(GameAdManager.isShowGameAdReady());
		Robolectric.buildActivity(GameActivity.class).setup();
		// With no ad ready, onResume shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}

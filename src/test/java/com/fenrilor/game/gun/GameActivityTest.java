/*
 * Starts the real activity under Robolectric and drives the world only through the main looper
 * clock and real touches. The tests check spawning, both weapons, the HUD's pixels, what a cloud
 * and a target do to the player, and the rise in level. Each test gets a fresh world, and with it
 * level 1.
 */
package com.fenrilor.game.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;

import com.fenrilor.game.gun.sprites.Cloud;
import com.fenrilor.game.gun.sprites.GameWorld;
import com.fenrilor.game.gun.sprites.Helicopter;
import com.fenrilor.game.gun.sprites.HudView;
import com.fenrilor.game.gun.sprites.Player;
import com.fenrilor.game.gun.sprites.Soldier;
import com.fenrilor.game.gun.sprites.TargetSprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

// The game as the launcher activity starts it: its loop, touches on the HUD and what meets the player.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest
{
	private GameView view;
	private GameWorld world;
	private Player player;

	@Before
	public void startGame()
	{
		view = Play.gameView(Robolectric.buildActivity(GameActivity.class).setup().get());
		world = view.world;
		player = world.player;
	}

	private void run(int ticks)
	{
		// Each 50 ms on the main looper is one loop tick, so run(6) advances 300 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50L * ticks));
	}

	private Bitmap bitmap(int id)
	{
		return BitmapFactory.decodeResource(view.getResources(), id);
	}

	// A soldier right of the player, at the height of its guns.
	private Soldier soldierInThePath()
	{
		// Player y is (320 - 40) / 2 = 140, so the soldier stands at x 200, y 120.
		Soldier soldier = new Soldier(bitmap(R.drawable.soldier_walk), bitmap(R.drawable.soldier_die), 200, player.getY() - 20, 0);
		world.soldiers.add(soldier);
		return soldier;
	}

	private void press(int icon, int action)
	{
		HudView hud = world.hud;
		// Touches 30 px in from the icon's top left corner.
		Play.touch(view, (hud.getIconX(icon) + 30) + "," + (hud.getIconY(icon) + 30), action);
	}

	@Test
	public void loopRunsAndSpawnsEnemies()
	{
		assertNotNull(world);
		assertEquals(480, world.screen.width);
		assertEquals(320, world.screen.height);
		// 100 ticks reach the soldier spawns at ticks 40 and 80 and the helicopter spawn at 100.
		run(100);
		assertFalse(world.soldiers.isEmpty());
		assertFalse(world.helicopters.isEmpty());
	}

	@Test
	public void gunButtonFiresABurstThatKillsASoldierAndTheKillReachesTheScore()
	{
		Soldier soldier = soldierInThePath();
		int slotX = world.hud.getIconX(2) + 2;
		int slotY = world.hud.getIconY(2) + 30;
		press(2, MotionEvent.ACTION_DOWN);
		// The slot pixel changes between the pressed and the released icon.
		assertEquals(0xffff7043, Play.frame(view).getPixel(slotX, slotY));
		press(2, MotionEvent.ACTION_UP);
		assertEquals(0xff00838f, Play.frame(view).getPixel(slotX, slotY));

		run(30);
		assertTrue(soldier.getState() == 3 || soldier.getState() == 4);
		// A single kill adds 10 through Player.addKill.
		assertEquals(10, player.score);
		// "00010": the fourth digit shows the cell of 1.
		HudView hud = world.hud;
		// 3 * 19 skips the first three digit cells.
		assertEquals(0xfffb8c00, Play.frame(view).getPixel(hud.getIconX(4) + 3 * 19 + 4, hud.getIconY(4) + 6));
	}

	@Test
	public void cannonButtonFiresAShellThatKillsWhatItCrosses()
	{
		Soldier soldier = soldierInThePath();
		Helicopter helicopter = new Helicopter(bitmap(R.drawable.helicopter), bitmap(R.drawable.helicopter_hit), player, 0, 300, 0);
		helicopter.posX = 300;
		helicopter.posY = player.getY() - 30;
		world.helicopters.add(helicopter);
		press(1, MotionEvent.ACTION_DOWN);
		press(1, MotionEvent.ACTION_UP);
		// The shell's boxes on its first three steps are 66 to 146, 146 to 226 and 226 to 306. It
		// therefore crosses the soldier at 200 and the helicopter at 300 well within six ticks.
		run(6);
		assertEquals(3, soldier.getState());
		assertEquals(2, helicopter.state);
		assertEquals(2, player.kills);
	}

	@Test
	public void cloudHitsThePlayerForAWhileAndATargetGivesItsPoints()
	{
		TargetSprite target = new TargetSprite(bitmap(R.drawable.target), player.getX(), player.getY(), 50);
		world.layers.add(new Cloud(bitmap(R.drawable.cloud), player.getX(), player.getY()));
		world.layers.add(target);
		run(1);
		// Both layers overlap the player on the first tick. The cloud sets the hit state, and the
		// target gives its 50 points and is removed as collected.
		assertEquals(9, player.getState());
		assertEquals(50, player.score);
		assertFalse(world.layers.contains(target));
		run(50);
		// The hit lasts 20 ticks. The score stays 50 because the target is gone.
		assertEquals(1, player.getState());
		assertEquals(50, player.score);
	}

	@Test
	public void tenthKillRaisesTheLevelPlaysATruckAndRefillsTheGun()
	{
		for (int i = 0; i < 10; i++)
		{
			soldierInThePath();
		}
		press(1, MotionEvent.ACTION_DOWN);
		// Ten kills give reached = 1 + 10 / 10 = 2. So the level becomes 2, a truck starts, and
		// the gun gets GUN_AMMO more: 100 + 100 = 200.
		run(3);
		assertEquals(2, GameWorld.level);
		assertNotNull(world.truck);
		assertEquals(2 * GameWorld.GUN_AMMO, world.gun.getAmmo());
	}
}

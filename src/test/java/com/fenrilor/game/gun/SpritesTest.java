/*
 * Builds a GameWorld directly at 480 by 320. It checks how soldiers, helicopters, the machine gun,
 * the cannon and the HUD blink behave through states, positions, ammo counts and the sounds
 * recorded by Robolectric's SoundPool shadow. Sounds are counted by the raw resource they were
 * loaded from, so each check counts the plays of one sound.
 */
package com.fenrilor.game.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.fenrilor.game.gun.sprites.GameWorld;
import com.fenrilor.game.gun.sprites.GunView;
import com.fenrilor.game.gun.sprites.Helicopter;
import com.fenrilor.game.gun.sprites.Soldier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

// The rules the sprites rest on, on a world as GameView creates it.
@RunWith(RobolectricTestRunner.class)
public class SpritesTest
{
	private GameWorld world;
	private ShadowSoundPool sounds;

	@Before
	public void createWorld()
	{
		// The constructor sets GameWorld.level back to 1, undoing the level 4 set in another test.
		world = new GameWorld(RuntimeEnvironment.getApplication().getResources(), 480, 320);
		// The pool is the application's, set up when Robolectric created the application.
		sounds = shadowOf(SLDemoApplication.soundPool.pool);
	}

	private static Bitmap bitmap(int id)
	{
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
	}

	private int played(int sound)
	{
		return sounds.getResourcePlaybacks(sound).size();
	}

	private int hitCries()
	{
		// These are the hit cries 11 and 23 to 27 of SoundManager; one death or hit plays one of
		// them.
		return played(R.raw.sound_11) + played(R.raw.sound_23) + played(R.raw.sound_24)
				+ played(R.raw.sound_25) + played(R.raw.sound_26) + played(R.raw.sound_27);
	}

	@Test
	public void soldierWalksFasterFromLevel4AndEndsAfterItsDeath()
	{
		Soldier soldier = new Soldier(bitmap(R.drawable.soldier_walk), bitmap(R.drawable.soldier_die), 100, 100, 0);
		soldier.update();
		// At level 1 a step moves 2 px, from 100 to 102. Once level 4 is set, the next step moves
		// 3.
		assertEquals(102, soldier.getX());
		GameWorld.level = 4;
		soldier.update();
		assertEquals(103, soldier.getX());

		soldier.die();
		assertEquals(1, hitCries());
		for (int i = 0; i < 11; i++)
		{
			soldier.update();
		}
		// After eleven updates following die the soldier is still in state 3 with no end sound.
		// The twelfth update moves it to 4 and plays the end sound once.
		assertEquals(3, soldier.getState());
		assertEquals(0, played(R.raw.sound_17));
		soldier.update();
		assertEquals(4, soldier.getState());
		assertEquals(1, played(R.raw.sound_17));
	}

	@Test
	public void helicopterHitOnceExplodesThenCrashesAndIgnoresARepeatedHit()
	{
		Helicopter helicopter = new Helicopter(bitmap(R.drawable.helicopter), bitmap(R.drawable.helicopter_hit),
				world.player, 0, 100, 0);
		helicopter.setState(2);
		// The second setState(2) plays no second cry.
		helicopter.setState(2);
		assertEquals(2, helicopter.state);
		assertEquals(1, hitCries());
		for (int i = 0; i < 9; i++)
		{
			helicopter.update();
		}
		assertEquals(2, helicopter.state);
		helicopter.update();
		// The tenth update after the hit moves the helicopter to state 3.
		assertEquals(3, helicopter.state);
	}

	@Test
	public void machineGunBurstSpendsAmmoAndItsBulletsLeaveAtTheRightEdge()
	{
		world.gun.fire();
		world.gun.fire();
		// The second fire during a burst plays no second sound.
		assertEquals(1, played(R.raw.sound_20));
		for (int i = 0; i < 40; i++)
		{
			world.gun.update();
		}
		assertTrue(world.gun.hasBullets());
		// After 40 updates the burst has spent 10 rounds and bullets are still flying. Sixty more
		// updates leave none in the air and spend nothing more.
		assertEquals(GameWorld.GUN_AMMO - 10, world.gun.getAmmo());
		for (int i = 0; i < 60; i++)
		{
			world.gun.update();
		}
		assertFalse(world.gun.hasBullets());
		assertEquals(GameWorld.GUN_AMMO - 10, world.gun.getAmmo());
	}

	@Test
	public void machineGunBurstStopsWhenTheAmmoRunsOutAndFiresAgainOnceRefilled()
	{
		GunView gun = new GunView(bitmap(R.drawable.gun), bitmap(R.drawable.flash), 3, world.player, world);
		gun.fire();
		for (int i = 0; i < 40; i++)
		{
			gun.update();
		}
		// A 3-round gun ends its burst at 0 ammo. After addAmmo it fires again and plays the sound
		// a second time.
		assertEquals(0, gun.getAmmo());
		gun.addAmmo(10);
		gun.fire();
		assertEquals(2, played(R.raw.sound_20));
	}

	@Test
	public void cannonFiresOneShellAtATimeAndAgainOnceItIsDropped()
	{
		world.turret.fire();
		world.turret.fire();
		assertEquals(1, played(R.raw.sound_19));
		for (int i = 0; i < 6; i++)
		{
			world.turret.update();
		}
		// A shell lasts through six updates and ends on the seventh, as Shot's age limit gives.
		assertTrue(world.turret.isFiring());
		world.turret.update();
		assertFalse(world.turret.isFiring());
		world.turret.fire();
		assertEquals(2, played(R.raw.sound_19));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void hudBlinkStopsOnEnableMode3()
	{
		int x = world.hud.getIconX(3) - 2;
		int y = world.hud.getIconY(3) - 2;
		for (int i = 0; i < 60; i++)
		{
			world.hud.update();
		}
		Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		world.hud.draw(new Canvas(screen));
		// After 60 updates this colour is drawn just outside icon 3's corner, and enableMode(3)
		// takes it away.
		assertEquals(0xffffeb3b, screen.getPixel(x, y));

		world.hud.enableMode(3);
		world.hud.update();
		screen.eraseColor(0);
		world.hud.draw(new Canvas(screen));
		assertNotEquals(0xffffeb3b, screen.getPixel(x, y));
	}
}

/*
 * Holds the screen size, the player with its turret and gun, the HUD, and the lists of soldiers,
 * helicopters and drifting layers, and advances them all one tick at a time. Each update spawns
 * new objects on fixed tick counts and updates everything. It then checks each layer against the
 * player's box and drops whatever has ended or has passed the right edge. Last, it raises the
 * level from the kill count and copies score, weapon and reload state into the HUD. draw paints
 * the same objects back to front, with the HUD last, on top.
 */
package com.fenrilor.game.gun.sprites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.fenrilor.game.gun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// 游戏世界: creates every sprite, spawns the enemies and runs one tick of the game
public final class GameWorld
{
	public static final class Screen
	{
		public int width;
		public int height;
	}

	public static final int GUN_AMMO = 100;

	public static int scrollSpeed = 3;
	public static Random random = new Random();
	/**
	 * Static, so every world shares it; the constructor sets it back to 1.
	 */
	public static int level = 1;

	public final Screen screen = new Screen();
	public final List<Soldier> soldiers = new ArrayList<Soldier>();
	public final List<Helicopter> helicopters = new ArrayList<Helicopter>();
	public final List<Layer> layers = new ArrayList<Layer>();

	public final Player player;
	public final Turret turret;
	public final GunView gun;
	public final HudView hud;
	public Truck truck;

	private final Bitmap soldierWalkImage;
	private final Bitmap soldierDieImage;
	private final Bitmap helicopterImage;
	private final Bitmap helicopterHitImage;
	private final Bitmap cloudImage;
	private final Bitmap targetImage;
	private final Bitmap truckImage;
	private int tick;

	public GameWorld(Resources resources, int width, int height)
	{
		this.screen.width = width;
		this.screen.height = height;
		level = 1; // a new game

		this.soldierWalkImage = bitmap(resources, R.drawable.soldier_walk);
		this.soldierDieImage = bitmap(resources, R.drawable.soldier_die);
		this.helicopterImage = bitmap(resources, R.drawable.helicopter);
		this.helicopterHitImage = bitmap(resources, R.drawable.helicopter_hit);
		this.cloudImage = bitmap(resources, R.drawable.cloud);
		this.targetImage = bitmap(resources, R.drawable.target);
		this.truckImage = bitmap(resources, R.drawable.truck);
		// The player is 60 by 40 at x 10, centred vertically: a height of 320 gives y = (320 - 40)
		// / 2 = 140.
		this.player = new Player(bitmap(resources, R.drawable.player), 10, (height - 40) / 2);
		this.turret = new Turret(bitmap(resources, R.drawable.turret), this.player, this);
		this.gun = new GunView(bitmap(resources, R.drawable.gun), bitmap(resources, R.drawable.flash), GUN_AMMO, this.player, this);
		// Positions are counted from the right and bottom edges so the HUD follows the screen
		// size. At 480 by 320, width - 140 is 340 and height - 70 is 250.
		this.hud = new HudView(bitmap(resources, R.drawable.hud_cannon), bitmap(resources, R.drawable.hud_gun), bitmap(resources, R.drawable.hud_icon),
				bitmap(resources, R.drawable.hud_digits), bitmap(resources, R.drawable.hud_score), bitmap(resources, R.drawable.hud_reload),
				bitmap(resources, R.drawable.hud_weapons), bitmap(resources, R.drawable.hud_blink),
				width - 140, height - 70, width - 70, height - 70, 20, width - 140);
	}

	private static Bitmap bitmap(Resources resources, int id)
	{
		return BitmapFactory.decodeResource(resources, id);
	}

	// Half of what enters comes at the player's height, the rest anywhere on the screen.
	private int spawnY(int height)
	{
		if (random.nextBoolean())
		{
			// Centres the sprite on the player's middle, 20 below its top. For example, player y
			// 140 and height 66 give 160 - 33 = 127.
			return this.player.getY() + 20 - height / 2;
		}
		// nextInt needs a positive bound, so the screen must be taller than the sprite.
		return random.nextInt(this.screen.height - height);
	}

	public final void update()
	{
		// tick is incremented before the checks, so tick 0 never spawns. At 50 ms a tick, soldiers
		// come every 2 s, helicopters every 5 s, clouds every 3.5 s and targets every 4.5 s.
		this.tick++;
		if (this.tick % 40 == 0)
		{
			this.soldiers.add(new Soldier(this.soldierWalkImage, this.soldierDieImage,
					-50, spawnY(66), random.nextInt(2)));
		}
		if (this.tick % 100 == 0)
		{
			this.helicopters.add(new Helicopter(this.helicopterImage, this.helicopterHitImage,
					this.player, random.nextInt(2), -50, 0));
		}
		if (this.tick % 70 == 0)
		{
			this.layers.add(new Cloud(this.cloudImage, -40, spawnY(40)));
		}
		if (this.tick % 90 == 0)
		{
			this.layers.add(new TargetSprite(this.targetImage, -40, spawnY(40), 50));
		}

		this.player.update();
		this.turret.update();
		this.gun.update();
		for (Soldier soldier : this.soldiers)
		{
			soldier.update();
		}
		for (Helicopter helicopter : this.helicopters)
		{
			helicopter.update();
		}
		for (Layer layer : this.layers)
		{
			layer.update();
			// Every layer is taken as 40 px tall. The boxes are half-open, so boxes whose edges
			// only touch do not meet.
			if (layer.getRight() > this.player.getX() && layer.getX() < this.player.getRight()
					&& layer.getY() + 40 > this.player.getY() && layer.getY() < this.player.getBottom())
			{
				layer.hitPlayer(this.player);
				layer.accept(this.player);
			}
		}
		if (this.truck != null)
		{
			this.truck.update();
			if (!this.truck.isActive())
			{
				this.truck = null;
			}
		}

		// Removal waits until after the loops, because removing from a list while a for-each walks
		// it throws ConcurrentModificationException.
		this.soldiers.removeIf(soldier -> soldier.getState() == 4 || soldier.getX() > this.screen.width);
		this.helicopters.removeIf(helicopter -> helicopter.state == 3 || helicopter.posX > this.screen.width);
		this.layers.removeIf(layer -> layer.state == 2 || layer.getX() > this.screen.width);

		// One level every 10 kills: a truck brings the machine gun a new load.
		int reached = 1 + this.player.kills / 10;
		// The level only rises when reached passes it. If kills go from 9 to 21 in one tick,
		// reached is 3 and the level jumps from 1 to 3 with a single truck and a single refill.
		if (reached > level)
		{
			level = reached;
			// A new truck replaces any truck that is still driving.
			this.truck = new Truck(this.truckImage, this.player);
			this.gun.addAmmo(GUN_AMMO);
		}

		this.hud.setScore(this.player.score);
		this.hud.setWeapon(this.gun.kind(), this.gun.getAmmo());
		this.hud.setReloading(this.turret.isFiring());
		this.hud.update();
	}

	public final void draw(Canvas canvas)
	{
		// One fill clears the whole frame before anything is drawn.
		canvas.drawColor(0xff87ceeb);
		for (Layer layer : this.layers)
		{
			layer.draw(canvas);
		}
		for (Soldier soldier : this.soldiers)
		{
			soldier.draw(canvas);
		}
		for (Helicopter helicopter : this.helicopters)
		{
			helicopter.draw(canvas);
		}
		this.player.draw(canvas);
		if (this.truck != null)
		{
			this.truck.draw(canvas);
		}
		this.turret.draw(canvas);
		this.gun.draw(canvas);
		this.hud.draw(canvas);
	}
}

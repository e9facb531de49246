/*
 * Draws and drives the player's gun: the gun image follows the player, fire() starts a burst, and
 * update() moves bullets, drops those past the right screen edge, resolves hits on soldiers and
 * helicopters and spawns the rest of the burst. gunX and gunY are rewritten in draw() and read in
 * update(), so update()'s spacing and muzzle checks use the position from the last drawn frame.
 * flashTimer counts the bullets still to spawn in the current burst.
 */
package com.fenrilor.game.gun.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.fenrilor.game.gun.SLDemoApplication;

import java.util.Iterator;
import java.util.LinkedList;

public final class GunView extends Sprite 
{
	private int gunX;
	private int gunY;
	
	private Bitmap gunBitmap;
    private Bitmap flashBitmap;
    
    private Player player;
    
	private int ammo;
	private int flashTimer;
	private int ticks;
	private int frame;
	private int ticksPerFrame;
	
	private LinkedList<Bullet> bullets;
	private LinkedList<Bullet> expiredBullets;
	
	private GameWorld world;
	
	public GunView(Bitmap gunBitmap, Bitmap flashBitmap, int ammo, Player player, GameWorld world) 
	{
		this.gunBitmap = gunBitmap;		
		this.flashBitmap = flashBitmap;
		
		// The gun sits 17 px right of and 16 px below the player's position; draw() recomputes
		// this every frame.
		this.gunX = player.getX() + 17;
		this.gunY = player.getY() + 16;
		
		this.player = player;
		this.ticks = 0;		
		this.world = world;		
		this.ammo = ammo;
				
		flashTimer = 0;		
		ticksPerFrame = 3;		
		type = 2;
		bullets = new LinkedList<Bullet>();
		expiredBullets = new LinkedList<Bullet>();		
		this.frame = 0;
	}
	
	@Override
	public final void addAmmo(int amount) 
	{
		ammo += amount;
	}
	
	@Override
	public final void draw(Canvas canvas)
	{
		// The gun image is hidden in player states 9, 10 and 12.
		if(player.getState() != 9 && player.getState() != 12 && player.getState() != 10)
        {
	        Rect src = new Rect(0, 0, 35, 15);
	        
	        //Real pos
	        gunX = player.getX() + 17;
	        gunY = player.getY() + 16;
	        	        
	        Rect dst = new Rect(gunX, gunY, gunX+35, gunY+15);
	        canvas.drawBitmap(gunBitmap, src, dst, null);
        }
		        
		try
		{	                		
			if( !bullets.isEmpty() && (player.getState() == 1 || player.getState() == 2) )
		        for (Iterator<Bullet> i = bullets.iterator(); i.hasNext(); ) 
		        {
		        	Bullet bullet = i.next();
		        	// A bullet is drawn only once it is more than 34 px right of gunX, clear of
		        	// the 35 px wide gun image, and while posY + 16 is within the screen height.
		        	if( (bullet.posX - gunX) > 34 && (bullet.posY + 16) <= world.screen.height)
		        	{
		        		bullet.draw(canvas);
		        	}	        		        	        
		        }
		} 
		catch (Exception e) 
		{
			Log.v("Gun", e.getMessage());
		}	
		
		if(flashTimer > 0 && (player.getState() == 1 || player.getState() == 2) )
		{
			// Alternates the two 27 px halves of the flash strip; frame advances once every
			// ticksPerFrame updates.
			if(frame % 2 == 0)
			{
		        Rect src = new Rect(0, 0, 27, 15);
		        
		        gunX = player.getGunX() + 20 - 15;
		        gunY = player.getY() + 20 - 7;
		        Rect dst = new Rect(gunX, gunY, gunX+27, gunY+15);
		        canvas.drawBitmap(flashBitmap, src, dst, null);				
			}
			else
			{			
		        Rect src = new Rect(27, 0, 54, 15);
		        gunX = player.getGunX() + 20 - 15;
		        gunY = player.getY() + 20 - 7;
		        Rect dst = new Rect(gunX, gunY, gunX+27, gunY+15);
		        canvas.drawBitmap(flashBitmap, src, dst, null);
			}
		}
	}
	
	@Override
	public final boolean hasBullets() 
	{
		return !bullets.isEmpty();
	}
	
	@Override
	public final boolean hasAmmo() 
	{
		return ammo > 0;
	}
	
	@Override
	public final int getAmmo() 
	{
		return ammo;
	}
	
	@Override
	public final void fire() 
	{
		// A new burst starts only after the previous one has ended with flashTimer back at 0. The
		// first bullet costs one ammo, and update() spawns up to nine more at one ammo each.
		if (flashTimer <= 0 && ammo > 0) 
		{
			ammo--;
			flashTimer = 9;
			
			SLDemoApplication.soundPool.play(20);
			
			bullets.add(new Bullet(SLDemoApplication.bulletImage, player, 0));
		}
	}
	
	@Override
	public final void update() 
	{
		ticks++;
		
		if(ticks >= ticksPerFrame)
		{
			ticks = 0;
			frame++;
		}		
				
		if (!expiredBullets.isEmpty())
			expiredBullets.clear();
		
		Iterator<Bullet> ib;
		Iterator<Soldier> is;
		Iterator<Helicopter> ih;

		for (Iterator<Bullet> i = bullets.iterator(); i.hasNext(); ) 
		{
			Bullet bullet = i.next();
			
			if( bullet.posX > world.screen.width )
			{
				expiredBullets.add(bullet);
			}
			else
			{
				// Bullets are updated in list order until one still within 34 px of gunX is
				// reached; that bullet is updated, and the later ones wait until it moves clear.
				if( bullet.posX - gunX > 34)
				{
					bullet.update();	
				}
				else
				{
					bullet.update();
					break;
				}
			}
		}
		
		// Removal happens after the loop so the list is not changed while it is being iterated.
		for (Iterator<Bullet> i = expiredBullets.iterator(); i.hasNext(); ) 
		{
			bullets.remove(i.next());
		}
		
		if(!expiredBullets.isEmpty())
			expiredBullets.clear();
		
		boolean breakOut = false;
		
		ib = bullets.iterator();
		while (ib.hasNext()) 
		{
			Bullet bullet = ib.next();
			is = world.soldiers.iterator();
			while (is.hasNext()) 
			{
				Soldier soldier = is.next();
				if(soldier.getState() == 1)
				{
					// A hit means the point (posX + 16, posY) lies strictly inside an active
					// soldier's box and the soldier's right edge is left of the screen width.
					if(soldier.getRight() > bullet.posX + 16 && soldier.getX() < bullet.posX + 16)
					{
						if(soldier.getBottom() > bullet.posY && soldier.getTop() < bullet.posY && soldier.getRight() < world.screen.width)
						{
							soldier.die();
							
							player.addKill();
							
							// The loops break right after the bullet is removed, so the iterators
							// are not advanced over the changed list; at most one soldier hit and
							// one helicopter hit are resolved per update.
							bullets.remove(bullet);
							
							breakOut = true;
							break;
						}						
					}
				}			
			}
			
			if(breakOut)
				break;
		}
		
		breakOut = false;
		
		ib = bullets.iterator();
		while (ib.hasNext()) 
		{
			Bullet bullet = ib.next();
			ih = world.helicopters.iterator();
			while (ih.hasNext()) 
			{
				Helicopter heli = ih.next();
				if(heli.state == 1)
				{
					if(heli.getRight() > bullet.posX + 16 && heli.posX < bullet.posX + 16)
					{						
						if(heli.getBottom() > bullet.posY && heli.posY < bullet.posY)
						{
							heli.setState(2);							
													 
							player.addKill();
							
							bullets.remove(bullet);
							
							breakOut = true;
							break;
						}						
					}
				}			
			}
			
			if(breakOut)
				break;
		}			
		
		// Burst fire: spawn the next bullet once the last one has left the muzzle, until the ammo runs out
		if (flashTimer > 0 && ammo <= 0)
			flashTimer = 0;
		// Once ammo is gone the burst is cut to zero. Otherwise the next bullet spawns only when
		// the newest one is past the 34 px muzzle gap, and the third argument cycles 0, 2, 1 as
		// flashTimer counts 9, 8, 7. Example: with 10 ammo, one fire() plus nine spawns leaves 0
		// ammo.
		if (flashTimer > 0) 
		{
			if (!bullets.isEmpty())
			{
				Bullet bullet = bullets.getLast();
				if ( bullet != null && (bullet.posX - gunX) > 34)
				{
					bullets.add(new Bullet(SLDemoApplication.bulletImage, player, flashTimer % 3));
					flashTimer--;
					ammo--;
				}
			}
			else
			{
				bullets.add(new Bullet(SLDemoApplication.bulletImage, player, flashTimer % 3));
				flashTimer--;
				ammo--;
			}						
		}
	}
}

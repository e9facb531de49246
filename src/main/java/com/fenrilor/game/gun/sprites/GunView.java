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
	private int bulletX;
	private int bulletY;
	
	private Bitmap bulletBitmap;
    private Bitmap flashBitmap;
    
    private Player gunHud;
    
	private int ammo;
	private int flashTimer;
	private int gunHudX;
	private int frame;
	private int fireInterval;
	
	private LinkedList bullets;
	private LinkedList expiredBullets;
	
	private GameWorld world;
	
	public GunView(Bitmap bulletBitmap, Bitmap flashBitmap, int ammo, Player gunHud, GameWorld world) 
	{
		this.bulletBitmap = bulletBitmap;		
		this.flashBitmap = flashBitmap;
		
		this.bulletX = gunHud.getX() + 17;
		this.bulletY = gunHud.getY() + 16;
		
		this.gunHud = gunHud;
		this.gunHudX = 0;		
		this.world = world;		
		this.ammo = ammo;
				
		flashTimer = 0;		
		fireInterval = 3;		
		type = 2;
		bullets = new LinkedList();
		expiredBullets = new LinkedList();		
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
		if(gunHud.getState() != 9 && gunHud.getState() != 12 && gunHud.getState() != 10)
        {
	        Rect src = new Rect(0, 0, 35, 15);
	        
	        //Real pos
	        bulletX = gunHud.getX() + 17;
	        bulletY = gunHud.getY() + 16;
	        	        
	        Rect dst = new Rect(bulletX, bulletY, bulletX+35, bulletY+15);
	        canvas.drawBitmap(bulletBitmap, src, dst, null);
        }
		        
		try
		{	                		
			if( !bullets.isEmpty() && (gunHud.getState() == 1 || gunHud.getState() == 2) )
		        for (Iterator i = bullets.iterator(); i.hasNext(); ) 
		        {
		        	Bullet bullet = (Bullet) i.next();
		        	if( (bullet.posX - bulletX) > 34 && (bullet.posY + 16) <= world.screen.height)
		        	{
		        		bullet.draw(canvas);
		        	}	        		        	        
		        }
		} 
		catch (Exception e) 
		{
			Log.v("Gun", e.getMessage());
		}	
		
		if(flashTimer > 0 && (gunHud.getState() == 1 || gunHud.getState() == 2) )
		{
			if(frame % 2 == 0)
			{
		        Rect src = new Rect(0, 0, 27, 15);
		        
		        bulletX = gunHud.getGunX() + 20 - 15;
		        bulletY = gunHud.getY() + 20 - 7;
		        Rect dst = new Rect(bulletX, bulletY, bulletX+27, bulletY+15);
		        canvas.drawBitmap(flashBitmap, src, dst, null);				
			}
			else
			{			
		        Rect src = new Rect(27, 0, 54, 15);
		        bulletX = gunHud.getGunX() + 20 - 15;
		        bulletY = gunHud.getY() + 20 - 7;
		        Rect dst = new Rect(bulletX, bulletY, bulletX+27, bulletY+15);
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
		if (flashTimer <= 0 && ammo > 0) 
		{
			ammo--;
			flashTimer = 9;
			
			SLDemoApplication.soundPool.play(20);
			
			bullets.add(new Bullet(SLDemoApplication.bulletImage, gunHud, 0));
		}
	}
	
	@Override
	public final void update() 
	{
		gunHudX++;
		
		if(gunHudX >= fireInterval)
		{
			gunHudX = 0;
			frame++;
		}		
				
		if (!expiredBullets.isEmpty())
			expiredBullets.clear();
		
		Iterator ib;
		Iterator is;
		Iterator ih;

		for (Iterator i = bullets.iterator(); i.hasNext(); ) 
		{
			Bullet bullet = (Bullet) i.next();
			
			if( bullet.posX > world.screen.width )
			{
				expiredBullets.add(bullet);
			}
			else
			{
				if( bullet.posX - bulletX > 34)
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
		
		for (Iterator i = expiredBullets.iterator(); i.hasNext(); ) 
		{
			bullets.remove((Bullet) i.next());
		}
		
		if(!expiredBullets.isEmpty())
			expiredBullets.clear();
		
		boolean breakOut = false;
		
		ib = bullets.iterator();
		while (ib.hasNext()) 
		{
			Bullet bullet = (Bullet) ib.next();
			is = world.soldiers.iterator();
			while (is.hasNext()) 
			{
				Soldier soldier = (Soldier) is.next();
				if(soldier.getState() == 1)
				{
					if(soldier.getRight() > bullet.posX + 16 && soldier.getX() < bullet.posX + 16)
					{
						if(soldier.getBottom() > bullet.posY && soldier.getTop() < bullet.posY && soldier.getRight() < world.screen.width)
						{
							soldier.die();
							
							gunHud.addKill();
							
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
			Bullet bullet = (Bullet) ib.next();
			ih = world.helicopters.iterator();
			while (ih.hasNext()) 
			{
				Helicopter heli = (Helicopter) ih.next();
				if(heli.state == 1)
				{
					if(heli.getRight() > bullet.posX + 16 && heli.posX < bullet.posX + 16)
					{						
						if(heli.getBottom() > bullet.posY && heli.posY < bullet.posY)
						{
							heli.setState(2);							
													 
							gunHud.addKill();
							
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
		if (flashTimer > 0) 
		{
			if (!bullets.isEmpty())
			{
				Bullet bullet = (Bullet) bullets.getLast();
				if ( bullet != null && (bullet.posX - bulletX) > 34)
				{
					bullets.add(new Bullet(SLDemoApplication.bulletImage, gunHud, flashTimer % 3));
					flashTimer--;
					ammo--;
				}
			}
			else
			{
				bullets.add(new Bullet(SLDemoApplication.bulletImage, gunHud, flashTimer % 3));
				flashTimer--;
				ammo--;
			}						
		}
	}
}

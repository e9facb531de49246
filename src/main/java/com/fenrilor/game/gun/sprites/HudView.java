/*
 * Renders the heads-up display from sprite strips: a background icon, two 60 px slot buttons whose
 * frame depends on their mode, a reload icon, a score panel of five digit glyphs, the current
 * weapon icon with its ammo count and a blinking highlight. Callers push values in through
 * setScore(), setWeapon(), setReloading() and enableMode()/disableMode(), and draw() only reads
 * these fields. update() runs the highlight's blink schedule and must be called once per tick for
 * its timing to hold. Icons are addressed by index: 1 and 2 are the slots, 3 the background, 4 the
 * score panel and 5 the reload icon.
 */
package com.fenrilor.game.gun.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class HudView extends Entity 
{
	private int tick;
	
	private Bitmap slot1Bitmap;
	private Bitmap slot2Bitmap;
	private Bitmap backgroundBitmap;
	private Bitmap digitsBitmap;
	private Bitmap scoreBitmap;
	private Bitmap reloadBitmap;
	private Bitmap weaponBitmap;
	private Bitmap blinkBitmap;
	
	private int reloadX;
	private int reloadY;
	
	private int weaponIconX;
	private int weaponIconY;
	
	private int slot1X;
	private int slot1Y;
	private int slot2X;
	private int slot2Y;
	private int backgroundX;
	private int backgroundY;
	private int scoreX;
	private int scoreY;
	
	private int blinkTimer;
	private int blinkCount;
    private int blinkInterval;
    
    private boolean blinking;	
    private boolean reloading;
    
    private int score;
    private int extra;
    
    /**
     * Each mode is 1 or 2. Slot mode 2 selects the second 60 px frame of that slot's strip, and
     * blinkMode 2 suppresses the blink.
     */
    private int slot1Mode;
    private int slot2Mode;
    private int blinkMode;
    
    private int weaponType;
    private int ammo;
    
    private final Paint textPaint;
	
	public HudView(Bitmap slot1Bitmap, Bitmap slot2Bitmap, Bitmap backgroundBitmap, Bitmap digitsBitmap, Bitmap scoreBitmap, 
			              Bitmap reloadBitmap, Bitmap weaponBitmap, Bitmap blinkBitmap, int slot1X, int slot1Y, int slot2X, int slot2Y, int backgroundX, int scoreX) 
	{
		// The first blink turns on after 3 ticks; update() then alternates 25 ticks on with 5
		// ticks off.
		this.blinkInterval = 3;		
		this.textPaint = new Paint();
		
		this.slot1Bitmap = slot1Bitmap;
		this.slot2Bitmap = slot2Bitmap;
		this.backgroundBitmap = backgroundBitmap;
		this.digitsBitmap = digitsBitmap;
		this.scoreBitmap = scoreBitmap;
		this.reloadBitmap = reloadBitmap;
		this.weaponBitmap = weaponBitmap;
		this.blinkBitmap = blinkBitmap;
		
	    this.reloadX = 80;
	    this.reloadY = 5;
		
		this.weaponIconX = 160;
		this.weaponIconY = 15;
		
		this.slot1X = slot1X;
		this.slot1Y = slot1Y;
	    this.slot2X = slot2X;
	    this.slot2Y = slot2Y;
	    this.backgroundX = backgroundX;
	    this.backgroundY = 5;
	    this.scoreX = scoreX;
	    this.scoreY = 2;
	    
	    this.extra = 0;
	    this.score = 0; //Score
	    
	    this.slot1Mode = 1;
	    this.slot2Mode = 1;
	    this.blinkMode = 1;
	    
	    this.weaponType = 1;
	    this.ammo = 0;
	    
		textPaint.setColor(0xffff0000);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(16);
	}
	
	/**
	 * Maps an icon index to a 1-based frame number: slots give 2 when their mode is not 1, indexes
	 * 3 to 5 always give 1, and unknown indexes give 0.
	 */
	private int getIconState(int iconType)
	{
		int mode = 0;
		if(iconType == 1)
		{
			mode = (slot1Mode == 1) ? 1 : 2;
		}
		else if(iconType == 2)
		{
			mode = (slot2Mode == 1) ? 1 : 2;
		}
		else if(iconType == 3)
		{
			mode = 1;
		}
		else if(iconType == 4)
		{
			mode = 1;
		}
		else if(iconType == 5)
		{
			mode = 1;
		}
		
		return mode;
	}
	
	public final void setScore(int score)
    {
		this.score = score;
    }
	
	public final void setWeapon(int type, int ammo)
	{
		weaponType = type;
		this.ammo = ammo;
	}
	
	@Override
	public final void draw(Canvas canvas) 
	{
		canvas.drawBitmap(backgroundBitmap, getIconX(3), getIconY(3), null);
		
	    Rect src = new Rect(0, 0, 60, 60);
	    Rect dst = new Rect(getIconX(1), getIconY(1), getIconRight(1), getIconBottom(1));
	    
	    int state = getIconState(1);
	    // Frame n spans x from (n-1)*60 to n*60 in the strip, so mode 2 draws the 60..120 column.
	    src.set((state-1)*60, 0, (state-1)*60+60, 60);
	    canvas.drawBitmap(slot1Bitmap, src, dst, null);
	    
	    dst.set(getIconX(2), getIconY(2), getIconRight(2), getIconBottom(2));
	    state = getIconState(2);
	    src.set((state-1)*60, 0, (state-1)*60+60, 60);
	    canvas.drawBitmap(slot2Bitmap, src, dst, null);
	    
	    //Reload icon
	    if(reloading)
	    {
	    	// getIconState(5) is always 1, so reloading shows the strip's first 28 px frame and
	    	// any other time shows the second (x 28..56).
	    	src.set( (getIconState(5)-1)*28, 0, (getIconState(5)-1)*28 + 28, 28);
	    	dst.set(getIconX(5), getIconY(5), getIconRight(5), getIconBottom(5));
	    	canvas.drawBitmap(reloadBitmap, src, dst, null);
	    }
	    else
	    {
	    	src.set( getIconState(5)*28, 0, getIconState(5)*28 + 28, 28);
	    	dst.set(getIconX(5), getIconY(5), getIconRight(5), getIconBottom(5));
	    	canvas.drawBitmap(reloadBitmap, src, dst, null);
	    }	    	    
	    
	    //Score panel
	    src.set( (getIconState(4)-1)*130, 0,  (getIconState(4)-1)*130 + 130, 40);
    	dst.set(getIconX(4), getIconY(4), getIconRight(4), getIconBottom(4));
    	canvas.drawBitmap(scoreBitmap, src, dst, null);
    	
    	//Score
    	String scoreStr = String.format("%05d", score);
    	// The score is zero-padded to five characters, and each digit picks a 19 px glyph at x =
    	// digit*19; this covers 0 to 99999 exactly. Example: 1234 gives "01234", and the digit 3
    	// at i = 3 draws glyph x 57..76 at panel x + 60.
    	for(int i = 0; i < 5; i++)
    	{
    		int number = Integer.parseInt( scoreStr.substring(i, i + 1) );
    		
    		src.set(number*19, 0, number*19+19, 23);
	    	dst.set(getIconX(4) + i*19 + 3, getIconY(4) + 4, getIconX(4) + (i+1)*19 + 3, getIconY(4) + 4 + 23);
	    	canvas.drawBitmap(digitsBitmap, src, dst, null);
    	}
    	
    	//Weapon
    	if( weaponType == 2)
    	{
    		// Weapon type 2 uses the first 35 x 15 frame of the weapon strip and type 3 uses the
    		// second; any other type draws no icon.
    		src = new Rect(0, 0, 35, 15);    		
    		dst = new Rect(weaponIconX, weaponIconY, weaponIconX+35, weaponIconY+15);
    		canvas.drawBitmap(weaponBitmap, src, dst, null);
    	}
    	else if( weaponType == 3)
    	{
    		src = new Rect(35, 0, 70, 15);
    		dst = new Rect(weaponIconX, weaponIconY, weaponIconX+35, weaponIconY+15);
    		canvas.drawBitmap(weaponBitmap, src, dst, null);
    	}
    	
    	// The count is drawn only for positive ammo, 45 px right of the weapon icon.
    	if(ammo > 0)
    	{
    		canvas.drawText( "X " + ammo, weaponIconX + 45, weaponIconY + 13, textPaint);
    	}    	    	
	    	    
	    if(blinking)
	    {
	    	// The highlight is drawn 4 px up and left of the background icon's position.
	    	int x = getIconX(3) - 4;
	    	int y = getIconY(3) - 4;	    	
			canvas.drawBitmap(blinkBitmap, x, y, null);
	    } 
	}
	
	public final void setReloading(boolean flag)
	{
		reloading = flag;
	}
	
	/**
	 * Unknown indexes fall back to slot 1's position. getIconRight() and getIconBottom() add each
	 * icon's size: slots 60x60, background 30x30, score panel 130x40, reload 28x28.
	 */
	public final int getIconX(int index) 
	{
		if(index == 1)
			return slot1X;
		else if(index == 2)
			return slot2X;
		else if(index == 3)
			return backgroundX;
		else if(index == 4)
			return scoreX;
		else if(index == 5)
			return reloadX;
		
		return slot1X;
	}
	
	public final int getIconY(int index) 
	{
		if(index == 1)
			return slot1Y;
		else if(index == 2)
			return slot2Y;
		else if(index == 3)
			return backgroundY;
		else if(index == 4)
			return scoreY;
		else if(index == 5)
			return reloadY;
		
		return slot1Y;
	}
	
	public final int getIconRight(int index)
	{
		if(index == 1)
			return slot1X + 60;
		else if(index == 2)
			return slot2X + 60;
		else if(index == 3)
			return backgroundX + 30;
		else if(index == 4)
			return scoreX + 130;
		else if(index == 5)
			return reloadX + 28;
		
		return slot1X + 60;
	}
	
	public final int getIconBottom(int index)
	{
		if(index == 1)
			return slot1Y + 60;
		else if(index == 2)
			return slot2Y + 60;
		else if(index == 3)
			return backgroundY + 30;
		else if(index == 4)
			return scoreY + 40;
		else if(index == 5)
			return reloadY + 28;
		
		return slot1Y + 40;
	}
	
	// Blinks the highlight a few times between ticks 50 and 300
	@Override
	public final void update() {		
		// tick is never reset, so this schedule runs once per HudView. Example: blinkTimer reaches
		// 3 at tick 52 and turns the highlight on with blinkCount 1; it turns off at 77, on again
		// at 82, and so on until blinkCount exceeds 3, after which blinking is held false.
		tick++;
		if(tick >= 50 && tick <= 300)
		{			
			if(blinkCount > 3)
			{
				blinking = false;
				return;
			}
			
			// blinkMode 2 ends the schedule for good: blinkCount is set to 4, so a later
			// disableMode(3) does not restart it.
			if(blinkMode == 2)
			{
				blinking = false;
				blinkCount = 4;
				return;
			}
				
			blinkTimer++;
			if (blinkTimer >= blinkInterval) 
			{
				blinkTimer = 0;
				blinking = !blinking;
				
				if(blinking)
				{
					blinkInterval = 25;
					blinkCount++;
				}
				else					
					blinkInterval = 5;
			}
		}		
	}
	
	public final void enableMode(int type)
	{
		// Selecting slot 1 or 2 resets the other slot to mode 1, so at most one slot shows its
		// second frame; type 3 cancels the blink.
		if(type == 1)
		{
			slot1Mode = 2;
			slot2Mode = 1;
		}
		else if(type == 2)
		{
			slot2Mode = 2;
			slot1Mode = 1;
		}
		else if((type == 3))
		{
			blinkMode = 2;
		}
	}
	
	/**
	 * Returns a single slot, or the blink mode, to 1 without touching the other slot.
	 */
	public final void disableMode(int type)
	{
		if(type == 1)
		{
			slot1Mode = 1;
		}
		else if(type == 2)
		{
			slot2Mode = 1;
		}
		else if(type == 3)
		{
			blinkMode = 1;
		}
	}
}

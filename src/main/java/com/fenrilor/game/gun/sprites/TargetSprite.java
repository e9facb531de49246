/*
 * A 40 px square target layer that draws itself, drifts by GameWorld.scrollSpeed on each update
 * while its state is 1, and hands itself to a Player visitor through accept().
 */
package com.fenrilor.game.gun.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public final class TargetSprite extends Layer 
{
	private int x;
	private int y;
	private int speed;
	private int frame;
	private int points;
	private Bitmap bitmap;
	
	public TargetSprite(Bitmap bitmap, int x, int y, int points) 
	{		
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.speed = 10;		
		this.frame = 0;
		this.points = points;
		
		// State 1 is the only state in which this target draws or moves; any other value leaves it
		// frozen and invisible.
		state = 1;
	}
	
	@Override
	public final int getX() 
	{
		return x;
	}
	
	@Override
	public final void draw(Canvas canvas) 
	{
		if(state == 1){
	        Rect src = new Rect(0, 0, 40, 40);
	        Rect dst = new Rect(x, y, x+40, y+40);
	        canvas.drawBitmap(bitmap, src, dst, null);
		}
	}
	
	@Override
	public final void accept(Player visitor) 
	{
		visitor.visit(this);
	}
	
	@Override
	public final int getRight() 
	{
		return x + 40;
	}
	
	@Override
	public final int getY() 
	{
		return y;
	}
	
	public final int getPoints() 
	{
		return points;
	}
	
	@Override
	public final void update() 
	{
		if(state == 1)
		{
			x += GameWorld.scrollSpeed;
		}
	}
}

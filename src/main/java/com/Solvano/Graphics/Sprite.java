package com.Solvano.Graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Game element with a bitmap, a position and a touch state. A null bitmap is allowed and gives a
 * size of 0 until setBitmap is called.
 */
public class Sprite {
	/**
	 * Nothing here resizes spaceOccupied. After setBitmap, setX or setY, collisions keep using the
	 * old rectangle until updateSpaceOccupied runs.
	 */
	protected Bitmap bitmap;
	protected float x;
	protected float y;
	protected int width;
	protected int height;
	protected boolean touched;
	protected boolean isTouchable;
	protected Rect spaceOccupied;

	public Sprite(Bitmap bitmap, float x, float y, boolean isTouchable){
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		if(bitmap != null){
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		this.isTouchable = isTouchable;
		// Built here rather than through updateSpaceOccupied, which subclasses override with
		// fields that are not set yet.
		spaceOccupied = new Rect((int)x, (int)y, (int)x + width, (int)y + height);
	}

	public Bitmap getBitmap(){
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
		// Needs a non-null bitmap, unlike the constructor.
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	public float getX(){
		return x;
	}

	public void setX(float x){
		this.x = x;
	}

	public float getY(){
		return y;
	}

	public void setY(float y){
		this.y = y;
	}

	public int getWidth(){
		return width;
	}

	public int getHeight(){
		return height;
	}

	public boolean isTouched(){
		return touched;
	}

	public void setTouched(boolean touched){
		// A sprite that is not touchable keeps its old touched value, including after
		// setTouchable(false).
		if(isTouchable)
			this.touched = touched;
	}

	public boolean isTouchable(){
		return isTouchable;
	}

	public void setTouchable(boolean t){
		isTouchable = t;
	}

	public Rect getSpaceOccupied(){
		return spaceOccupied;
	}

	public void updateSpaceOccupied(){
		// Coordinates are cut toward zero: x = 10.7 with width 40 gives left 10 and right 50.
		spaceOccupied.set((int)x, (int)y, (int)x + width, (int)y + height);
	}

	public Point getCenter(){
		// Integer halving: a width of 41 adds 20, not 20.5.
		return new Point((int)(x + width / 2), (int)(y + height / 2));
	}

	/** Rectangle overlap of the two occupied spaces; neither rectangle is changed. */
	public boolean testCollision(Sprite s){
		// Android's Rect.intersects needs a real overlap, so rectangles that only share an edge do
		// not collide.
		return Rect.intersects(spaceOccupied, s.getSpaceOccupied());
	}

	public void draw(Canvas canvas){
		canvas.drawBitmap(bitmap, x, y, null);
	}

	public void handleActionDown(int xTouched, int yTouched) {
		if(isTouchable){
			// Both edges count: a 40 px bitmap at x = 100 is hit from 100 to 140. Reads the bitmap
			// itself, so it needs one.
			if (xTouched >= x && xTouched <= x + bitmap.getWidth()) {
				if (yTouched >= y && yTouched <= y + bitmap.getHeight()) {
					setTouched(true);
				}
				else {
					setTouched(false);
				}
			}
			else {
				setTouched(false);
			}
		}
	}
}

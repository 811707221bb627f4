/*
 * A bitmap menu element with a position, a touch flag and a slide value. Touch handlers set
 * `touched` when a point falls inside the bitmap. `setSlide` compares the stored down and up x to
 * pick slide 1 or 2, while `handleActionMove` picks the slide by which half is touched. Move
 * methods change only x and y; `spaceOccupied` follows only through `updateSpaceOccupied` or
 * `setSpaceOccupied`.
 */
package com.Solvano.Graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class MenuSprite {
	private Bitmap bitmap; 
	private int x;			
	private int y;	
	private int width;
	private int height;
	private int downX;
	private int downY;
	private int upX;
	private int upY;
	private int mapMoveSpeed;
	private boolean touched; 
	private boolean isTouchable;
	private Rect spaceOccupied;
	private int slideDirection;
	private Point offScreen;
	private Point onScreen;
	
	public MenuSprite(Bitmap bitmap, int x, int y, boolean isTouchable){
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		this.isTouchable = isTouchable;
		// Width and height are cached here and used by every later rectangle update, even after
		// `setBitmap`.
		spaceOccupied = new Rect(this.x, this.y,
				this.x + width, this.y + height);
		slideDirection = 0;
		downX = 0;
		downY = 0;
		mapMoveSpeed = 40;
	}
	
	public int getSlide(){
		return slideDirection;
	}
	
	/**
	 * A drag over 20 px sets the slide. For example, down 100 and up 150 gives -50, so 2; down 150
	 * and up 100 gives 1. Smaller drags keep the old value.
	 */
	public void setSlide(){
		if((downX - upX) < -20) slideDirection = 2;
		if((downX - upX) > 20) slideDirection = 1;
	}
	
	public void slideDone(){
		slideDirection = 0;
	}
	
	public Bitmap getBitmap(){
		return bitmap;
	}
	
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	
	public int getDownX(){
		return downX;
	}
	
	public void setDownX(int X){
		downX = X;
	}
	
	public int getDownY(){
		return downY;
	}
	
	public void setDownY(int Y){
		downY = Y;
	}
	
	public int getUpX(){
		return upX;
	}
	
	public void setUpX(int X){
		upX = X;
	}
	
	public int getUpY(){
		return upY;
	}
	
	public void setUpY(int Y){
		upY = Y;
	}
	
	public int getX(){
		return x;
	}
	
	public void setX(int x){
		this.x = x;
	}
	
	public int getY(){
		return y;
	}
	
	public void setY(int y){
		this.y = y;
	}
	
	/**
	 * Reads the current bitmap, which can differ from the cached width after `setBitmap`.
	 */
	public int getWidth(){
		return bitmap.getWidth();
	}
	
	public int getHeight(){
		return bitmap.getHeight();
	}
	
	public boolean isTouched(){
		return touched;
	}
	
	/**
	 * Ignored when not touchable, so `touched` keeps its last value.
	 */
	public void setTouched(boolean touched){
		if(isTouchable)
			this.touched = touched;
	}
	
	public void setTouchable(boolean t){
		isTouchable = t;
	}
	
	public Rect getSpaceOccupied(){
		return spaceOccupied;
	}
	
	public void setSpaceOccupied(Rect r){
		this.spaceOccupied = r;
	}
	
	public void setSpaceOccupied(Point p){
		spaceOccupied.set(p.x, p.y,
				p.x + width, p.y + height);
	}
	
	public void updateSpaceOccupied(){
		spaceOccupied.set(this.x, this.y,
				this.x + width, this.y + height);
	}
	
	public void setOffScreenPos(Point p){		
		offScreen = p;
	}

	public void setOnScreenPos(Point p){
		onScreen = p;
	}
	
	/**
	 * Moves only the rectangle; `draw` still uses x and y.
	 */
	public void drawOffScreen(boolean check){
		if(check)
			this.setSpaceOccupied(offScreen);
		else
			this.setSpaceOccupied(onScreen);
	}
	
	/**
	 * Needs exact equality. For example, with screen 1080 and bitmap 400, only x = 340 passes, so
	 * steps of 10 or `mapMoveSpeed` can pass over it.
	 */
	public boolean isMapCenter(int screenWidth){
		int center = x + bitmap.getWidth()/2;
		int screenCenter = screenWidth/2;
		if(center == screenCenter)
			return true;
		else
			return false;
	}
	
	public void moveMenuRight(){
		x += 10;
	}
	
	public void moveMenuLeft(){
		x -= 10;
	}
	
	public void moveRight(){
		x += mapMoveSpeed;
	}
	
	public void moveLeft(){
		x -= mapMoveSpeed;
	}
	
	public void setMapMoveSpeed(int i){
		mapMoveSpeed = i;
	}

	public void moveUp(){
		y -= 10;
	}
	
	public void moveDown(){
		y += 10;
	}
	
	public void moveSpriteDown(){
		y += 2;
	}
	
	public void draw(Canvas canvas){
		canvas.drawBitmap(bitmap, x, y, null);
	}
	
	/**
	 * Bounds are inclusive. The right half gives 1 and the left gives 2, while outside or
	 * untouchable gives 0.
	 */
	public void handleActionMove(int xTouched, int yTouched){
		int slide = 0;
		if(isTouchable){
			if (xTouched >= x && xTouched <= x + bitmap.getWidth()) {
				if (yTouched >= y && yTouched <= y + bitmap.getHeight()) {
					if(xTouched > x + bitmap.getWidth()/2){
						slide = 1;
					}
					else slide = 2;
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
		slideDirection = slide;
	}
	
	public void handleActionDown(int xTouched, int yTouched) {
		if(isTouchable){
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

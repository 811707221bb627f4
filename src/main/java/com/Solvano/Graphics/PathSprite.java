/*
 * A path tile holding its index, start and end flags, a turn flag with direction strings, and
 * three colour bitmaps that `switchPathColor` swaps in as the drawn image.
 */
package com.Solvano.Graphics;

import android.graphics.Bitmap;

public class PathSprite extends Sprite {
	
	private boolean isEnd;
	private boolean isStart;
	private int index;
	private boolean isTurn;
	private String turnDirection;
	private String direction;
	private Bitmap yellow;
	private Bitmap orange;
	private Bitmap red;

	public PathSprite(Bitmap bitmap, int x, int y, boolean isTouchable,
			int index) {
		// This constructor ignores `isTouchable` and always passes false.
		super(bitmap, x, y, false);
		isEnd = false;
		this.index = index;
		isTurn = false;		
		isStart = false;
	}
	
	public PathSprite(Bitmap bitmap, int x, int y, boolean isTouchable,
			int index, boolean isEnd) {
		super(bitmap, x, y, isTouchable);
		this.isEnd = isEnd;
		this.index = index;
		isTurn = false;
		isStart = false;
	}
	
	/**
	 * Only this constructor sets the direction strings; the others leave them null.
	 */
	public PathSprite(Bitmap bitmap, int x, int y, boolean isTouchable,
			int index, boolean isEnd, String direction, String turnDirection) {
		super(bitmap, x, y, isTouchable);
		this.isEnd = isEnd;
		this.index = index;
		isTurn = false;
		isStart = false;
		this.direction = direction;
		this.turnDirection = turnDirection;
	}
	
	public boolean isEndPath(){
		return isEnd;
	}
	
	public boolean isStartPath(){
		return isStart;
	}
	
	public void setIsEnd(boolean b){
		isEnd = b;
	}
	
	public void setIsStart(boolean b){
		isStart = b;
	}
	
	public void setPathColors(Bitmap yellow, Bitmap orange, Bitmap red){
		this.yellow = yellow;
		this.orange = orange;
		this.red = red;
	}
	
	/**
	 * 0 gives yellow, 1 orange, any other value red; a colour not set by `setPathColors` yields a
	 * null bitmap.
	 */
	public void switchPathColor(int state){
		if(state == 0)
			this.bitmap = yellow;
		else if(state == 1)
			this.bitmap = orange;
		else this.bitmap = red;
	}
	
	public int getIndex(){
		return index;
	}
	
	public void setIsTurn(boolean b){
		isTurn = b;
	}
	
	public boolean isTurn(){
		return isTurn;
	}
	
	public String getDirection(){
		return direction;
	}
	
	public String getTurnDirection(){
		return turnDirection;
	}
	
	public void setTurnDirection(String direction){
		turnDirection = direction;
	}
	
	public void setDirection(String direction){
		this.direction = direction;
	}

}

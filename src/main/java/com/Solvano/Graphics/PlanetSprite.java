/*
 * Tests whether another sprite's centre lies inside a circle around this sprite's centre.
 */
package com.Solvano.Graphics;

import android.graphics.Bitmap;

public class PlanetSprite extends Sprite {
	private int xDist;
	private int yDist;
	private int dist;

	public PlanetSprite(Bitmap image, int x, int y, boolean isTouchable) {
		super(image, x, y, isTouchable);
	}
	
	public boolean isWithinRadius(Sprite s){
		this.updateSpaceOccupied();
		xDist = Math.abs(s.getCenter().x - this.getCenter().x);
		yDist = Math.abs(s.getCenter().y - this.getCenter().y);
		dist = (int)Math.sqrt((xDist * xDist) + (yDist * yDist));
		// The radius is 0.834 × width / 2 (width 120 gives 50.04), checked against the truncated
		// distance.
		return dist <= (this.width - (this.width * .166f))* .5;
	}

}

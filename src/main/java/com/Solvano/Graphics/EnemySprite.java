/*
 * An enemy sprite that moves by `speed` along one of four direction strings, animates a
 * per-direction frame set, tints itself when hit or frozen, and plays an explosion frame sequence
 * once destroyed. The constructor or `resetSprite` sets the state. `setDirectionImages` and
 * `setBitmaps` build rotated copies of the still image and the frames. After that, each step calls
 * `continueDirection` to pick the frame set and move, with `speedOverShoot` and
 * `continueFixOverShoot` snapping the sprite onto a target sprite. `draw` and `drawExplosion`
 * share `lastChange` as their frame clock, and slow and game-speed scaling both work through the
 * factor saved by `decreaseSpeed`.
 */
package com.Solvano.Graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.Solvano.Gameplay.Gameplay;
import com.Solvano.Mechanics.SoundManager;

import java.util.ArrayList;
import java.util.Random;

public class EnemySprite extends Sprite {
	private boolean isHit;
	private boolean isDestroyed;
	private boolean isSlow;
	private boolean isFrozen;
	private boolean drawExplosion;
	private boolean pauseHit;
	private int health;
	private long hitTime;
	private long frozenTime;
	private Random random;
	private float speed;
	private int damage;
	private Rect centerSpace;
	private int value;
	private int elementType;
	private Bitmap[] bitmaps;
	private int which;
	private long lastChange;
	private int hitElement;
	private int limit;
	private long time;
	private Paint paint;
	private ColorFilter greenFilter;
	private ColorFilter redFilter;
	private ColorFilter blueFilter;
	private ColorFilter yellowFilter;
	private ColorFilter whiteFilter;
	private ArrayList<Bitmap> explosion;
	private int whichExplosion;
	private long freezeLength;
	private int priority;
	private float decreaseSpeedAmt;
	private float freezeValue;
	private String direct;
	private Matrix matrix;
	private boolean isBose;
	private int gridSize;
	
	//For setting up images
	private Bitmap upImage;
	private Bitmap rightImage;
	private Bitmap downImage;
	private Bitmap leftImage;
	private Bitmap[] upBitmaps;
	private Bitmap[] rightBitmaps;
	private Bitmap[] downBitmaps;
	private Bitmap[] leftBitmaps;
	
	private Rect checkRect = new Rect();
	private int xMinus;
	private int yMinus;

	public EnemySprite(Bitmap image, int x, int y, boolean isTouchable,
			float s, int h, int v, int dam, int t, int prty) {
		super(image, x, y, isTouchable);
		speed = s;
		// This first rectangle is inset by 5 px; `updateSpaceOccupied` replaces it with the
		// one-third inset from `updateCenterSpace`.
		centerSpace = new Rect((int)this.x + 5, (int)this.y + 5,
				(int)this.x + width -5, (int)this.y + height - 5);
		isHit = false;
		isDestroyed = false;
		isSlow = false;
		isFrozen = false;
		isBose = false;
		drawExplosion = true;
		pauseHit = false;
		// A hit time of -10 makes `currentTimeMillis() - hitTime` far exceed 200 ms, so `draw`
		// starts untinted until a real hit time is set.
		hitTime = -10;
		frozenTime = -10;
		random = new Random();
		health = h;
		matrix = new Matrix();
		// With a null image the four rotated still images stay unset.
		if(image != null) {
			updateSpaceOccupied();
			setDirectionImages(image);
		}
			
		setValue(v);
		setDamage(dam);
		elementType = t;
		upBitmaps = new Bitmap[5];
		which = 0;
		// Baseline for the frame timer in `draw` and `drawExplosion`.
		lastChange = System.currentTimeMillis();
		priority = prty;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// `LightingColorFilter` multiplies each channel by the matching channel of the first
		// colour and adds the second. For example, the green filter zeroes red and blue, leaving a
		// green tint.
		greenFilter = new LightingColorFilter(0xFF00FF00, 1);
		redFilter = new LightingColorFilter(0xFFFF0000, 1);
		blueFilter = new LightingColorFilter(Color.rgb(102, 153, 255), 1);
		yellowFilter = new LightingColorFilter(0xFFFFFF00, 1);
		whiteFilter = new LightingColorFilter(0xFFFFFFFF, 1);
		direct = "right";
	}
	
	/**
	 * Reuses this instance for a new enemy. Unlike the constructor, it reads the size from
	 * `image`, so `image` must be non-null. It leaves the explosion list, `whichExplosion`,
	 * `hitElement`, `decreaseSpeedAmt` and the frame arrays as they were, so call `setBitmaps`
	 * again if the frames change.
	 */
	public void resetSprite(Bitmap image, int x, int y, boolean isTouchable,
			float sp, int h, int v, int dam, int t, int prty) {
		bitmap = image;
		this.x = x;
		this.y = y;
		this.isTouchable = isTouchable;
		width = image.getWidth();
		height = image.getHeight();
		speed = sp;
		centerSpace = new Rect((int)this.x + 5, (int)this.y + 5,
				(int)this.x + width -5, (int)this.y + height - 5);
		isHit = false;
		isDestroyed = false;
		isSlow = false;
		isFrozen  = false;
		isBose = false;
		drawExplosion = true;
		pauseHit = false;
		hitTime = -10;
		frozenTime = -10;
		health = h;
		setDirectionImages(image);
		setValue(v);
		setDamage(dam);
		// Runs after width and height are set, so both rectangles match the new image.
		updateSpaceOccupied();
		elementType = t;
		which = 0;
		lastChange = System.currentTimeMillis();
		priority = prty;
		// Clears any colour filter left on the shared paint from the previous use.
		paint.reset();
		matrix.reset();
		direct = "right";
	}
	
	public int getRight(){
		return (int)x + width;
	}
	
	public int getBottom(){
		return (int)y + height;
	}
	
	public float getSpeed(){
		return speed;
	}
	
	public void setSpeed(int s){
		speed = s;
	}
	
	/**
	 * Scales the speed and saves the factor so `speedUpGameSpeed` and `slowDownGameSpeed` can work
	 * on the unslowed speed; for example, 4 × 0.5 = 2. Two calls compound the speed but keep only
	 * the last factor.
	 */
	public void decreaseSpeed(float s){
		speed *= s;
		decreaseSpeedAmt = s;
		isSlow = true;
	}
	
	/**
	 * To undo `decreaseSpeed(0.5f)`, pass 2; the factor saved there is not used here.
	 */
	public void increaseSpeed(float s){
		speed *= s;
		isSlow = false;
	}
	
	public boolean isSlow(){
		return isSlow;
	}
	
	public void setHealth(int h){
		health = h;
	}
	
	public int getHealth(){
		return health;
	}
	
	/**
	 * Returns the remaining health, which can go below zero.
	 */
	public int takeHit(int damage){
		health -= damage;
		return health;
	}
	
	/**
	 * True only when the item's rectangle lies wholly inside this sprite's rectangle, not on
	 * partial overlap.
	 */
	public boolean testInPath(Sprite item){
		boolean isCollision = spaceOccupied.contains(item.spaceOccupied);
		return isCollision;
	}
	
	
	/**
	 * Tests a copy of this rectangle shifted 1 px down against `s` and returns 1 on overlap, -1
	 * otherwise. For example, with this bottom at 100 and `s` top at 100, the shifted bottom 101
	 * overlaps, given horizontal overlap.
	 */
	public int checkVerticalDirection(Sprite s){
		checkRect.set(spaceOccupied.left, spaceOccupied.top + 1,
				spaceOccupied.right, spaceOccupied.bottom + 1);
		int direction = -1;
		
		if(checkRect.intersects(s.getSpaceOccupied().left,
				s.getSpaceOccupied().top,
				s.getSpaceOccupied().right,
				s.getSpaceOccupied().bottom)){
			direction = 1;
		}
		
		return direction;
	}
	
	/**
	 * Same test as `checkVerticalDirection`, but with the copy shifted 1 px right.
	 */
	public int checkHorizontalDirection(Sprite s){
		checkRect.set(spaceOccupied.left + 1, spaceOccupied.top,
				spaceOccupied.right + 1, spaceOccupied.bottom);
		int direction = -1;
		
		if(checkRect.intersects(s.getSpaceOccupied().left,
				s.getSpaceOccupied().top,
				s.getSpaceOccupied().right,
				s.getSpaceOccupied().bottom)){
			direction = 1;
		}
		
		return direction;
	}
	
	/**
	 * Sets the given direction. Also returns the direction
	 * 
	 * @param dir the direction to set
	 * @return the direction set
	 */
	public String setDirection(String dir){
		direct = dir;
		return dir;
	}
	
	/**
	 * Returns the direction set
	 * 
	 * @return the direction
	 */
	public String getDirection(){
		return direct;
	}
	
	/**
	 * Checks if the speed of the enemy will overshoot
	 * the enemy if it continues moving up
	 * 
	 * @param s the enemy to check against
	 * @return if the speed will overshoot the enemy
	 */
	public boolean checkUpSpeed(Sprite s){
		// Example: y = 50, speed 8, s.y = 45 gives 42 < 45, so true.
		return this.y - this.speed < s.getY();
	}
	
	/**
	 * Checks if the speed of the enemy will overshoot
	 * the enemy if it continues moving right
	 * 
	 * @param s the enemy to check against
	 * @return if the speed will overshoot the enemy
	 */
	public boolean checkRightSpeed(Sprite s){
		return this.x + this.speed > s.getX();
	}
	
	/**
	 * Checks if the speed of the enemy will overshoot
	 * the enemy if it continues moving down
	 * 
	 * @param s the enemy to check against
	 * @return if the speed will overshoot the enemy
	 */
	public boolean checkDownSpeed(Sprite s){
		return this.y + this.speed > s.getY();
	}
	
	/**
	 * Checks if the speed of the enemy will overshoot
	 * the enemy if it continues moving left
	 * 
	 * @param s the enemy to check against
	 * @return if the speed will overshoot the enemy
	 */
	public boolean checkLeftSpeed(Sprite s){
		return this.x - this.speed < s.getX();
	}
	
	/**
	 * Checks if the speed will overshoot the enemy
	 * @param s the enemy to check against
	 * @return if the speed will overshoot the enemy
	 */
	public boolean speedOverShoot(Sprite s){
		// A null sprite or a direction other than the four names gives false.
		if(s != null){
			if(direct.equals("up")) return checkUpSpeed(s);
			else if(direct.equals("right")) return checkRightSpeed(s);
			else if(direct.equals("down")) return checkDownSpeed(s);
			else if(direct.equals("left")) return checkLeftSpeed(s);
		}
		
		return false;
	}
	
	/**
	 * Sets the position of the enemy to match with
	 * the given enemy if it overshoots it
	 * 
	 * @param s the enemy to check against
	 */
	public void continueFixOverShoot(Sprite s){
		// Only the axis of travel is snapped; the other coordinate is kept.
		if(s != null){
			if(direct.equals("up")) this.y = s.getY();
			else if(direct.equals("right")) this.x = s.getX();
			else if(direct.equals("down")) this.y = s.getY();
			else if(direct.equals("left")) this.x = s.getX();
		}
	}
	
	/**
	 * Continues the set direction with the enemy
	 */
	public void continueDirection(){
		// Besides moving, this swaps in the frame set and still image for the direction. The
		// rectangles are refreshed afterwards so the hit tests follow the new position.
		if(direct.equals("up")){
			bitmaps = upBitmaps;
			bitmap = upImage;
			y-=this.speed;
		}
		else if(direct.equals("right")){
			bitmaps = rightBitmaps;
			bitmap = rightImage;
			x+=this.speed;
		}
		else if(direct.equals("down")){
			bitmaps = downBitmaps;
			bitmap = downImage;
			y+=this.speed;
		}
		else if(direct.equals("left")){
			bitmaps = leftBitmaps;
			bitmap = leftImage;
			x-=this.speed;
		}
		updateSpaceOccupied();
	}
	
	/**
	 * Example: width 60 gives xMinus 19, so the centre box spans x+19 to x+41.
	 */
	public void updateCenterSpace(){
		//center is 1/3 * layout of the enemy
		xMinus = (int)(width * .33f);
		yMinus = (int)(height * .33f);
		
		centerSpace.set((int)x + xMinus, (int)y + yMinus,
				(int)x + width -xMinus,(int) y + height - yMinus);
	}
	
	public void updateSpaceOccupied(){
		super.updateSpaceOccupied();
		updateCenterSpace();
	}
	
	/**
	 * Compares this sprite's centre box with the other sprite's full rectangle after refreshing
	 * both, so a hit needs deeper overlap than the edges. The sprite itself never counts.
	 */
	public boolean testEnemyHit(Sprite el){
		boolean isCollision = false;
		if(el != this){
			updateSpaceOccupied();
			el.updateSpaceOccupied();
			isCollision = centerSpace.intersects(el.getSpaceOccupied().left,
					el.getSpaceOccupied().top,
					el.getSpaceOccupied().right,
					el.getSpaceOccupied().bottom);
		}
		return isCollision;
	}
	
	public Rect getCenterSpaceOccupied(){
		return centerSpace;
	}
	
	public boolean isHit(){
		return isHit;
	}
	
	public void setIsHit(boolean b){
		isHit = b;
	}
	
	public void setHitType(int type){
		hitElement = type;
	}
	
	public long getHitTime(){
		return hitTime;
	}
	
	public void setHitTime(long h){
		hitTime = h;
	}
	
	/**
	 * Each image is the previous one rotated a further 90 degrees, giving right, then down, left
	 * and up from the given right-facing image. `createBitmap` swaps the dimensions as needed.
	 */
	public void setDirectionImages(Bitmap image){
		rightImage = image;
		matrix.reset();
		matrix.postRotate(90);
		downImage = Bitmap.createBitmap(rightImage, 0, 0, rightImage.getWidth(),
				rightImage.getHeight(),
				matrix, true);
		leftImage = Bitmap.createBitmap(downImage, 0, 0, downImage.getWidth(),
				downImage.getHeight(),
				matrix, true);
		upImage = Bitmap.createBitmap(leftImage, 0, 0, leftImage.getWidth(),
				leftImage.getHeight(),
				matrix, true);
	}
	
	public void setValue(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
	
	public boolean isOnScreen(){
		return this.x >= 0 && this.y >= 0;
	}
	
	public int getDamage(){
		return damage;
	}
	
	public void setDamage(int dmg){
		damage = dmg;
	}
	
	public int getElementType(){
		return elementType;
	}
	
	public void setElementType(int elementType){
		this.elementType = elementType;
	}
	
	public void setBitmaps(Bitmap[] images, boolean setDirection){
		// All four directions share one array unless `setDirection` is true and `images` is
		// non-null, in which case rotated copies are built.
		upBitmaps = leftBitmaps = downBitmaps = rightBitmaps = images;
		if(setDirection && images != null)
			createDirectionalBitmaps();
	}
	
	/**
	 * `drawExplosion` reads up to index 9, so it expects at least ten frames.
	 */
	public void setExplosionBitmap(Bitmap[] im){
		explosion = new ArrayList<Bitmap>(im.length);
		
		for(int i = 0; i < im.length; i++){
			explosion.add(i, im[i]);
		}
	}
	
	/**
	 * Treats the frames as up-facing and rotates each by 90 degrees three times into right, down
	 * and left. The right frames have width and height swapped, so the down copy reads them as
	 * (height, width), while down is back in the original orientation. Every frame must be the
	 * size of the first.
	 */
	private void createDirectionalBitmaps(){
		rightBitmaps = new Bitmap[upBitmaps.length];		
		downBitmaps = new Bitmap[upBitmaps.length];
		leftBitmaps = new Bitmap[upBitmaps.length];
		int width = upBitmaps[0].getWidth(), height = upBitmaps[0].getHeight();
		
		for(int i = 0; i < upBitmaps.length;i++){
			matrix.reset();
			matrix.postRotate(90);
			rightBitmaps[i] = Bitmap.createBitmap(upBitmaps[i], 0, 0, width, height,
					matrix, true);
			downBitmaps[i] = Bitmap.createBitmap(rightBitmaps[i], 0, 0, height, width,
					matrix, true);
			leftBitmaps[i] = Bitmap.createBitmap(downBitmaps[i], 0, 0, width, height,
					matrix, true);
		}
		// Defaults to the right set, matching the initial `direct`.
		bitmaps = rightBitmaps;
	}
	
	/**
	 * Frames advance only while on screen and after the limit. For example, with 5 frames and 120
	 * ms elapsed, `which` goes from 4 to 0.
	 */
	public void draw(Canvas canvas, boolean onScreen){
		if(this.bitmaps != null){
			// Calculate time since last change.
			time = System.currentTimeMillis() - lastChange;

			// In milliseconds.
			limit = 100;
			// Determine the limit.
			if(bitmaps.length == 4)
				limit = 50;
			// Check whether time since last change exceeds the limit.
			if (time > limit && onScreen) {
			    // Update the element.
			    which++;
			    if (which == bitmaps.length) {
			        which = 0;
			    }
			    // Reset the lastChange time.
			    lastChange = System.currentTimeMillis();
			}
		    // Item was animated.
			this.bitmap = bitmaps[which];
		}
		
		// Centres the image on a cell of `gridSize`; for example, with `gridSize` 64 and width 96
		// it draws at x - 16.
		if(isBose){
			// The untinted draw needs 200 ms since `hitTime`, no freeze and no pause; otherwise
			// the tinted paint is used.
			if(((System.currentTimeMillis() - hitTime) >= 200)
					&& !isFrozen && !pauseHit)
				canvas.drawBitmap(bitmap, this.x + gridSize * .5f - this.width * .5f,
						this.y + gridSize * .5f - this.height * .5f, null);
			else{
				// `setColorFilter` keeps the paint's last filter when `hitElement` matches none of
				// the types.
				setColorFilter();
				canvas.drawBitmap(bitmap, this.x + gridSize * .5f - this.width * .5f,
						this.y + gridSize * .5f - this.height * .5f, paint);
			}
		}
		else{
			if(((System.currentTimeMillis() - hitTime) >= 200)
					&& !isFrozen && !pauseHit)
				canvas.drawBitmap(bitmap, x, y, null);
			else{
				setColorFilter();
				canvas.drawBitmap(bitmap, x, y, paint);
			}
		}
	}
	
	/**
	 * Steps one frame every 100 ms while on screen. Past index 9 it clears `drawExplosion` and
	 * returns without drawing. `setDestroyed` resets `lastChange` and shows frame 0 first.
	 */
	public void drawExplosion(Canvas canvas, boolean onScreen){		
			// Calculate time since last change.
			time = System.currentTimeMillis() - lastChange;
							
			if(time > 100 && onScreen){
				whichExplosion++;
				lastChange = System.currentTimeMillis();
				if(whichExplosion > 9){
					drawExplosion = false;
					return;
				}
				else this.bitmap = explosion.get(whichExplosion);
			}
			canvas.drawBitmap(this.bitmap, this.x, this.y, null);
	}
	
	public int getPriority(){		
		return priority;	
	}
	
	public void setPriority(int n){
		priority = n;
	}
	
	/**
	 * Divides out the slow factor, scales, then reapplies it. Example: speed 2 with factor 0.5
	 * goes to 4, then 8 with `spee` 2, then 4.
	 */
	public void speedUpGameSpeed(int spee){
		if(isSlow){
			speed = speed * 1.0f / decreaseSpeedAmt;
			speed *= spee;
			speed *= decreaseSpeedAmt;
		}
		else speed *= spee;
	}
	
	/**
	 * Mirror of `speedUpGameSpeed`. With `spee` 0, the float division gives infinity or NaN.
	 */
	public void slowDownGameSpeed(int spee){
		if(isSlow){
			//get back the base monster speed before scaling it
			speed = speed * 1.0f / decreaseSpeedAmt;
			speed /= spee;
			speed *= decreaseSpeedAmt;
		}
		else speed /= spee;
	}
	
	private void setColorFilter(){
		// A freeze takes precedence over the hit element's colour.
		if(isFrozen){
			paint.setColorFilter(blueFilter);
		}
		else if(hitElement == Gameplay.AIR_TYPE){
			paint.setColorFilter(whiteFilter);
		}
		else if(hitElement == Gameplay.ICE_TYPE){
			paint.setColorFilter(blueFilter);
		}
		else if(hitElement == Gameplay.FIRE_TYPE){
			paint.setColorFilter(redFilter);
		}
		else if(hitElement == Gameplay.THUNDER_TYPE){
			paint.setColorFilter(yellowFilter);
		}
		else if(hitElement == Gameplay.EARTH_TYPE || hitElement == Gameplay.PLASMA_TYPE){
			paint.setColorFilter(greenFilter);
		}
	}
	
	public boolean isDestroyed(){
		return isDestroyed;
	}
	
	/**
	 * The explosion restarts at frame 0 and plays its sound only when `value` and `explosion` are
	 * both true and the frames are set.
	 */
	public void setDestroyed(boolean value,boolean explosion,boolean playSound){
		isDestroyed = value;
		drawExplosion = explosion;
		if(value && explosion){
			whichExplosion = 0;
			if(explosion && this.explosion != null){
				this.bitmap = this.explosion.get(0);
				this.drawExplosion = true;
				lastChange = System.currentTimeMillis();
				if(playSound)SoundManager.playSound(SoundManager.EXPLOSION, 1.0f);
			}
		}
	}
	
	/**
	 * True only while destroyed and before the explosion sequence ends.
	 */
	public boolean drawExplosion(){
		return drawExplosion && isDestroyed;
	}
	
	public void setDrawExplosion(boolean b){
		drawExplosion = b;
	}
	
	/**
	 * `nextFloat` is in [0, 1), so `c` is the freeze chance: 0.25 freezes about one call in four,
	 * and `c` ≥ 1 always freezes. A new freeze restarts the timer.
	 */
	public void checkFreeze(float c, long freezeTime,boolean playSound){
		freezeValue = random.nextFloat();
		if(freezeValue <= c){
			isFrozen = true;
			frozenTime = System.currentTimeMillis();
			freezeLength  = freezeTime;
			if(playSound)SoundManager.playSound(SoundManager.FREEZE, 1.0f);
		}
	}
	
	/**
	 * Has side effects: it ends an expired freeze and otherwise sets the blue filter, so callers
	 * must poll it for the freeze to end.
	 */
	public boolean isFrozen(){
		if(isFrozen){
			//check if the freeze period is over
			if(System.currentTimeMillis() - frozenTime > freezeLength)
				isFrozen = false;
			else paint.setColorFilter(blueFilter);
		}
		return isFrozen;		
	}
	
	public void setIsBose(boolean b, int gs){
		isBose = b;
		// `gridSize` is read only by the centred draw in `draw`.
		gridSize = gs;
	}
	
	public boolean isBose(){
		return isBose;
	}
	
	public void setPauseHit(boolean h){
		pauseHit = h;
	}
	
	public boolean getPauseHit(){
		return pauseHit;
	}
}

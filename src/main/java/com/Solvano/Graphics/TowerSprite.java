/*
 * Models one placed or being-placed tower: its placement and upgrade stats, its single reusable
 * bullet, and the per-element animation drawn each frame. Callers are expected to test inRange and
 * canShoot, turn ice and air towers with rotateToEnemy, then fire with createBullet, shoot and
 * setLastBulletShotTime, and later end the shot with destroyBullet. The draw methods advance the
 * animations using wall-clock gaps since lastSwitchTime. They share currentDegree, stateCount and
 * lastSwitchTime with shoot and canShoot, so the animation state also gates when the next shot is
 * allowed. Speed scaling changes delays, rotation rates and freeze length in place.
 */
package com.Solvano.Graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.Solvano.Gameplay.Gameplay;
import com.Solvano.Mechanics.ElementCalculations;
import com.Solvano.Mechanics.SoundManager;

/**
 * Element type is fixed at construction for bullet setup, and most behaviour below branches on it.
 */
public class TowerSprite extends Sprite{
	private boolean isPlaced;
	private int towerRange, damage, cost, level;	
	private Bitmap []towerStates, upgrade;
	/**
	 * lastSwitchTime is the shared frame timer for the plasma, thunder and earth animations; time
	 * is only scratch for canShoot.
	 */
	private long bulletShotTime, lastSwitchTime = 0, time, bulletDelayTime;
	private BulletSprite bullet;
	private Bitmap invalidBitmap;
	private boolean invalidPlacement;
	private int elementType, numBullets, investment;
	/**
	 * Scratch fields overwritten by every getDistance call.
	 */
	private int xDist, yDist, dist;
	private Matrix mtx;
	private Paint mPaint;
	private boolean rotateBullet;
	private int bulletSpeed;
	/**
	 * Index into towerStates. For plasma, 0 is the idle frame and the only frame at which canShoot
	 * allows a shot; earth climbs it up to 7 and back.
	 */
	private int stateCount = 0;
	private int sound;	
	
	//earth tower only
	private float decreaseSpeed;
	
	//rotation and animation state
	private float currentDegree = 0;
	/**
	 * Degrees per animation or aiming step, and degrees a thunder tower turns per shot; both are
	 * multiplied or divided by the game-speed methods.
	 */
	private float rotateRate = 5, rotateShotRate = 45;
	private float pivotX, pivotY;
	private float xTan, yTan;
	private float angle;
	/**
	 * Earth state machine: startRotation plays the attack spin, and clearing it sets slowRotation
	 * so the frames roll back before idling.
	 */
	private boolean startRotation = false, slowRotation = false;
	private boolean plasmaChangeImages = false;
	private boolean rotated = false;
	private boolean resetRotate = false;
	
	//range radar shown while placing a tower
	private Bitmap radar;
	private Matrix radarMtx;
	private boolean drawRadar = false;
	
	private float radarAngle = 0;
	private float radarPivotX, radarPivotY;
	
	//kill count; freeze values are used by the ice tower only
	private int enemiesKilled;
	private float freezeChance;
	private long freezeLength;
	
	/**
	 * Ice and air get a faster aiming step of 15 degrees. Every element but fire gets a bullet
	 * built here, placed 7 pixels up-left of the tower centre. Fire starts with a null bullet that
	 * setFireTowerImage must supply.
	 */
	public TowerSprite(Bitmap towerBitmap, float towerX, float towerY, boolean towerPlaced,
			int range, int dam, int towerCost, int currLevel, int eleType, int bSpeed, 
			boolean rotateB, ElementCalculations elementCalc){
		super(towerBitmap, towerX, towerY, true);
		
		this.isPlaced = towerPlaced;
		this.towerRange = range;
		// Any negative shot time is read by canShoot as no shot yet, so the first shot is not
		// delayed.
		this.bulletShotTime = -10;
		this.setDamage(dam);
		this.setCost(towerCost);
		this.level = currLevel;
		this.elementType = eleType;
		this.investment = 0;
		rotateBullet = rotateB;
		this.bulletSpeed = bSpeed;
		mtx = new Matrix();
		
		//AntiAlias
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
		
		// Only earth upgrades change this, by 0.05 per level: three upgrades from level 1 give 0.5
		// - 0.15 = 0.35.
		decreaseSpeed = 0.5f;
		
		if(elementType == Gameplay.AIR_TYPE || elementType == Gameplay.ICE_TYPE){
			rotateRate = 15;
			bullet = new BulletSprite(elementCalc.getBulletBitmap(this), getCenter().x - 7, 
					getCenter().y - 7, 10, -1, rotateBullet); 
			// Starting destroyed lets createBullet's isDestroyed check pass on the first shot.
			bullet.setIsDestroyed(true);
			
			if(elementType == Gameplay.ICE_TYPE){
				freezeChance = 0.3f;
				freezeLength = 1000;
			}
		}else{
			if(elementType == Gameplay.FIRE_TYPE){
				bullet = null;
			}else{
				bullet = new BulletSprite(elementCalc.getBulletBitmap(this), getCenter().x - 7, 
						getCenter().y - 7, 10, -1, rotateBullet); 
				bullet.setIsDestroyed(true);
			}
		}
		
		enemiesKilled = 0;
	}
	
	public void setX(float x){
		// A fire tower keeps its bullet attached to the tower, so moving the tower moves the bullet
		// too. Its bullet is null until setFireTowerImage runs, so this throws if the tower is
		// moved before then.
		if(elementType == Gameplay.FIRE_TYPE){
			bullet.setX(x);
			bullet.setSpinBullet(true);
		}
		this.x = x;
	}
	
	public void setY(float y){
		if(elementType == Gameplay.FIRE_TYPE){
			bullet.setY(y);
			bullet.setSpinBullet(true);
		}
		this.y = y;
	}
	
	public void setPlace(){
		this.isPlaced = true;
	}
	
	public boolean isPlaced(){
		return isPlaced;
	}
	
	public void setTowerRange(int range){
		towerRange = range;
	}
	
	public int getRange(){
		return towerRange;
	}
	
	/**
	 * Euclidean distance between centres, truncated to int: offsets 3 and 5 give sqrt(34) ≈ 5.83,
	 * returned as 5.
	 */
	public int getDistance(Sprite sprite){
		xDist = Math.abs(sprite.getCenter().x - getCenter().x);
		yDist = Math.abs(sprite.getCenter().y - getCenter().y);
		dist = (int)Math.sqrt(xDist*xDist + yDist*yDist);
		
		return dist;
	}
	
	/**
	 * Inclusive, so a target exactly at towerRange counts.
	 */
	public boolean inRange(Sprite sprite){
		return getDistance(sprite) <= towerRange;
	}
		
	public long getLastBulletShotTime(){
		return bulletShotTime;
	}
	
	public void setLastBulletShotTime(long time){
		this.bulletShotTime = time;
	}
	
	/**
	 * Thunder turns by rotateShotRate per shot and wraps only once past 360, so the angle can
	 * briefly exceed it. Plasma jumps to frame 1 and starts the animation, which keeps canShoot
	 * false until draw returns to frame 0. This needs towerStates with at least two frames.
	 */
	public void shoot(){
		if(elementType == Gameplay.THUNDER_TYPE){
			if(currentDegree > 360){
				currentDegree = 0;
			}
			currentDegree += rotateShotRate;
		}else if(elementType == Gameplay.PLASMA_TYPE){
			plasmaChangeImages = true;
			if(stateCount == 0){
				stateCount = 1;
				this.bitmap = towerStates[stateCount];
			}
		} 
	}
	
	public boolean bulletValid(){
		// Any bullet created since the last destroyBullet counts as valid. With none, only a fire
		// tower can still be valid, through its persistent bullet having a target and being alive.
		return numBullets > 0 ? true : (elementType == Gameplay.FIRE_TYPE && bullet != null
				&& bullet.getTarget() != -1 && !bullet.isDestroyed());
	}
	
	/**
	 * A fire tower keeps one bullet that is never repositioned here; other elements reuse their
	 * single bullet only when it is destroyed, and a live bullet keeps its target. numBullets
	 * rises on every call either way.
	 */
	public void createBullet(int target){ //create or reuse a bullet and send it to target
		if(elementType == Gameplay.FIRE_TYPE){
			bullet.setIsDestroyed(false);
			bullet.setTarget(target);
		}else{
			if(bullet.isDestroyed()){
				bullet.setTarget(target);
				bullet.setX(getCenter().x - 7); //start from the tower's center
				bullet.setY(getCenter().y - 7);
				
				bullet.setIsDestroyed(false);			
			}
		}
		
		numBullets++;
	}
	
	/**
	 * A fire tower's bullet is drawn even while destroyed, so its image stays on the tower between
	 * shots.
	 */
	public void drawBullet(Canvas canvas){
		if(bullet != null && !bullet.isDestroyed()){
			bullet.draw(canvas);
		}else if(elementType == Gameplay.FIRE_TYPE){
			bullet.draw(canvas);
		}
	}
	
	/**
	 * The fire bullet is returned to the tower's top-left x and y rather than the centre offset
	 * used by createBullet.
	 */
	public void destroyBullet(){
		if(elementType == Gameplay.FIRE_TYPE){
			bullet.resetBulletPosition((int)x, (int)y);
			bullet.setIsDestroyed(true);
			bullet.setTarget(-1);
			numBullets = 0;
		}else{
			bullet.setIsDestroyed(true);
			bullet.setTarget(-1);
			
			// Resetting numBullets and rotated here forces an ice or air tower to re-aim before
			// canShoot allows its next shot.
			numBullets = 0;
			rotated = false;
		}
	}
	
	/**
	 * Acts on the bullet passed in, which shadows the field, and only for fire towers.
	 */
	public void destroyFireBullet(BulletSprite bullet){
		if(bullet != null){
			if(elementType == Gameplay.FIRE_TYPE){
				bullet.setIsDestroyed(true);
			}
		}
	}
	
	public BulletSprite getBullet(){
		return bullet;
	}
	
	public void setBulletDelayTime(long l){
		this.bulletDelayTime = l;
	}
	
	public long getBulletDelayTime(){
		return bulletDelayTime;
	}
	
	public boolean canShoot(){
		// Absolute time of the next allowed shot: a shot at 1000 ms with a 500 ms delay gives
		// 1500.
		time = bulletShotTime + bulletDelayTime;
		// Blocked only while the delay has not elapsed and a shot time is known; the constructor
		// sets -10 so the first shot is never held back. Once the delay passes, a plasma tower must
		// also be back at animation frame 0, and ice and air towers must have finished turning toward the
		// target.
		return (!(time > System.currentTimeMillis() && bulletShotTime >= 0)) ? 
				(elementType == Gameplay.PLASMA_TYPE ? (stateCount == 0) : ((elementType == Gameplay.ICE_TYPE || 
						elementType == Gameplay.AIR_TYPE) ? rotated : true)) : 
						false;
	}
	
	public void setDamage(int d) {
		this.damage = d;
	}
	
	public int getDamage(){
		return damage;
	}
	
	public void setCost(int c){
		this.cost = c;
	}
	
	public int getCost(){
		return cost;
	}
	
	public int getLevel(){
		return level;
	}
	
	/**
	 * For ice, adds one step per level from 2 up to l on top of the current values. From the
	 * constructor defaults, setLevel(3) moves freezeChance 0.3 to 0.5 and freezeLength 1000 to
	 * 2000. Damage, cost and range are left alone.
	 */
	public void setLevel(int l){
		this.level = l;
		
		if(elementType == Gameplay.ICE_TYPE){
			for(int i = 2; i <= l; i++){
				freezeChance += 0.1;
				freezeLength += 500;
			}
		}
	}
	
	/**
	 * Capped at level 4. Cost doubles and damage is multiplied by 1.5 and truncated, so 15 becomes
	 * 22. Ice gains freeze, earth loses slow factor, and every other element gains 10% range,
	 * truncated, so 150 becomes 165.
	 */
	public void increaseLevel(){
		if(level < 4){
			level++;
			cost *= 2;
			damage = (int)(damage * 1.5);
			
			if(elementType == Gameplay.ICE_TYPE){
				freezeChance += 0.1;
				freezeLength += 500;
			}else if(elementType == Gameplay.EARTH_TYPE){
				decreaseSpeed -= 0.05f;
			}else{
				towerRange = (int)(towerRange * 1.1);
			}
		}
	}
	
	public boolean isUpgradable(){
		return level < 4;
	}
	
	public int getElementType(){
		return elementType;
	}
	
	public void setElementType(int e){
		elementType = e;
	}
	
	public void setInvalidBitamp(Bitmap b){
		invalidBitmap = b;
	}
	
	public void setInvalidBoolean(boolean b){
		invalidPlacement = b;
	}
	
	public boolean getInvalidBoolean(){
		return invalidPlacement;
	}
	
	/**
	 * With start set, draws the current pose without advancing any animation; ice and air reuse
	 * the matrix from the last full draw.
	 */
	public void draw(Canvas canvas, boolean start){
		if(start){
			if(elementType == Gameplay.AIR_TYPE || elementType == Gameplay.ICE_TYPE){
				canvas.drawBitmap(bitmap, mtx, mPaint);
			}else{
				canvas.drawBitmap(bitmap, x, y, null);
			}
			if(level > 1){
				// Overlay index is level - 2, so level 2 uses upgrade[0] and level 4 needs a third
				// bitmap.
				canvas.drawBitmap(upgrade[level - 2], x, y, null);
			}
			
			drawBullet(canvas);
		}else{
			draw(canvas);
		}
	}
	
	public void draw(Canvas canvas){
		// Between 150 ms switches a plasma tower falls through every branch below to the final
		// else, which draws its current frame unanimated.
		if(elementType == Gameplay.PLASMA_TYPE && towerStates != null
				&& System.currentTimeMillis() - lastSwitchTime > 150){
			lastSwitchTime = System.currentTimeMillis();
			this.bitmap = towerStates[stateCount];
			//switch towerStates bitmaps to create animation
			
			if(plasmaChangeImages){ //causes animation to happen (after shooting)
				// After a shot, step through every frame once at 150 ms intervals, then return to
				// frame 0 so canShoot allows a plasma tower to fire again.
				stateCount++;
				if(stateCount >= towerStates.length){
					stateCount = 0;
					plasmaChangeImages = false;
				}
			}
			
			canvas.drawBitmap(bitmap, x, y, null);
			drawBullet(canvas);
		}else if(elementType == Gameplay.THUNDER_TYPE && isPlaced){ 
			// Idle thunder spin of rotateRate every 50 ms; the matrix is rebuilt every frame so
			// the pose is drawn even between steps.
			if(System.currentTimeMillis() - lastSwitchTime > 50){
				if(currentDegree > 360){
					currentDegree = 0;
				}
				lastSwitchTime = System.currentTimeMillis();
				currentDegree += rotateRate;
				mtx.reset();
			}
				pivotX = (float) (x + width * 0.5);
				pivotY = (float) (y + height * 0.5);
				
				mtx.setTranslate(x, y);
				mtx.postRotate(currentDegree, pivotX, pivotY);
				
				canvas.drawBitmap(bitmap, mtx, mPaint);
				drawBullet(canvas);
		}else if(elementType == Gameplay.ICE_TYPE || elementType == Gameplay.AIR_TYPE){
			// While a reset is pending, each frame takes one more step toward the reset angle,
			// using the height stored by the last resetRotate call.
			if(resetRotate){
				resetRotate(sHeight);
			}
			pivotX = (float) (x + width * 0.5);
			pivotY = (float) (y + height * 0.5);
			
			mtx.reset();
			mtx.setTranslate(x, y);
			mtx.postRotate(currentDegree, pivotX, pivotY);
			
			canvas.drawBitmap(bitmap, mtx, mPaint);
			drawBullet(canvas);
		}else if(elementType == Gameplay.EARTH_TYPE && towerStates != null){
			if(startRotation){
				drawEarthTowerAttack(canvas);
			}else if(slowRotation){
				drawEarthTowerSlow(canvas);
			}else{
				this.bitmap = towerStates[0];
				
				pivotX = (float) (x + width * 0.5);
				pivotY = (float) (y + height * 0.5);
				
				mtx.setTranslate(x, y);
				mtx.postRotate(currentDegree, pivotX, pivotY);
				
				canvas.drawBitmap(bitmap, mtx, mPaint);
			}
		}
		else if(elementType == Gameplay.FIRE_TYPE){
			mtx.setTranslate(x, y);
			canvas.drawBitmap(bitmap, mtx, mPaint);
			drawBullet(canvas);
		}
		else{
			canvas.drawBitmap(bitmap, x, y, null);
			drawBullet(canvas);
		}
		
		if(invalidPlacement && invalidBitmap != null){
			canvas.drawBitmap(invalidBitmap, x, y, null);
		}
		if(level > 1){
			canvas.drawBitmap(upgrade[level - 2], x, y, null);
		}
		
		// The radar shows only while dragging a tower that has a valid spot, and never for earth.
		if(drawRadar  && !isPlaced && !invalidPlacement && elementType != Gameplay.EARTH_TYPE){
			drawRadar(canvas, false);
		}
	}
	
	/**
	 * Climbs one frame every 100 ms while stateCount is at most 6, so it reaches index 7 and
	 * towerStates needs at least eight frames. After that it only spins, stepping every 40 ms.
	 */
	private void drawEarthTowerAttack(Canvas canvas){
		long dur = System.currentTimeMillis() - lastSwitchTime;
		
		if(currentDegree > 360){
			currentDegree = 0;
		}
		
		if(stateCount <= 6 && dur > 100){
			stateCount++;
			this.bitmap = towerStates[stateCount];
			lastSwitchTime = System.currentTimeMillis();
			currentDegree += rotateRate;
			mtx.reset();
		}
		else if(stateCount > 6 && System.currentTimeMillis() - lastSwitchTime > 40){
			lastSwitchTime = System.currentTimeMillis();
			currentDegree += rotateRate;
			mtx.reset();
		}else if(System.currentTimeMillis() - lastSwitchTime > 100){
			currentDegree += rotateRate;
			mtx.reset();
		}
		
		pivotX = (float) (x + width * 0.5);
		pivotY = (float) (y + height * 0.5);
		
		mtx.setTranslate(x, y);
		mtx.postRotate(currentDegree, pivotX, pivotY);
		
		canvas.drawBitmap(bitmap, mtx, mPaint);
	}
	
	/**
	 * Above frame 6 the count drops every 40 ms without changing the image. From 6 down it steps
	 * back one visible frame per 100 ms. At frame 0 it clears slowRotation so draw's idle branch
	 * takes over.
	 */
	private void drawEarthTowerSlow(Canvas canvas){
		long dur = System.currentTimeMillis() - lastSwitchTime;
		
		if(currentDegree > 360){
			currentDegree = 0;
		}
		
		if(stateCount == 0 && dur > 100){
			slowRotation = false;
			this.bitmap = towerStates[stateCount];
			lastSwitchTime = System.currentTimeMillis();
			currentDegree += rotateRate;
			mtx.reset();
		}
		else if(stateCount > 6 && System.currentTimeMillis() - lastSwitchTime > 40){
			//roll back fast
			stateCount--;
			lastSwitchTime = System.currentTimeMillis();
			currentDegree += rotateRate;
			mtx.reset();
		}
		else if(stateCount >= 1 && dur > 100){
			//roll back slow
			stateCount--;
			this.bitmap = towerStates[stateCount];
			lastSwitchTime = System.currentTimeMillis();
			currentDegree += rotateRate;
			mtx.reset();
		}
		else if(System.currentTimeMillis() - lastSwitchTime > 100){
			currentDegree += rotateRate;
			mtx.reset();
		}
		
		pivotX = (float) (x + width * 0.5);
		pivotY = (float) (y + height * 0.5);
		
		mtx.setTranslate(x, y);
		mtx.postRotate(currentDegree, pivotX, pivotY);
		
		canvas.drawBitmap(bitmap, mtx, mPaint);
	}
	
	public int getInvestment(){
		return investment;
	}
	
	public void increaseInvestment(int i){
		investment += i;
	}
	
	public void setInvestment(int i){
		investment = i;
	}
	
	public boolean getRotateBullet(){
		return rotateBullet;
	}
	
	public void setRotateBullet(boolean b){
		rotateBullet = b;
	}
	
	public int getBulletSpeed(){
		return bulletSpeed;
	}
	
	public void setBulletSpeed(int s){
		bulletSpeed = s;
	}
	
	/**
	 * Multiplies speeds and divides durations with integer division. Slowing by 2 and then
	 * speeding by 2 takes a bullet speed of 5 to 2 and then 4, so the order of calls matters.
	 */
	public void speedUpGameSpeed(int s){
		bulletSpeed = bulletSpeed * s;
		bulletDelayTime /= s;
		
		rotateShotRate *= s;
		rotateRate *= s;
		
		if(elementType == Gameplay.ICE_TYPE){
			freezeLength /= s;
		}
	}
	
	public void slowDownGameSpeed(int s){
		bulletSpeed = bulletSpeed / s;
		bulletDelayTime *= s;
		
		rotateShotRate /= s;
		rotateRate /= s;
		
		if(elementType == Gameplay.ICE_TYPE){
			freezeLength *= s;
		}
	}
	
	public void setTowerStates(Bitmap[] b) {
		this.towerStates = b;
	}
	
	public void setRotateRate(float s){
		rotateRate = s;
	}
	
	public void setRotateShotRate(float s){
		rotateShotRate = s;
	}
	
	/**
	 * Screen height from the last resetRotate, kept so draw can keep stepping the reset.
	 */
	private int sHeight;
	/**
	 * Angle comes from atan in degrees, normalised to 0..360, plus 180 when the target is left of
	 * or level with the centre. A target directly right gives 0 and directly left gives 180. Each
	 * call turns at most one rotateRate step. Example at rate 15 from 350 toward 10: the clockwise
	 * gap is 20, so it moves to 5, and the next call snaps to 10 and sets rotated.
	 */
	public void rotateToEnemy(Sprite sprite){ //used by air and ice tower
		if(elementType == Gameplay.AIR_TYPE || elementType == Gameplay.ICE_TYPE){
			xTan = getCenter().x - sprite.getCenter().x;
			yTan = getCenter().y - sprite.getCenter().y;
			angle = (float) (360 + (180 * Math.atan(yTan / xTan) / Math.PI)) % 360;
			
			if(sprite.getCenter().x <= getCenter().x){
				angle = (angle + 180) % 360;
			}
			
			// Snap to the target once the gap is under one rotateRate step in either direction,
			// and only then set rotated, which canShoot requires for ice and air towers.
			// Otherwise turn one step the shorter way: a clockwise gap under 180 adds, anything
			// else subtracts.
			if((((angle - currentDegree) + 360)%360 < rotateRate) ||
					(((currentDegree - angle) + 360)%360 < rotateRate)){
				rotated = true;
				currentDegree = angle;
			}
			else if((((angle - currentDegree) + 360)%360) < 180){
				rotated = false;
				currentDegree = (currentDegree + rotateRate + 360) % 360;
			}else{
				rotated = false;
				currentDegree = (currentDegree - rotateRate + 360) % 360;
			}
		}
	}
	
	/**
	 * Turns toward the point at x 0, half of sHeight, using the same snap-or-step rule as
	 * rotateToEnemy. It keeps resetRotate true until it snaps, which makes draw call it again
	 * every frame.
	 */
	public void resetRotate(int sHeight){
		resetRotate = true;
		this.sHeight = sHeight;
		xTan = getCenter().x - 0;
		yTan = getCenter().y - (int)(sHeight * 0.5);
		angle = (float) (360 + (180 * Math.atan(yTan / xTan) / Math.PI)) % 360;
		angle = (angle + 180) % 360;
		
		if((((angle - currentDegree) + 360)%360 < rotateRate) ||
				(((currentDegree - angle) + 360)%360 < rotateRate)){
			resetRotate = false;
			currentDegree = angle;
		}
		else if((((angle - currentDegree) + 360)%360) < 180){
			resetRotate = true;
			currentDegree = (currentDegree + rotateRate + 360) % 360;
		}else{
			resetRotate = true;
			currentDegree = (currentDegree - rotateRate + 360) % 360;
		}
	}
	
	public boolean isReseting(){
		return resetRotate;
	}
	
	public void setResetRotate(boolean b){
		resetRotate = b;
	}
	
	/**
	 * Only a change from true to false starts the roll-back; setting false twice does not.
	 */
	public void setStartRotation(boolean b){
		if(startRotation && !b){
			slowRotation = true;
		}
		startRotation = b;
	}
	
	public boolean earthTowerAttacking(){
		return startRotation;
	}
	
	public float getSpeedDecrease(){
		return decreaseSpeed;
	}
	
	/**
	 * Builds a new bullet from the given one's bitmap, position and target but with this tower's
	 * bulletSpeed, alive and spinning. Fire towers need this before any bullet or position call.
	 */
	public void setFireTowerImage(BulletSprite bs){
		bullet = new BulletSprite(bs.getBitmap(), bs.getX(), bs.getY(), bulletSpeed, bs.getTarget(), false);
		bullet.setIsDestroyed(false);
		bullet.setSpinBullet(true);
	}
	
	public int getFireTowerEnemyIndex(){
		return bullet.getTarget();
	}
	
	/**
	 * Moves the bullet back to the tower's top-left only when it is not already there.
	 */
	public void resetFireBullet(){
		if(!bullet.isReset((int)x, (int)y)){
			bullet.resetBulletPosition((int)x, (int)y);
		}
	}
	
	public boolean fireBulletReset(){
		return bullet.isReset((int)x, (int)y);
	}
	
	public void setRadarBitmap(Bitmap r){
		radar = r;
		radarMtx = new Matrix(); 
	}
	
	/**
	 * Copies the elements into a new array, so later changes to the caller's array do not affect
	 * these overlays.
	 */
	public void setUpgradeBitmaps(Bitmap[] u){
		upgrade = new Bitmap[u.length];
		
		for(int i = 0; i < u.length; i++){
			upgrade[i] = u[i];
		}
	}
	
	public Bitmap getRadarBitmap(){
		return radar;
	}
	
	/**
	 * Requires setRadarBitmap first, which creates radarMtx. Without start it advances 3 degrees
	 * per call and centres the radar on the tower; with start it redraws the last pose.
	 */
	public void drawRadar(Canvas canvas, boolean start){
		if(!start){
			radarMtx.reset();
			radarAngle += 3;
			radarPivotX = (float) (x + bitmap.getWidth() * 0.5);
			radarPivotY = (float) (y + bitmap.getHeight() * 0.5);
			
			radarMtx.setTranslate((float) (getCenter().x - radar.getWidth() * 0.5), 
					(float) (getCenter().y - radar.getHeight() * 0.5));
			radarMtx.postRotate(radarAngle, radarPivotX, radarPivotY);
		}	
		canvas.drawBitmap(radar, radarMtx, mPaint);
	}
	
	public void setDrawRadar(boolean b){
		drawRadar = b;
	}
	
	public boolean drawRadar(){
		return drawRadar;
	}
	
	public float getFreezeChance(){
		return freezeChance;
	}
	
	public void setFreezeChance(float f){
		freezeChance  = f;
	}
	
	public void setFreezeLength(long d){
		freezeLength = d;
	}
	
	public long getFreezeLength(){
		return freezeLength;
	}
	
	public int getEnemiesKilled(){
		return enemiesKilled;
	}
	
	public void setEnemiesKilled(int k){
		enemiesKilled = k;
	}
	
	public void incrementEnemiesKilled(){
		enemiesKilled++;
	}
	
	public void initSound(){
		if(elementType == Gameplay.FIRE_TYPE){
			sound = SoundManager.FIRE;
		}else if(elementType == Gameplay.EARTH_TYPE){
			sound = -1;
		}else if(elementType == Gameplay.ICE_TYPE){
			sound = SoundManager.ICE;
		}else if(elementType == Gameplay.THUNDER_TYPE){
			sound = SoundManager.THUNDER;
		}else if(elementType == Gameplay.PLASMA_TYPE){
			sound = SoundManager.PLASMA;
		}else if(elementType == Gameplay.AIR_TYPE){
			sound = SoundManager.AIR;
		}
	}
	
	/**
	 * Ids of 0, the default before initSound, and -1 for earth are skipped, so initSound must run
	 * after the element type is final.
	 */
	public void playSound(){
		if(sound > 0){
			SoundManager.playSound(sound, 1);
		}
	}
	
	/**
	 * Hit box is widened by a quarter width each side and raised by 10% of the height. A -1
	 * towerAdjust puts the bottom at the bitmap's bottom edge, so width 40 at x 100 accepts x from
	 * 90 to 150. When not touchable the touched state is left as it was.
	 */
	public void handleActionDown(int eventX, int eventY, float towerAdjust){
		if(towerAdjust == -1){
			towerAdjust = (int)(y + bitmap.getHeight());
		}
		if(isTouchable){
			if(eventX >= (x - (width*0.25f)) && eventX <= (x + (width*1.25f))) 
				{
		      // Check if y within the image
		      	if(eventY >= (y - (height*0.1f)) && eventY <= towerAdjust){ 
		      		// Collision!!!
		      		setTouched(true);
		      	}else
		      		setTouched(false);
			}else
				setTouched(false);
		}
	}
}

package com.Solvano.Graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class BulletSprite extends Sprite{
	
	//speed of the bullet
	private int speed;
	
	//speed components
	private int xSpeed;
	private int ySpeed;
	private double angle;
	private int centerX;
	private int centerY;
	private double triY;
	private double triX;
	
	//bullet damage
	private int damage;
	private Rect resetSpace;
	
	//target type of the bullet
	private int target;
	
	//flag for destroyed bullet
	private boolean isDestroyed;
	
	//rotate the bullet or not
	private boolean rotateBullet;
	
	//spin the bullet or not
	private boolean spinBullet;
	
	//matrix object used for rotation
	private Matrix matrix;
	
	//paint object to use in antialiasing rotation
	private Paint mPaint;
	
	//current angle to rotate
	private float bitmapAngle;
	
	//last bullet spin time
	private long lastSpin;
	
public BulletSprite(Bitmap b, float x, float y, int speed, int target, boolean rotateBullet) {
	super(b, x, y, false);
	this.speed = speed;
	// The value -10 is overwritten by the next assignment to target.
	this.target = -10;
	this.rotateBullet = rotateBullet;
	this.target = target;	
	matrix = new Matrix();
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setDither(true);
    mPaint.setFilterBitmap(true);
    // New bullets start marked destroyed until a caller clears the flag.
    isDestroyed = true;
    spinBullet = false;
    bitmapAngle = 0f;
    lastSpin = 0;
    
    resetSpace = new Rect();
}

public void shootLeft() {
this.x -= speed; //moves the bullet towards the target
updateSpaceOccupied(); //update the space it occupies
rotateBitmap(180.0);
}

public void shootDown() {
this.y += speed; //moves the bullet towards the target
updateSpaceOccupied(); //update the space it occupies
rotateBitmap(90.0);
}

public void shootUp() {
this.y -= speed; //moves the bullet towards the target
updateSpaceOccupied(); //update the space it occupies
rotateBitmap(270.0);
}

public void shootRight() {
this.x += speed; //moves the bullet towards the target
updateSpaceOccupied(); //update the space it occupies
rotateBitmap(0.0);
}

public void shootUpRight(int spriteX, int spriteY) {
//given the direction, by right angle triangle
triY = centerY - spriteY;
triX = spriteX - centerX;
// Angle is taken from the absolute offsets, so it lies in 0 to 90 degrees and the sign of each
// move is set by which method is called; triX of 0 gives an infinite ratio and an angle of 90
// degrees.
angle = Math.atan(triY/triX); //arctan in radians
// Casting truncates toward zero, so small speeds can lose a component; with speed 5 and angle 80
// degrees, xSpeed is 0 and the bullet falls back to a straight shot.
xSpeed = (int) (speed*Math.cos(angle));
ySpeed = (int) (speed*Math.sin(angle)); //this gets proportion of speed for one of the triangle's sides
if (xSpeed!=0 && ySpeed!=0 ){
this.x += xSpeed; //moves the bullet towards the target
this.y -= ySpeed;
updateSpaceOccupied(); //update the space it occupies
// Screen y grows downward, so an upward angle is mirrored; 30 degrees gives a rotation of 330.
rotateBitmap(360 - angle*180/Math.PI);
} //when one of the speed components is 0, set fixed direction
else if (xSpeed==0){
shootUp();
}
else if (ySpeed==0) {
shootRight();
}
}

public void shootDownRight(int spriteX, int spriteY) {
//given the direction, by right angle triangle
triY = spriteY - centerY;
triX = spriteX - centerX;
angle = Math.atan(triY/triX); //arctan in radians
xSpeed = (int) (speed*Math.cos(angle));
ySpeed = (int) (speed*Math.sin(angle)); //this gets proportion of speed for one of the triangle's sides
if (xSpeed!=0 && ySpeed!=0 ){
this.x += xSpeed; //moves the bullet towards the target
this.y += ySpeed;
updateSpaceOccupied(); //update the space it occupies
rotateBitmap(angle*180/Math.PI);
} //when one of the speed components is 0, set fixed direction
else if (xSpeed==0){
shootDown();
}
else if (ySpeed==0) {
shootRight();
}
}

public void shootUpLeft(int spriteX, int spriteY) {
//given the direction, by right angle triangle
triY = centerY - spriteY;
triX = centerX - spriteX;
angle = Math.atan(triY/triX); //arctan in radians
xSpeed = (int) (speed*Math.cos(angle));
ySpeed = (int) (speed*Math.sin(angle)); //this gets proportion of speed for one of the triangle's sides
if (xSpeed!=0 && ySpeed!=0 ){
this.x -= xSpeed; //moves the bullet towards the target
this.y -= ySpeed;
updateSpaceOccupied(); //update the space it occupies
// Adding 180 turns the sprite to face left; 30 degrees gives 210.
rotateBitmap(angle*180/Math.PI+180);
} //when one of the speed components is 0, set fixed direction
else if (ySpeed==0){
shootLeft();
}
else if (xSpeed==0) {
shootUp();
}
}

public void shootDownLeft(int spriteX, int spriteY) {
//given the direction, by right angle triangle
triY = spriteY - centerY;
triX = centerX - spriteX;
angle = Math.atan(triY/triX); //arctan in radians
xSpeed = (int) (speed*Math.cos(angle));
ySpeed = (int) (speed*Math.sin(angle)); //this gets proportion of speed for one of the triangle's sides
if (xSpeed!=0 && ySpeed!=0 ){
this.x -= xSpeed; //moves the bullet towards the target
this.y += ySpeed;
updateSpaceOccupied(); //update the space it occupies
// 30 degrees gives 360 - 210 = 150, pointing down and to the left.
rotateBitmap(360-(angle*180/Math.PI+180));
} //when one of the speed components is 0, set fixed direction
else if (ySpeed==0){
shootLeft();
}
else if (xSpeed==0) {
shootDown();
}
}

public void shootSprite(Sprite sprite) {
centerX = getCenter().x;
centerY = getCenter().y;
// Straight axis cases come first so the diagonal methods never see a zero offset on both axes at
// once.
if (sprite.getCenter().x == centerX && sprite.getCenter().y > centerY){
shootDown();
}
else if (sprite.getCenter().x == centerX && sprite.getCenter().y < centerY) {
shootUp();	
}
else if (sprite.getCenter().y == centerY && sprite.getCenter().x < centerX) {
shootLeft();	
}
else if(sprite.getCenter().y == centerY && sprite.getCenter().x > centerX) {
shootRight();
}
else if (sprite.getCenter().y >= centerY && sprite.getCenter().x >= centerX) {
shootDownRight(sprite.getCenter().x, sprite.getCenter().y);
}
else if (sprite.getCenter().y <= centerY && sprite.getCenter().x >= centerX) {
shootUpRight(sprite.getCenter().x, sprite.getCenter().y);
}
else if (sprite.getCenter().y >= centerY && sprite.getCenter().x <= centerX) {
shootDownLeft(sprite.getCenter().x, sprite.getCenter().y);
}
else if (sprite.getCenter().y <= centerY && sprite.getCenter().x <= centerX) {
shootUpLeft(sprite.getCenter().x, sprite.getCenter().y);
}
else {
// Only reached when the target center equals this center; the bullet nudges right by one pixel so
// it still moves.
x+=1;
updateSpaceOccupied(); //update the space it occupies
}//conditions cover all orientations

//spin the bullet
if (spinBullet) spinBullet();
}

/**
 * Moves the bullet back toward its origin one step per call, using the same direction rules as
 * shootSprite.
 */
public void resetBulletPosition(int originalX, int originalY) {
centerX = getCenter().x;
centerY = getCenter().y;
//creates a small resetSpace
resetSpace.set(getWidth()/3+originalX, getHeight()/3+originalY, 2*getWidth()/3 + originalX, 2*getHeight()/3 + originalY);
updateSpaceOccupied();
//if it has reset, simply set x and y to the new coordinates
if (resetSpace.intersects( spaceOccupied.left, spaceOccupied.top, spaceOccupied.right, spaceOccupied.bottom)){
x = originalX;
y = originalY;
}
else if (originalX == centerX && originalY > centerY){
shootDown();
}
else if (originalX == centerX && originalY < centerY) {
shootUp();	
}
else if (originalY == centerY && originalX < centerX) {
shootLeft();	
}
else if(originalY == centerY && originalX > centerX) {
shootRight();
}
else if (originalY >= centerY && originalX >= centerX) {
shootDownRight(originalX, originalY);
}
else if (originalY <= centerY && originalX >= centerX) {
shootUpRight(originalX, originalY);
}
else if (originalY >= centerY && originalX <= centerX) {
shootDownLeft(originalX, originalY);
}
else if (originalY <= centerY && originalX <= centerX) {
shootUpLeft(originalX, originalY);
}
else {
x+=1;
updateSpaceOccupied(); //update the space it occupies
}//conditions cover all orientations

//spin the bullet
if (spinBullet) spinBullet();
}

public boolean isReset(int originalX, int originalY) {
// Only true after the snap in resetBulletPosition, because stepping alone rarely lands on the
// exact coordinates.
if (x==originalX && y == originalY) return true;
else return false;
}

public void setTarget(int target){
this.target = target;
}

public int getTarget(){
return target;
}

public int getDamage() {
return damage;
}

public void setDamage(int damage) {
this.damage = damage;
}

public void setSpeed(int speed) {
this.speed = speed;
}

@Override
public void draw(Canvas canvas) {
// When rotating or spinning, the matrix already holds the translation set by rotateBitmap or
// spinBullet, so it is not overwritten here.
if(!rotateBullet && !spinBullet) 
    matrix.setTranslate(x, y);
canvas.drawBitmap(bitmap, matrix, mPaint);
}

public void setRotateBullet(boolean rotateBullet) {
this.rotateBullet = rotateBullet;
}

/**
 * Has no effect unless rotateBullet is set; draw then uses the plain translation instead.
 */
private void rotateBitmap(double angle) {
if (rotateBullet) {
	matrix.reset();
	matrix.setTranslate(x, y);
	matrix.postRotate((float)angle, getCenter().x, getCenter().y);
}
}

private void spinBullet(){
    // advance the spin angle at most once every 50 ms,
    // then rotate the matrix around the bullet center
    if (System.currentTimeMillis() - lastSpin > 50) {
    	// 15 degrees every 50 ms gives about 300 degrees per second, one full turn in 1.2 s.
    	bitmapAngle += 15; //adjust spin speed with angle
        lastSpin = System.currentTimeMillis();
    }
    bitmapAngle %= 360; //keep the angle within one turn

    matrix.reset();
	matrix.setTranslate(x, y);
	matrix.postRotate(bitmapAngle, getCenter().x, getCenter().y);
}

public boolean isDestroyed() {
return isDestroyed;
}

public void setIsDestroyed(boolean isDestroyed) {
this.isDestroyed = isDestroyed;
}

//whether or not spin the bullet
public void setSpinBullet(boolean spinBullet) {
this.spinBullet = spinBullet;
// Sets the translation so the first draw after a change shows the bullet at its current position.
matrix.setTranslate(x, y);
}
}

/*
 * Resolves element match-ups for combat and picks element artwork. getDamage turns the two
 * relation tests into a multiplier on a tower's base damage, and the bitmap getters choose images
 * by element code. Bullet images are decoded and scaled once, in the constructor, and shared.
 * Tower images are decoded and scaled anew on every getTowerBitmap call, using the Resources kept
 * from construction.
 */
package com.Solvano.Mechanics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Solvano.Gameplay.Gameplay;
import com.Solvano.Graphics.EnemySprite;
import com.Solvano.Graphics.TowerSprite;
import com.Solvano.MenuDefense.R;

/**
 * Maps the element types EARTH_TYPE to AIR_TYPE to damage multipliers, bullet bitmaps and tower
 * bitmaps. Other codes get plain damage, the air bullet and the earth tower image.
 */
public class ElementCalculations {
	
	/**
	 * Kept past the constructor because getTowerBitmap decodes drawables from it on each call.
	 */
	private Resources resource;
	private Bitmap airBullet;
	private Bitmap electricBullet;
	private Bitmap fireBullet;
	private Bitmap iceBullet;
	private Bitmap plasmaBullet;
	
	/**
	 * Each bullet drawable is decoded once and scaled to the bullet size by resizeBullet, which
	 * recycles the decoded original. The five scaled bitmaps are then shared by every bullet for
	 * the object's lifetime.
	 */
	public ElementCalculations(Resources res, ImageResizer resizer) { 
		resource = res;
		
		airBullet = resizer.resizeBullet(BitmapFactory.decodeResource(resource, R.drawable.air_bullet));
		electricBullet = resizer.resizeBullet(BitmapFactory.decodeResource(resource, R.drawable.electric_bullet));
		plasmaBullet = resizer.resizeBullet(BitmapFactory.decodeResource(resource, R.drawable.plasma_bullet));
		fireBullet = resizer.resizeBullet(BitmapFactory.decodeResource(resource, R.drawable.red_bullet));
		iceBullet = resizer.resizeBullet(BitmapFactory.decodeResource(resource, R.drawable.water_bullet));
		
	}
	
	/**
	 * Checks run in order: same element gives base damage, then a strong match doubles it, then a
	 * weak match halves it with truncation, else base. For example, a fire tower with damage 7
	 * hitting an ice enemy gets 3, because 7 * 0.5 = 3.5 is cast to int. Against a plasma enemy it
	 * gets 14. Codes outside the six types fall through to base damage.
	 */
	public int getDamage(TowerSprite tSprite, EnemySprite eSprite) {
		
		return (tSprite.getElementType() == eSprite.getElementType() ? tSprite.getDamage() : 
			doubleDamage(tSprite, eSprite) ? tSprite.getDamage() * 2 :
				halfDamage(tSprite, eSprite) ? (int) (tSprite.getDamage() * 0.5) : tSprite.getDamage());
		
	}
	
	/**
	 * The strong matches form a cycle: thunder beats ice, ice beats fire, fire beats plasma, plasma
	 * beats air, air beats earth, and earth beats thunder.
	 */
	public boolean doubleDamage(TowerSprite tSprite, EnemySprite eSprite) {
		return tSprite.getElementType() == Gameplay.THUNDER_TYPE && eSprite.getElementType() == Gameplay.ICE_TYPE ? true : 
			tSprite.getElementType() == Gameplay.ICE_TYPE && eSprite.getElementType() == Gameplay.FIRE_TYPE ? true :
				tSprite.getElementType() == Gameplay.FIRE_TYPE && eSprite.getElementType() == Gameplay.PLASMA_TYPE ? true :
					tSprite.getElementType() == Gameplay.PLASMA_TYPE && eSprite.getElementType() == Gameplay.AIR_TYPE ? true :
						tSprite.getElementType() == Gameplay.AIR_TYPE && eSprite.getElementType() == Gameplay.EARTH_TYPE ? true :
							tSprite.getElementType() == Gameplay.EARTH_TYPE && eSprite.getElementType() == Gameplay.THUNDER_TYPE ? true : false;
		
	}
	
	/**
	 * Each pair here is a pair from doubleDamage reversed. A tower is halved against exactly the
	 * element that would double against it; for example thunder beats ice, so ice against thunder
	 * is halved.
	 */
	public boolean halfDamage(TowerSprite tSprite, EnemySprite eSprite) {
		return tSprite.getElementType() == Gameplay.THUNDER_TYPE && eSprite.getElementType() == Gameplay.EARTH_TYPE ? true : 
			tSprite.getElementType() == Gameplay.ICE_TYPE && eSprite.getElementType() == Gameplay.THUNDER_TYPE ? true :
				tSprite.getElementType() == Gameplay.FIRE_TYPE && eSprite.getElementType() == Gameplay.ICE_TYPE ? true :
					tSprite.getElementType() == Gameplay.PLASMA_TYPE && eSprite.getElementType() == Gameplay.FIRE_TYPE ? true :
						tSprite.getElementType() == Gameplay.AIR_TYPE && eSprite.getElementType() == Gameplay.PLASMA_TYPE ? true :
							tSprite.getElementType() == Gameplay.EARTH_TYPE && eSprite.getElementType() == Gameplay.AIR_TYPE ? true : false;
		
	}
	
	/**
	 * Returns one of the shared bitmaps built in the constructor, not a copy. Earth towers and any
	 * unknown code get the air bullet image.
	 */
	public Bitmap getBulletBitmap(TowerSprite tSprite) {
		return ( tSprite.getElementType() == Gameplay.THUNDER_TYPE ? electricBullet : 
			tSprite.getElementType() == Gameplay.FIRE_TYPE ? fireBullet :
				tSprite.getElementType() == Gameplay.PLASMA_TYPE ? plasmaBullet :
					tSprite.getElementType() == Gameplay.ICE_TYPE ? iceBullet :
						tSprite.getElementType() == Gameplay.AIR_TYPE ? airBullet :
							tSprite.getElementType() == Gameplay.EARTH_TYPE ? airBullet : airBullet );
	}
	
	
	
	/**
	 * A new bitmap is decoded and scaled to grid size on every call, and resizedGridBitmap
	 * recycles the decoded input. Each call therefore allocates a fresh image the caller owns. Any
	 * code other than the five listed gets the earth tower image.
	 */
	public Bitmap getTowerBitmap(int element, ImageResizer resizer) {
		
		
		
		return ( element == Gameplay.THUNDER_TYPE ? resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.yellow_tower)) : 
			element == Gameplay.FIRE_TYPE ? resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.fire_base)) :
				element == Gameplay.ICE_TYPE ? resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.blue_tower)) :
					element == Gameplay.PLASMA_TYPE ? resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.plasma_tower_5)) :
						element == Gameplay.AIR_TYPE ? resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.air_tower)) :
							resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.earth_tower_1)) );
		

		
	}

}

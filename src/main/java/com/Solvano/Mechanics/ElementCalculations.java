package com.Solvano.Mechanics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Solvano.Graphics.EnemySprite;
import com.Solvano.Graphics.TowerSprite;
import com.Solvano.MenuDefense.R;

/**
 * Maps element codes 100 to 105 to damage multipliers, bullet bitmaps and tower bitmaps. Codes
 * outside that range get plain damage, the air bullet and the earth tower image.
 */
public class ElementCalculations {
	
	private Resources resource;
	private Bitmap airBullet;
	private Bitmap electricBullet;
	private Bitmap fireBullet;
	private Bitmap iceBullet;
	private Bitmap plasmaBullet;
	
	/**
	 * All five bullet bitmaps are decoded and resized once here, so they can be shared by every
	 * tower of that element.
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
	 * The same element gives base damage. A strong match doubles it and a weak match halves it,
	 * truncating toward zero. For example, 7 damage against a resisting enemy deals 3.
	 */
	public int getDamage(TowerSprite tSprite, EnemySprite eSprite) {
		
		return (tSprite.getElementType() == eSprite.getElementType() ? tSprite.getDamage() : 
			doubleDamage(tSprite, eSprite) ? tSprite.getDamage() * 2 :
				halfDamage(tSprite, eSprite) ? (int) (tSprite.getDamage() * 0.5) : tSprite.getDamage());
		
	}
	
	/**
	 * The strong matches form a cycle: 102 beats 104, 104 beats 101, 101 beats 103, 103 beats 105,
	 * 105 beats 100, and 100 beats 102.
	 */
	public boolean doubleDamage(TowerSprite tSprite, EnemySprite eSprite) {
		return tSprite.getElementType() == 102 && eSprite.getElementType() == 104 ? true : 
			tSprite.getElementType() == 104 && eSprite.getElementType() == 101 ? true :
				tSprite.getElementType() == 101 && eSprite.getElementType() == 103 ? true :
					tSprite.getElementType() == 103 && eSprite.getElementType() == 105 ? true :
						tSprite.getElementType() == 105 && eSprite.getElementType() == 100 ? true :
							tSprite.getElementType() == 100 && eSprite.getElementType() == 102 ? true : false;
		
	}
	
	/**
	 * This is the reverse of the cycle in doubleDamage. Each tower element is weak against the
	 * element that beats it, so no pair is both strong and weak.
	 */
	public boolean halfDamage(TowerSprite tSprite, EnemySprite eSprite) {
		return tSprite.getElementType() == 102 && eSprite.getElementType() == 100 ? true : 
			tSprite.getElementType() == 104 && eSprite.getElementType() == 102 ? true :
				tSprite.getElementType() == 101 && eSprite.getElementType() == 104 ? true :
					tSprite.getElementType() == 103 && eSprite.getElementType() == 101 ? true :
						tSprite.getElementType() == 105 && eSprite.getElementType() == 103 ? true :
							tSprite.getElementType() == 100 && eSprite.getElementType() == 105 ? true : false;
		
	}
	
	public Bitmap getBulletBitmap(TowerSprite tSprite) {
		return ( tSprite.getElementType() == 102 ? electricBullet : 
			tSprite.getElementType() == 101 ? fireBullet :
				tSprite.getElementType() == 103 ? plasmaBullet :
					tSprite.getElementType() == 104 ? iceBullet :
						tSprite.getElementType() == 105 ? airBullet :
							tSprite.getElementType() == 100 ? airBullet : airBullet );
	}
	
	
	
	/**
	 * A new bitmap is decoded and scaled on every call, so callers own the result and should cache
	 * it. Unknown codes fall through to the earth tower image.
	 */
	public Bitmap getTowerBitmap(int element, ImageResizer resizer) {
		
		
		
		return ( element == 102 ? resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.yellow_tower)) : 
			element == 101 ? resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.fire_base)) :
				element == 104 ? resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.blue_tower)) :
					element == 103 ? resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.plasma_tower_5)) :
						element == 105 ? resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.air_tower)) :
							resizer.resizedGridBitmap(BitmapFactory.decodeResource(resource, R.drawable.earth_tower_1)) );
		

		
	}

}

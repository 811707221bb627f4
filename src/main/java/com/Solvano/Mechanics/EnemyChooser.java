/*
 * Builds each enemy of a tower-defense wave by reconfiguring EnemySprite objects that an EnemyWave
 * already owns, then lays them out off-screen to the left on one to four horizontal paths.
 * setWaveNumber (or initializeMultipliers) must run before spawning, because it sets the boss
 * flag, the pastWaveThree flag and the speed, health, value and damage multipliers that
 * chooseNextEnemies reads. The caller spawns enemies one at a time through a getNextWave*Path
 * method. That method asks chooseNextEnemies to fill the slot at the wave's current enemy count,
 * places that sprite, and then increments the count. Animation and explosion frames are decoded
 * and resized once at construction and shared by every sprite.
 */
package com.Solvano.Mechanics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Solvano.Gameplay.Gameplay;
import com.Solvano.Graphics.EnemySprite;
import com.Solvano.MenuDefense.R;

import java.util.Random;

public class EnemyChooser {
	/**
	 * Wave number that drives the boss test (multiples of 6) and the multiplier tier; changing it
	 * only through setWaveNumber keeps the multipliers in step.
	 */
	private int waveNumber;
	private boolean isBoss;
	private int level;
	private boolean campaign;
	private Random rand;
	/**
	 * Scratch reference to the sprite most recently configured by chooseNextEnemies; nothing
	 * outside that method reads it.
	 */
	private EnemySprite sprite;
	/**
	 * Y coordinate given to every enemy by getNextWaveOnePath only; the multi-path layouts take
	 * their Y values as arguments.
	 */
	private int startY;
	/**
	 * Frame arrays are built once and handed by reference to each sprite through setBitmaps, so
	 * every enemy of a kind shares the same Bitmap objects.
	 */
	private Bitmap [] redShipBitmaps;
	private Bitmap [] blueShipBitmaps;
	private Bitmap [] rocketBitmaps;
	private Bitmap [] explosion;
	private Resources resource;
	private ImageResizer resizer;
	private Context context;
	/**
	 * All multipliers stay at 1 until initializeMultipliers runs, so enemies spawned before
	 * setWaveNumber get base stats.
	 */
	private float speedMultiplier;
	private float healthMultiplier;
	private float valueMultiplier;
	private float damageMultiplier;
	private float levelMultiplier;
	/**
	 * Once true it is never set back to false, so it stays true for this object even if a lower
	 * wave number is set later.
	 */
	private boolean pastWaveThree;
	
	/**
	 * Starts every multiplier at 1 and the boss flag at false; these are only recalculated when
	 * setWaveNumber or initializeMultipliers is called, not by the constructor.
	 */
	public EnemyChooser(int waveNum, Resources res, ImageResizer resize, int lev, Context context){
		level = 1;
		campaign = true;
		speedMultiplier = 1;
		healthMultiplier = 1;
		valueMultiplier = 1;
		damageMultiplier = 1;
		levelMultiplier = 1;
		isBoss = false;
		pastWaveThree = false;
		waveNumber = waveNum;
		rand = new Random();
		startY = 120;
		resource = res;
		resizer = resize;
		// Replaces the level = 1 default set above with the caller's level.
		level = lev;
		this.context = context;
		
		// Must come after resource and resizer are assigned, since setUpBitmaps decodes and
		// resizes through both.
		setUpBitmaps();
	}
	
	/**
	 * Same as the other constructor except the wave number starts at 0, so setWaveNumber is
	 * expected before the first spawn.
	 */
	public EnemyChooser(Resources res, ImageResizer resize, int lev, Context context){
		level = 1;
		campaign = true;
		speedMultiplier = 1;
		healthMultiplier = 1;
		valueMultiplier = 1;
		damageMultiplier = 1;
		levelMultiplier = 1;
		isBoss = false;
		pastWaveThree = false;
		waveNumber = 0;
		rand = new Random();
		startY = 120;
		resource = res;
		resizer = resize;
		level = lev;
		this.context = context;
		
		setUpBitmaps();
	}
	
	/**
	 * Reads its own waveNumber parameter, not the field. A multiple of 6 gives a single enemy (the
	 * boss); otherwise 3 or 4 paths give 12 enemies and any other path count gives 10, e.g. wave 7
	 * on 2 paths gives 10.
	 */
	public int getNumEnemies(int waveNumber, int numPaths){
		if (waveNumber % 6 == 0){
			return 1;
		}
		else if (numPaths == 3 || numPaths == 4)
			return 12;
		else
			return 10;
	}
	
	/**
	 * Tests the field directly and does not depend on initializeMultipliers having run, unlike the
	 * isBoss field.
	 */
	public boolean isBossWave(){
		if (waveNumber % 6 == 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Decodes every drawable and scales it with resizedGridBitmap, so the frames match the grid
	 * cell size that the resizer reports.
	 */
	private void setUpBitmaps(){
		redShipBitmaps = new Bitmap[6];
		redShipBitmaps[0] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.ufo_1));
		redShipBitmaps[1] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.ufo_2));
		redShipBitmaps[2] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.ufo_3));
		redShipBitmaps[3] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.ufo_4));
		redShipBitmaps[4] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.ufo_5));
		redShipBitmaps[5] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.ufo_6));
		
		blueShipBitmaps = new Bitmap[4];
		blueShipBitmaps[0] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.blue_disk_1));
		blueShipBitmaps[1] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.blue_disk_2));
		blueShipBitmaps[2] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.blue_disk_3));
		blueShipBitmaps[3] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.blue_disk_4));
		
		rocketBitmaps = new Bitmap[6];
		rocketBitmaps[0] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.rocket_1));
		rocketBitmaps[1] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.rocket_2));
		rocketBitmaps[2] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.rocket_3));
		rocketBitmaps[3] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.rocket_4));
		// Slots 4 and 5 reuse frames 3 and 2, so the six-frame loop plays 1,2,3,4,3,2 and swings
		// back without a jump from frame 4 to frame 1.
		rocketBitmaps[4] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.rocket_3));
		rocketBitmaps[5] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.rocket_2));
		
		explosion = new Bitmap[10];
		explosion[0] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.explosion_1));
		explosion[1] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.explosion_2));
		explosion[2] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.explosion_3));
		explosion[3] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.explosion_4));
		explosion[4] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.explosion_5));
		explosion[5] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.explosion_6));
		explosion[6] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.explosion_7));
		explosion[7] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.explosion_8));
		explosion[8] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.explosion_9));
		explosion[9] = resizer.resizedGridBitmap(
				BitmapFactory.decodeResource(resource, R.drawable.explosion_10));
	}
	
	/**
	 * Updating the wave also recomputes the boss flag and all multipliers; setting the field any
	 * other way would leave them stale.
	 */
	public void setWaveNumber(int waveNum){
		waveNumber = waveNum;
		initializeMultipliers();
	}
	
	public void setStartingY(int y){
		startY = y;
	}
	
	/**
	 * All enemies share startY and are spaced along X by their slot index, so they enter the
	 * screen in index order.
	 */
	public void getNextWaveOnePath(EnemyWave wave){
		int index = chooseNextEnemies(wave, 1, campaign, level);
		// Each slot sits 80 further left: index 0 is at -40, index 1 at -120, index 3 at -280; a
		// boss returns index 0 and so starts at -40.
		int position = -80 * index - 40;
		wave.getEnemySprite(index).setY(startY);
		wave.getEnemySprite(index).setX(position);
		wave.getEnemySprite(index).updateSpaceOccupied();
		// chooseNextEnemies uses the current count as the slot to fill, so incrementing here after
		// placing the sprite is what moves the next call to a fresh slot.
		wave.incrementEnemies();
	}
	
	public void getNextWaveTwoPath(EnemyWave wave, int path1, int path2){
		int index = chooseNextEnemies(wave, 2, campaign, level);
		int y;
		int x;
		// Even slots go on path1 and odd slots on path2, each spaced 240 apart on its own path:
		// index 0 gives -40 and index 2 gives -280 on path1, while index 1 gives -200 and index 3
		// gives -440 on path2.
		if (index % 2 == 0){
			y = path1;
			x = -120 * index - 40;
		}
		else{
			y = path2;
			x = -120 * index - 80 ;
		}
		wave.getEnemySprite(index).setX(x);
		wave.getEnemySprite(index).setY(y);
		wave.getEnemySprite(index).updateSpaceOccupied();
		wave.incrementEnemies();
	}
	
	public void getNextWaveThreePath(EnemyWave wave, int path1, int path2, int path3){
		int index = chooseNextEnemies(wave, 3, campaign, level);
		int y;
		int x;
		// index % 3 picks the path, and each path has its own spacing formula. On path1, indices
		// 0, 3 and 6 give -40, -880 and -1720 (840 apart). On path2, indices 1, 4 and 7 give -280,
		// -1000 and -1720 (720 apart). On path3, indices 2, 5 and 8 give -380, -860 and -1340 (480
		// apart).
		if (index % 3 == 0){
			y = path1;
			x = -280 * index - 40;
		}
		else if(index % 3 == 1){
			y = path2;
			x = -240 * index - 40;
		}
		else{
			y = path3;
			x = -160 * index - 60;
		}
		wave.getEnemySprite(index).setX(x);
		wave.getEnemySprite(index).setY(y);
		wave.getEnemySprite(index).updateSpaceOccupied();
		wave.incrementEnemies();
	}
	
	public void getNextWaveFourPath(EnemyWave wave, int path1, int path2, int path3, int path4){
		int index = chooseNextEnemies(wave, 4, campaign, level);
		int y;
		int x;
		// Uses the same formulas as the three-path layout for paths 1 to 3 and adds path4 at -80 *
		// index - 80. For example, index 3 gives -320 and index 7 gives -640 on path4, while index
		// 4 gives -1160 on path1.
		if (index % 4 == 0){
			y = path1;
			x = -280 * index - 40;
		}
		else if(index % 4 == 1){
			y = path2;
			x = -240 * index - 40;
		}
		else if(index % 4 == 2){
			y = path3;
			x = -160 * index - 60;
		}
		else{
			y = path4;
			x = -80 * index - 80;
		}
		wave.getEnemySprite(index).setX(x);
		wave.getEnemySprite(index).setY(y);
		wave.getEnemySprite(index).updateSpaceOccupied();
		wave.incrementEnemies();
	}
	
	/**
	 * Recomputes every multiplier from scratch on each call, so repeated calls for the same wave
	 * give the same values.
	 */
	public void initializeMultipliers(){
		isBoss = false;
		if (waveNumber % 6 == 0){
			isBoss = true;
		}
		// Only ever turns the flag on; waves 4 and up unlock the larger enemy pools in
		// chooseNextEnemies.
		if (waveNumber > 3){
			pastWaveThree = true;
		}
		
		// Bonus factor by level: 1.04 above 29, 1.02 for 21-29, 1.01 for 11-20 and 1 otherwise. It
		// is applied only in the wave-range branches below, never in the named boss waves.
		levelMultiplier = 1;
		if (level > 29){
			levelMultiplier = (float) 1.04;
		}
		else if(level > 20){
			levelMultiplier = (float) 1.02;
		}
		else if(level > 10){
			levelMultiplier = (float) 1.01;
		}
		
		// Reset so that no value from a previous wave carries over; any branch that does not touch
		// a multiplier leaves it at exactly 1.
		speedMultiplier = 1;
		healthMultiplier = 1;
		valueMultiplier = 1;
		damageMultiplier = 1;
		
		// Only boss waves 6, 12, 18, 24 and 30 get a fixed health factor and keep speed, value and
		// damage at 1. A boss on another multiple of 6, such as 36, falls through to the
		// wave-range branches below and gets that tier's full multipliers.
		if (isBoss && (waveNumber == 6 || waveNumber == 12)){
			healthMultiplier = (float) .75;
		}
		else if (isBoss && (waveNumber == 18 || waveNumber == 24)){
			healthMultiplier = (float) 1.4;
		}
		else if (isBoss && (waveNumber == 30)){
			healthMultiplier = (float) 1.2;
		}
		else if(waveNumber < 3){
			speedMultiplier *= 1;
			healthMultiplier = healthMultiplier * (float).85 * levelMultiplier;
			valueMultiplier = valueMultiplier * (float).72 * levelMultiplier;
			damageMultiplier *= 1;
		}
		else if(waveNumber < 10){
			speedMultiplier *= 1;
			healthMultiplier = healthMultiplier * (float)1.3 * levelMultiplier;
			valueMultiplier = valueMultiplier * (float).55 * levelMultiplier;
			damageMultiplier *= 1;
		}
		else if(waveNumber < 15){
			speedMultiplier *= 1;
			healthMultiplier = healthMultiplier * (float)1.55 * levelMultiplier;
			valueMultiplier = valueMultiplier * (float).5 * levelMultiplier;
			damageMultiplier *= 1;
		}
		else if(waveNumber < 20){
			speedMultiplier *= 1;
			healthMultiplier = healthMultiplier * (float)1.85 * levelMultiplier;
			valueMultiplier = valueMultiplier * (float).47 * levelMultiplier;
			damageMultiplier *= 1;
		}
		else if(waveNumber < 25){
			// From wave 20 onward speed is also scaled, by 1.01 and later 1.02; the compound
			// assignment narrows the double result back to the float field.
			speedMultiplier *= 1.01;
			healthMultiplier = healthMultiplier * (float)1.95 * levelMultiplier;
			valueMultiplier = valueMultiplier * (float).43 * levelMultiplier;
			damageMultiplier *= 1;
		}
		else if(waveNumber < 30){
			speedMultiplier *= 1.01;
			healthMultiplier = healthMultiplier * (float)2.0 * levelMultiplier;
			valueMultiplier = valueMultiplier * (float).4 * levelMultiplier;
			damageMultiplier *= 1;
		}
		else if(waveNumber < 40){
			speedMultiplier *= 1.02;
			healthMultiplier = healthMultiplier * (float)2.05 * levelMultiplier;
			valueMultiplier = valueMultiplier * (float).37 * levelMultiplier;
			damageMultiplier *= 1;
		}
		else if(waveNumber <= 50){
			speedMultiplier *= 1.02;
			healthMultiplier = healthMultiplier * (float)2.10 * levelMultiplier;
			valueMultiplier = valueMultiplier * (float).30 * levelMultiplier;
			damageMultiplier *= 1;
		}
		
	}

	/**
	 * Fills one sprite slot of the wave and returns its index for the caller to position. The boss
	 * path always uses slot 0; every other path uses the wave's current enemy count. The level
	 * argument, not the field, picks the enemy pool, and the getNextWave methods pass the field.
	 * isCampaign is not read here.
	 */
	public int chooseNextEnemies(EnemyWave wave, int numPaths, 
			boolean isCampaign, int level){
		int num;
		// Boss art is scaled to 1.3 grid cells. With a grid size of 100, the bitmap is resized to
		// 130, larger than regular enemies, which use resizedGridBitmap.
		int sizer = (int)(resizer.getGridSize() * 1.3);
		// The boss is placed only when isBoss is set and slot 0 is destroyed. If slot 0 is still
		// alive, a boss wave falls through and spawns a regular enemy from the level pool at the
		// current count.
		if(isBoss && wave.getEnemySprite(0).isDestroyed()){
			sprite = wave.getEnemySprite(0);
			if (waveNumber == 30){
				// 1000 divides evenly by 4, so each of the four bosses has exactly 250 chances in
				// 1000.
				int choice = rand.nextInt(1000) % 4;
				if (choice == 0){
					// Wave 30 bosses ignore the speed and health multipliers and use fixed health
					// 2600. The value argument is 400 * valueMultiplier, which is 400 because that
					// boss branch leaves valueMultiplier at 1.
					sprite.resetSprite(resizer.resizeBitmap(
							BitmapFactory.decodeResource(resource, R.drawable.boss1), sizer), 
							-100, -100, false, (float) 2.75, 
							2600, (int)((400) * valueMultiplier), (int)(((10)) * damageMultiplier), Gameplay.AIR_TYPE, 0);
				}
				else if (choice == 1){
					sprite.resetSprite(resizer.resizeBitmap(
							BitmapFactory.decodeResource(resource, R.drawable.boss2), sizer), 
							-100, -100, false, (float) 2.75, 
							2600, (int)((400) * valueMultiplier), (int)((10) * damageMultiplier), Gameplay.FIRE_TYPE, 0);
				}
				else if (choice == 2){
					sprite.resetSprite(resizer.resizeBitmap(
							BitmapFactory.decodeResource(resource, R.drawable.boss3), sizer), 
							-100, -100, false, (float) 2.75, 
							2600, (int)((400) * valueMultiplier), (int)((10) * damageMultiplier), Gameplay.THUNDER_TYPE, 0);
				}
				else if (choice == 3){
					sprite.resetSprite(resizer.resizeBitmap(
							BitmapFactory.decodeResource(resource, R.drawable.boss4), sizer), 
							-100, -100, false, (float) 2.75, 
							2600, (int)((400) * valueMultiplier), (int)((10) * damageMultiplier), Gameplay.ICE_TYPE, 0);
				}
			}
			else{
				// Other bosses scale from 850 health and 200 value. Wave 6 gives (int)(850 * 0.75)
				// = 637. Wave 18 gives 1190. Wave 36 at level 30 gives (int)(850 * 2.05 * 1.04) =
				// 1812, with value (int)(200 * 0.3848) = 76.
				int choice = rand.nextInt(1000) % 4;
				if (choice == 0){
					sprite.resetSprite(resizer.resizeBitmap(
							BitmapFactory.decodeResource(resource, R.drawable.boss1), sizer), 
							-100, -100, false, (float)(2.75 * speedMultiplier), 
							(int)((850) * healthMultiplier), (int)((200) * valueMultiplier), 
							(int)(((10) * damageMultiplier)), Gameplay.AIR_TYPE, 0);
				}
				else if (choice == 1){
					sprite.resetSprite(resizer.resizeBitmap(
							BitmapFactory.decodeResource(resource, R.drawable.boss2), sizer), 
							-100, -100, false, (float)(2.75 * speedMultiplier), 
							(int)((850) * healthMultiplier), (int)((200) * valueMultiplier), 
							(int)((10) * damageMultiplier), Gameplay.FIRE_TYPE, 0);
				}
				else if (choice == 2){
					sprite.resetSprite(resizer.resizeBitmap(
							BitmapFactory.decodeResource(resource, R.drawable.boss3), sizer), 
							-100, -100, false, (float)(2.75 * speedMultiplier), 
							(int)((850) * healthMultiplier), (int)((200) * valueMultiplier), 
							(int)((10) * damageMultiplier), Gameplay.THUNDER_TYPE, 0);
				}
				else if (choice == 3){
					sprite.resetSprite(resizer.resizeBitmap(
							BitmapFactory.decodeResource(resource, R.drawable.boss4), sizer), 
							-100, -100, false, (float)(2.75 * speedMultiplier), 
							(int)((850) * healthMultiplier), (int)((200) * valueMultiplier), 
							(int)((10) * damageMultiplier), Gameplay.ICE_TYPE, 0);
				}
			}
			// Every boss gets the shared explosion frames and a static image (null frames,
			// animation off). setIsBose also receives the grid size, which the boss sprite
			// presumably uses for its oversized footprint.
			sprite.setExplosionBitmap(explosion);
			sprite.setDirection("right");
			sprite.setBitmaps(null, false);
			sprite.setIsBose(true, resizer.getGridSize());
			num = 0;
			return num;
		}
		// The lowest-level pool always picks from the same three enemy kinds, whatever the wave.
		if (level <= 2){
			
			num = wave.getNumberEnemies();
			// 1000 is not a multiple of 3, so choice 0 gets 334 chances in 1000 and choices 1 and
			// 2 get 333 each.
			int choice = rand.nextInt(1000) % 3;
			sprite = wave.getEnemySprite(num);
			// All int stats are truncated. On wave 1 at level 1 (health 0.85, value 0.72), this
			// disk gets (int)(100 * 0.85) = 85 health and (int)(10 * 0.72) = 7 value.
			if(choice == 0){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.blue_disk_1)), -100, -100, 
						false, (float)(2.75 * speedMultiplier), (int)((100) * healthMultiplier), 
						(int)((10) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.AIR_TYPE, 0);
				sprite.setDirection("right");
				// Animated enemies receive a preloaded frame array with animation on; the decoded
				// drawable passed to resetSprite is their starting image.
				sprite.setBitmaps(blueShipBitmaps, true);
			}
			else if(choice == 1){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.rocket_1)), -100, -100, 
						false, (float)(3 * speedMultiplier), (int)((100) * healthMultiplier), 
						(int)((20) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.THUNDER_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(rocketBitmaps, true);
			}
			else if(choice == 2){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.blue_ship)), -100, -100,
						false, (float)(1.75 * speedMultiplier), (int)((130) * healthMultiplier), 
						(int)((25) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.ICE_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			sprite.setExplosionBitmap(explosion);
			return num;
		}
		else if (level <= 6){
			num = wave.getNumberEnemies();
			sprite = wave.getEnemySprite(num);
			int possibleChoices = 3;
			if (pastWaveThree)
				possibleChoices = 5;
			// % 5 divides 1000 evenly, so all five kinds are equally likely once the pool is
			// widened.
			int choice = rand.nextInt(1000) % possibleChoices;
			
			if(choice == 0){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.blue_disk_1)), -100, -100, 
						false, (float)(2.75 * speedMultiplier), (int)((100) * healthMultiplier), 
						(int)((10) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.AIR_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(blueShipBitmaps, true);
			}
			else if(choice == 1){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.rocket_1)), -100, -100, 
						false, (float)(3 * speedMultiplier), (int)((100) * healthMultiplier), 
						(int)((20) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.THUNDER_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(rocketBitmaps, true);
			}
			else if(choice == 2){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.blue_ship)), -100, -100,
						false, (float)(1.75 * speedMultiplier), (int)((130) * healthMultiplier), 
						(int)((25) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.ICE_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 3){
				// Here only the literal 3.2 is cast to float before it is multiplied by the float
				// speed multiplier, so the result is still a float argument, just as in the other
				// branches.
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.ufo_1)), -100, -100, 
						false, (float)3.2 * speedMultiplier, (int)((200) * healthMultiplier), 
						(int)((80) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.AIR_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(redShipBitmaps, true);
			}
			else if(choice == 4){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.brown_ship)), -100, -100,
						false, (float)(1.5 * speedMultiplier), (int)((180) * healthMultiplier), 
						(int)((30) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.EARTH_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			sprite.setExplosionBitmap(explosion);
			return num;
		}
		else if (level <= 15){
			num = wave.getNumberEnemies();
			sprite = wave.getEnemySprite(num);
			int possibleChoices = 3;
			if (pastWaveThree)
				possibleChoices = 7;
			// 1000 = 142 * 7 + 6, so choices 0 to 5 each get 143 chances in 1000 and choice 6 gets
			// 142.
			int choice = rand.nextInt(1000) % possibleChoices;
			if(choice == 0){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.blue_disk_1)), -100, -100, 
						false, (float)(2.75 * speedMultiplier), (int)((100) * healthMultiplier), 
						(int)((10) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.AIR_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(blueShipBitmaps, true);
			}
			else if(choice == 1){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.rocket_1)), -100, -100, 
						false, (float)(3 * speedMultiplier), (int)((100) * healthMultiplier), 
						(int)((20) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.THUNDER_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(rocketBitmaps, true);
			}
			else if(choice == 2){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.blue_ship)), -100, -100,
						false, (float)(1.75 * speedMultiplier), (int)((130) * healthMultiplier), 
						(int)((25) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.ICE_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 3){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.ufo_1)), -100, -100, 
						false, (float)3.2 * speedMultiplier, (int)((200) * healthMultiplier), 
						(int)((80) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.AIR_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(redShipBitmaps, true);
			}
			else if(choice == 4){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.brown_ship)), -100, -100,
						false, (float)(1.5 * speedMultiplier), (int)((180) * healthMultiplier), 
						(int)((30) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.EARTH_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 5){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.green_yellow_ship)), -100, -100,
						false, (float)(2 * speedMultiplier), (int)((175) * healthMultiplier), 
						(int)((35) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.THUNDER_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 6){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.plasma_ship)), -100, -100,
						false, (float)(2 * speedMultiplier), (int)((175) * healthMultiplier), 
						(int)((75) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.PLASMA_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			sprite.setExplosionBitmap(explosion);
			return num;
		}
		else if (level <= 25){
			num = wave.getNumberEnemies();
			sprite = wave.getEnemySprite(num);
			int possibleChoices = 3;
			if (pastWaveThree)
				possibleChoices = 8;
			int choice = rand.nextInt(1000) % possibleChoices;
			if(choice == 0){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.blue_disk_1)), -100, -100, 
						false, (float)(2.75 * speedMultiplier), (int)((100) * healthMultiplier), 
						(int)((10) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.AIR_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(blueShipBitmaps, true);
			}
			else if(choice == 1){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.rocket_1)), -100, -100, 
						false, (float)(3 * speedMultiplier), (int)((100) * healthMultiplier), 
						(int)((20) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.THUNDER_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(rocketBitmaps, true);
			}
			else if(choice == 2){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.blue_ship)), -100, -100,
						false, (float)(1.75 * speedMultiplier), (int)((130) * healthMultiplier), 
						(int)((25) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.ICE_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 3){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.ufo_1)), -100, -100, 
						false, (float)3.2 * speedMultiplier, (int)((200) * healthMultiplier), 
						(int)((80) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.AIR_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(redShipBitmaps, true);
			}
			else if(choice == 4){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.brown_ship)), -100, -100,
						false, (float)(1.5 * speedMultiplier), (int)((180) * healthMultiplier), 
						(int)((30) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.EARTH_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 5){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.green_yellow_ship)), -100, -100,
						false, (float)(2 * speedMultiplier), (int)((175) * healthMultiplier), 
						(int)((35) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.THUNDER_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 6){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.plasma_ship)), -100, -100,
						false, (float)(2 * speedMultiplier), (int)((175) * healthMultiplier), 
						(int)((75) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.PLASMA_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 7){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.red_green_ship)), -100, -100,
						false, (float)(2 * speedMultiplier), (int)((200) * healthMultiplier), 
						(int)((50) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.FIRE_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			sprite.setExplosionBitmap(explosion);
			return num;
		}
		else{
			num = wave.getNumberEnemies();
			sprite = wave.getEnemySprite(num);
			int possibleChoices = 3;
			if (pastWaveThree)
				possibleChoices = 9;
			// 1000 = 111 * 9 + 1, so choice 0 gets 112 chances in 1000 and choices 1 to 8 get 111
			// each.
			int choice = rand.nextInt(1000) % possibleChoices;
			if(choice == 0){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.blue_disk_1)), -100, -100, 
						false, (float)(2.75 * speedMultiplier), (int)((100) * healthMultiplier), 
						(int)((10) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.AIR_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(blueShipBitmaps, true);
			}
			else if(choice == 1){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.rocket_1)), -100, -100, 
						false, (float)(3 * speedMultiplier), (int)((100) * healthMultiplier), 
						(int)((20) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.THUNDER_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(rocketBitmaps, true);
			}
			else if(choice == 2){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.blue_ship)), -100, -100,
						false, (float)(1.75 * speedMultiplier), (int)((130) * healthMultiplier), 
						(int)((25) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.ICE_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 3){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.ufo_1)), -100, -100, 
						false, (float)3.2 * speedMultiplier, (int)((200) * healthMultiplier), 
						(int)((80) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.AIR_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(redShipBitmaps, true);
			}
			else if(choice == 4){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.brown_ship)), -100, -100,
						false, (float)(1.5 * speedMultiplier), (int)((180) * healthMultiplier), 
						(int)((30) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.EARTH_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 5){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.green_yellow_ship)), -100, -100,
						false, (float)(2 * speedMultiplier), (int)((175) * healthMultiplier), 
						(int)((35) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.THUNDER_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 6){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.plasma_ship)), -100, -100,
						false, (float)(2 * speedMultiplier), (int)((175) * healthMultiplier), 
						(int)((75) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.PLASMA_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 7){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.red_green_ship)), -100, -100,
						false, (float)(2 * speedMultiplier), (int)((200) * healthMultiplier), 
						(int)((50) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.FIRE_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			else if(choice == 8){
				sprite.resetSprite(resizer.resizedGridBitmap
						(BitmapFactory.decodeResource(resource, R.drawable.red_blue_ship)), -100, -100,
						false, (float)(2.25 * speedMultiplier), (int)((180) * healthMultiplier), 
						(int)((50) * valueMultiplier), (int)((5) * damageMultiplier), Gameplay.FIRE_TYPE, 0);
				sprite.setDirection("right");
				sprite.setBitmaps(null, false);
			}
			// Every regular enemy shares the single explosion frame array built in setUpBitmaps.
			sprite.setExplosionBitmap(explosion);
			return num;
		}
	}
}

/*
 * Holds a fixed array of enemy sprites for one wave and runs their per-frame work. That work
 * covers moving them along path tiles in the ground table, applying hits from bullet, multi-shot
 * and earth towers, choosing tower targets, and drawing. Kills and escapes update PlayerInfo,
 * decrement numEnemies and leave the sprite in its slot flagged destroyed. Most loops lock the
 * enemies array object itself. Scratch fields such as gridPoint are shared between methods instead
 * of being locals.
 */
package com.Solvano.Mechanics;

import android.graphics.Canvas;
import android.graphics.Point;

import com.Solvano.Gameplay.Gameplay;
import com.Solvano.Graphics.BulletSprite;
import com.Solvano.Graphics.EnemySprite;
import com.Solvano.Graphics.PathSprite;
import com.Solvano.Graphics.PlanetSprite;
import com.Solvano.Graphics.TowerSprite;
import com.Solvano.Player.PlayerInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class EnemyWave {
	
	public static final int MAX_ENEMIES = 12;

	/**
	 * Slots are indexed by position. Bullets store a target as an index into this array, and
	 * getEnemyInRangeIndex returns one.
	 */
	private EnemySprite[] enemies = null;
	/**
	 * Working values overwritten by the methods below instead of locals. gridPoint is only mutated
	 * and used as a lookup key into ground, never stored in it.
	 */
	private EnemySprite target;
	private BulletSprite bullet;
	private PathSprite endPath;
	private PathSprite enemyPath;
	private PathSprite towerPath;
	private PathSprite spritePath;
	private String direction;
	/**
	 * Running count: constructors and setters recompute it, callers raise it with
	 * incrementEnemies, and escapes and kills lower it.
	 */
	private int numEnemies;
	private int retValue;
	private int i;
	private int gridX;
	private int gridY;
	private Point gridPoint;
	private Point spritePoint;
	private boolean enemySlow;
	
	/**
	 * Fills every slot with a placeholder already flagged destroyed and with its explosion off.
	 * Loops therefore meet non-null but inactive sprites, which draw nothing and are skipped by
	 * movement and collision.
	 */
	public EnemyWave() {
		
		enemies = new EnemySprite[MAX_ENEMIES];
		
		for(int i = 0; i < enemies.length; i++) {
			
			enemies[i] = new EnemySprite(null, 0, 0, false, 0, 0, 0, 0, -1, 0);
			enemies[i].setDestroyed(true, false, false);
			enemies[i].setDrawExplosion(false);
			
		}
		
		numEnemies = 0;
		
		gridPoint = new Point();
		spritePoint = new Point();
		enemySlow = false;
		
	}
	
	/**
	 * Counts every non-null slot, destroyed or not, unlike the setters, which also skip destroyed
	 * sprites. enemySlow keeps its default of false.
	 */
	public EnemyWave (EnemySprite[] e) {
		
		enemies = e;
		numEnemies = 0;
		
		for (int i = 0; i < enemies.length; i++) {
			
			if (enemies[i] != null) {
				
				numEnemies++;
				
			}
			
		}
		
		gridPoint = new Point();
		spritePoint = new Point();
		
	}
	
	public int getNumberEnemies() {
		
		return numEnemies;
		
	}
	
	/**
	 * Pre-increments, so the returned value is the new count.
	 */
	public int incrementEnemies() {
		
		return ++numEnemies;
		
	}
	
	public boolean hasEnemies() {
		 
		return (numEnemies > 0) ? true : false;
		
	}
	
	/**
	 * Returns a destroyed sprite as well; null means only an out-of-range index or an empty slot.
	 */
	public synchronized EnemySprite getEnemySprite(int i) {
		
		if (i >= 0 && i < enemies.length && enemies[i] != null) {
			
			return enemies[i];
			
		} else {
			
			return null;
			
		}
		
		
		
	}
	
	/**
	 * After storing, the count is rebuilt from scratch over all slots, so it reflects only
	 * non-null, undestroyed sprites. An index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setEnemySprite(int i, EnemySprite e) {
				 
		enemies[i] = e;
		numEnemies = 0;
		
		for (int j = 0; j < enemies.length; j++) {
			
			if (enemies[j] != null && !enemies[j].isDestroyed()) {
				
				numEnemies++;
				
			}
			
		}

	}
	
	public void setEnemySpriteArray(EnemySprite[] e) {
		
		enemies = e;
		numEnemies = 0;
		
		for (int i = 0; i < enemies.length; i++) {
			
			if (enemies[i] != null && !enemies[i].isDestroyed()) {
				
				numEnemies++;
				
			}
			
		}
		
	}
	
	private void moveEnemySprite(EnemySprite sprite, Hashtable<Point, PathSprite> ground, int gridWidth, int gridHeight) {
		
		// Find the top left corner of the grid cell containing the sprite
		gridX = (int) (sprite.getX() - (int) (sprite.getX() % gridWidth));
		// Worked example: x = 130.7 with gridWidth 40 gives 130.7 % 40 = 10.7, cast to 10, then
		// 130.7 - 10 = 120.7, cast to 120.
		gridY = (int) (sprite.getY() - (int) (sprite.getY() % gridHeight));
		spritePath = null;
		gridPoint.set(gridX, gridY);
		spritePoint.set((int) sprite.getX(), (int) sprite.getY());
		// With no tile at this cell the method does nothing, so the sprite is not advanced this
		// frame.
		spritePath = ground.get(gridPoint);
		
		// Check for turn in path
		if (spritePath != null) {
			
			// Handles a sprite whose step would carry it past the turn point. Its position is
			// corrected before the new direction is set.
			if (spritePath.isTurn() && sprite.speedOverShoot(spritePath) && !sprite.getDirection().equals(spritePath.getTurnDirection())) {
								
				sprite.continueFixOverShoot(spritePath);
				direction = spritePath.getTurnDirection();
				sprite.setDirection(direction);
				sprite.continueDirection();


			} else if (spritePath.isTurn() && spritePoint.equals(gridPoint)) {
				direction = spritePath.getTurnDirection();
				sprite.setDirection(direction);
				sprite.continueDirection();

			}
						
			// Runs on every frame over a path tile, so on a turning frame continueDirection is
			// called a second time.
			sprite.continueDirection();
			
		}
					
	}
	
	// Method to move enemy sprites
	public void moveEnemySprites(Hashtable<Point, PathSprite> ground, int width, int height, PlayerInfo player, PlanetSprite planet, boolean s) {
				
		synchronized (enemies) {
			
			for (EnemySprite enemy : enemies) {
				
				// Frozen sprites are skipped entirely, so they neither move nor can escape while
				// frozen.
				if (enemy != null && !enemy.isDestroyed() && !enemy.isFrozen()) {
				
					// A sprite left of the screen just keeps its direction, with no path or escape
					// checks.
					if (enemy.getX() < 0) {
						
						enemy.continueDirection();
						
					} else {
						
						endPath = null;
						// Keyed by the sprite's exact position, not its cell corner, so an end
						// tile is found only when the coordinates match a tile key.
						gridPoint.set((int) enemy.getX(), (int) enemy.getY());
						endPath = ground.get(gridPoint);

						// Since && binds tighter than ||, entering the planet's radius counts as
						// an escape even off any end tile.
						if (endPath != null && endPath.isEndPath() || planet.isWithinRadius(enemy)) {
						
							player.decreaseHealth(enemy.getDamage());
							player.addEnemiesEscaped();
							enemy.setDestroyed(true, false, s);
							numEnemies--;

						} else {

							moveEnemySprite(enemy, ground, width, height);

						}
													
					}
					
				}
				
			}			
			
		}
				
	}
	
	// Method to test collisions
	public boolean testCollisions(TowerSprite tower, PlayerInfo player, ElementCalculations elementCalc, boolean s) {
				
		// Returns true after the first hit, so one bullet damages at most one enemy per call.
		synchronized (enemies) {
			
			for (EnemySprite enemy : enemies) {
				
				if (enemy != null && tower.bulletValid()) {
					
					bullet = tower.getBullet();
					
					if (bullet != null && !bullet.isDestroyed() && !enemy.isDestroyed() && enemy.testEnemyHit(bullet)) {
						
						tower.destroyBullet();
						enemy.setIsHit(true);
						enemy.setHitTime(System.currentTimeMillis());
						enemy.setHitType(tower.getElementType());
						enemy.takeHit(elementCalc.getDamage(tower, enemy));
						
						// Freezing is tried only for ice towers and only on survivors, so a
						// killing blow never starts a freeze.
						if (enemy.getHealth() > 0 && tower.getElementType() == Gameplay.ICE_TYPE) {
							
							enemy.checkFreeze(tower.getFreezeChance(), tower.getFreezeLength(), s);
							
						}
						
						if (enemy.getHealth() <= 0) {

							player.increaseMoney(enemy.getValue());
							player.addEnemyKilled();
							tower.destroyBullet();
							tower.incrementEnemiesKilled();
							enemy.setDestroyed(true, true, s);
							numEnemies--;
							
						}
						
						return true;
	
					}
					
				}
				
			}
			
			return false;
			
		}

		
	}
	
	// Handles collisions for multi shot tower
	public void testFireTowerCollisions(TowerSprite tower, PlayerInfo player, ElementCalculations elementCalc, boolean s) {
		
		synchronized (enemies) {
			
			for (EnemySprite enemy : enemies) {
				
				if (enemy != null && tower.bulletValid()) {
					
					bullet = tower.getBullet();
										
					// A negative target index means the bullet has no target, and the method
					// returns before checking any enemy.
					if (bullet.getTarget() < 0) {
												
						return;
						
					}
					
					if (bullet != null && !bullet.isDestroyed() && !enemy.isDestroyed() && enemy.testEnemyHit(bullet)) {
						
						// The bullet is removed only when it hits its own target, or when that
						// target is already destroyed. Hits on other enemies damage them and let
						// the bullet fly on, and the loop goes on after a hit.
						if (enemy.equals(getEnemySprite(bullet.getTarget())) || getEnemySprite(bullet.getTarget()).isDestroyed()) {
						
							tower.destroyFireBullet(bullet);
														
						}
						
						enemy.setIsHit(true);
						enemy.setHitTime(System.currentTimeMillis());
						enemy.setHitType(tower.getElementType());
						enemy.takeHit(elementCalc.getDamage(tower, enemy));
												
						if (enemy.getHealth() <= 0) {

							player.increaseMoney(enemy.getValue());
							player.addEnemyKilled();
							tower.destroyBullet();
							tower.incrementEnemiesKilled();
							enemy.setDestroyed(true, true, s);
							numEnemies--;
							
						}
						
					}
					
				}
				
			}
			
		}
			
	}
	
	/**
	 * Steers a multi-shot bullet toward its target slot without applying damage; damage comes from
	 * testFireTowerCollisions. If the index is out of range or the target is destroyed, the bullet
	 * is removed.
	 */
	public void testFireTowerEnemy(TowerSprite tower) {
		
		bullet = tower.getBullet();

		if (bullet.getTarget() >= 0 && bullet.getTarget() < enemies.length && !enemies[bullet.getTarget()].isDestroyed()) {
				
			// Once the bullet's area contains the target's centre, it is removed rather than moved
			// further.
			if (bullet.getSpaceOccupied().contains(enemies[bullet.getTarget()].getCenterSpaceOccupied())) {
				
				tower.destroyBullet();
								
			} else {
				
				// Hands the target's current position to the bullet, so it follows a moving
				// target.
				bullet.resetBulletPosition((int) enemies[bullet.getTarget()].getX(), (int) enemies[bullet.getTarget()].getY());
				enemies[bullet.getTarget()].setHitType(tower.getElementType());
		
			}
						
		} else { 
			
			tower.destroyBullet();
			
		}
		
	}
	
	// Method to test earth tower collisions
	public void testEarthTowerCollision(TowerSprite tower, PlayerInfo player, ArrayList<TowerSprite> earthTowers, boolean s) {
				
		synchronized (enemies) {
			
			for (EnemySprite enemy : enemies) {
				
				if (enemy != null && !enemy.isDestroyed()) {
					
					if (enemy.testCollision(tower)) {
						
						// The slow is applied only once, so overlapping several earth towers does
						// not stack it.
						if (!enemy.isSlow()) {
							
							enemy.decreaseSpeed(tower.getSpeedDecrease());
							
						}
						
						// hitTime is also set by bullet hits, so any hit in the last 100 ms, from
						// any tower, postpones this tick of earth damage.
						if (System.currentTimeMillis() - enemy.getHitTime() > 100) {
							
							enemy.setIsHit(true);
							enemy.takeHit(tower.getDamage());
							enemy.setHitTime(System.currentTimeMillis());
							enemy.setHitType(Gameplay.EARTH_TYPE);
							
							if (enemy.getHealth() <= 0) {

								player.increaseMoney(enemy.getValue());
								player.addEnemyKilled();
								tower.incrementEnemiesKilled();
								enemy.setDestroyed(true, true, s);
								numEnemies--;
								
							}
							
						}
						
					} else if (!enemy.testCollision(tower) && enemy.isSlow()) {
						
						// An enemy leaves the slow only when no earth tower in the list still
						// overlaps it.
						enemySlow = false;
						
						synchronized (earthTowers) {
							
							for (TowerSprite twr : earthTowers) {
							
								if (enemy.testCollision(twr)) {
									
									enemySlow = true;
									break;
									
								}
								
							}
							
						}
						
						
						if (!enemySlow) {
						
							// Uses the reciprocal of this tower's factor, for example 0.5 becomes
							// 2.0, whichever earth tower applied the slow.
							enemy.increaseSpeed(1.0f / tower.getSpeedDecrease());
							
						}
						
					}
					
				}						
				
			}
			
		}
		
	}
	
	/**
	 * Picks the highest priority among on-screen, live, in-range enemies, and breaks a tie by the
	 * higher path index. It returns -1 when none qualifies. For example, slots 2 and 7 with equal
	 * priority and path indices 5 and 8 give 7. On a full tie the earlier slot is kept.
	 */
	public int getEnemyInRangeIndex(TowerSprite tower, int gridWidth, int gridHeight, Hashtable<Point, PathSprite> ground) {
		
		retValue = -1;
		target = null;
		// i counts every slot, nulls included, so the result is an index into enemies.
		i = 0;
		
		synchronized (enemies) {
			
			for (EnemySprite enemy : enemies) {
				
				if (enemy != null && enemy.isOnScreen() && !enemy.isDestroyed() && tower.inRange(enemy)) {
					
					if (target == null) {
						
						target = enemy;
						retValue = i;
						
					} else {
						
						if (enemy.getPriority() > target.getPriority()) {
							
							target = enemy;
							retValue = i;
							
							
						} else if (target.getPriority() == enemy.getPriority()) {
							
							// getEnemyPathIndex gives 0 off the path, so an enemy off any tile
							// loses ties.
							if (getEnemyPathIndex(i, gridWidth, gridHeight, ground) > getEnemyPathIndex(retValue, gridWidth, gridHeight, ground)) {
							
								target = enemy;
								retValue = i;
								
							}
							
						}
						
					}
					
				}
				
				i++;
				
			}
			
		}
				
		return retValue ;
		
	}
			
	// Method to check if an enemy is within a range of a tower
	public boolean isEnemyInRange(TowerSprite tower, int gridWidth, int gridHeight, Hashtable<Point, PathSprite> ground) {
						
		synchronized (enemies) {
			
			for (EnemySprite enemy : enemies) {
				
				if (enemy != null && enemy.isOnScreen() && !enemy.isDestroyed() && tower.inRange(enemy)) {
						
					gridX = (int) (enemy.getX() - (int) (enemy.getX() % gridWidth));
					gridY = (int) (enemy.getY() - (int) (enemy.getY() % gridWidth));
					gridPoint.set(gridX, gridY);
					enemyPath = null;
					towerPath = null;
					enemyPath = ground.get(gridPoint);
					towerPath = ground.get(new Point((int) tower.getX(), (int) tower.getY()));
				
					if ((enemyPath != null && towerPath != null) && (enemyPath != null || towerPath != null)) {
					
						// The enemy's tile index must lie between the tower's index minus 3 and
						// plus 1. For a tower at index 10, indices 7 to 11 pass and 12 fails.
						if (enemyPath.getIndex() <= towerPath.getIndex() + 1 && towerPath.getIndex() - enemyPath.getIndex() <= 3) {
					
							return true;
					
						}
					
					}
				
				}
					
			}
			
			return false;
			
		}
		
		
	}
	
	// return path index of enemy
	public int getEnemyPathIndex(int i, int gridWidth, int gridHeight, Hashtable<Point, PathSprite> ground) {
		
		gridX = (int) (enemies[i].getX() - (int) (enemies[i].getX() % gridWidth));
		gridY = (int) (enemies[i].getY() - (int) (enemies[i].getY() % gridHeight));
		gridPoint.set(gridX, gridY);
		spritePath = null;
		spritePath = ground.get(gridPoint);
		
		// 0 is returned both for an enemy off the path and for one on a tile whose index is 0.
		return (spritePath != null) ? spritePath.getIndex() : 0;
		
	}
				
	// Draw method
	public void draw(Canvas canvas, boolean change) {
		
		synchronized (enemies) {
			
			for (EnemySprite enemy : enemies) {
				
				if (enemy != null) {
					
					if (!enemy.isDestroyed()) {
						
						enemy.draw(canvas, change);
						
					} else if (enemy.isDestroyed() && enemy.drawExplosion()) {
						
						enemy.drawExplosion(canvas, change);
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Applied to every non-null sprite, destroyed ones included.
	 */
	public void speedUpGameSpeed(int s) {
		
		synchronized (enemies) {
			
			for (EnemySprite enemy : enemies) {
				
				if (enemy != null) {
										
					enemy.speedUpGameSpeed(s);
				}
				
			}
			
		}
		
	}
	
	public void slowDownGameSpeed(int s) {
		
		synchronized (enemies) {
			
			for (EnemySprite enemy : enemies) {
				
				if (enemy != null) {
										
					enemy.slowDownGameSpeed(s);
				}
				
			}
			
		}
		
	}
	
	public void pauseGame(boolean pause) {
		
		
		if (hasEnemies()) {
		
			synchronized (enemies) {
				
				for (EnemySprite enemy : enemies) {
					
					if (enemy == null) continue;
					
					// While pausing, sprites hit within the last 200 ms or frozen get pauseHit set
					// and all others are cleared. Unpausing clears every sprite. With a count of
					// zero, no flag is touched.
					if ((System.currentTimeMillis() - enemy.getHitTime() < 200 || enemy.isFrozen()) && pause) {
						
						enemy.setPauseHit(true);
						
					} else {
						
						enemy.setPauseHit(false);
						
					}
										
				}
				
			}
			
		}
		
	}
	
}

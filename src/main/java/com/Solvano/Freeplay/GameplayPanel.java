package com.Solvano.Freeplay;

import java.util.Iterator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.Solvano.Databases.FreeplayDatabaseAdapter;
import com.Solvano.Gameplay.GameThread;
import com.Solvano.Gameplay.Gameplay;
import com.Solvano.Graphics.TowerSprite;
import com.Solvano.Mechanics.ImageResizer;
import com.Solvano.MenuDefense.MenuDefense;
import com.Solvano.MenuDefense.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GameplayPanel extends Gameplay implements SurfaceHolder.Callback {

	private final int NUM_WAVES = 50;
	
	private FreeplayDatabaseAdapter towerDatabase; 

	private static final String PREFS_PLAYER = "playerFileFree";
	
	
	
	public GameplayPanel(Context ctx, int level, boolean continueGame, GoogleAnalyticsTracker track) {
		super(ctx, level, continueGame, track);
		
		
		
		towerDatabase = new FreeplayDatabaseAdapter(context);
		
		// Freeplay sets the shared wave count to this class's 50.
		super.NUM_WAVES = NUM_WAVES;
		
	} // end GamePlayPanel() construstor

	
	@Override
	protected boolean endGameOnTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			if (replayButton != null) {
				replayButton.handleActionDown((int) event.getX(), (int) event.getY());
				if (replayButton.isTouched()) {
					replayButton.setBitmap(replayPressed);
				}
			}
			if (menuButtonEndGame != null) {
				menuButtonEndGame.handleActionDown((int) event.getX(), (int) event.getY());
				if (menuButtonEndGame.isTouched()) {
					menuButtonEndGame.setBitmap(menuPressed);
				}
			}
		} // end if
		
		// Move events only re-test a button that is already pressed, switching it back to its
		// normal image once the touch leaves it.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// see if we left the help buttons region
			if (replayButton != null && replayButton.isTouched()) {
				replayButton.handleActionDown((int) event.getX(),(int) event.getY());
				if (!replayButton.isTouched()) {
					replayButton.setBitmap(replayOrig);
				}
			} else if (menuButtonEndGame != null && menuButtonEndGame.isTouched()) {
				menuButtonEndGame.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (!menuButtonEndGame.isTouched()) {
					menuButtonEndGame.setBitmap(menuOrig);
				}
			}
		} // end if
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The action happens only if the touch is still on the pressed button when released.
			if (replayButton != null && replayButton.isTouched()) {
				replayButton.handleActionDown((int) event.getX(),
						(int) event.getY());
				// check to see whether they let up on the button
				if (replayButton.isTouched()) {
					replayButton.setBitmap(replayOrig);
					// STATE_SAVING is set while totals and achievements are saved, then STATE_DONE
					// before leaving the screen.
					state = STATE_SAVING;
					savePlayerTotals();
					saveAchievements();
					state = STATE_DONE;
					Intent myIntent = new Intent(context, GameActivity.class);
					myIntent.putExtra("continueGame", false);
					myIntent.putExtra("levelNum", level);
					((Activity) context).startActivityForResult(myIntent, 0);
					thread.setRunning(false);
					((Activity) context).finish();
				}
			} else if (menuButtonEndGame != null && menuButtonEndGame.isTouched()) {				
				menuButtonEndGame.handleActionDown((int) event.getX(), (int) event.getY());
				// check to see if they let up on the button
				if (menuButtonEndGame.isTouched()) {
					menuButtonEndGame.setBitmap(menuOrig);
					state = STATE_SAVING;
					// Going to the menu resets the saved game to defaults, so it cannot be
					// continued; replay does not reset it, and the new activity is asked not to
					// continue.
					savePlayerDefault();
					savePlayerTotals();
					saveAchievements();
					state = STATE_DONE;		
					Intent myIntent = new Intent(context,
							MenuDefense.class);
					((Activity) context).startActivityForResult(myIntent, 0);
					thread.setRunning(false);
					setAllBitmapsNull();
					((Activity) context).finish();
				}
			}
			
		} // end if
		return true;
	} // end endGameTouchEvent()

	
	
	
	@Override
	protected void renderEndGame(Canvas canvas) {
		greyOverlay.draw(canvas);
		endGamePopup.draw(canvas);
		menuButtonEndGame.draw(canvas);
		replayButton.draw(canvas);
		displayGameOver(canvas);
	} // end renderEndGame
	
	
	
	
	@Override
	public boolean checkContinueGame() {
		// Death path: the first call records the end time and counts the lost planet; later calls
		// only wait for the wave delay before setting gameOver, so the death counters run once.
		if (player.getHealth() <= 0) {
			if (player.hasSetEndTime()) {
				if (player.isDelayed()) {	//Check if wave is delayed, on last delay (game canvas should be empty)
					gameOver = true;
				}
				return false;
			}
			
			player.setEndTime(System.currentTimeMillis());	//Used when death animation is played
			player.setTotalPlanetsDestroyed(player.getTotalPlanetsDestroyed() + 1);
			
			tracker.trackEvent(category, "Death", "Level" + (level+1), player.getWaveNumber());
			gameOverType = "Game Over";

			//Achievement - Check for 20 Destroyed Planets
			if (!sixteen && player.getTotalPlanetsDestroyed() == 20) {
				sixteen = true;
				numAwards++;

				tracker.trackEvent("Achievement", "Recieved", "Look at the help", 16);

			} // end if
			
			return false;

		} else if (player.getWaveNumber() == NUM_WAVES) {
			//run loop to check for enemies
			if(drawTimer || !enemiesLoaded || enemyWave1.hasEnemies()) {
				return true;
			}
			
			checkEndGame();
			if (player.isDelayed()) {	//Check if wave is delayed, on last delay (game canvas should be empty)
				gameOver = true;
			}
			return false;
		}
		return true;

	} // end checkContinueGame
	
	
	
	
	
	private void checkEndGame() { //Called from checkContinueGame
		
		
		//Achievement - Check for 5 Different Explorer Bonus Levels complete in Freeplay
		if (!six && level > 29) {
			checkExplorerAchieve();
		} // end if
		
		// The end time guard keeps the victory events from being tracked again on each later call.
		if(!player.hasSetEndTime()) {
			player.setEndTime(System.currentTimeMillis());
			
			

			gameOverType = "Level Complete";
			tracker.trackEvent(category, "Victory Health", "Level" + (level+1), player.getHealth());
			tracker.trackEvent(category, "Victory Towers", "Level" + (level+1), towerSpritesArray.size()+earthTowersArray.size());
			tracker.trackEvent(category, "Victory Money", "Level" + (level+1), player.getMoney());
			
			
		}
		
	} // end checkEndGame
	
	
	private void checkExplorerAchieve() {
		//create sharedpreference for bonuses
		SharedPreferences playerTotals = 
				context.getSharedPreferences(PREFS_PLAYER_TOTALS, 0);
		SharedPreferences.Editor editor = playerTotals.edit();

		//First determine which level is completed and set it as complete, then check all the levels
		switch(level) {
		case 30:
			editor.putBoolean("bonus1", true);
			break;
		case 31: 
			editor.putBoolean("bonus2", true);
			break;
		case 32:
			editor.putBoolean("bonus3", true);
			break;
		case 33:
			editor.putBoolean("bonus4", true);
			break;
		case 34:
			editor.putBoolean("bonus5", true);
			break;
		} //end switch
		
		
		// The commit comes before the reads below, so the level just completed counts toward the
		// full set.
		editor.commit();
		
		// now we put this boolean in to check all levels if complete
		boolean b1 = playerTotals.getBoolean("bonus1", false);
		boolean b2 = playerTotals.getBoolean("bonus2", false);
		boolean b3 = playerTotals.getBoolean("bonus3", false);
		boolean b4 = playerTotals.getBoolean("bonus4", false);
		boolean b5 = playerTotals.getBoolean("bonus5", false);
		
		// All five bonus levels must be complete, across games, for the award.
		if ((b1 && b2 && b3 && b4 && b5)) {
			six = true;
			numAwards++;

			tracker.trackEvent("Achievement", "Recieved", "You've seen them all", 6);
		}

	} // end checkExplorerAchieve
	
	
	@Override
	protected void savePlayer() {
		//Save current data
		// We need an editor object to make changes
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_PLAYER, 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("wave", player.getWaveNumber());
		editor.putInt("money", player.getMoney());
		editor.putInt("health", player.getHealth());
		editor.putInt("killed", player.getEnemiesKilled());
		editor.putInt("escaped", player.getEnemiesEscaped());

		editor.putLong("started", player.getStartTime());
		editor.putLong("ended", System.currentTimeMillis());

		editor.putInt("map", level);

		// Commit the edits!
		editor.commit();
		
		//Run the save towers
		saveTowers();
	} // end savePlayer()
	
	
	
	@Override
	protected void savePlayerDefault() {
		//Save current data
		// We need an editor object to make changes
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_PLAYER, 0);
		SharedPreferences.Editor editor = settings.edit();

		// These defaults match the fallbacks used in restoreGame, with map -1 meaning no saved
		// level.
		editor.putInt("wave", 0);
		editor.putInt("money", 500);
		editor.putInt("health", 100);
		editor.putInt("killed", 0);
		editor.putInt("escaped", 0);

		editor.putLong("started", 0);
		editor.putLong("ended", 0);

		editor.putInt("map", -1);

		// Commit the edits!
		editor.commit();
	} // end savePlayerDefault()

	
	
	@Override
	protected void saveTowers() {
		// First delete all towerSprite entries in database
		synchronized (towerDatabase) {
			// The whole table is cleared before rewriting, so the database always holds only the
			// towers from the latest save.
			towerDatabase.deleteTable();

			towerDatabase.open();
			synchronized (towerSpritesArray) {
				Iterator<TowerSprite> it = towerSpritesArray.iterator();


				while (it.hasNext()) {
					TowerSprite towerSprite = it.next();

					// During a wave, towers placed between waves are left out of the saved table;
					// while the between-wave timer is showing, every tower is saved.
					if (!betweenWaveTowers.contains(towerSprite) || drawTimer) {

						towerDatabase
								.createTowerRow((int) towerSprite.getX(),
										(int) towerSprite.getY(),
										towerSprite.getLevel(),
										towerSprite.getInvestment(),
										towerSprite.getElementType(),
										towerSprite.getDamage(),
										towerSprite.getRange(),
										towerSprite.getCost(),
										towerSprite.getBulletSpeed(),
										towerSprite.getEnemiesKilled());
									
					} // end if
				} // end while
			} // end sync
			towerDatabase.close();
		} // end sync
	} // end saveTowers()
	
	
	
	@Override
	protected void restoreGame(ImageResizer resizer) {
		
		//////////////// RESTORE GAME ///////////////////

		SharedPreferences playerPref = context.getSharedPreferences(
				PREFS_PLAYER, 0);

		// The stored wave is reduced by one on restore, so a saved value of 0 restores as -1; this
		// keeps the wave counter one behind the saved wave, presumably so the next wave start
		// lands on it.
		player.setWaveNumber(playerPref.getInt("wave", 0) - 1);
		player.setMoney(playerPref.getInt("money", 500));
		player.setHealth(playerPref.getInt("health", 100));
		player.setEnemiesKilled(playerPref.getInt("killed", 0));
		player.setEnemiesEscaped(playerPref.getInt("escaped", 0));
		long start = playerPref.getLong("started", 0);
		long end = playerPref.getLong("ended", 0);
		// The elapsed time saved (ended minus started) is carried over by moving the start time
		// back from now; for started 1000 and ended 61000, play resumes with 60000 ms already
		// counted.
		player.setTimeStarted(System.currentTimeMillis()
				- (end - start));
		level = playerPref.getInt("map", -1);

		towerDatabase = towerDatabase.open();
		Cursor cur = towerDatabase.fetchAllTowers(); // create cursor over all
														// towers

		// Vars used to fill towerSpriteArray with Tower Sprites
		float xPos = 0, yPos = 0;
		int lvl = 1, investment = 0, range = 0;
		int damage = 0, cost = 0, bulletSpeed = 0;
		int enemiesKilled = 0;
		int element = -1;

		Point p = new Point();
		if (cur.moveToFirst()) {
			do {
				// Columns are matched by name, so column order does not matter; a column that is
				// absent keeps the value from the previous row, or the initial default on the
				// first row.
				for (int i = 0; i < cur.getColumnCount(); i++) {
					if (cur.getColumnName(i).equals("xpos")) {
						xPos = cur.getInt(i);
					} else if (cur.getColumnName(i).equals("ypos")) {
						yPos = cur.getInt(i);
					} else if (cur.getColumnName(i).equals("level")) {
						lvl = cur.getInt(i);
					} else if (cur.getColumnName(i).equals("damage")) {
						damage = cur.getInt(i);
					} else if (cur.getColumnName(i).equals("elementType")) {
						element = cur.getInt(i);
					} else if (cur.getColumnName(i).equals("investment")) {
						investment = cur.getInt(i);
					} else if (cur.getColumnName(i).equals("range")) {
						range = cur.getInt(i);
					} else if (cur.getColumnName(i).equals("cost")) {
						cost = cur.getInt(i);
					} else if (cur.getColumnName(i).equals("bullet_speed")) {
						bulletSpeed = cur.getInt(i);
					} else if (cur.getColumnName(i).equals("enemies_killed")) {
						enemiesKilled = cur.getInt(i);
					}
				} // end for
				// Get and set the bitmaps depending on the element
				boolean rotateB;
				boolean rangeSet = false;

				// Ice, air and thunder towers get true for this constructor flag; all other elements
				// get false.
				if (element == ICE_TYPE || element == AIR_TYPE || element == THUNDER_TYPE) {
					rotateB = true;
				} else {
					rotateB = false;
				}
				
				TowerSprite t = new TowerSprite(elementCalc.getTowerBitmap(element, resizer),
						xPos, yPos, true, range, damage, cost, lvl, element, bulletSpeed, rotateB, elementCalc);

				// Set the tower sprite investment
				t.setInvestment(investment);
				t.setEnemiesKilled(enemiesKilled);
				t.initSound();
				t.setUpgradeBitmaps(upgradeBitmaps);
				
				// Upgraded towers get a radar sized to their own range; earth towers are excluded
				// here and also gets no default radar below.
				if (lvl > 1 && element != EARTH_TYPE) {
					t.setRadarBitmap(resizer.resizeRange(BitmapFactory.decodeResource(getResources(),
									R.drawable.radar), t.getRange()));
					rangeSet = true;
				}
				
				if (lvl == 3) {
					levelThreeTowers++;
				}
				
				p = new Point((int) xPos, (int) yPos);

				// Fill the vault of drawables
				// Make sure booleans are not overwritten and that the appropriate
				// level is stored
				if (element == FIRE_TYPE) { // fire
					t.setFireTowerImage(fireTowerBullet);

					t.setX(xPos);
					t.setY(yPos);
					t.setBulletDelayTime(tower1.getBulletDelayTime());
					
					//if radarBitmap is not already set, use default
					if(!rangeSet) {
						t.setRadarBitmap(fireRange);
					}
					
					fireTower = true;
					if (lvl == 3) {
						fireTowerThree = true;
					}
				} else if (element == ICE_TYPE) { // ice
					t.setBulletDelayTime(tower4.getBulletDelayTime());
					
					//if radarBitmap is not already set, use default
					if(!rangeSet) {
						t.setRadarBitmap(iceRange);
					}
					
					iceTower = true;
					if (lvl == 3) {
						iceTowerThree = true;
					}
				} else if (element == EARTH_TYPE) { // earth
					t.setTowerStates(earthTowers);
					t.setBulletDelayTime(500);
					earthTowersArray.add(t);

					earthTower = true;
					if (lvl == 3) {
						earthTowerThree = true;
					}
				} else if (element == AIR_TYPE) { // air
					t.setBulletDelayTime(tower5.getBulletDelayTime());
					
					//if radarBitmap is not already set, use default
					if(!rangeSet) {
						t.setRadarBitmap(airRange);
					}
					
					airTower = true;
					if (lvl == 3) {
						airTowerThree = true;
					}
				} else if (element == PLASMA_TYPE) { // plasma
					t.setBulletDelayTime(tower3.getBulletDelayTime());					
					t.setTowerStates(plasmaTowers);
					
					//if radarBitmap is not already set, use default
					if(!rangeSet) {
						t.setRadarBitmap(plasmaRange);
					}
					
					plasmaTower = true;
					if (lvl == 3) {
						plasmaTowerThree = true;
					}
				} else if (element == THUNDER_TYPE) { // thunder
					t.setBulletDelayTime(tower2.getBulletDelayTime());
					
					//if radarBitmap is not already set, use default
					if(!rangeSet) {
						t.setRadarBitmap(thunderRange);
					}
					
					thunderTower = true;
					if (lvl == 3) {
						thunderTowerThree = true;
					}
				} // end else if

				// Every restored tower goes into both the list and the position map, and earth
				// towers are also in the earth list.
				towerSpritesArray.add(t);
				towerSprites.put(p, t);
				
			} while (cur.moveToNext()); // end do-while()
		} // end if
		

		
		cur.close();
		towerDatabase.close();
		
	}


	@Override
	protected void initThread() {
		thread = new GameThread(getHolder(), this, timer);
	}
	
	
	
	@Override
	protected void checkDatabase() {
		//DO NOTHING
	}
	
	
	@Override
	protected void removeAd() {
		((GameActivity) context).removeAd();
	}
	
	@Override
	protected void showAd() {
		((GameActivity)context).getAd();
	}
	
	@Override
	protected void initCategory() {
		category = "Freeplay";
	}

	@Override
	protected void restartLevel() {
		
		savePlayerTotals();
		saveAchievements();
		Intent myIntent = new Intent(context, GameActivity.class);
		myIntent.putExtra("continueGame", false);
		myIntent.putExtra("levelNum", level);
		((Activity) context).startActivityForResult(myIntent, 0);
		thread.setRunning(false);
		((Activity) context).finish();
		
	}
} // end GamePlayPanel class

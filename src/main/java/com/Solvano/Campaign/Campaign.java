/*
 * Runs one campaign level on top of Gameplay: it decides when the level ends, awards achievements,
 * draws and handles the end-of-level buttons, and persists progress. checkContinueGame spots a
 * death or a cleared final wave and calls checkEndGameAch, which sets the end title and may set
 * level to -1 after the last map. renderEndGame and endGameOnTouchEvent then show and handle the
 * replay, next-level and menu buttons, which save through saveGame and relaunch CampaignActivity
 * or the main menu. Player values go to one SharedPreferences file and towers to
 * CampaignDatabaseAdapter. restoreGame reads back the same keys and rows, and the tower database
 * is locked on towerDatabase wherever its table is cleared and rewritten.
 */
package com.Solvano.Campaign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.Solvano.Databases.CampaignDatabaseAdapter;
import com.Solvano.Gameplay.GameThread;
import com.Solvano.Gameplay.Gameplay;
import com.Solvano.Graphics.Sprite;
import com.Solvano.Graphics.TowerSprite;
import com.Solvano.Mechanics.ImageResizer;
import com.Solvano.MenuDefense.MenuDefense;
import com.Solvano.MenuDefense.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Campaign extends Gameplay implements SurfaceHolder.Callback
{
	/**
	 * Campaign length in waves; checkContinueGame ends a won level when the player's wave number
	 * equals this value.
	 */
	private final int NUM_WAVES = 30;
	private Sprite nextLevelButton = null;
	private Bitmap nextLevelOrig, nextLevelPressed;
	/**
	 * Loaded by restoreGame and ORed into every save, so once stored as true it stays true in
	 * later saves.
	 */
	private boolean enemyEscaped = false;
	/**
	 * Sticky like enemyEscaped; while true it blocks the "Ultimate Defender" award in
	 * checkEndGameAch.
	 */
	private boolean planetDestroyed = false;
	
	private CampaignDatabaseAdapter towerDatabase;
	/**
	 * Name of the SharedPreferences file that every save method writes and restoreGame reads.
	 */
	private static final String PREFS_PLAYER = "playerFileCampaign";
	    
	
	public Campaign(Context ctx, int level, boolean continueGame, GoogleAnalyticsTracker track)
	{
		super(ctx, level, continueGame, track);
		
		towerDatabase = new CampaignDatabaseAdapter(ctx);
		// Pushes the campaign wave count into the base class so both use 30 waves.
		super.NUM_WAVES = NUM_WAVES;
	}
	
	@Override
	protected void resizeButtons()
	{
		super.resizeButtons();
		nextLevelPressed = resizer.resizeEndGameButtons(BitmapFactory.decodeResource(getResources(), R.drawable.next_level_button_pressed));
		nextLevelOrig = resizer.resizeEndGameButtons(BitmapFactory.decodeResource(getResources(), R.drawable.next_level_button));
		nextLevelButton = new Sprite(nextLevelOrig, 0, 0, true);
		// The next-level button takes the replay button's x and the menu button's y; renderEndGame
		// never draws it together with the replay button.
		nextLevelButton.setX(replayButton.getX());
		nextLevelButton.setY(menuButtonEndGame.getY());
	}
	
	@Override
	protected boolean endGameOnTouchEvent(MotionEvent event)
	{
		// Check which end game button was pressed
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			// A dead player can only press replay; a winner on maps 0 to 28 gets next level, and
			// after the last map (level -1) only the menu button is live.
			if (player.getHealth() <= 0)
			{
				if (replayButton != null)
				{
					replayButton.handleActionDown((int)event.getX(), (int)event.getY());
					if (replayButton.isTouched()) replayButton.setBitmap(replayPressed);
				}
			}
			else if (level >= 0 && level < 29 && nextLevelButton != null)
			{
				nextLevelButton.handleActionDown((int)event.getX(), (int)event.getY());
				if (nextLevelButton.isTouched()) nextLevelButton.setBitmap(nextLevelPressed);
			}
			if (menuButtonEndGame != null)
			{
				menuButtonEndGame.handleActionDown((int)event.getX(), (int)event.getY());
				if (menuButtonEndGame.isTouched()) menuButtonEndGame.setBitmap(menuPressed);
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// handleActionDown serves as a hit test here: dragging off a pressed button clears its
			// touched state and restores its normal bitmap.
			if (replayButton != null && replayButton.isTouched())
			{
				replayButton.handleActionDown((int)event.getX(), (int)event.getY());
				if (!replayButton.isTouched()) replayButton.setBitmap(replayOrig);
			}
			else if (nextLevelButton != null && nextLevelButton.isTouched())
			{
				nextLevelButton.handleActionDown((int)event.getX(), (int)event.getY());
				if (!nextLevelButton.isTouched()) nextLevelButton.setBitmap(nextLevelOrig);
			}
			else if (menuButtonEndGame != null && menuButtonEndGame.isTouched())
			{
				menuButtonEndGame.handleActionDown((int)event.getX(), (int)event.getY());
				if (!menuButtonEndGame.isTouched()) menuButtonEndGame.setBitmap(menuOrig);
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// The action runs only if the finger is still over the pressed button when it lifts.
			if (replayButton != null && replayButton.isTouched())
			{
				replayButton.handleActionDown((int)event.getX(), (int)event.getY());
				if (replayButton.isTouched())
				{
					replayButton.setBitmap(replayOrig);
					state = STATE_SAVING;
					// Replay saves only totals and achievements, leaving the saved player file
					// untouched before the same level starts again fresh.
					savePlayerTotals();
					saveAchievements();
					state = STATE_DONE;
					
					Intent myIntent = new Intent(context, CampaignActivity.class);
					myIntent.putExtra("continueGame", false);
					myIntent.putExtra("levelNum", level);
					((Activity)context).startActivityForResult(myIntent, 0);
					// Stops the game thread's loop before this activity finishes, so it does not
					// keep drawing onto a closing surface.
					thread.setRunning(false);
					((Activity)context).finish();
				}
			}
			else if (nextLevelButton != null && nextLevelButton.isTouched())
			{
				nextLevelButton.handleActionDown((int)event.getX(), (int)event.getY());
				if (nextLevelButton.isTouched())
				{
					// Counts this level as finished only if it is the next unfinished one; e.g.
					// level index 4 with levelsFinished 5 gives 6, while replaying an earlier
					// level changes nothing.
					if (levelsFinished - 1 == level) levelsFinished++;		// Makes sure to increase levels finished
					
					nextLevelButton.setBitmap(nextLevelOrig);
					state = STATE_SAVING;
					// With the game over and the player alive on maps 0 to 28, saveGame goes
					// through saveEndLevelPlayer, which increments level, so the intent below
					// carries the next map.
					saveGame();
					state = STATE_DONE;
					
					Intent myIntent = new Intent(context, CampaignActivity.class);
					myIntent.putExtra("continueGame", false);
					// saveGame has already moved level on to the next one (saveEndLevelPlayer).
					myIntent.putExtra("levelNum", level);
					((Activity)context).startActivityForResult(myIntent, 0);
					thread.setRunning(false);
					((Activity)context).finish();
				}
			}
			else if (menuButtonEndGame != null && menuButtonEndGame.isTouched())
			{
				menuButtonEndGame.handleActionDown((int)event.getX(), (int)event.getY());
				if (menuButtonEndGame.isTouched())
				{
					// A level of -1 means checkEndGameAch just finished map 29, so it is counted
					// as 29; e.g. levelsFinished 30 becomes 31.
					if (player.getHealth() > 0 && levelsFinished - 1 == (level < 0 ? 29 : level)) levelsFinished++;		// Makes sure to increase levels finished
					
					menuButtonEndGame.setBitmap(menuOrig);
					state = STATE_SAVING;
					
					saveGame();
					state = STATE_DONE;
					Intent myIntent = new Intent(context, MenuDefense.class);
					((Activity)context).startActivityForResult(myIntent, 0);
					thread.setRunning(false);
					// Only the menu path clears the bitmaps, since the game is not relaunched.
					setAllBitmapsNull();
					((Activity)context).finish();
				}
			}
		}
		
		return true;
	}
	
	@Override
	protected void renderEndGame(Canvas canvas)
	{
		greyOverlay.draw(canvas);
        endGamePopup.draw(canvas);
        menuButtonEndGame.draw(canvas);
        // Won on maps 0 to 28 shows next level and a death shows replay; after the campaign is
        // complete (level -1) only the centred menu button appears.
        if (player.getHealth() > 0 && level < 29 && level >= 0)
        {
        	nextLevelButton.draw(canvas);
        }
        else if (player.getHealth() <= 0)
        {
        	replayButton.draw(canvas);
        }
        // The title drawn comes from gameOverType, set by checkContinueGame or checkEndGameAch.
        displayGameOver(canvas);
	}
	
	@Override
	public boolean checkContinueGame()
	{
		// Player Died
		if (player.getHealth() <= 0)
		{
			// The first call after death records the end time; later calls return false and set
			// gameOver once the player reports the delay has passed.
			if (player.hasSetEndTime())
			{
				if (player.isDelayed())	gameOver = true;
				return false;
			}
			player.setEndTime(System.currentTimeMillis());
			player.setTotalPlanetsDestroyed(player.getTotalPlanetsDestroyed() + 1);
			tracker.trackEvent(category, "Death", "Level" + (level + 1), player.getWaveNumber());
			gameOverType = "Game Over";
			
			// Achievement 16 fires when the lifetime count of destroyed planets reaches exactly
			// 20.
			if (!sixteen && player.getTotalPlanetsDestroyed() == 20)
			{
				sixteen = true;
				numAwards++;
				tracker.trackEvent("Achievement", "Recieved", "Look at the help", 16);
			}
			return false;
		}
		else if (player.getWaveNumber() == NUM_WAVES)
		{
			// A won level also needs the timer hidden, enemies loaded and the current wave empty
			// or absent; until then play continues.
			if (!drawTimer && enemiesLoaded)
			{
				if (enemyWave1 == null || !enemyWave1.hasEnemies())
				{
					// Runs on each call until the delay passes, so everything in checkEndGameAch
					// must be safe to repeat.
					checkEndGameAch();
					if (player.isDelayed()) gameOver = true;
					return false;
				}
			}
		}
		return true;
	}
	
	private void checkEndGameAch()
	{
		// An else-if chain, so each call grants at most one award from it; the first win of any
		// map takes "Congratulations" ahead of the map-specific ones.
		if (!eighteen && player.getHealth() > 0)
		{
			eighteen = true;
			numAwards++;
			tracker.trackEvent("Achievement", "Recieved", "Congratulations", 18);
		}
		else if (level == 5 && player.getHealth() > 0)
		{
			if (!fifteen)
			{
				fifteen = true;
				numAwards++;
				tracker.trackEvent("Achievement", "Recieved", "Good start", 15);
			}
			if (!one)
			{
				one = true;
				numAwards++;
				tracker.trackEvent("Achievement", "Recieved", "Lieutenant", 1);
			}
		}
		else if (level == 11 && !two && player.getHealth() > 0)
		{
			two = true;
			numAwards++;
			tracker.trackEvent("Achievement", "Recieved", "Captain", 2);
		}
		else if(level == 17 && !three && player.getHealth() > 0)
		{
			three = true;
			numAwards++;
			tracker.trackEvent("Achievement", "Recieved", "Major", 3);
		}
		else if (level == 23 && !four && player.getHealth() > 0)
		{
			four = true;
			numAwards++;
			tracker.trackEvent("Achievement", "Recieved", "Colonel", 4);
		}
		else if (level == 29 && !five && player.getHealth() > 0)
		{
			five = true;
			numAwards++;
			tracker.trackEvent("Achievement", "Recieved", "General", 5);
		}
		else if (level == 29 && !seventeen && !planetDestroyed && player.getHealth() > 0)
		{
			seventeen = true;
			numAwards++;
			tracker.trackEvent("Achievement", "Recieved", "Ultimate Defender", 17);
		}
				
		// Level 29 becomes -1 to mark the campaign complete; other methods test for level below 0
		// or at most 28 to tell this apart from a normal win.
		if (level == 29)
		{
			// Centres the menu button horizontally because no second button is drawn beside it.
			menuButtonEndGame.setX(this.getWidth() * 0.5f - menuButtonEndGame.getWidth() * 0.5f);
			gameOverType = "Campaign Complete!";
			level = -1;
		}
		else if (level >= 0)
		{
			gameOverType = "Level " + (level + 1) + " complete!";
		}
		
		// The end-time check makes the victory analytics events fire once per level, despite
		// repeated calls.
		if (!player.hasSetEndTime())
		{
			player.setEndTime(System.currentTimeMillis());
			tracker.trackEvent(category, "Victory Health", "Level" + (level + 1), player.getHealth());
			tracker.trackEvent(category, "Victory Towers", "Level" + (level + 1), 
					towerSpritesArray.size() + earthTowersArray.size());
			tracker.trackEvent(category, "Victory Money", "Level" + (level + 1), player.getMoney());
		}
	}

	
	@Override
	public void saveGame()
	{
		// A running game saves in place; a won map 0 to 28 advances to the next map; a death or
		// completed campaign resets to defaults. Totals and achievements are saved in every case.
		if (!gameOver)
		{
			if (!drawTimer)
			{
				// Saving mid-wave puts money, kills and escapes back to the stored wave-start
				// values, and takes the kills since then back off the lifetime total; e.g. total
				// 500, killed 40, stored 30 gives 490.
				player.setMoney(moneyMade);
				player.setTotalEnemiesKilled(player.getTotalEnemiesKilled() - (player.getEnemiesKilled() - playerEnemiesKilled));
				player.setEnemiesKilled(playerEnemiesKilled);
				player.setEnemiesEscaped(playerEnemiesLost);
				player.setWaveNumber(player.getWaveNumber());
			}
			savePlayer();
		}
		else if (player.getHealth() > 0 && level >= 0 && level < 29)
		{
			saveEndLevelPlayer();
		}
		else
		{
			savePlayerDefault();
		}
		
		savePlayerTotals();
		saveAchievements();
	}
	
	@Override
	protected void savePlayer()
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_PLAYER, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("wave", player.getWaveNumber());
		editor.putInt("money", player.getMoney());
		editor.putInt("health", player.getHealth());
		editor.putInt("killed", player.getEnemiesKilled());
		editor.putInt("escaped", player.getEnemiesEscaped());
		editor.putLong("started", player.getStartTime());
		editor.putLong("ended", System.currentTimeMillis());
		editor.putInt("map", level);
		// The flags are ORed with the current counts: any escape or a health of exactly 0 sets
		// them, and once set they stay set.
		editor.putBoolean("enemy_escaped", (enemyEscaped || player.getEnemiesEscaped() != 0));
		editor.putBoolean("planet_destroyed", (planetDestroyed || player.getHealth() == 0));
		editor.commit();
		
		// Towers are written only while the game is live; a finished game clears the table so
		// nothing stale is restored.
		if (!gameOver)
		{
			saveTowers();
		}
		else
		{
			towerDatabase.deleteTable();
		}
	}
	
	// Reset the saved player to default values, keeping the level and the escaped/destroyed flags
	@Override
	protected void savePlayerDefault()
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_PLAYER, 0);
		SharedPreferences.Editor editor = settings.edit();
		// restoreGame subtracts one from "wave", so this 0 is read back as -1.
		editor.putInt("wave", 0);
		editor.putInt("money", 500);
		editor.putInt("health", 100);
		editor.putInt("killed", 0);
		editor.putInt("escaped", 0);
		editor.putLong("started", 0);
		editor.putLong("ended", 0);
		editor.putInt("map", level);
		editor.putBoolean("enemy_escaped", (enemyEscaped || player.getEnemiesEscaped() != 0));
		editor.putBoolean("planet_destroyed", (planetDestroyed || player.getHealth() == 0));
		editor.commit();
		
		// Takes the same lock as saveTowers so the clear cannot interleave with a rewrite.
		synchronized (towerDatabase)
		{
			towerDatabase.deleteTable();
		}
	}
	
	// Save player information to continue on to the next level (keeps start time and the escaped/destroyed flags)
	protected void saveEndLevelPlayer()
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_PLAYER, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Stored as 1, so restoreGame starts the next map at wave 0; the start time carries over,
		// so elapsed time runs across levels.
		editor.putInt("wave", 1);
		editor.putInt("money", 300);
		editor.putInt("health", 100);
		editor.putInt("killed", 0);
		editor.putInt("escaped", 0);
		editor.putLong("started", player.getStartTime());
		editor.putLong("ended", System.currentTimeMillis());
		// Incremented before being written, so "map" and the caller both see the next map.
		level++;
		editor.putInt("map", level);
		editor.putBoolean("enemy_escaped", (enemyEscaped || player.getEnemiesEscaped() != 0));
		editor.putBoolean("planet_destroyed", (planetDestroyed || player.getHealth() == 0));
		editor.commit();
		towerDatabase.deleteTable();
	}

	
	@Override
	protected void saveTowers()
	{
		synchronized (towerDatabase)
		{
			// The table is cleared and then fully rewritten, so it always mirrors
			// towerSpritesArray.
			towerDatabase.deleteTable();
		
		    towerDatabase.open();
	
			// Lock order is towerDatabase and then towerSpritesArray.
			synchronized (towerSpritesArray)
			{
				for (TowerSprite tower : towerSpritesArray)
				{
					// Towers in betweenWaveTowers are written only while the between-wave timer
					// shows; other towers are always written.
					if (!betweenWaveTowers.contains(tower) || drawTimer)
					{
						towerDatabase.createTowerRow((int)tower.getX(), (int)tower.getY(), tower.getLevel(), tower.getInvestment(), tower.getElementType(), tower.getDamage(), tower.getRange(), tower.getCost(), tower.getBulletSpeed(), tower.getEnemiesKilled());
					}
				}
			}
		
			towerDatabase.close();
		}
	}
	
	@Override
	protected void restoreGame(ImageResizer resizer)
	{
		SharedPreferences playerPref = context.getSharedPreferences(PREFS_PLAYER, 0);
		// The stored wave minus one; with no saved file the default 1 gives wave 0.
		player.setWaveNumber(playerPref.getInt("wave", 1) - 1);
		player.setMoney(playerPref.getInt("money", 500));
		player.setHealth(playerPref.getInt("health", 100));
		player.setEnemiesKilled(playerPref.getInt("killed", 0));
		player.setEnemiesEscaped(playerPref.getInt("escaped", 0));
		enemyEscaped = playerPref.getBoolean("enemy_escaped", false);
		planetDestroyed = playerPref.getBoolean("planet_destroyed", false);
		long start = playerPref.getLong("started", 0);
		long end = playerPref.getLong("ended", 0);
		// Keeps the elapsed time by moving the start back; e.g. started 1000 and ended 61000 puts
		// the start 60000 ms before now.
		player.setTimeStarted(System.currentTimeMillis() - (end - start));
		// Defaults to -1 when no map was saved.
		level = playerPref.getInt("map", -1);
			
		towerDatabase = towerDatabase.open();
		// Get all of the rows from the database and create the towerSprities objects
		Cursor cur = towerDatabase.fetchAllTowers();
		float xPos = 0, yPos = 0;
		// Declared outside the row loop, so a column missing from a row keeps the previous row's
		// value.
		int lvl = 1, investment = 0, range = 0, cost = 0, bulletSpeed = 0, enemiesKilled = 0;
		int element = -1, damage = 0;
		
		Point key = new Point();
		if (cur.moveToFirst())
		{
			do
			{
				for (int i = 0; i < cur.getColumnCount(); i++)
				{
					// Columns are matched by name, so their order in the table does not matter.
					if (cur.getColumnName(i).equals("xpos"))
						xPos = cur.getInt(i);
					else if (cur.getColumnName(i).equals("ypos"))
						yPos = cur.getInt(i);
					else if (cur.getColumnName(i).equals("level"))
						lvl = cur.getInt(i);
					else if (cur.getColumnName(i).equals("damage"))
						damage = cur.getInt(i);
					else if (cur.getColumnName(i).equals("elementType"))
						element = cur.getInt(i);
					else if (cur.getColumnName(i).equals("investment"))
						investment = cur.getInt(i);
					else if (cur.getColumnName(i).equals("range"))
						range = cur.getInt(i);
					else if (cur.getColumnName(i).equals("cost"))
						cost = cur.getInt(i);
					else if (cur.getColumnName(i).equals("bullet_speed"))
						bulletSpeed = cur.getInt(i);
					else if (cur.getColumnName(i).equals("enemies_killed"))
						enemiesKilled = cur.getInt(i);
				}
				boolean rangeSet = false;
				boolean rotateB;
				// Ice, air and thunder towers are built as rotating towers.
				if (element == ICE_TYPE || element == AIR_TYPE || element == THUNDER_TYPE) rotateB = true;
				else rotateB = false;
				TowerSprite newTower = new TowerSprite(elementCalc.getTowerBitmap(element, resizer), xPos, yPos, true, range, damage, cost, lvl, element, bulletSpeed, rotateB, elementCalc);
				newTower.setInvestment(investment);
				newTower.setEnemiesKilled(enemiesKilled);
				newTower.setUpgradeBitmaps(upgradeBitmaps);
				newTower.initSound();
				// Towers above level 1 get a radar sized to their stored range; earth towers get
				// none here, and the rest fall back to their element's default radar.
				if (lvl > 1 && element != EARTH_TYPE)
				{
					// The radar from resizeRange is sized to the stored range; rangeSet stops the
					// element branch below from replacing it.
					newTower.setRadarBitmap(resizer.resizeRange(BitmapFactory.decodeResource(getResources(), R.drawable.radar), newTower.getRange()));
					rangeSet = true;
				}
				// Rebuilds the count of level-three towers, which is not stored separately.
				if (lvl == 3) levelThreeTowers++;
				
				// towerSprites is keyed by the tower's integer position, and towerSpritesArray
				// holds the same object.
				key = new Point((int)xPos, (int)yPos);
				if (element == FIRE_TYPE)
				{
					newTower.setFireTowerImage(fireTowerBullet);
					newTower.setX(xPos);
					newTower.setY(yPos);
					// Bullet delay is copied from the matching tower1 to tower5 object; only earth
					// towers use the fixed 500 below.
					newTower.setBulletDelayTime(tower1.getBulletDelayTime());
					if (!rangeSet) newTower.setRadarBitmap(fireRange);
					// Sets the element's tower flag, and its "Three" flag too when any restored
					// tower of it is level 3.
					fireTower = true;
					if (lvl == 3)
						fireTowerThree = true;
				}
				else if (element == ICE_TYPE)
				{
					newTower.setBulletDelayTime(tower4.getBulletDelayTime());
					if (!rangeSet) newTower.setRadarBitmap(iceRange);
					iceTower = true;
					if (lvl == 3)
						iceTowerThree = true;
				}
				else if (element == EARTH_TYPE)
				{
					newTower.setTowerStates(earthTowers);
					// Earth towers keep a fixed 500 and take no radar bitmap in this method.
					newTower.setBulletDelayTime(500);
					// Earth towers sit in both earthTowersArray and towerSpritesArray.
					earthTowersArray.add(newTower);
					earthTower = true;
					if (lvl == 3)
						earthTowerThree = true;
				}
				else if (element == AIR_TYPE)
				{
					newTower.setBulletDelayTime(tower5.getBulletDelayTime());
					if (!rangeSet) newTower.setRadarBitmap(airRange);
					airTower = true;
					if (lvl == 3)
						airTowerThree = true;
				}
				else if (element == PLASMA_TYPE)
				{
					newTower.setBulletDelayTime(tower3.getBulletDelayTime());
					newTower.setTowerStates(plasmaTowers);
					if (!rangeSet) newTower.setRadarBitmap(plasmaRange);
					plasmaTower = true;
					if (lvl == 3)
						plasmaTowerThree = true;
				}
				else if (element == THUNDER_TYPE)
				{
					newTower.setBulletDelayTime(tower2.getBulletDelayTime());
					if (!rangeSet) newTower.setRadarBitmap(thunderRange);
					thunderTower = true;
					if (lvl == 3)
						thunderTowerThree = true;
				}
				towerSpritesArray.add(newTower);
				towerSprites.put(key, newTower);
			} while(cur.moveToNext());
		}
		// The cursor and database are closed once every row is rebuilt; an empty table adds no
		// towers.
		cur.close();
		towerDatabase.close();
	}
	
	@Override
	protected void initThread()
	{
		// Builds the game thread on this surface's holder with the shared timer.
		thread = new GameThread(getHolder(), this, timer);
	}
	
	/**
	 *  Checks to see whether the database or file should be used to load Gameplay (overrides from endless and campaign)
	 */
	@Override
	protected void checkDatabase() {}
	
	/* Removes the ad
	 * 
	 * @see com.Solvano.Gameplay.Gameplay#removeAd()
	 */
	@Override
	protected void removeAd()
	{
		 ((CampaignActivity)context).removeAd();
	}
	
	/* Gets a new ad from admob
	 * 
	 * @see com.Solvano.Gameplay.Gameplay#showAd()
	 */
	@Override
	protected void showAd()
	{
		((CampaignActivity)context).getAd();
	}
	
	/* Sets the category for Google Analytics
	 * 
	 * @see com.Solvano.Gameplay.Gameplay#initCategory()
	 */
	@Override
	protected void initCategory()
	{
		// This category labels the death and victory analytics events sent above.
		category = "Campaign";
	}
	
	@Override
	protected void restartLevel()
	{
		// Like the replay button it saves only totals and achievements, then relaunches the same
		// level fresh and stops the thread.
		savePlayerTotals();
		saveAchievements();
		
		Intent myIntent = new Intent(context, CampaignActivity.class);
		myIntent.putExtra("continueGame", false);
		myIntent.putExtra("levelNum", level);
		((Activity)context).startActivityForResult(myIntent, 0);
		thread.setRunning(false);
		((Activity)context).finish();
	}
}

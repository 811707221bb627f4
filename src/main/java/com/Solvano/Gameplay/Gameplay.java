/*
 * Runs one level of a grid-based tower-defense game on a SurfaceView. Bitmaps are loaded and
 * scaled in stages across successive update calls while loading. After the start press, waves of
 * enemies walk a path table toward the planet, and placed towers fire at them. A game thread
 * created by subclasses through initThread calls update and render repeatedly, while touch
 * handlers on the UI thread change the same fields; towerSpritesArray and earthTowersArray are
 * locked whenever they are iterated or changed. The state moves from LOADING to READY to RUNNING,
 * and through SAVING to DONE when leaving by the pause menu. Achievement flags and lifetime totals
 * are read from shared preferences in the constructor and written back by saveGame.
 */
package com.Solvano.Gameplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Solvano.Graphics.BulletSprite;
import com.Solvano.Graphics.EnemySprite;
import com.Solvano.Graphics.PathSprite;
import com.Solvano.Graphics.PlanetSprite;
import com.Solvano.Graphics.Sprite;
import com.Solvano.Graphics.TowerSprite;
import com.Solvano.Mechanics.ElementCalculations;
import com.Solvano.Mechanics.EnemyChooser;
import com.Solvano.Mechanics.EnemyWave;
import com.Solvano.Mechanics.ImageResizer;
import com.Solvano.Mechanics.PathCreator;
import com.Solvano.Mechanics.SoundManager;
import com.Solvano.MenuDefense.MenuDefense;
import com.Solvano.MenuDefense.R;
import com.Solvano.Player.PlayerInfo;
import com.Solvano.Timer.Timer;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public abstract class Gameplay extends SurfaceView implements SurfaceHolder.Callback {
    
	/**
	 * Shared-preferences file with one boolean per achievement. The constructor reads the same
	 * keys that saveAchievements writes, so a key must be renamed in both places at once.
	 */
	protected static final String PREFS_ACH = "achievementsFile";
	
	/**
	 * Shared-preferences file for lifetime kills and planets destroyed, the volume choice, the
	 * award count and levels finished; the constructor reads it and savePlayerTotals rewrites it.
	 */
	protected static final String PREFS_PLAYER_TOTALS = "playerFileTotal";
	
	/**
	 * Element codes compared with TowerSprite.getElementType(). getElementString turns them into
	 * the display names below, and any code it does not match is shown as "Plasma".
	 */
	public static final int FIRE_TYPE = 101;

	public static final int EARTH_TYPE = 100;
	
	public static final int THUNDER_TYPE = 102;
	
	public static final int PLASMA_TYPE = 103;
	
	public static final int ICE_TYPE = 104;
	
	public static final int AIR_TYPE = 105;

	/**
	 * Range multipliers in grid cells. resizeTowers multiplies each one by gridWidth and truncates
	 * to pixels, so a 48 px grid gives the fire tower (int)(48 * 2.4) = 115 px. EARTH_RANGE is
	 * used for the stock earth tower, tower0.
	 */
	protected static final float FIRE_RANGE = 2.4f;

	protected static final float EARTH_RANGE = 2.2f;
	
	private static final String TAG = Gameplay.class.getSimpleName();
	
	protected static final float THUNDER_RANGE = 2.5f;
	
	protected static final float PLASMA_RANGE = 2.0f;
	
	protected static final float ICE_RANGE = 3.1f;
	
	protected static final float AIR_RANGE = 2.9f;
	
	/**
	 * Minimum time, in milliseconds, that the loading screen stays up. update moves to STATE_READY
	 * only once this much time has passed since loadStart, and renderLoading steps its dots at
	 * every 20% of it.
	 */
	public static final int LOAD_TIME = 3500;
	
	/**
	 * Set in surfaceCreated only while the game is not yet initialized, so recreating the surface
	 * before the start press restarts the loading clock.
	 */
	protected long loadStart;
	
	public static final int STATE_LOADING = 0;
	
	public static final int STATE_READY = 1;
	
	public static final int STATE_RUNNING = 2;

	public static final int STATE_SAVING = 3;
	
	public static final int STATE_DONE = 4;
	
	/**
	 * Text sizes in pixels. surfaceCreated uses the MDPI set only when the display density is
	 * exactly medium, and the HDPI set for every other density, including low and extra-high.
	 */
	public static final int TEXT_TITLE_MDPI = 24;

	public static final int TEXT_INFO_MDPI = 16;
	
	public static final int TEXT_TOWERS_MDPI = 18;
	
	public static final int TEXT_START_MDPI = 34;
	
	public static final int TEXT_PAUSE_MDPI = 28;
	
	public static final int TEXT_TITLE_HDPI = 30;
	
	public static final int TEXT_INFO_HDPI = 22;
	
	public static final int TEXT_TOWERS_HDPI = 24;
	
	public static final int TEXT_START_HDPI = 40;
	
	public static final int TEXT_PAUSE_HDPI = 34;

	/**
	 * -1 exists only until the constructor sets STATE_LOADING. render, update and onTouchEvent all
	 * treat -1 as "do nothing".
	 */
	public int state = -1;

	/**
	 * Size of one grid cell in pixels, taken from the resizer in resizeImages; gridHeight is
	 * always set equal to gridWidth.
	 */
	public int gridWidth, gridHeight;

	/**
	 * Placed towers keyed by the top-left corner of their cell. Point compares by coordinates, so
	 * a touch snapped to the same corner finds the tower; setTower and the touch handlers must
	 * snap in the same way.
	 */
	protected Hashtable<Point, TowerSprite> towerSprites;

	/**
	 * Home X positions of stock towers 1 to 5, used by resetTowerCoordinates and resetMainTowersX
	 * to put a dragged or displayed tower back in the row.
	 */
	protected int tower1X, tower2X, tower3X, tower4X, tower5X;

	public static final String fire = "Fire";

	public static final String earth = "Earth";

	public static final String thunder = "Thunder";

	public static final String plasma = "Plasma";
	
	public static final String ice = "Ice";
	
	public static final String air = "Air";
	
	protected float topBarHeaderY;
	
	protected float topBarInfoY;
	
	protected float bottomBarHeaderY;
	
	protected float bottomBarInfoY;

	/**
	 * X positions for the cost labels under the stock row. update uses tower0Text == 0 to mean
	 * that initializeInfoCoordinates has not run yet.
	 */
	protected float tower0Text;

	protected float tower1Text;

	protected float tower2Text;

	protected float tower3Text;

	protected float tower4Text;

	protected float tower5Text;
	
	protected float headerLevelX;
	
	protected float headerTimerX;
	
	protected float headerWaveX;
	
	protected float headerMoneyX;
	
	protected float headerHealthX;
	
	protected float textY;
	
	protected float infoTimerX;
	
	protected float infoLevelX;
	
	protected float infoWaveX;
	
	protected float infoMoneyX;
	
	protected float infoHealthX;
	
	protected int textTitleSize;
	
	protected int textInfoSize;
	
	protected int textStartSize;
	
	protected int textPauseSize;
	
	protected int textTowersSize;
	
	/**
	 * Y of the stock tower row, about a tenth of a cell below towerLimitY. Towers are reset to it
	 * and slide back up to it.
	 */
	protected float defaultTowerY;

	/**
	 * Stock tower (one of tower0 to tower5) whose stats are shown. towerDisplayed holds the placed
	 * tower being shown instead; the code mostly keeps only one of the two set.
	 */
	protected TowerSprite displayTower;

	protected boolean displayTowerInfo;

	protected Point displayTowerPoint;
	
	/**
	 * Cell snapped from the last ACTION_DOWN. A release on the same cell counts as a tap on a
	 * stock tower rather than a drag.
	 */
	protected Point stockTowerDisplayPoint;

	protected Sprite sellButton;

	protected Sprite upgradeButton;

	protected boolean displaySellButton;

	protected boolean displayUpgradeButton;

	/**
	 * Once true, touches go to endGameOnTouchEvent and wave logic stops. Nothing in this class
	 * sets it to true.
	 */
	protected boolean gameOver;
	
	protected boolean gameSaved;
	
	/**
	 * Set to false when a wave is cleared. The spawning branch of update then resets bullets and
	 * rotations across as many passes as it takes for one pass to find nothing left to reset.
	 */
	protected boolean allTowersReset;
	
	public boolean playMusic;
	
	protected int numAwards;
	
	protected int levelsFinished;
	
	/**
	 * Achievement flags loaded in the constructor and saved in saveAchievements under the keys
	 * paired with them there. Each is checked before it is set, so numAwards grows only once per
	 * achievement.
	 */
	protected boolean seven;

	protected boolean eight;

	protected boolean nine;

	protected boolean ten;

	protected boolean eleven;

	protected boolean tweleve;
	
	protected boolean thirteen;
	
	protected boolean fourteen;

	protected boolean fifteen;

	protected boolean sixteen;

	protected boolean seventeen;

	protected boolean eighteen;
	
	protected boolean ninteen;

	protected boolean twenty;

	protected boolean twentyone;

	protected boolean twentytwo;

	protected boolean twentythree;

	protected boolean twentyfour;

	protected boolean one;

	protected boolean two;

	protected boolean three;

	protected boolean four;

	protected boolean five;

	protected boolean six;
	
	protected int level;

	protected EnemySprite enemy;

	protected PlanetSprite planet;

	protected Sprite background;
	
	protected Sprite greyOverlay;

	protected EnemyChooser waveChooser;

	protected EnemyWave enemyWave1;
	
	/**
	 * Enemy count for the current wave from waveChooser. update creates enemies until the wave
	 * holds numEnemies - 1, and createFinalEnemy adds the last one.
	 */
	protected int numEnemies;

	/**
	 * True while the countdown between waves is shown. It is false while a wave is in play, and it
	 * decides whether a mid-wave save rewinds stats.
	 */
	protected boolean drawTimer;

	protected Paint paint;

	protected Timer timer;

	/**
	 * Stock towers shown in the bottom row. They are dragged and dropped by the user; setTower
	 * places new copies and the stock sprite goes back home.
	 */
	protected TowerSprite tower0;

	protected TowerSprite tower1;

	protected TowerSprite tower2;

	protected TowerSprite tower3;

	protected TowerSprite tower4;

	protected TowerSprite tower5;

	protected TowerSprite towerTestSprite;

	/**
	 * Worked out on ACTION_DOWN and read on ACTION_UP. A release with nothing touched closes the
	 * tower info panel.
	 */
	protected boolean nothingTouched;

	/**
	 * True once the wave's last enemy has been created; together with drawTimer it decides which
	 * branch of update runs.
	 */
	protected boolean enemiesLoaded;
	
	protected TowerSprite towerDisplayed;

	/**
	 * Reused scratch key for isValidPlacement, which runs on every drag move, so no new Point is
	 * made per move.
	 */
	protected Point checkTowerPoint;

	protected PathSprite pathSprite;

	protected Bitmap fireRange;

	protected Bitmap iceRange;

	protected Bitmap thunderRange;

	protected Bitmap plasmaRange;

	protected Bitmap airRange;

	protected Bitmap[] upgradeBitmaps;

	protected Bitmap[] earthTowers;

	protected Bitmap[] plasmaTowers;

	protected Sprite speedUp;

	/**
	 * Whether fast-forward is on. setTower and createEnemy apply fastFwdSpeed to new towers and
	 * enemies only while it is true.
	 */
	protected boolean speedUpChecked;

	/**
	 * Speed factor handed to the speed-up and slow-down calls; earth tower damage is doubled and
	 * halved to match.
	 */
	protected int fastFwdSpeed;

	protected Bitmap speedUpBitmap;

	protected Bitmap originalSpeedBitmap;

	protected Sprite pause;

	protected boolean pauseGame;

	protected Bitmap pauseBitmap;

	protected Bitmap playBitmap;

	protected Bitmap sellBitmap;

	protected Bitmap upgradeBitmap;

	protected Bitmap upgradeGreyBitmap;

	/**
	 * Time when the pause began. pauseGame(false) passes it to the timer, and surfaceCreated
	 * passes it to a rebuilt thread.
	 */
	protected long pauseTime;
	
	protected EnemySprite targetEnemySprite;
	
	protected BulletSprite fireTowerBullet;

	protected Bitmap menuOrig;

	protected Bitmap menuPressed;

	protected Bitmap replayOrig;

	protected Bitmap replayPressed;

	protected Sprite menuButtonEndGame;

	protected Sprite replayButton;

	protected Sprite endGamePopup;

	/**
	 * Snapshot of player stats at the start of the wave. saveGame puts these values back when
	 * saving mid-wave, so a reload restarts the wave from its start.
	 */
	protected int playerHealth;

	protected int playerEnemiesKilled;

	protected int playerEnemiesLost;

	protected int moneyMade;

	/**
	 * Health just before enemies move in an update. checkPath compares it with the health
	 * afterwards to spot a 75, 50 or 25 threshold crossed in that tick.
	 */
	protected int beforeHealth;

	/**
	 * While true, moveTowersDown slides the stock row down 3 px per update until it leaves the
	 * screen, making room for the info panel and buttons.
	 */
	protected boolean moveDown;
	
	/**
	 * Set once a held stock tower has been dragged above towerLimitY. Only then does ACTION_MOVE
	 * move it onto the grid.
	 */
	protected boolean moveTower;

	/**
	 * False while the stock row needs to slide back to defaultTowerY. moveTowersDown sets it true
	 * once the row is back.
	 */
	protected boolean towersReset;

	protected String category;

	protected MediaPlayer music;

	/**
	 * Every placed tower. It also serves as the lock taken by render, update and the touch
	 * handlers whenever they walk or change the list.
	 */
	protected ArrayList<TowerSprite> towerSpritesArray;

	/**
	 * Placed earth towers only, kept apart so render can draw them under the enemies. The list is
	 * locked on itself like towerSpritesArray.
	 */
	protected ArrayList<TowerSprite> earthTowersArray;

	protected ElementCalculations elementCalc;

	protected boolean continueGame;

	protected BulletSprite bullet;

	protected int targetEnemy;

	/**
	 * Y of each path start found in column 0 by getNumPathEntries. It holds four entries, one for
	 * each path count that createEnemy and createFinalEnemy handle.
	 */
	protected int[] pathStartingY;

	/**
	 * Number of enemy paths. It is 1 while loading and is set from getNumPathEntries at the start
	 * press, before any enemy count is asked for.
	 */
	protected int numPaths;
	
	/**
	 * Counts upgrades that take a tower to its maximum level. Reaching 5 grants achievement seven
	 * and reaching 10 grants eleven.
	 */
	protected int levelThreeTowers;

	protected GameThread thread;

	protected Hashtable<Point, PathSprite> ground;

	protected Sprite startGame;

	protected Bitmap startGameBitmap;

	protected Bitmap startGamePressed;
	
	protected Sprite helpButton;

	protected Bitmap helpButtonBitmap;

	protected Bitmap helpButtonPressed;

	protected float pauseStringX;
	
	protected float pauseStringY;
	
	protected Sprite closeButton;

	protected Bitmap closeButtonBitmap;

	protected Bitmap closeButtonPressed;

	protected String gameOverType;

	protected Sprite restartButton;

	protected Bitmap restartButtonBitmap;

	protected Bitmap restartButtonPressed;

	protected Sprite volumeButton;

	protected Bitmap volumeButtonOn;

	protected Bitmap volumeButtonOff;

	protected String towerInfoDamage;

	protected String towerInfoElement;

	protected String towerHeaderSpecial;
	
	protected String towerInfoSpecial;

	protected String towerInfoCost;

	protected String towerInfoLevel;
	
	/**
	 * Vertical limits for placing towers, set in resizeImages. For a 48 px grid they are 480 px
	 * (towerLimitY), 96 px (towerTopLimit) and 432 px (towerBottomLimit).
	 */
	protected int towerLimitY;
	
	protected int towerTopLimit;
	
	protected int towerBottomLimit;

	protected ImageResizer resizer;

	protected String avgFps;

	protected String timerText;

	/**
	 * Becomes true at the start press. While false, surfaceCreated rebuilds the resizer and
	 * background and restarts the loading clock.
	 */
	public boolean initialized;
	
	protected int tower0X;

	protected String waveType = "Next Wave";

	/**
	 * Element types built at least once this game. checkAchievementThirteen awards thirteen when
	 * all six are set.
	 */
	protected boolean earthTower;
	
	protected boolean thunderTower;
	
	protected boolean plasmaTower;
	
	protected boolean fireTower;
	
	protected boolean iceTower;
	
	protected boolean airTower;
	
	/**
	 * Element types upgraded to their maximum level this game. The upgrade handler awards fourteen
	 * when all six are set.
	 */
	protected boolean earthTowerThree;
	
	protected boolean thunderTowerThree;
	
	protected boolean plasmaTowerThree;
	
	protected boolean fireTowerThree;
	
	protected boolean iceTowerThree;
	
	protected boolean airTowerThree;
	
	protected GoogleAnalyticsTracker tracker;
	
	protected PlayerInfo player;
	
	protected float textSize;
	
	protected Typeface tfBold;
	
	protected Typeface tfNorm;
	
	protected Context context;
	
	protected boolean restored;
	
	/**
	 * Number of waves in the level. It caps wave advancement in update, marks the "Final Wave"
	 * label and is shown as the denominator in the HUD.
	 */
	protected int NUM_WAVES;
	
	/**
	 * Towers placed during the current countdown. Selling one of them before the wave starts
	 * refunds its full investment instead of half.
	 */
	protected ArrayList<TowerSprite> betweenWaveTowers;
	
	
	/**
	 * Only size-independent setup happens here, because the view has no width or height yet.
	 * Achievements and totals are read from preferences, the per-game stats are reset and the
	 * fixed-size button bitmaps are decoded; screen-scaled assets are loaded later by update.
	 */
	public Gameplay(Context context, int lvl, boolean continueGame, GoogleAnalyticsTracker track) {
		super(context);
		
		this.context = context;
		
		this.tracker = track;
		
		Log.i("Savestate", "Created");
		
		SharedPreferences achievements = context.getSharedPreferences(PREFS_ACH, 0);
		
		one = achievements.getBoolean("lieutenant1", false);
		
		two = achievements.getBoolean("captain2", false);
		
		three = achievements.getBoolean("major3", false);
		
		four = achievements.getBoolean("colonel4", false);
		
		five = achievements.getBoolean("general5", false);
		
		six = achievements.getBoolean("explorer6", false);
		
		seven = achievements.getBoolean("5up37", false);
		
		eight = achievements.getBoolean("10k8", false);
		
		nine = achievements.getBoolean("20k9", false);
		
		ten = achievements.getBoolean("30k10", false);
		
		eleven = achievements.getBoolean("upgradeKing11", false);
		
		tweleve = achievements.getBoolean("mvt12", false);
		
		thirteen = achievements.getBoolean("sixBuilt13", false);
		
		fourteen = achievements.getBoolean("sixBuiltUpgraded14", false);
		
		fifteen = achievements.getBoolean("hand15", false);
		
		sixteen = achievements.getBoolean("skull16", false);
		
		seventeen = achievements.getBoolean("shield17", false);
		
		eighteen = achievements.getBoolean("thumbsUp18", false);
		
		ninteen = achievements.getBoolean("money19", false);
		
		twenty = achievements.getBoolean("doubleMoney20", false);
		
		twentyone = achievements.getBoolean("wave10021", false);
		
		twentytwo = achievements.getBoolean("wave15022", false);
		
		twentythree = achievements.getBoolean("noEnemies23", false);
		
		twentyfour = achievements.getBoolean("goldCup24", false);
		
		getHolder().addCallback(this);

		initialized = false;

		// The field has no value yet at this point in construction, so a new player is always
		// created here.
		if(player == null)
			player = new PlayerInfo(300, 0);

		levelThreeTowers = 0;

		this.towerSpritesArray = new ArrayList<TowerSprite>();

		this.earthTowersArray = new ArrayList<TowerSprite>();

		moneyMade = 0;

		playerHealth = 100;

		playerEnemiesKilled = 0;

		playerEnemiesLost = 0;
		
		numEnemies = 0;
		
		this.continueGame = continueGame;
		
		restored = false;
		
		
		gameOver = false;
		
		allTowersReset = true;

		// Lifetime totals are stored outside the per-game save, so they carry across levels. The
		// volume flag defaults to off and levelsFinished defaults to 1.
		SharedPreferences playerTotals = context.getSharedPreferences(PREFS_PLAYER_TOTALS, 0);
		
		player.setTotalEnemiesKilled(playerTotals.getInt("total_kills", 0));
		
		player.setTotalPlanetsDestroyed(playerTotals.getInt("total_deaths", 0));
		
		playMusic = playerTotals.getBoolean("volume", false);
		
		numAwards = playerTotals.getInt("num_awards", 0);
		
		levelsFinished = playerTotals.getInt("levelsFinished", 1);
		
		Log.i("Achievement", "Levels finsihed = " + levelsFinished);
		
		towerSprites = new Hashtable<Point, TowerSprite>(50);

		betweenWaveTowers = new ArrayList<TowerSprite>();
		
		// A continued game ignores lvl, so level keeps Java's default of 0 in this constructor.
		if(!continueGame)
			this.level = lvl;

		state = STATE_LOADING;
		
		ground = null;

		towerInfoDamage = "";

		towerInfoSpecial = "";

		towerHeaderSpecial = "";

		towerInfoLevel = "";

		gameOverType = "Game Over";

		displayTowerInfo = false;

		displayTowerPoint = null;
		
		stockTowerDisplayPoint = null;

		displayUpgradeButton = false;

		displaySellButton = false;

		sellButton = null;

		upgradeButton = null;

		tower0Text = 0;

		nothingTouched = true;

		enemiesLoaded = false;

		moveDown = false;
		
		towersReset = true;

		moveTower = false;

		towerDisplayed = null;

		checkTowerPoint = new Point();

		// The fast-forward and pause buttons use raw pixel positions (70,10) and (10,10) and are
		// not scaled by the resizer.
		speedUp = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.fast_forward_button), 70, 10, true);

		speedUpChecked = false;

		// Factor 2 doubles enemy and tower speed while fast-forward is on.
		fastFwdSpeed = 2;

		speedUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fast_forward_button);

		originalSpeedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fast_forward_slow);

		pause = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.pause_button), 10, 10, true);

		pauseGame = false;

		pauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_button);

		playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_button);

		upgradeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.upgrade_button);

		upgradeGreyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.upgrade_button_grey);

		sellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sell_button);
		
		enemyWave1 = new EnemyWave();

		enemy = null;

		drawTimer = true;

		paint = new Paint();

		timer = new Timer();
		
		// Measured with the default paint, before any text size or typeface is set.
		textSize = paint.measureText("$1000");
		
		tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/typewcond_bold.otf");
		
		tfNorm = Typeface.createFromAsset(context.getAssets(), "fonts/typewcond_regular.otf");
		
		setFocusable(true);

		// Called last, so that the subclass sees every base field already set.
		initCategory();
	}

	/**
	 * During loading or the start screen, back returns to the menu activity and stops the thread.
	 * While running, it toggles pause if no tower info is open, and otherwise closes the info
	 * panel. It does nothing once the game is over.
	 */
	public void onBackPressed() {
		if(state == STATE_LOADING || state == STATE_READY) {
			// The menu is started before this activity finishes, so the user lands on it rather
			// than on whatever screen came before.
			Intent myIntent = new Intent(context, MenuDefense.class);
			((Activity)context).startActivityForResult(myIntent, 0);

			Log.i("Savestate", "Back pressed");
			if(thread != null)
				thread.setRunning(false);
			((Activity)context).finish();
		}
		else if(!gameOver) {
			// With no tower selected, back works like the pause button, and the ad is shown only
			// while paused.
			if(state == STATE_RUNNING) {
				if(displayTower == null && towerDisplayed == null) {
					pauseGame(!pauseGame);
					
					if(pauseGame)
						showAd();
					else
						removeAd();
				}
				else {
					// Clearing moveDown and towersReset lets moveTowersDown slide the stock row
					// back up to defaultTowerY on the next updates.
					moveDown = false;
					towersReset = false;
					displayTowerInfo = false;
					displayUpgradeButton = false;
					displaySellButton = false;

					// A displayed stock tower sits at tower0X; resetMainTowersX returns it to its
					// own X and parks it just below the screen so that it rises with the row.
					if(displayTower != null)
						resetMainTowersX();
				}
			}
		}
	}
	
	public abstract boolean checkContinueGame();
	
	/**
	 * Returns false before the thread exists, so callers need not check for null.
	 */
	public boolean isRunning() {
		return thread == null ? false : thread.isRunning();
	}

	/**
	 * Requires the thread to exist, which is true only after the first surfaceCreated.
	 */
	public void resume() {
		thread.unpause();
	}

	public GameThread getThread() {
		return thread;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {}
	
	/**
	 * The first creation builds the resizer from the now-known view size, loads the background,
	 * starts the loading clock and launches a new thread. Later creations start a thread that was
	 * never started, or build a fresh one when the old thread has ended. Text sizes and music are
	 * then set up each time.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (thread == null) {
			Log.i("Grid", "Null thread");
			// initialized becomes true only at the start press, so a surface recreated during
			// loading rebuilds the resizer and restarts the LOAD_TIME wait.
			if(!initialized) {
				resizer = new ImageResizer(getWidth(), getHeight());

				background = new Sprite(resizer.resizedBackground(BitmapFactory.decodeResource(getResources(), R.drawable.backgournd_basic)), 0, 0, false);

				loadStart = System.currentTimeMillis();
			}
			
			initThread();
			
			thread.setRunning(true);
			thread.start();
		} 
		else { 
			// A Java thread can be started only once: a NEW thread is simply started, while a
			// TERMINATED one has to be replaced through initThread.
			Thread.State tState = thread.getState();
			if (tState == Thread.State.NEW) { 
			    thread.setRunning(true);
			    thread.start();
			} 
			else if (tState == Thread.State.TERMINATED) {
				//Reset thread
				initThread();

				thread.setRunning(true);	
				
				// A replacement thread made mid-game gets the stored pause start, so its timing
				// carries on from the pause.
				if(state == STATE_RUNNING) {
					thread.setPauseTime(pauseTime);
				}
					
				thread.start();
			} 
		}

		// Text sizes depend only on whether the density is exactly medium; for example, a 240 dpi
		// screen gets the HDPI sizes.
		DisplayMetrics metrics = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		if(metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			textTitleSize = TEXT_TITLE_MDPI;
			
			textInfoSize = TEXT_INFO_MDPI;
			
			textStartSize = TEXT_START_MDPI;
			
			textPauseSize = TEXT_PAUSE_MDPI;
			
			textTowersSize = TEXT_TOWERS_MDPI;
		}
		else {
			textTitleSize = TEXT_TITLE_HDPI;
			
			textInfoSize = TEXT_INFO_HDPI;
			
			textStartSize = TEXT_START_HDPI;
			
			textPauseSize = TEXT_PAUSE_HDPI;
			
			textTowersSize = TEXT_TOWERS_HDPI;
		}
		
		// MediaPlayer.create returns null when it cannot prepare the resource, hence the single
		// retry below.
		music = MediaPlayer.create(context, R.raw.gameplay);

		// Retry once; without a player the music stays off
		if(music == null) {
			music = MediaPlayer.create(context, R.raw.gameplay);
			
			if(music == null) {
				playMusic = false;
			}
			else {
				music.setLooping(true);
			}
		}
		else if(music != null) {
			music.setLooping(true);
		}

		// Plays only if the saved volume choice is on. If both create attempts failed, playMusic
		// was cleared above, so start is never called on null here.
		if(playMusic) {
			music.start();
		}
	}

	/**
	 * First loading stage. It builds the element and wave helpers, the grey overlay and a planet
	 * picked by level, then derives grid size and placement limits. With gridWidth 48: towerLimitY
	 * 480, defaultTowerY (int)(480 + 4.8) = 484, towerTopLimit 96, towerBottomLimit 432.
	 */
	protected void resizeImages() {
		elementCalc = new ElementCalculations(getResources(), resizer);

		waveChooser = new EnemyChooser(getResources(), resizer, level, context);
		
		greyOverlay = new Sprite(resizer.resizedBackground(BitmapFactory.decodeResource(getResources(), R.drawable.grey_overylay)), 0, 0, false);

		// The planet image changes every six levels: levels 0-5, 6-11, 12-17 and 18-23 each use
		// their own image, and 24 and above use the earth image.
		if(level < 6) {
			planet = new PlanetSprite(resizer.resizePlanet(BitmapFactory.decodeResource(getResources(), R.drawable.air_planet)), 0, 0, false);
		}
		else if(level < 12) {
			planet = new PlanetSprite(resizer.resizePlanet(BitmapFactory.decodeResource(getResources(), R.drawable.ice_planet)), 0, 0, false);
		}
		else if(level < 18) {
			planet = new PlanetSprite(resizer.resizePlanet(BitmapFactory.decodeResource(getResources(), R.drawable.red_planet)), 0, 0, false);
		}
		else if(level < 24) {
			planet = new PlanetSprite(resizer.resizePlanet(BitmapFactory.decodeResource(getResources(), R.drawable.plasma_planet)), 0, 0, false);
		}
		else {
			planet = new PlanetSprite(resizer.resizePlanet(BitmapFactory.decodeResource(getResources(), R.drawable.earth)), 0, 0, false);
		}

		gridWidth = resizer.getGridSize();

		gridHeight = gridWidth;

		Log.i("Grid", "Width: " + gridWidth + ", Height: " + gridHeight);

		Log.i("Grid", "Screen Width: " + getWidth() + ", Screen Heigth: " + getHeight());

		// Everything below row 10 belongs to the stock row and info panel, so towers can be placed
		// only above towerLimitY.
		towerLimitY = gridWidth * 10;

		defaultTowerY = (int) (towerLimitY + gridHeight * 0.1f);
		
		towerTopLimit = gridWidth * 2;
		
		towerBottomLimit = gridHeight * 9;

		Log.i("Grid", "Top bar: " + towerTopLimit + ", Bottom Bar: " + towerBottomLimit + ", limitY: " + towerLimitY);
	}

	/**
	 * Second loading stage: builds the six stock towers, each with range = gridWidth times its
	 * multiplier and its cost, damage and bullet delay in milliseconds. Stock X positions are
	 * sixths of the width plus half a cell; for width 480 and grid 48 they are 24, 104, 184, 264,
	 * 344 and 424. The fourth constructor argument is false for stock towers and true for the
	 * placed copies that setTower builds.
	 */
	protected void resizeTowers() {
		// tower0 sits half a cell from the left edge, and moveTowersDown also moves any displayed
		// stock tower to this X.
		tower0X = (int)(gridWidth * 0.5f);

		// The stock earth tower costs 100 and fires every 500 ms; its damage of 3 is shown as 30/s
		// in the info panel.
		tower0 = new TowerSprite(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.earth_tower_1)), tower0X, defaultTowerY, false, (int) (gridWidth * EARTH_RANGE), 3, 100, 1, EARTH_TYPE, 8, true, elementCalc);

		tower0.setInvalidBitamp(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.red_overlay)));
		
		tower0.setBulletDelayTime(500);

		// Fire tower: cost 100, damage 40, 800 ms between shots. The red overlay set below marks
		// an invalid drop spot while dragging.
		tower1X = getWidth()/6 + (gridWidth/2);

		tower1 = new TowerSprite(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fire_base)), tower1X, defaultTowerY, false, (int) (gridWidth * FIRE_RANGE), 40, 100, 1, FIRE_TYPE, 7, false, elementCalc);

		tower1.setInvalidBitamp(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.red_overlay)));

		tower1.setBulletDelayTime(800);

		// One shared fire bullet sprite, given to the stock fire tower and again to every placed
		// fire tower in setTower and moveTower.
		fireTowerBullet = new BulletSprite(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fire_bullet)), tower1X, defaultTowerY, tower1.getBulletSpeed(), -1, false);

		tower1.setFireTowerImage(fireTowerBullet);

		tower2X = getWidth()/3 + (gridWidth/2);

		tower2 = new TowerSprite(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.yellow_tower)), tower2X, defaultTowerY, false, (int) (gridWidth * THUNDER_RANGE), 50, 300, 1, THUNDER_TYPE, 8, true, elementCalc);

		tower2.setInvalidBitamp(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.red_overlay)));
		
		tower2.setBulletDelayTime(1000);

		tower3X = getWidth()/2 + (gridWidth/2);

		tower3 = new TowerSprite(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.plasma_tower_5)), tower3X, defaultTowerY, false, (int) (gridWidth * PLASMA_RANGE), 120, 300, 1, PLASMA_TYPE, 7, false, elementCalc);

		tower3.setInvalidBitamp(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.red_overlay)));

		tower3.setBulletDelayTime(2000);

		tower4X = getWidth()*2/3 + (gridWidth/2);

		tower4 = new TowerSprite(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blue_tower)), tower4X, defaultTowerY, false, (int) (gridWidth * ICE_RANGE), 50, 500, 1, ICE_TYPE, 8, true, elementCalc);

		tower4.setInvalidBitamp(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.red_overlay)));

		tower4.setBulletDelayTime(1000);

		tower5X = getWidth()*5/6 + (gridWidth/2);
		
		tower5 = new TowerSprite(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.air_tower)), tower5X, defaultTowerY, false, (int) (gridWidth * AIR_RANGE), 200, 500, 1, AIR_TYPE, 8, true, elementCalc);

		tower5.setInvalidBitamp(resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.red_overlay)));

		tower5.setBulletDelayTime(1500);
	}

	/**
	 * Third loading stage: animation frames for plasma and earth towers plus three upgrade badges,
	 * all of which are shared by every placed tower through setTower.
	 */
	protected void resizeTowerStates() {
		plasmaTowers = new Bitmap[6];

		// Frame 0 is plasma_tower_5, the same image the stock plasma tower uses.
		plasmaTowers[0] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.plasma_tower_5));
		plasmaTowers[1] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.plasma_tower_0));
		plasmaTowers[2] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.plasma_tower_1));
		plasmaTowers[3] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.plasma_tower_2));
		plasmaTowers[4] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.plasma_tower_3));
		plasmaTowers[5] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.plasma_tower_4));

		// Eight earth tower frames, starting with earth_tower_1, the stock earth image.
		earthTowers = new Bitmap[8];

		earthTowers[0] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.earth_tower_1));
		earthTowers[1] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.earth_tower_2));
		earthTowers[2] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.earth_tower_3));
		earthTowers[3] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.earth_tower_4));
		earthTowers[4] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.earth_tower_5));
		earthTowers[5] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.earth_tower_6));
		earthTowers[6] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.earth_tower_7));
		earthTowers[7] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.earth_tower_8));

		// One badge per upgrade step, handed to each placed tower.
		upgradeBitmaps = new Bitmap[3];

		upgradeBitmaps[0] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.upgrade_one));

		upgradeBitmaps[1] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.upgrade_two));

		upgradeBitmaps[2] = resizer.resizedGridBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.upgrade_three));
	}

	/**
	 * Fourth loading stage: scales one radar image to each stock tower's pixel range. The stock
	 * earth tower gets none, and render never draws an earth tower's radar. This stage needs the
	 * stock towers built by resizeTowers.
	 */
	protected void resizeRange() {
		iceRange = resizer.resizeRange(BitmapFactory.decodeResource(getResources(), R.drawable.radar), tower4.getRange());

		fireRange = resizer.resizeRange(BitmapFactory.decodeResource(getResources(), R.drawable.radar), tower1.getRange());

		thunderRange = resizer.resizeRange(BitmapFactory.decodeResource(getResources(), R.drawable.radar), tower2.getRange());

		plasmaRange = resizer.resizeRange(BitmapFactory.decodeResource(getResources(), R.drawable.radar), tower3.getRange());
		
		airRange = resizer.resizeRange(BitmapFactory.decodeResource(getResources(), R.drawable.radar), tower5.getRange());

		// Placed copies reuse these radar bitmaps through setTower, until an upgrade replaces a
		// copy's radar with one scaled to its new range.
		tower1.setRadarBitmap(fireRange);

		tower2.setRadarBitmap(thunderRange);

		tower3.setRadarBitmap(plasmaRange);

		tower4.setRadarBitmap(iceRange);
		
		tower5.setRadarBitmap(airRange);
	}

	/**
	 * Fifth loading stage: centers the unscaled end-game popup on screen and puts the menu and
	 * replay buttons on its bottom edge, centered at 69% and 30% of the popup width.
	 */
	protected void resizeButtons() {
		replayPressed = resizer.resizeEndGameButtons(BitmapFactory.decodeResource(getResources(), R.drawable.replay_button_pressed));

		replayOrig = resizer.resizeEndGameButtons(BitmapFactory.decodeResource(getResources(), R.drawable.replay_button));

		menuPressed = resizer.resizeEndGameButtons(BitmapFactory.decodeResource(getResources(), R.drawable.menu_button_pressed));

		menuOrig = resizer.resizeEndGameButtons(BitmapFactory.decodeResource(getResources(), R.drawable.menu_button));

		menuButtonEndGame = new Sprite(menuOrig, 0, 0, true);

		// The popup bitmap is not resized, so its position depends on the screen size while its
		// size does not.
		endGamePopup = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.blank_pop_up), 0, 0, false);

		endGamePopup.setX(getWidth()/2 - endGamePopup.getWidth()/2);

		endGamePopup.setY(getHeight()/2 - endGamePopup.getHeight()/2);

		// The button's center sits at 69% of the popup width, and its bottom is about a tenth of
		// its own height above the popup's bottom edge.
		menuButtonEndGame.setX(endGamePopup.getX() + (endGamePopup.getWidth()*0.69f) - (menuButtonEndGame.getWidth()/2));

		menuButtonEndGame.setY(endGamePopup.getY() + endGamePopup.getHeight() - (menuButtonEndGame.getHeight()*1.1f));

		replayButton = new Sprite(replayOrig, 0, 0, true);

		replayButton.setX(endGamePopup.getX() + (endGamePopup.getWidth()*0.3f) - (replayButton.getWidth()*0.5f));

		replayButton.setY(menuButtonEndGame.getY());
	}
	
	/**
	 * Places the pause-menu buttons on the same popup, so resizeButtons must run first. Help is
	 * centered in the popup, restart takes the replay button's spot and the volume button takes
	 * the fast-forward button's spot.
	 */
	protected void resizePauseBitmaps() {
		helpButtonBitmap = resizer.resizeEndGameButtons(BitmapFactory.decodeResource(getResources(), R.drawable.help_ingame_button));

		helpButtonPressed = resizer.resizeEndGameButtons(BitmapFactory.decodeResource(getResources(), R.drawable.help_ingame_button_pressed));

		float x = ((endGamePopup.getX() + endGamePopup.getWidth() * 0.5f) - (helpButtonBitmap.getWidth() * 0.5f));

		helpButton = new Sprite(helpButtonBitmap, x, (endGamePopup.getY() + endGamePopup.getHeight() * 0.5f) - (helpButtonBitmap.getHeight() * 0.5f), true);

		
		closeButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.close_button);

		closeButtonPressed = BitmapFactory.decodeResource(getResources(), R.drawable.close_button_pressed);

		// Starts at the popup's top-right corner, then moves left by 75% and up by 25% of its own
		// size, so a quarter of the button overhangs the popup's right and top edges.
		closeButton = new Sprite(closeButtonBitmap, endGamePopup.getX() + endGamePopup.getWidth(), endGamePopup.getY(), true);

		closeButton.setX(closeButton.getX() - (closeButton.getWidth() * 0.75f));

		closeButton.setY(closeButton.getY() - (closeButton.getHeight() * 0.25f));

		restartButtonBitmap = resizer.resizeEndGameButtons(BitmapFactory.decodeResource(getResources(), R.drawable.replay_button));

		restartButtonPressed = resizer.resizeEndGameButtons(BitmapFactory.decodeResource(getResources(), R.drawable.replay_button_pressed));

		restartButton = new Sprite(restartButtonBitmap, replayButton.getX(), replayButton.getY(), true);

		volumeButtonOn = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on_button);

		volumeButtonOff = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off_button);

		// Created with no bitmap and then given the on or off image to match the saved volume
		// choice.
		volumeButton = new Sprite(null, speedUp.getX(), speedUp.getY(), true);

		if(playMusic)
			volumeButton.setBitmap(volumeButtonOn);
		else
			volumeButton.setBitmap(volumeButtonOff);
	}

	/**
	 * Builds the ground lookup for the current level, keyed by cell corner like towerSprites, and
	 * moves the planet next to the end tile. numPaths is set to 1 only for now; the start press
	 * recounts it.
	 */
	protected void resizePathBitmaps() {
		PathCreator pathCreator = new PathCreator(getResources(), resizer, towerTopLimit);
		
		PathSprite[] groundArray = getLevel(level, pathCreator);
		
		// The wave chooser's starting Y is taken from the first tile that PathCreator returns for
		// the level.
		waveChooser.setStartingY((int) groundArray[0].getY());
		
		numPaths = 1;

		pathStartingY = new int[4];

		// The table is sized to the number of tiles. Tiles with the same corner would overwrite
		// each other.
		ground = new Hashtable<Point, PathSprite>(groundArray.length);
		
		for(PathSprite g : groundArray) {
			ground.put(new Point((int)g.getX(), (int)g.getY()), g);
			
			// The planet sits an eighth of a cell left of the end tile and is vertically centered
			// on that tile's middle row.
			if(g.isEndPath()) {
				planet.setX(g.getX() - (gridWidth/8));
				planet.setY((g.getY() + gridHeight/2) - (planet.getHeight()/2 )); 
			}
		}
	}

	/**
	 * Computes the HUD coordinates once: stock cost labels at each stock tower's X, and headers
	 * and values in the top bar. Each value is centered under its header by subtracting half its
	 * width from the header's center, measured with the paint's size at the time of the call.
	 */
	protected void initializeInfoCoordinates() {
		tower0Text = tower0X;

		tower1Text = tower1X;

		tower2Text = tower2X;

		tower3Text = tower3X;

		tower4Text = tower4X;
		
		tower5Text = tower5X;

		// For a 48 px grid, header baselines sit at 26.4 px and values at 55.2 px from the top.
		topBarHeaderY = gridHeight * 0.55f;

		topBarInfoY = gridHeight * 1.15f;

		bottomBarHeaderY = getHeight() - gridHeight;

		bottomBarInfoY = getHeight() - (gridHeight * 0.4f);
		
		headerLevelX = getWidth() * 0.5f;
		
		headerTimerX = speedUp.getX() + (speedUp.getWidth() * 1.1f);
		
		headerWaveX = getWidth() * 0.35f;
		
		headerMoneyX = (getWidth() * 0.75f) - 40;
		
		headerHealthX = getWidth() - paint.measureText("Health");

		// The countdown "0:00" is centered under the "Next Wave" header, which begins just right
		// of the fast-forward button.
		infoTimerX = (speedUp.getX() + (speedUp.getWidth() * 1.1f) + ((paint.measureText("Next Wave") * 0.5f)) - ((paint.measureText("0:00") * 0.5f)));
		
		infoLevelX = headerLevelX + (paint.measureText("Level") * 0.5f) - ((paint.measureText("" + (level + 1)) * 0.5f));
		
		infoWaveX = headerWaveX + (paint.measureText("Wave") * 0.5f) - ((paint.measureText(player.getWaveNumber() + "/" + NUM_WAVES) * 0.5f));
		
		infoMoneyX = (getWidth() * 0.75f) - 40;
		
		infoHealthX = (getWidth() - (paint.measureText("Health") * 0.5f)) - ((paint.measureText("000") * 0.5f));
		
		
		
		// The pause title uses the pause text size. It is centered in the popup, with its baseline
		// one text height plus 5% below the popup's top.
		paint.setTextSize(textPauseSize);

		pauseStringX = (endGamePopup.getX() + (endGamePopup.getWidth() * 0.5f) - (paint.measureText("Game Paused") * 0.5f));

		pauseStringY = endGamePopup.getY() + (paint.getTextSize() * 1.05f);
	}

	/**
	 * Stops and releases the music, then asks the thread to stop and waits for it. The join is
	 * retried on every interrupt, so this method returns only after the thread has ended and no
	 * longer touches the canvas or fields.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "Surface is being destroyed");
		Log.i("Savestate", "Surface is being destroyed");

		// music can be null if creation failed twice in surfaceCreated.
		if(music != null) {
			if (music.isPlaying())
				music.stop();
			
			music.release();
		}
		
		if(thread.isRunning()) {
			thread.setRunning(false);
		}
		
		boolean retry = true;
		
		// join can throw InterruptedException; the loop simply waits again until the join
		// completes.
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
		
		Log.d(TAG, "Thread was shut down cleanly");
		Log.i("Savestate", "Thread was cleanly shut down");
	}
	
	/**
	 * Losing focus pauses the thread but leaves pauseGame unchanged, so no pause menu appears.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if(!hasWindowFocus) {
			thread.pause();
		}
	}
	
	/**
	 * Sends each touch to the handler for the current screen: the start button, the subclass
	 * end-game screen, the pause menu, or in-game play split into down, move and up phases. It
	 * always returns true so the view keeps receiving the rest of each gesture.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if(state == -1) {

		}
		else if(state == STATE_READY) {
			return startGameOnTouchEvent(event);
		}
		else if(gameOver) {
			return endGameOnTouchEvent(event);
		}
		else if(pauseGame) {
			return pauseOnTouchEvent(event);
		}
		else {
			// On press, the upgrade and sell buttons get first claim. Otherwise the touch is
			// snapped to a cell and either selects a placed tower, or is tested against the stock
			// towers, fast-forward and pause.
			if(state == STATE_RUNNING && event.getAction() == MotionEvent.ACTION_DOWN) {
				if(upgradeButton != null) {
					if(upgradeButton.isTouchable()) {
						upgradeButton.handleActionDown((int)event.getX(), (int)event.getY());

						if(upgradeButton.isTouched()) {
							upgradeButton.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.upgrade_button_pressed));

							nothingTouched = false;
						}
					}
				}

				if(sellButton != null) {
					sellButton.handleActionDown((int)event.getX(), (int)event.getY());

					if(sellButton.isTouched()) {
						sellButton.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sell_button_pressed));

						nothingTouched = false;
					}
				}

				// Grid and stock hits are skipped whenever the press landed on an enabled upgrade
				// button or on the sell button.
				if(!(upgradeButton != null && upgradeButton.isTouched() && upgradeButton.isTouchable()) && !(sellButton != null && sellButton.isTouched())) {

					// Snaps to the top-left corner of the cell: x = 130 with a 48 px grid becomes
					// 130 - 34 = 96.
					int x = (int)(event.getX() - (int)(event.getX() % gridWidth));

					int y = (int)(event.getY() - (int)(event.getY() % gridHeight));
					
					stockTowerDisplayPoint = new Point(x, y);

					TowerSprite towerTouched = towerSprites.get(stockTowerDisplayPoint);

					// A placed tower on this cell becomes towerDisplayed and the previous one's
					// radar is hidden; the info panel opens on release only if the release lands
					// on the same cell.
					if(towerTouched != null) {
						if(towerDisplayed != null && !towerTouched.equals(towerDisplayed)) {
							towerDisplayed.setDrawRadar(false);
						}

						towerDisplayed = towerTouched;

						displayTowerPoint = new Point(x, y);

						towerDisplayed.handleActionDown((int)event.getX(), (int)event.getY());

						nothingTouched = false;
					} 
					else {
						// The stock row is hit-tested only while it is not sliding off screen.
						if(!moveDown) {
							tower0.handleActionDown((int)event.getX(), (int)event.getY(), getHeight());

							tower1.handleActionDown((int)event.getX(), (int)event.getY(), getHeight());
							
							tower2.handleActionDown((int)event.getX(), (int)event.getY(), getHeight());
							
							tower3.handleActionDown((int)event.getX(), (int)event.getY(), getHeight());
							
							tower4.handleActionDown((int)event.getX(), (int)event.getY(), getHeight());
							
							tower5.handleActionDown((int)event.getX(), (int)event.getY(), getHeight());
						}

						// Fast-forward can be pressed only while the countdown shows more than 1
						// remaining.
						if(drawTimer && timer.getTimeRemaining() > 1) {
							Log.i("Grid", "" + timer.getTimeRemaining());
							speedUp.handleActionDown((int)event.getX(), (int)event.getY());
						}

						pause.handleActionDown((int)event.getX(), (int)event.getY());

						if(tower0.isTouched() || tower1.isTouched() || tower2.isTouched() || tower3.isTouched() || tower4.isTouched() || tower5.isTouched() || speedUp.isTouched() || pause.isTouched()) {
							nothingTouched = false;
						} 
						else {
							// The greyed-out upgrade button is made touchable just long enough to
							// hit-test it. A tap on it counts as touching something, so the panel
							// stays open, and the button is then disabled again.
							if(upgradeButton != null) {
								upgradeButton.setTouchable(true);

								upgradeButton.handleActionDown((int)event.getX(), (int)event.getY());

								if(upgradeButton.isTouched()) {
									nothingTouched = false;

									upgradeButton.setTouched(false);

									upgradeButton.setTouchable(false);
								}
								else {
									nothingTouched = true;
								}
							}
							else {
								nothingTouched = true;
							}
						}
					}
				}

				Log.d(TAG, "Coords: x=" + event.getX() + ",y=" + event.getY());
			}

			// While a finger moves, a held button is re-tested so that sliding off it cancels the
			// press, and its normal image is restored. A stock tower drag begins only once the
			// finger goes above towerLimitY.
			if(state == STATE_RUNNING && event.getAction() == MotionEvent.ACTION_MOVE) {
				// handleActionDown also clears the touched flag when the point has left the
				// button, which is how sliding off cancels.
				if(speedUp.isTouched()) {
					speedUp.handleActionDown((int)event.getX(), (int)event.getY());
				}
				else if(pause.isTouched()) {
					pause.handleActionDown((int)event.getX(), (int)event.getY());
				}
				else if(upgradeButton != null && upgradeButton.isTouched()) {
					upgradeButton.handleActionDown((int)event.getX(), (int)event.getY());

					if(!upgradeButton.isTouched()) {
						upgradeButton.setBitmap(upgradeBitmap);
					}
				}
				else if(sellButton != null && sellButton.isTouched()) {
					sellButton.handleActionDown((int)event.getX(), (int)event.getY());

					if(!sellButton.isTouched())
						sellButton.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sell_button));
				}
				else {
					// Out of the stock row only the first touched tower moves, and only once the
					// drag has reached the grid area.
					if(!moveTower && (tower0.isTouched() || tower1.isTouched() || tower2.isTouched() || tower3.isTouched() || tower4.isTouched() || tower5.isTouched())) {
						if(event.getY() < towerLimitY) {
							moveTower = true;
						}
					}
				}

				// moveTower snaps the held tower to a cell and recolors it as valid or invalid on
				// every move event.
				if(moveTower && tower0.isTouched() && !tower0.isPlaced()) {
					moveTower(tower0, event);
				}
				else if(moveTower && tower1.isTouched() && !tower1.isPlaced()) {
					moveTower(tower1, event);
				}
				else if(moveTower && tower2.isTouched() && !tower2.isPlaced()) {
					moveTower(tower2, event);
				}
				else if(moveTower && tower3.isTouched() && !tower3.isPlaced()) {
					moveTower(tower3, event);
				}
				else if(moveTower && tower4.isTouched() && !tower4.isPlaced()) {
					moveTower(tower4, event);
				}
				else if(moveTower && tower5.isTouched() && !tower5.isPlaced()) {
					moveTower(tower5, event);
				}
			} 

			// On release, the first held control in the order fast-forward, pause, upgrade, sell
			// acts. Otherwise the release cell decides between opening info for a placed tower,
			// showing a stock tower's stats, or closing everything; any held stock tower is then
			// dropped.
			if(state == STATE_RUNNING && event.getAction() == MotionEvent.ACTION_UP) {
				// Releasing on this button during the countdown ends the countdown at once:
				// createFinalEnemy loads the wave and the timer's step time restarts from now.
				if(speedUp.isTouched() && timer.getTimeRemaining() > 1) {
					speedUp.handleActionDown((int)event.getX(), (int)event.getY());

					if(speedUp.isTouched() && drawTimer) {

						createFinalEnemy();
						drawTimer = false;
						enemiesLoaded = true;
						timer.setLastStepTime(System.currentTimeMillis());
					}
					// Cleared here: once the countdown is off, no press re-tests this button, and a
					// stale flag would take every release that follows.
					speedUp.setTouched(false);
				}
				else if(pause.isTouched()) {
					pause.handleActionDown((int)event.getX(), (int)event.getY());

					// Pausing records pauseTime and tells the thread and the wave, so cooldowns
					// and movement can be shifted by the pause length on resume.
					if(pause.isTouched()) {
						if(pauseGame) {
							pause.setBitmap(pauseBitmap);
							
							thread.updateTimes();
							
							pauseGame = false;
							
							enemyWave1.pauseGame(pauseGame);
							
							thread.deletePauseTime();
							
							removeAd();
						}
						else {
							pause.setBitmap(playBitmap);
							
							pauseGame = true;
							
							enemyWave1.pauseGame(pauseGame);
							
							pauseTime = System.currentTimeMillis();

							thread.setPauseTime();
							
							showAd();
						}
					}
				}
				else if(upgradeButton != null && upgradeButton.isTouched()) {
					upgradeButton.handleActionDown((int)event.getX(), (int)event.getY());		

					upgradeButton.setBitmap(upgradeBitmap);

					if(upgradeButton.isTouched()) {
						// Upgrading charges the current cost, adds it to the tower's investment
						// (which sets the sell refund), raises its level and refreshes the info
						// strings for the new stats.
						TowerSprite upgradeTower = towerSprites.get(displayTowerPoint);

						if(player.getMoney() >= upgradeTower.getCost()) {
							player.decreaseMoney(upgradeTower.getCost());

							upgradeTower.increaseInvestment(upgradeTower.getCost());

							upgradeTower.increaseLevel();
							
							// Every element except earth gets a new radar image scaled to its
							// range after the upgrade.
							if(upgradeTower.getElementType() != EARTH_TYPE)
								upgradeTower.setRadarBitmap(resizer.resizeRange(BitmapFactory.decodeResource(getResources(), R.drawable.radar), upgradeTower.getRange()));

							// Earth damage is shown per second as ten times its damage, so 3 shows
							// as "30/s". A speedDecrease of 0.8 shows a slowdown of (int)(100 -
							// 80) = 20%.
							if(upgradeTower.getElementType() == EARTH_TYPE) {
								towerInfoDamage = (towerDisplayed.getDamage() * 10) + "/s";

								towerHeaderSpecial = "Slowdown";

								towerInfoSpecial = (int)(100 - (upgradeTower.getSpeedDecrease()*100)) + "%";
							}
							else {
								towerInfoDamage = "" + upgradeTower.getDamage();

								if(upgradeTower.getElementType() == THUNDER_TYPE || upgradeTower.getElementType() == PLASMA_TYPE || upgradeTower.getElementType() == AIR_TYPE) {
									towerHeaderSpecial = "";

									towerInfoSpecial = "";
								}
								else if(upgradeTower.getElementType() == FIRE_TYPE) {
									towerHeaderSpecial = "Special";

									towerInfoSpecial = "Multi-hit";
								}
								else if(upgradeTower.getElementType() == ICE_TYPE) {
									towerHeaderSpecial = "Freeze Chance";

									towerInfoSpecial = (int)(upgradeTower.getFreezeChance()*100) + "%";
								}
							}

							towerInfoLevel = "" + upgradeTower.getLevel();

							towerInfoElement = "" + getElementString(upgradeTower.getElementType());

							// If the next upgrade costs more than the money left, the button greys
							// out at once; render re-enables it once the money reaches the cost.
							if(upgradeTower.isUpgradable()) {
								towerInfoCost = "" + upgradeTower.getCost();

								if(towerDisplayed.getCost() > player.getMoney()) {
									upgradeButton.setTouched(false);

									upgradeButton.setTouchable(false);
									
									upgradeButton.setBitmap(upgradeGreyBitmap);
								}
							}
							else {
								// A tower at its maximum level shows "(Max)", its button stays
								// grey, and the upgrade counts toward the 5-upgrade and 10-upgrade
								// achievements.
								towerInfoCost = "";

								towerInfoLevel = "" + upgradeTower.getLevel() + " (Max)";

								upgradeButton.setTouched(false);

								upgradeButton.setTouchable(false);

								upgradeButton.setBitmap(upgradeGreyBitmap);

								displayUpgradeButton = true;

								// The else-if means a single upgrade can grant at most one of
								// seven and eleven; they fall on different counts, 5 and 10.
								levelThreeTowers++;
								
								if(levelThreeTowers == 5 && !seven) {
									seven = true;

									numAwards++;

									tracker.trackEvent("Achievement", "Recieved", "Now you're getting it", 7);

									Log.i("Achievement", "Seven: " + seven);
								}
								else if(levelThreeTowers == 10 && !eleven) {
									eleven = true;

									numAwards++;

									tracker.trackEvent("Achievement", "Recieved", "Upgrade King", 11);
									
									Log.i("Achievement", "Eleven: " + eleven);
								}

								// Records which element reached its maximum level, so that
								// fourteen can be awarded once all six have.
								if(upgradeTower.getElementType() == FIRE_TYPE) {
									fireTowerThree = true;
								}
								else if(upgradeTower.getElementType() == THUNDER_TYPE) {
									thunderTowerThree = true;
								}
								else if(upgradeTower.getElementType() == EARTH_TYPE) {
									earthTowerThree = true;
								}
								else if(upgradeTower.getElementType() == AIR_TYPE) {
									airTowerThree = true;
								}
								else if(upgradeTower.getElementType() == ICE_TYPE) {
									iceTowerThree = true;
								}
								else if(upgradeTower.getElementType() == PLASMA_TYPE) {
									plasmaTowerThree = true;
								}
								
								// fourteen is checked only after a maximum-level upgrade, and only
								// once all six element flags are set.
								if(!fourteen && plasmaTowerThree && fireTowerThree && thunderTowerThree && earthTowerThree && iceTowerThree && airTowerThree) {
									fourteen = true;

									numAwards++;

									tracker.trackEvent("Achievement", "Recieved", "Master of all trades", 14);

									Log.i("Achievement", "Fourteen: " + fourteen);
								}
							}
						}
					}
				}
				else if(sellButton != null && sellButton.isTouched()) {
					// Selling refunds the full investment for a tower placed during the current
					// countdown and half otherwise. For example, a fire tower bought for 100 and
					// upgraded for 150 has an investment of 250 and refunds 125 once a wave has
					// started since it was placed.
					sellButton.handleActionDown((int)event.getX(), (int)event.getY());

					sellButton.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sell_button));

					if(sellButton.isTouched() && displayTowerPoint != null) {
						TowerSprite towerTouched = towerSprites.remove(displayTowerPoint);

						// The tower is sold only if the tower removed from the map is the one on
						// show; if they differ, the removed tower stays in the lists.
						if(towerTouched != null && towerDisplayed == towerTouched) {
							
							// Only towers still in betweenWaveTowers during the countdown get the
							// full refund; the list is cleared when the wave starts.
							if(drawTimer && betweenWaveTowers.contains(towerTouched)) {
								player.increaseMoney((int)towerTouched.getInvestment());
								
								betweenWaveTowers.remove(towerTouched);
							}
							else {
								player.increaseMoney((int)(towerTouched.getInvestment() * 0.5));
							}

							// Both lists are changed under their locks because the game thread
							// walks them in render and update.
							synchronized(towerSpritesArray) {
								towerSpritesArray.remove(towerTouched);
							}

							if(towerTouched.getElementType() == EARTH_TYPE) {
								synchronized(earthTowersArray) {
									earthTowersArray.remove(towerTouched);
								}
							}

							displaySellButton = false;

							sellButton = null;

							displayUpgradeButton = false;

							upgradeButton = null;

							displayTowerInfo = false;

							moveDown = false;
							
							towersReset = false;
							
							displayTower = null;

							towerDisplayed = null;
						}
					}
				}
				else {
					// A release on a cell with a placed tower, matching the press cell, opens that
					// tower's info with sell and upgrade buttons. A release on a stock tower's own
					// press cell (a tap without a drag) shows its stats. Otherwise, if nothing was
					// touched, everything closes.
					int x = (int)(event.getX() - (int)(event.getX() % gridWidth));

					int y = (int)(event.getY() - (int)(event.getY() % gridHeight));

					TowerSprite towerTouched = towerSprites.get(new Point(x, y));

					// Comparing with displayTowerPoint from the press means a drag that starts on
					// one tower and ends on another does not open either.
					if(towerTouched != null && displayTowerPoint != null && displayTowerPoint.equals(new Point(x, y))) {
						towerDisplayed = towerTouched;

						towerDisplayed.setDrawRadar(true);

						displayTowerInfo = true;

						if(towerDisplayed.getElementType() == EARTH_TYPE) {
							towerInfoDamage = (towerDisplayed.getDamage() * 10) + "/s";

							towerHeaderSpecial = "Slowdown";

							towerInfoSpecial = (int)(100 - (towerDisplayed.getSpeedDecrease()*100)) + "%";
						}
						else {
							towerInfoDamage = "" + towerDisplayed.getDamage();

							if(towerDisplayed.getElementType() == THUNDER_TYPE || towerDisplayed.getElementType() == PLASMA_TYPE || towerDisplayed.getElementType() == AIR_TYPE) {
								towerHeaderSpecial = "";

								towerInfoSpecial = "";
							}
							else if(towerDisplayed.getElementType() == FIRE_TYPE) {
								towerHeaderSpecial = "Special";

								towerInfoSpecial = "Multi-hit";
							}
							else if(towerDisplayed.getElementType() == ICE_TYPE) {
								towerHeaderSpecial = "Freeze Chance";

								towerInfoSpecial = (int)(towerDisplayed.getFreezeChance()*100) + "%";
							}
						}

						towerInfoElement = "" + getElementString(towerDisplayed.getElementType());

						// Sell sits at the bottom-right corner with a 10% margin, and upgrade sits
						// just left of it at the same height.
						displaySellButton = true;

						sellButton = new Sprite(sellBitmap, 0, 0, true);

						sellButton.setX(getWidth() - (sellButton.getWidth()*1.1f));

						sellButton.setY(getHeight() - (sellButton.getHeight()*1.1f));

						moveDown = true;

						displayUpgradeButton = true;

						upgradeButton = new Sprite(upgradeBitmap, 0, 0, true);

						upgradeButton.setX(sellButton.getX() - (upgradeButton.getWidth()*1.1f));

						upgradeButton.setY(sellButton.getY());

						// The button starts grey when the next upgrade costs more than the money
						// on hand; render keeps it in step as money changes.
						if(towerDisplayed.isUpgradable()) {
							towerInfoLevel = "" + towerDisplayed.getLevel();

							towerInfoCost = "" + towerDisplayed.getCost();

							if(towerDisplayed.getCost() > player.getMoney()) {
								upgradeButton.setTouchable(false);

								upgradeButton.setBitmap(upgradeGreyBitmap);
							}
						}
						else {
							towerInfoCost = "";

							towerInfoLevel = towerDisplayed.getLevel() + " (Max)";

							upgradeButton.setTouchable(false);

							upgradeButton.setBitmap(upgradeGreyBitmap);
						}

						if(displayTower != null) {
							resetMainTowersX();
						}

						displayTower = null;
					}
					else if(tower0.isTouched() && stockTowerDisplayPoint != null && stockTowerDisplayPoint.equals(new Point(x, y))) {
						displayTower = tower0;

						towerHeaderSpecial = "Slowdown";

						towerInfoSpecial = (int)(100 - (tower0.getSpeedDecrease() * 100)) + "%";

						towerInfoDamage = (tower0.getDamage()*10) + "/s";

						towerInfoElement = "" + getElementString(tower0.getElementType());

						towerInfoLevel = "";

						towerInfoCost = "" + tower0.getCost();

						displayTowerInfo = true;

						moveDown = true;

						towersReset = false;
					}
					else if(tower1.isTouched() && stockTowerDisplayPoint != null && stockTowerDisplayPoint.equals(new Point(x, y))) {
						displayTower = tower1;

						towerHeaderSpecial = "Special";

						towerInfoSpecial = "Multi-hit";

						towerInfoDamage = "" + tower1.getDamage();

						towerInfoElement = "" + getElementString(tower1.getElementType());

						towerInfoLevel = "";

						towerInfoCost = "" + tower1.getCost();

						displayTowerInfo = true;

						moveDown = true;

						towersReset = false;
					}
					else if(tower2.isTouched() && stockTowerDisplayPoint != null && stockTowerDisplayPoint.equals(new Point(x, y))) {
						displayTower = tower2;

						towerHeaderSpecial = "";

						towerInfoSpecial = "";

						towerInfoDamage = "" + tower2.getDamage();

						towerInfoElement = "" + getElementString(tower2.getElementType());

						towerInfoLevel = "";

						towerInfoCost = "" + tower2.getCost();

						displayTowerInfo = true;

						moveDown = true;

						towersReset = false;
					}
					else if(tower3.isTouched() && stockTowerDisplayPoint != null && stockTowerDisplayPoint.equals(new Point(x, y))) {
						displayTower = tower3;

						towerHeaderSpecial = "";

						towerInfoSpecial = "";

						towerInfoDamage = "" + tower3.getDamage();

						towerInfoElement = "" + getElementString(tower3.getElementType());

						towerInfoLevel = "";

						towerInfoCost = "" + tower3.getCost();

						displayTowerInfo = true;

						moveDown = true;

						towersReset = false;
					}
					else if(tower4.isTouched() && stockTowerDisplayPoint != null && stockTowerDisplayPoint.equals(new Point(x, y))) {
						displayTower = tower4;

						towerHeaderSpecial = "Freeze Chance";

						towerInfoSpecial = (int)(tower4.getFreezeChance()*100) + "%";

						towerInfoDamage = "" + tower4.getDamage();

						towerInfoElement = "" + getElementString(tower4.getElementType());

						towerInfoLevel = "";

						towerInfoCost = "" + tower4.getCost();

						displayTowerInfo = true;

						moveDown = true;

						towersReset = false;
					}
					else if(tower5.isTouched() && stockTowerDisplayPoint != null && stockTowerDisplayPoint.equals(new Point(x, y))) {
						displayTower = tower5;

						towerHeaderSpecial = "";

						towerInfoSpecial = "";

						towerInfoDamage = "" + tower5.getDamage();

						towerInfoElement = "" + getElementString(tower5.getElementType());

						towerInfoLevel = "";

						towerInfoCost = "" + tower5.getCost();

						displayTowerInfo = true;

						moveDown = true;

						towersReset = false;
					}
					else if(nothingTouched) {
						if(towerDisplayed != null) {
							towerDisplayed.setDrawRadar(false);
						}

						if(displayTower != null) {
							resetMainTowersX();
						}

						displayTower = null;

						displayTowerInfo = false;

						displayUpgradeButton = false;

						displaySellButton = false;

						sellButton = null;

						upgradeButton = null;

						moveDown = false;

						towersReset = false;
						
						towerDisplayed = null;
					}
				}

				// A stock tower held at release is dropped: setTower places a copy if the cell is
				// valid and affordable, and always sends the stock tower home.
				if(tower0.isTouched() && !tower0.isPlaced()) {
					tower0.setTouched(false);

					setTower(tower0);

					moveTower = false;
				}
				else if(tower1.isTouched()) {
					tower1.setTouched(false);

					setTower(tower1);

					moveTower = false;
				}
				else if(tower2.isTouched()) {
					tower2.setTouched(false);

					setTower(tower2);

					moveTower = false;
				}
				else if(tower3.isTouched()) {
					tower3.setTouched(false);

					setTower(tower3);

					moveTower = false;
				}
				else if(tower4.isTouched()) {
					tower4.setTouched(false);

					setTower(tower4);

					moveTower = false;
				}
				else if(tower5.isTouched()) {
					tower5.setTouched(false);
					
					setTower(tower5);
					
					moveTower = false;
				}
			}
		}

		return true;
	}

	/**
	 * Handles the pause overlay. Press hit-tests every overlay button and shows the pressed
	 * images, move re-tests held buttons so sliding off cancels, and release acts on the first
	 * held button in the order pause, menu, help, volume, close, restart.
	 */
	protected boolean pauseOnTouchEvent(MotionEvent event) {
		// Each button is tested separately, so overlapping buttons can all register the same
		// press.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			pause.handleActionDown((int)event.getX(), (int)event.getY());

			helpButton.handleActionDown((int)event.getX(), (int)event.getY());

			if(helpButton.isTouched())
				helpButton.setBitmap(helpButtonPressed);

			volumeButton.handleActionDown((int)event.getX(), (int)event.getY());

			closeButton.handleActionDown((int)event.getX(), (int)event.getY());

			if(closeButton.isTouched())
				closeButton.setBitmap(closeButtonPressed);

			restartButton.handleActionDown((int)event.getX(), (int)event.getY());

			if(restartButton.isTouched())
				restartButton.setBitmap(restartButtonPressed);

			if(menuButtonEndGame != null) {
				menuButtonEndGame.handleActionDown((int)event.getX(), (int)event.getY());
				
				if(menuButtonEndGame.isTouched())
					menuButtonEndGame.setBitmap(menuPressed);
			}
		}

		// menuButtonEndGame is checked for null because other code could clear it; the other
		// buttons are used as they stand.
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			if(pause.isTouched())
				pause.handleActionDown((int)event.getX(), (int)event.getY());

			if(menuButtonEndGame != null && menuButtonEndGame.isTouched()) {
				menuButtonEndGame.handleActionDown((int)event.getX(), (int)event.getY());

				if(!menuButtonEndGame.isTouched())
					menuButtonEndGame.setBitmap(menuOrig);
			}

			if(helpButton.isTouched()) {
				helpButton.handleActionDown((int)event.getX(), (int)event.getY());

				if(!helpButton.isTouched())
					helpButton.setBitmap(helpButtonBitmap);
			}

			if(closeButton.isTouched()) {
				closeButton.handleActionDown((int)event.getX(), (int)event.getY());

				if(!closeButton.isTouched())
					closeButton.setBitmap(closeButtonBitmap);
			}

			if(restartButton.isTouched()) {
				restartButton.handleActionDown((int)event.getX(), (int)event.getY());

				if(!restartButton.isTouched())
					restartButton.setBitmap(restartButtonBitmap);
			}

			if(volumeButton.isTouched())
				volumeButton.handleActionDown((int)event.getX(), (int)event.getY());
		}

		// A release acts only when the finger is still over the button it pressed.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			if(pause.isTouched()) {
				pause.handleActionDown((int)event.getX(), (int)event.getY());

				if(pause.isTouched()) {
					// Resuming shifts the thread's and the towers' timing by the pause length
					// before the pause time is deleted, so cooldowns continue where they stopped.
					if(pauseGame) {
						pause.setBitmap(pauseBitmap);
						
						thread.updateTimes();
						
						updateTowerTimes();

						pauseGame = false;
						
						enemyWave1.pauseGame(pauseGame);
						
						thread.deletePauseTime();
						
						removeAd();
					}
					else {
						pause.setBitmap(playBitmap);
						
						pauseGame = true;
						
						enemyWave1.pauseGame(pauseGame);
						
						pauseTime = System.currentTimeMillis();
						
						thread.setPauseTime();
						
						showAd();
					}
				}
			}
			else if(menuButtonEndGame != null && menuButtonEndGame.isTouched()) {
				menuButtonEndGame.handleActionDown((int)event.getX(), (int)event.getY());
				
				if(menuButtonEndGame.isTouched()) {
					menuButtonEndGame.setBitmap(menuOrig);
					
					// STATE_SAVING is set while saveGame writes and STATE_DONE after, so the game
					// thread sees that the session is ending.
					state = STATE_SAVING;
					
					saveGame();
					
					state = STATE_DONE;
					
					Intent myIntent = new Intent(context, MenuDefense.class);

					((Activity)context).startActivityForResult(myIntent, 0);

					thread.setRunning(false);

					((Activity)context).finish();
				}
			}
			else if(helpButton.isTouched()) {
				helpButton.handleActionDown((int)event.getX(), (int)event.getY());

				if(helpButton.isTouched()) {
					helpButton.setBitmap(helpButtonBitmap);

					helpAlert();
				}
			}
			else if(volumeButton.isTouched()) {
				volumeButton.handleActionDown((int)event.getX(), (int)event.getY());

				if(volumeButton.isTouched()) {
					// Toggling sound only pauses or starts the player. If no player exists, one is
					// created, and sound turns on only if that succeeds.
					if(playMusic) {
						playMusic = false;

						music.pause();

						volumeButton.setBitmap(volumeButtonOff);
					}
					else {						
						if(music == null) {
							music = MediaPlayer.create(context, R.raw.gameplay);

							if(music != null) {
								playMusic = true;

								music.start();

								volumeButton.setBitmap(volumeButtonOn);
							}
						}
						else {
							playMusic = true;

							music.start();

							volumeButton.setBitmap(volumeButtonOn);
						}
					}
				}
			}
			else if(closeButton.isTouched()) {
				closeButton.handleActionDown((int)event.getX(), (int)event.getY());

				if(closeButton.isTouched()) {
					// This handler runs only while paused, so the toggle always resumes the game
					// here.
					pauseGame(!pauseGame);
					
					removeAd();

					closeButton.setBitmap(closeButtonBitmap);
				}
			}
			else if(restartButton.isTouched()) {
				restartButton.handleActionDown((int)event.getX(), (int)event.getY());

				if(restartButton.isTouched()) {
					
					// The state becomes STATE_DONE before the subclass restarts the level.
					state = STATE_DONE;
						
					restartLevel();
				}
			}
		}

		return true;
	}

	/**
	 * Start-screen touch: the pressed image is set on every press, and a move that has left the
	 * button puts the normal image back. A release still on the button starts the game.
	 */
	protected boolean startGameOnTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			startGame.handleActionDown((int)event.getX(), (int)event.getY());

			// The image changes even when the press misses the button; the next move event
			// restores it because isTouched is then false.
			startGame.setBitmap(startGamePressed);
		}

		else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			if(startGame.isTouched()) 
				startGame.handleActionDown((int)event.getX(), (int)event.getY());

			if(!startGame.isTouched())
				startGame.setBitmap(startGameBitmap);
		}

		else if(event.getAction() == MotionEvent.ACTION_UP) {
			// Starting records start times, counts the paths, switches to RUNNING, frees the start
			// bitmaps, snapshots player stats for mid-wave saves, and advances the wave number by
			// one from whatever the player held, zero or restored.
			if(startGame.isTouched()) {
				startGame.handleActionDown((int)event.getX(), (int)event.getY());

				if(startGame.isTouched()) {
					
					removeAd();
					
					player.setTimeStarted(System.currentTimeMillis());
					
					timer.setStartTime(System.currentTimeMillis());
					
					// The path count and pathStartingY must be set before getNumEnemies and the
					// wave spawners use them.
					numPaths = getNumPathEntries();

					initialized = true;
					
					state = STATE_RUNNING;

					startGame = null;

					// startGame is cleared first, so renderStartGame no longer reaches the
					// recycled bitmaps; the state is already RUNNING as well.
					startGameBitmap.recycle();

					startGamePressed.recycle();

					moneyMade = player.getMoney();

					playerHealth = player.getHealth();

					playerEnemiesKilled = player.getEnemiesKilled();

					playerEnemiesLost = player.getEnemiesEscaped();
					
					Log.i("Grid", "Player wave: " + player.getWaveNumber());
					
					// For a new game this moves the wave from 0 to 1; a restored game advances
					// from its saved wave.
					player.incrementWaveNumber();

					waveType = "Next Wave";
					
					infoWaveX = headerWaveX + (paint.measureText("Wave") * 0.5f) - ((paint.measureText(player.getWaveNumber() + "/" + NUM_WAVES) * 0.5f));
					
					waveChooser.setWaveNumber(player.getWaveNumber());

					numEnemies = waveChooser.getNumEnemies(player.getWaveNumber(), numPaths);
				}
			}
		}

		return true;
	}

	/**
	 * Snaps a dragged tower to the cell grid within the placement band and re-checks validity and
	 * affordability, which controls the red overlay. Above row 3 the tower is held at row 2, and
	 * at or below towerLimitY it is held at towerBottomLimit.
	 */
	protected void moveTower(TowerSprite tower, MotionEvent event) {
		// In the middle band the tower sits one cell above the finger so it stays visible: y = 250
		// with a 48 px grid snaps to 240, minus 48 gives 192.
		if(event.getY() < towerLimitY && event.getY() > (gridHeight * 3)) {
			if(tower.getElementType() == FIRE_TYPE) {
				tower.setFireTowerImage(fireTowerBullet);
			}

			tower.setX((int)(event.getX() - (int) (event.getX() % gridWidth)));

			// Every Y set here is a whole multiple of gridHeight (row 2, row 9, or a snapped row),
			// which keeps placed towers on the same keys that touch lookups use.
			tower.setY((int)(event.getY() - (int) (event.getY() % gridHeight)) - gridHeight);

			setTowerInvalidBoolean(tower);

			tower.setDrawRadar(true);
		}
		else if(event.getY() <= (gridHeight * 3)) {
			if(tower.getElementType() == FIRE_TYPE)
				tower.setFireTowerImage(fireTowerBullet);

			tower.setX((int)(event.getX() - (int) (event.getX() % gridWidth)));

			tower.setY(gridHeight*2);
			
			setTowerInvalidBoolean(tower);

			tower.setDrawRadar(true);
		}
		else if(event.getY() >= towerLimitY) {
			if(tower.getElementType() == FIRE_TYPE)
				tower.setFireTowerImage(fireTowerBullet);

			tower.setX((int)(event.getX() - (int) (event.getX() % gridWidth)));

			tower.setY(towerBottomLimit);
			
			setTowerInvalidBoolean(tower);

			tower.setDrawRadar(true);
		}
		else {
			resetTowerCoordinates(tower);

			tower.setDrawRadar(false);
		}
	}

	/**
	 * Runs every running update and works in three modes. While moveDown is set, the row slides
	 * down 3 px per update. After that, a displayed stock tower is held alone at tower0X. Once
	 * nothing is selected, the row slides back up 3 px per update and snaps to defaultTowerY.
	 */
	protected void moveTowersDown() {
		if(moveDown) {
			tower0.setY(tower0.getY() + 3);	
			// Each tower takes tower0's new Y plus 3, so the others trail 3 px below tower0: from
			// 484, tower0 goes to 487 and the rest to 490.
			tower1.setY(tower0.getY() + 3);
			tower2.setY(tower0.getY() + 3);
			tower3.setY(tower0.getY() + 3);
			tower4.setY(tower0.getY() + 3);
			tower5.setY(tower0.getY() + 3);

			// The slide stops once the first stock tower that is not on display passes the bottom
			// edge.
			if(!tower0.equals(displayTower)) {
				if(tower0.getY() > getHeight()) {
					moveDown = false;
				}
			}
			else if(!tower1.equals(displayTower)) {
				if(tower1.getY() > getHeight()) {
					moveDown = false;
				}
			}
			else if(!tower2.equals(displayTower)) {
				if(tower2.getY() > getHeight()) {
					moveDown = false;
				}
			}
			else if(!tower3.equals(displayTower)) {
				if(tower3.getY() > getHeight()) {
					moveDown = false;
				}
			}
			else if(!tower4.equals(displayTower)) {
				if(tower4.getY() > getHeight()) {
					moveDown = false;
				}
			}
			else if(!tower5.equals(displayTower)) {
				if(tower5.getY() > getHeight()) {
					moveDown = false;
				}
			}
		}
		else if(!moveDown && displayTower != null) {
				// With the row off screen, the displayed stock tower is moved to tower0X and set
				// 0.4 cells below the default row, unless it is being held.
				if(!tower0.isTouched() && tower0.equals(displayTower)) {
					tower0.setY(defaultTowerY + (gridHeight * 0.4f));
				}
				else if(!tower1.isTouched() && tower1.equals(displayTower)) {
					if(tower1.getX() != tower0X) {
						tower1.setX(tower0X);
						
						tower1.setY(defaultTowerY + (gridHeight * 0.4f));
					}
				}
				else if(!tower2.isTouched() && tower2.equals(displayTower)) {
					if(tower2.getX() != tower0X) {
						tower2.setX(tower0X);
						
						tower2.setY(defaultTowerY + (gridHeight * 0.4f));
					}
				}
				else if(!tower3.isTouched() && tower3.equals(displayTower)) {
					if(tower3.getX() != tower0X) {
						tower3.setX(tower0X);
						
						tower3.setY(defaultTowerY + (gridHeight * 0.4f));
					}
				}
				else if(!tower4.isTouched() && tower4.equals(displayTower)) {
					if(tower4.getX() != tower0X) {
						tower4.setX(tower0X);
						
						tower4.setY(defaultTowerY + (gridHeight * 0.4f));
					}
				}
				else if(!tower5.isTouched() && tower5.equals(displayTower)) {
					if(tower5.getX() != tower0X) {
						tower5.setX(tower0X);
						
						tower5.setY(defaultTowerY + (gridHeight * 0.4f));
					}
				}
			}
		else if(towersReset == false && !moveDown && displayTower == null && towerDisplayed == null) {
			// Stock towers only move up in 3 px steps, so this test catches the first step that
			// reaches or passes the default row.
			if(tower0.getY() <= defaultTowerY && tower1.getY() <= defaultTowerY) {			
				towersReset = true;
				
				tower0.setY(defaultTowerY);
				
				tower1.setY(defaultTowerY);
				
				tower2.setY(defaultTowerY);
				
				tower3.setY(defaultTowerY);
				
				tower4.setY(defaultTowerY);
				
				tower5.setY(defaultTowerY);
			}
			else if(tower0.getY() > tower1.getY() && !tower0.isTouched()) {				
				// Whichever of tower0 and tower1 is lower leads, and the whole row follows it up 3
				// px per update.
				tower0.setY(tower0.getY() - 3);
				
				tower1.setY(tower0.getY() - 3);
				
				tower2.setY(tower0.getY() - 3);
				
				tower3.setY(tower0.getY() - 3);
				
				tower4.setY(tower0.getY() - 3);
				
				tower5.setY(tower0.getY() - 3);
			}
			else {
				tower0.setY(tower1.getY() - 3);
				
				tower1.setY(tower1.getY() - 3);
				
				tower2.setY(tower1.getY() - 3);
				
				tower3.setY(tower1.getY() - 3);
				
				tower4.setY(tower1.getY() - 3);
				
				tower5.setY(tower1.getY() - 3);
			}
		}
	}

	/**
	 * Sends the displayed stock tower 3 px below the screen and back to its home X, so the
	 * slide-up brings it back with the row. displayTower must be non-null; tower0 needs only the Y
	 * change because it already sits at tower0X.
	 */
	protected void resetMainTowersX() {
		displayTower.setY(getHeight()+3);
		
		if(displayTower.equals(tower1)) {
			tower1.setX(tower1X);
		}
		else if(displayTower.equals(tower2)) {
			tower2.setX(tower2X);
		}
		else if(displayTower.equals(tower3)) {
			tower3.setX(tower3X);
		}
		else if(displayTower.equals(tower4)) {
			tower4.setX(tower4X);
		}
		else if(displayTower.equals(tower5)) {
			tower5.setX(tower5X);
		}
	}

	/**
	 * Shows the red overlay when the cell is not a legal spot or the player cannot pay for the
	 * tower.
	 */
	private void setTowerInvalidBoolean(TowerSprite tower) {
		if(!isValidPlacement(tower) || (tower.getCost() > player.getMoney())) {
			tower.setInvalidBoolean(true);
		}
		else {
			tower.setInvalidBoolean(false);
		}
	}

	/**
	 * Draws the background, then the loading, start or running screen. While running, layers are
	 * drawn bottom to top: path, planet, resting stock towers, earth towers, enemies, other
	 * towers, radar, the held stock tower, buttons, HUD, pause overlay, and the end screen.
	 */
	public void render(Canvas canvas) {
		if(state == -1 || canvas == null) 
			return;

		background.draw(canvas);

		if(state == STATE_LOADING) {
			renderLoading(canvas);
		}
		else if(state == STATE_READY) {
			renderStartGame(canvas);
		}
		else if(state == STATE_RUNNING) {

			// Path tiles come out in hashtable order; they do not overlap, so order does not
			// matter.
			for(Map.Entry<Point, PathSprite> g : ground.entrySet()) {
				g.getValue().draw(canvas);
			}

			planet.draw(canvas);

			renderBottomTowers(canvas, false);

			// Earth towers are drawn before the enemies so enemies walk over them.
			synchronized(earthTowersArray) {
				for(TowerSprite tower : earthTowersArray) {
					if(tower.getElementType() == EARTH_TYPE)
						tower.draw(canvas, !gameOver && pauseGame);
				}
			}

			// The flag is false while paused and during the first second after the game ends, and
			// true otherwise.
			enemyWave1.draw(canvas, !(pauseGame || (gameOver && !(player.hasSetEndTime() && System.currentTimeMillis() - player.getEndTime() > 1000))));

			synchronized(towerSpritesArray) {
				for(TowerSprite tower : towerSpritesArray) {
					if(tower.getElementType() != EARTH_TYPE) {
						// The second argument is true only while paused and not game over.
						tower.draw(canvas, !gameOver && pauseGame);
					}
				}
			}

			if(towerDisplayed != null) { 
				if(towerDisplayed.getElementType() != EARTH_TYPE && towerDisplayed.drawRadar()) {
					towerDisplayed.drawRadar(canvas, pauseGame);
				}

				// The upgrade button is re-enabled or greyed out every frame as money crosses the
				// next cost, for example after kills pay out.
				if(displayUpgradeButton && towerDisplayed.isUpgradable()) {
					if(!upgradeButton.isTouchable() && player.getMoney() >= towerDisplayed.getCost()) {
						upgradeButton.setTouchable(true);

						upgradeButton.setBitmap(upgradeBitmap);
					}
					else if(upgradeButton.isTouchable() && player.getMoney() < towerDisplayed.getCost()) {
						upgradeButton.setTouchable(false);

						upgradeButton.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.upgrade_button_grey));
					}
				}
			}

			renderBottomTowers(canvas, true);

			if(displayUpgradeButton && !moveDown)
				upgradeButton.draw(canvas);

			if(!moveDown) {
				if((displaySellButton || displayTower != null) && sellButton != null) {
					sellButton.draw(canvas);
				}
			}

			if(drawTimer && timer.getTimeRemaining() > 1)
				speedUp.draw(canvas);

			// A null pointer during HUD drawing is logged and reported with the device name, and
			// the rest of the frame is still drawn.
			try {
				displayFps(canvas, avgFps);

				displayInfo(canvas);
			}
			catch(NullPointerException e) {
				e.printStackTrace();

				tracker.trackEvent("Error", "NullPointerException Display Info", "" + Build.DEVICE, 1);
			}

			if(pauseGame) {
				renderPauseGame(canvas);
			}

			pause.draw(canvas);

			// The end screen appears 1000 ms after the player's recorded end time.
			if(gameOver && System.currentTimeMillis() - player.getEndTime() > 1000) {
				renderEndGame(canvas);
			}
		}
	}

	/**
	 * With LOAD_TIME 3500 ms, the dots step every 700 ms: none, then one, two and three, then four
	 * from 2800 ms on.
	 */
	protected void renderLoading(Canvas canvas) {
		paint.reset();
		paint.setARGB(255, 22, 213, 220);

		paint.setTypeface(tfNorm);

		paint.setTextSize(textStartSize);

		// Every frame is centered using the width of "Loading... ", and each string is padded to
		// the same length, so the text does not jump as dots appear.
		if(System.currentTimeMillis() - loadStart < 0.2 * LOAD_TIME)
			canvas.drawText("Loading    ", (getWidth() * 0.5f) - (paint.measureText("Loading... ") * 0.5f), getHeight() * 0.5f, paint);
		else if (System.currentTimeMillis() - loadStart < 0.4 * LOAD_TIME)
			canvas.drawText("Loading.   ", (getWidth() * 0.5f) - (paint.measureText("Loading... ") * 0.5f), getHeight() * 0.5f, paint);	
		else if (System.currentTimeMillis() - loadStart < 0.6 * LOAD_TIME)
			canvas.drawText("Loading..  ", (getWidth() * 0.5f) - (paint.measureText("Loading... ") * 0.5f), getHeight() * 0.5f, paint);
		else if (System.currentTimeMillis() - loadStart < 0.8 * LOAD_TIME)
			canvas.drawText("Loading... ", (getWidth() * 0.5f) - (paint.measureText("Loading... ") * 0.5f), getHeight() * 0.5f, paint);
		else
			canvas.drawText("Loading....", (getWidth() * 0.5f) - (paint.measureText("Loading... ") * 0.5f), getHeight() * 0.5f, paint);
	}

	/**
	 * The prompt's baseline sits on the top edge of the start button, centered over it.
	 */
	protected void renderStartGame(Canvas canvas) {
		paint.setTextSize(textPauseSize);

		if(startGame != null) {
			// Until update creates startGame, this screen shows only the background.
			canvas.drawText("Press to start", (startGame.getX() + startGame.getWidth() * 0.5f) - (paint.measureText("Press to start") * 0.5f), startGame.getY(), paint);

			startGame.draw(canvas);
		}
	}

	/**
	 * Called twice per frame: with false for resting stock towers drawn under the game, and with
	 * true for the held tower, which is drawn above everything else.
	 */
	protected void renderBottomTowers(Canvas canvas, boolean touched) {
		if(!touched) {
			if(!tower0.isTouched())
				tower0.draw(canvas);

			if(!tower1.isTouched())
				tower1.draw(canvas);

			if(!tower2.isTouched())
				tower2.draw(canvas);

			if(!tower3.isTouched())
				tower3.draw(canvas);

			if(!tower4.isTouched())
				tower4.draw(canvas);
			
			if(!tower5.isTouched())
				tower5.draw(canvas);
		}
		else {
			if(tower0.isTouched())
				tower0.draw(canvas);

			if(tower1.isTouched())
				tower1.draw(canvas);

			if(tower2.isTouched())
				tower2.draw(canvas);

			if(tower3.isTouched())
				tower3.draw(canvas);

			if(tower4.isTouched())
				tower4.draw(canvas);
			
			if(tower5.isTouched())
				tower5.draw(canvas);
		}
	}

	/**
	 * Greys the whole screen, then draws the popup, title and pause buttons over it; the pause
	 * button itself is drawn after this by render.
	 */
	protected void renderPauseGame(Canvas canvas) {
		paint.setTextSize(textPauseSize);

		paint.setColor(Color.WHITE);

		greyOverlay.draw(canvas);
		
		endGamePopup.draw(canvas);

		canvas.drawText("Game Paused", pauseStringX, pauseStringY, paint);

		menuButtonEndGame.draw(canvas);

		helpButton.draw(canvas);

		restartButton.draw(canvas);

		closeButton.draw(canvas);

		volumeButton.draw(canvas);
	}

	/**
	 * During loading, each call runs one stage, picked by which field is still null; the order
	 * matters because later stages use earlier results. A continued game restores once before the
	 * path is built. While running, it tracks continuation, slides the stock row, and then either
	 * plays out the loaded wave or spawns enemies and tidies towers between waves.
	 */
	public void update() {
		if(state == -1) 
			return;

		// Spreading loading over several calls keeps each frame short, so the loading animation
		// keeps moving.
		if(state == STATE_LOADING) {
			if(greyOverlay == null) {
				resizeImages();
			}
			else if(tower0 == null) {
				resizeTowers();
			}
			else if(plasmaTowers == null) {
				resizeTowerStates();
			}
			else if(iceRange == null) {
				resizeRange();
			}	
			else if(replayPressed == null) {
				resizeButtons();
			}
			else {
				// This stage runs on the same tick that first reaches this branch, before any
				// restore.
				if(closeButton == null) {
					resizePauseBitmaps();
				}

				// restoreGame gets its own tick; info coordinates, path and start button follow on
				// the next ticks.
				if(continueGame && !restored) {
					restoreGame(resizer);
					
					restored = true;
				}
				else {
					if(tower0Text == 0) {
						initializeInfoCoordinates();
					}

					// The start button is scaled and centered only after the path exists, so
					// reaching STATE_READY also means the level is built.
					if(ground == null) {	
						resizePathBitmaps();
					}
					else if(startGame == null) {
						startGameBitmap = resizer.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.play_button), 150);

						startGamePressed = resizer.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.play_button_pressed), 150);

						startGame = new Sprite(startGameBitmap, 0, 0, true);

						startGame.setX((getWidth() * 0.5f) - (startGame.getWidth() * 0.5f));

						startGame.setY((getHeight() * 0.5f) - (startGame.getHeight() * 0.5f));
					}	
					
					else if(System.currentTimeMillis() - loadStart > LOAD_TIME && startGame != null) {
						// The start screen appears only after LOAD_TIME has passed, even when
						// every stage is finished sooner.
						state = STATE_READY;
					}
				}
			}
		}
		else if(state == STATE_READY) {
			
		}
		else {
			// The subclass check runs on every running update, before any movement.
			checkContinueGame();

			moveTowersDown();

			// The first branch covers a loaded wave in play (its inner test excludes game over and
			// pause); the else branch spawns enemies and tidies towers.
			if(gameOver || (!drawTimer && enemiesLoaded)) {
				// No targeting, collisions or movement happen while paused or after the game ends.
				if(!gameOver && !pauseGame && !drawTimer) {
					checkAchievements();

					synchronized(towerSpritesArray) {
						for(TowerSprite tower : towerSpritesArray) {
							
							checkEnemyInRange(tower);
								
							checkTowerAchievement(tower);


							// An earth tower that is attacking damages enemies through the wave's
							// collision test rather than with bullets.
							if(tower.getElementType() == EARTH_TYPE && tower.earthTowerAttacking()) {
								enemyWave1.testEarthTowerCollision(tower, player, earthTowersArray, playMusic);
							}
							else if(tower.getElementType() == FIRE_TYPE) {

								// The fire tower's enemy index must be a wave slot. Any other
								// value, including -1 for no target, resets its bullet.
								if(tower.getFireTowerEnemyIndex() >= 0 && tower.getFireTowerEnemyIndex() < EnemyWave.MAX_ENEMIES) {
									bullet = tower.getBullet();

									if(bullet == null)
										continue;

									if(!bullet.isDestroyed()) {

										// The fire bullet follows its target; if the target is
										// gone or destroyed, the tower's fire bullet is reset.
										enemy = enemyWave1.getEnemySprite(bullet.getTarget());

										if(enemy != null && !enemy.isDestroyed()) 
											bullet.shootSprite(enemy);
										else {
											tower.resetFireBullet();
										}

										enemyWave1.testFireTowerCollisions(tower, player, elementCalc, playMusic);
									}
									else {
										// Once its bullet is spent, a fire tower is handed to
										// testFireTowerEnemy instead.
										enemyWave1.testFireTowerEnemy(tower);
									}
								}
								else  {
									tower.resetFireBullet();
								}
							}
							else if(tower.bulletValid() && tower.getElementType() != EARTH_TYPE) {
								// Other elements steer a live bullet at its target and turn the
								// tower to face it. A missing or destroyed target destroys the
								// bullet.
								bullet = tower.getBullet();

								if(bullet != null) {
									if(!bullet.isDestroyed()) {

										enemy = enemyWave1.getEnemySprite(bullet.getTarget());

										if(enemy != null && !enemy.isDestroyed()) {

											tower.rotateToEnemy(enemy);

											bullet.shootSprite(enemy);
											
											// Thunder towers call shoot on every update while
											// their bullet is in flight; plasma towers call it
											// once, at firing, in checkEnemyInRange.
											if(tower.getElementType() == THUNDER_TYPE) {
												tower.shoot();
											}
											
										}
										else 
											tower.destroyBullet();
									}
								}

								enemyWave1.testCollisions(tower, player, elementCalc, playMusic);
							}

							// Stops walking towers once the wave is empty, so towers later in the
							// list skip targeting in that update.
							if(!enemyWave1.hasEnemies()) {
								break;
							}
						}
					}

					// Recorded before movement so checkPath can see which health threshold was
					// crossed in this update.
					beforeHealth = player.getHealth();

					enemyWave1.moveEnemySprites(ground, gridWidth, gridHeight, player, planet, playMusic);
					
					// When a wave is cleared and more remain, the countdown restarts, the refund
					// list and stats snapshot reset, and the wave number advances. The boss test
					// comes before the final-wave test, so a final boss wave shows "Boss Wave".
					if(!enemyWave1.hasEnemies()) {
						allTowersReset = false;
						
						// After the last wave nothing advances here; ending the level is left to
						// checkContinueGame and the subclass.
						if(player.getWaveNumber() < NUM_WAVES) {
							
							thread.startTimer();

							drawTimer = true;
							
							betweenWaveTowers.clear();
							
							moneyMade = 0;

							playerHealth = player.getHealth();

							playerEnemiesKilled = 0;

							playerEnemiesLost = 0;

							enemiesLoaded = false;

							Log.i("Grid", "Player wave 2: " +  player.getWaveNumber());
							
							player.incrementWaveNumber();
							
							infoWaveX = headerWaveX + (paint.measureText("Wave") * 0.5f) - ((paint.measureText(player.getWaveNumber() + "/" + NUM_WAVES) * 0.5f));
							
							waveChooser.setWaveNumber(player.getWaveNumber());

							numEnemies = waveChooser.getNumEnemies(player.getWaveNumber(), numPaths);

							// The chooser's boss flag is read after setWaveNumber, so it describes
							// the wave being counted down to.
							if(waveChooser.isBossWave()) {
								waveType = "Boss Wave";
								
							}
							else if (player.getWaveNumber() == NUM_WAVES){
								waveType = "Final Wave";
							}
							else
								waveType = "Next Wave";
						}
					}

					// Only a change in health calls checkPath.
					if(beforeHealth != player.getHealth()) {
						checkPath(beforeHealth);
					}
				}
			}
			else {
				// One enemy is added per update until numEnemies - 1 exist; for numEnemies 12,
				// createEnemy adds 11 and createFinalEnemy adds the 12th.
				if(enemyWave1.getNumberEnemies() < numEnemies - 1) {
					Log.i("Enemy1", "Create enemy " + enemyWave1.getNumberEnemies() + " of " + (numEnemies - 1));
					
					createEnemy();
					
				}
				else if(!drawTimer && !enemiesLoaded) {
					// The last enemy comes only once the countdown is over; this also snapshots
					// stats and saves towers.
					createFinalEnemy();

					timer.setLastStepTime(System.currentTimeMillis());
					
					enemiesLoaded = true;
				}

				// The cleanup loop repeats on each update until a full pass finds no fire bullet
				// left, no earth tower rotating and no live bullet.
				if(!allTowersReset) {

					synchronized(towerSpritesArray) {
						allTowersReset = true;

						for(TowerSprite tower : towerSpritesArray) {
							if(tower.getElementType() == FIRE_TYPE) {
								if(!tower.fireBulletReset()) {
									tower.resetFireBullet();

									allTowersReset = false;
								}
								
								if(tower.bulletValid()) {
									tower.destroyBullet();
								}
							}
							else if(tower.getElementType() == EARTH_TYPE && tower.earthTowerAttacking()) {
								tower.setStartRotation(false);

								allTowersReset = false;
							}
							else {
								if(tower.bulletValid()) {
									tower.destroyBullet();

									allTowersReset = false;
								}
							}
						}
					}
				}
			} 
		}
	}

	/**
	 * Non-earth towers need a free cell off the path, away from the planet and above towerLimitY.
	 * Earth towers need a path cell with no tower, away from the planet. Both tests use the
	 * sprite's current snapped position as the key.
	 */
	protected boolean isValidPlacement(TowerSprite sprite) {
		checkTowerPoint.set((int)sprite.getX(), (int)sprite.getY());

		towerTestSprite = towerSprites.get(checkTowerPoint);

		pathSprite = ground.get(checkTowerPoint);

		// The path tile lookup uses the same corner key as towerSprites, so both tests depend on
		// the tower being snapped.
		return ((towerTestSprite == null && pathSprite == null && !planet.isWithinRadius(sprite) && sprite.getElementType() != EARTH_TYPE && sprite.getY() <= towerLimitY) || 
				(towerTestSprite == null && pathSprite != null && !planet.isWithinRadius(sprite) && sprite.getElementType() == EARTH_TYPE)); 
	}

	/**
	 * Places a copy of the stock tower when the spot is valid and affordable. The copy carries the
	 * same stats, shared bitmaps and an investment equal to its cost, and is registered in the
	 * lists and the cell map before money is taken. The stock sprite is always sent back home
	 * afterwards.
	 */
	protected void setTower(TowerSprite sprite) {
		if(isValidPlacement(sprite) && player.getMoney() >= sprite.getCost()) {
			// The fourth argument is true for placed copies and false for the stock towers built
			// in resizeTowers.
			TowerSprite newTower = new TowerSprite(sprite.getBitmap(), sprite.getX(), sprite.getY(), true, sprite.getRange(), sprite.getDamage(), sprite.getCost(), sprite.getLevel(), sprite.getElementType(), sprite.getBulletSpeed(), sprite.getRotateBullet(), elementCalc);

			newTower.setBulletDelayTime(sprite.getBulletDelayTime());
			
			newTower.increaseInvestment(sprite.getCost());

			newTower.setRadarBitmap(sprite.getRadarBitmap());

			newTower.initSound();

			newTower.setUpgradeBitmaps(upgradeBitmaps);

			if(newTower.getElementType() == PLASMA_TYPE) {
				newTower.setTowerStates(plasmaTowers);

				newTower.setRotateRate(5f);
			}
			else if(newTower.getElementType() == EARTH_TYPE) {
				newTower.setTowerStates(earthTowers);

				newTower.setRotateRate(20f);
			}
			else if(newTower.getElementType() == FIRE_TYPE) {
				newTower.setFireTowerImage(fireTowerBullet);

				newTower.setX(sprite.getX());

				newTower.setY(sprite.getY());
			}
			else if((newTower.getElementType() == ICE_TYPE || newTower.getElementType() == AIR_TYPE) && !enemyWave1.hasEnemies()) {
				// Ice and air towers placed between waves have their rotation reset against the
				// view height.
				newTower.resetRotate(getHeight());
			}
			
			// Recorded so that a sale before the wave starts refunds in full.
			betweenWaveTowers.add(newTower);

			synchronized(towerSpritesArray) {
				// A tower placed during fast-forward is sped up before it joins the list, so the
				// game thread never sees it at normal speed.
				if(speedUpChecked) {
					newTower.speedUpGameSpeed(fastFwdSpeed);
				}

				towerSpritesArray.add(newTower);	
			}

			if(newTower.getElementType() == EARTH_TYPE) {
				synchronized(earthTowersArray) {
					earthTowersArray.add(newTower);
				}
			}

			// The key is the snapped position set by moveTower, which matches the corner a later
			// touch on that cell produces.
			towerSprites.put(new Point((int)newTower.getX(), (int)newTower.getY()), newTower);

			player.decreaseMoney(sprite.getCost());
			
			checkAchievementThirteen(sprite);
		}

		// Runs whether or not the placement succeeded, so a failed drop also snaps the stock tower
		// back.
		resetTowerCoordinates(sprite);
	}

	/**
	 * Returns a stock tower to its home X and default row, clearing its invalid overlay and radar.
	 * Any other sprite is parked at the right edge of the row.
	 */
	protected void resetTowerCoordinates(TowerSprite sprite) {
		if(sprite.equals(tower0)) {
			tower0.setInvalidBoolean(false);

			tower0.setX(tower0X);

			tower0.setY(defaultTowerY);

			tower0.setDrawRadar(false);
		}
		else if(sprite.equals(tower1)) {
			tower1.setInvalidBoolean(false);

			tower1.setX(tower1X);

			tower1.setY(defaultTowerY);

			tower1.setDrawRadar(false);
		}
		else if(sprite.equals(tower2)) {
			tower2.setInvalidBoolean(false);

			tower2.setX(tower2X);

			tower2.setY(defaultTowerY);

			tower2.setDrawRadar(false);
		}
		else if(sprite.equals(tower3)) {
			tower3.setInvalidBoolean(false);

			tower3.setX(tower3X);

			tower3.setY(defaultTowerY);

			tower3.setDrawRadar(false);
		}
		else if(sprite.equals(tower4)) {
			tower4.setInvalidBoolean(false);

			tower4.setX(tower4X);

			tower4.setY(defaultTowerY);

			tower4.setDrawRadar(false);
		}
		else if(sprite.equals(tower5)) {
			tower5.setInvalidBoolean(false);
			
			tower5.setX(tower5X);
			
			tower5.setY(defaultTowerY);
			
			tower5.setDrawRadar(false);
		}
		else {
			// Only sprites that are not stock towers reach this branch.
			sprite.setX(getWidth() - sprite.getWidth());
			
			sprite.setY(defaultTowerY);
		}
	}

	/**
	 * Earth towers turn on rotation while any enemy is in range. Other towers fire when their
	 * cooldown allows, creating a bullet aimed at the target's index and stamping the shot time.
	 * Air and ice towers keep turning toward targets while reloading.
	 */
	public void checkEnemyInRange(TowerSprite tower) {
		// A tower that was resetting its rotation is released from that state before targeting.
		if(tower.isReseting()) {
			tower.setResetRotate(false);
		}

		// Earth range is tested against path tiles, so slowing and damage apply only while an
		// enemy is near the tower.
		if(tower.getElementType() == EARTH_TYPE) {
			if(enemyWave1.isEnemyInRange(tower, gridWidth, gridHeight, ground)) {
				tower.setStartRotation(true);
			}
			else
				tower.setStartRotation(false);
		}
		else if(tower.getElementType() == FIRE_TYPE) {
			// Fire towers do not rotate; their bullet is aimed purely through the target index.
			if(tower.canShoot()) {

				targetEnemy = enemyWave1.getEnemyInRangeIndex(tower, gridWidth, gridHeight, ground);

				targetEnemySprite = enemyWave1.getEnemySprite(targetEnemy);

				if(targetEnemySprite != null) {
					tower.createBullet(targetEnemy);

					tower.setLastBulletShotTime(System.currentTimeMillis());

					if(playMusic) 
						tower.playSound(); 
				}
			}
		}
		else {
			if(tower.canShoot()) {	
				
				targetEnemy = enemyWave1.getEnemyInRangeIndex(tower, gridWidth, gridHeight, ground);

				targetEnemySprite = enemyWave1.getEnemySprite(targetEnemy);

				if(targetEnemySprite != null) {
					tower.createBullet(targetEnemy);

					tower.setLastBulletShotTime(System.currentTimeMillis());

					tower.rotateToEnemy(targetEnemySprite);

					if(playMusic)
						tower.playSound();
					
					// Plasma's shoot call happens once per shot here, while thunder's happens each
					// update in update.
					if(tower.getElementType() == PLASMA_TYPE) {
						tower.shoot();
					}
					
				}
			}
			else {
				// -1 means no enemy in range, so only a non-negative index turns the tower.
				if(tower.getElementType() == AIR_TYPE || tower.getElementType() == ICE_TYPE) {
					targetEnemy = enemyWave1.getEnemyInRangeIndex(tower, gridWidth, gridHeight, ground);
					
					if(targetEnemy >= 0) {
						tower.rotateToEnemy(enemyWave1.getEnemySprite(targetEnemy));
					}
						
				}
			}
		}
	}

	/**
	 * Ends the countdown and adds the wave's last enemy. The tower layout is saved first and the
	 * stats snapshot taken, so a mid-wave save can rewind to this point. It returns the current
	 * wave number.
	 */
	public int createFinalEnemy() {
		Log.i("Enemy", "Final enemy");
		
		// saveTowers is the subclass's hook for persisting the layout at the start of a wave.
		saveTowers();
		
		moneyMade = player.getMoney();

		playerHealth = player.getHealth();

		playerEnemiesKilled = player.getEnemiesKilled();

		playerEnemiesLost = player.getEnemiesEscaped();
		
		betweenWaveTowers.clear();

		// Only path counts from 1 to 4 are handled; any other count adds no enemy.
		if(numPaths == 1)
			waveChooser.getNextWaveOnePath(enemyWave1);
		else if(numPaths == 2)
			waveChooser.getNextWaveTwoPath(enemyWave1, pathStartingY[0], pathStartingY[1]);
		else if(numPaths == 3)
			waveChooser.getNextWaveThreePath(enemyWave1, pathStartingY[0], pathStartingY[1], pathStartingY[2]);
		else if(numPaths == 4)
			waveChooser.getNextWaveFourPath(enemyWave1, pathStartingY[0], pathStartingY[1], pathStartingY[2], pathStartingY[3]);

		drawTimer = false;

		enemiesLoaded = true;

		return player.getWaveNumber();
	}

	/**
	 * Adds one enemy to the wave through the spawner for the current path count, then applies
	 * fast-forward to the wave if it is on.
	 */
	public void createEnemy() {
		if(numPaths == 1)
			waveChooser.getNextWaveOnePath(enemyWave1);
		else if(numPaths == 2)
			waveChooser.getNextWaveTwoPath(enemyWave1, pathStartingY[0], pathStartingY[1]);
		else if(numPaths == 3)
			waveChooser.getNextWaveThreePath(enemyWave1, pathStartingY[0], pathStartingY[1], pathStartingY[2]);
		else if(numPaths == 4)
			waveChooser.getNextWaveFourPath(enemyWave1, pathStartingY[0], pathStartingY[1], pathStartingY[2], pathStartingY[3]);

		if(speedUpChecked)
			enemyWave1.speedUpGameSpeed(fastFwdSpeed);
	}

	public void setAvgFps(String avgFps) {
		this.avgFps = avgFps;
	}

	protected void displayFps(Canvas canvas, String fps) {
		if ((canvas != null) && (fps != null)) {
			paint.reset();
			paint.setARGB(255, 255, 255, 255);
			canvas.drawText(fps, getWidth()-50, 20, paint);
		}
	}

	/**
	 * Countdown text supplied from outside; displayInfo draws nothing until it has been set.
	 */
	public void setTimer(String t) {
		this.timerText = t;
	}

	/**
	 * Draws the top bar (countdown, level as level+1, wave x/NUM_WAVES, money, health), the stock
	 * cost labels, and the stats panel when info is open. When the panel is closed but a tower is
	 * still selected, it clears the selection.
	 */
	protected void displayInfo(Canvas canvas) {

		// Without timer text the whole HUD is skipped, including the selection cleanup below.
		if ((canvas != null) && (timerText != null)) {
			paint.reset();
			paint.setARGB(255, 22, 213, 220);
			paint.setTypeface(tfNorm);
			
			if(!gameOver && drawTimer) {
				paint.setTextSize(textInfoSize);
				
				canvas.drawText(timerText, infoTimerX, topBarInfoY, paint);
				
				paint.setTextSize(textTitleSize);
				
				canvas.drawText(waveType, headerTimerX, topBarHeaderY, paint);
			}
			
			paint.setTextSize(textTitleSize);
			
			canvas.drawText("Level", headerLevelX, topBarHeaderY, paint);
			
			canvas.drawText("Wave", headerWaveX, topBarHeaderY, paint);
			
			canvas.drawText("Money", headerMoneyX, topBarHeaderY, paint);
			
			canvas.drawText("Health", headerHealthX, topBarHeaderY, paint);
			
			paint.setTextSize(textInfoSize);
			
			canvas.drawText("" + (level+1), infoLevelX, topBarInfoY, paint);
			
			canvas.drawText(player.getWaveNumber() + "/" + NUM_WAVES, infoWaveX, topBarInfoY, paint); 
			
			canvas.drawText("$" + player.getMoney(), infoMoneyX, topBarInfoY, paint);   
			
			canvas.drawText("" + player.getHealth(), infoHealthX, topBarInfoY, paint);
			
			paint.setTextSize(textTowersSize);

			// Cost labels follow tower1's height whenever tower0 is held or a stock tower other
			// than tower1 is on display, so they stay with the row rather than with the separated
			// tower.
			if((displayTower != null && !displayTower.equals(tower1)) || tower0.isTouched()) {
				textY = tower1.getY() + (gridHeight * 1.75f);
			}
			else {
				textY = tower0.getY() + (gridHeight * 1.75f);
			}
			
			canvas.drawText("$" + tower0.getCost(), tower0Text, textY, paint);
			
			canvas.drawText("$" + tower1.getCost(), tower1Text, textY, paint);
			
			canvas.drawText("$" + tower2.getCost(), tower2Text, textY, paint);
			
			canvas.drawText("$" + tower3.getCost(), tower3Text, textY, paint);
			
			canvas.drawText("$" + tower4.getCost(), tower4Text, textY, paint);
			
			canvas.drawText("$" + tower5.getCost(), tower5Text, textY, paint);

			// The level column appears only for placed towers; stock towers show cost, damage,
			// element and special stat.
			if(displayTowerInfo && !moveDown) {
				paint.setTextSize(textInfoSize);
				
				if(displayTower == null) {
					canvas.drawText("Level", gridWidth * 0.25f, getHeight() - gridHeight, paint);

					canvas.drawText(towerInfoLevel, gridWidth * 0.25f + ((paint.measureText("Level") * 0.5f) - (paint.measureText(towerInfoLevel) * 0.5f)), getHeight() - gridHeight * 0.4f, paint);
				}

				canvas.drawText("Cost", gridWidth*2, bottomBarHeaderY, paint);

				canvas.drawText("Damage", gridWidth*4, bottomBarHeaderY, paint);

				canvas.drawText("Element", gridWidth*6, bottomBarHeaderY, paint);

				canvas.drawText(towerHeaderSpecial, gridWidth*8.25f, bottomBarHeaderY, paint);

				canvas.drawText("$" + towerInfoCost, gridWidth*2 + ((paint.measureText("Cost") * 0.5f) - (paint.measureText("$" + towerInfoCost) * 0.5f)), bottomBarInfoY, paint);

				canvas.drawText(towerInfoDamage, gridWidth*4 + ((paint.measureText("Damage") * 0.5f) - (paint.measureText(towerInfoDamage) * 0.5f)), bottomBarInfoY, paint);

				canvas.drawText(towerInfoElement, gridWidth*6 + ((paint.measureText("Element") * 0.5f) - (paint.measureText(towerInfoElement) * 0.5f)), bottomBarInfoY, paint);

				canvas.drawText(towerInfoSpecial, gridWidth*8.25f + ((paint.measureText(towerHeaderSpecial) * 0.5f) - (paint.measureText(towerInfoSpecial) * 0.5f)), bottomBarInfoY, paint);
			}
			else if(!displayTowerInfo && (displayTower != null || towerDisplayed != null)) {
				// This path also moves a displayed stock tower back home.
				if(displayTower != null) {
					resetMainTowersX();
				}

				displayTower = null;

				towerDisplayed = null;

				upgradeButton = null;
				
				sellButton = null;
			}
		}
	}

	/**
	 * Recolors the whole path once when health drops through 75, 50 or 25 in a single update.
	 * Going from 80 to 40 matches the first branch only, so one update changes the color by at
	 * most one step.
	 */
	protected void checkPath(int before) {

		// Each threshold counts as crossed when health was at or above it before and is at or
		// below it now.
		if (before >= 75 && player.getHealth() <= 75) {

			for(Map.Entry<Point, PathSprite> g : ground.entrySet()) {
				g.getValue().switchPathColor(0);
			}
		}
		else if(before >= 50 && player.getHealth() <= 50) {
			for(Map.Entry<Point, PathSprite> g : ground.entrySet()) {
				g.getValue().switchPathColor(1);
			}
		}
		else if(before >= 25 && player.getHealth() <= 25) {
			for(Map.Entry<Point, PathSprite> g : ground.entrySet()) {
				g.getValue().switchPathColor(2);
			}
		}
	}
	
	/**
	 * Draws the end title and the player's kills, escapes and duration centered around the middle
	 * of the screen.
	 */
	protected void displayGameOver(Canvas canvas) {
		if ((canvas != null)) {
			paint.reset();
			paint.setARGB(255, 255, 255, 255);
			paint.setTypeface(tfBold);
			paint.setTextSize(textPauseSize);
			
			canvas.drawText(gameOverType, getWidth() * 0.5f - paint.measureText(gameOverType) * 0.5f, endGamePopup.getY() + 40f, paint);
			paint.setTextSize(textTitleSize);
			
			canvas.drawText("Enemies Killed: " + player.getEnemiesKilled(), getWidth() * 0.5f - paint.measureText("Enemies Killed: " + player.getEnemiesKilled()) * 0.5f, getHeight()/2 - 40, paint);

			canvas.drawText("Enemies Escaped: " + player.getEnemiesEscaped(), getWidth() * 0.5f - paint.measureText("Enemies Escaped: " + player.getEnemiesEscaped()) * 0.5f, getHeight()/2, paint);

			canvas.drawText("Duration: " + player.getGameLength(), getWidth() * 0.5f - paint.measureText("Duration: " + player.getGameLength()) * 0.5f, getHeight()/2 + 40, paint);


		}
	}

	public boolean isGameOver() {
		return gameOver;
	}

	public boolean isPaused() {
		return pauseGame;
	}

	/**
	 * Resuming gives the timer the pause start and shifts thread and tower timing while running,
	 * then resumes the wave and deletes the thread's pause time. Pausing records the time, pauses
	 * the wave only when running, and tells the thread.
	 */
	public void pauseGame(boolean p) {
		pauseGame = p;

		// updateTowerTimes reads the thread's pause time, so it must run before deletePauseTime.
		if(!pauseGame) {
			pause.setBitmap(pauseBitmap);

			if(state == STATE_RUNNING) {
				timer.setPauseTime(pauseTime);
				
				thread.updateTimes();
			}

			updateTowerTimes();

			enemyWave1.pauseGame(pauseGame);

			thread.deletePauseTime();
		}
		else {
			// Outside STATE_RUNNING the wave is not told about the pause.
			pause.setBitmap(playBitmap);
			
			pauseTime = System.currentTimeMillis();
			
			if(state == STATE_RUNNING) {
				enemyWave1.pauseGame(pauseGame);
			}

			thread.setPauseTime();
		}
	}

	/**
	 * Moves each tower's last shot time forward by the pause length, so the remaining cooldown is
	 * unchanged. A shot at 10,000 ms, paused at 10,500 and resumed at 13,500, becomes 13,000:
	 * still 500 ms into its cooldown.
	 */
	public void updateTowerTimes() {
		synchronized(towerSpritesArray) {
			for(TowerSprite tower : towerSpritesArray) {
				// thread.getPauseTime() is the pause start, so this must run before that time is
				// deleted.
				long time = tower.getLastBulletShotTime() + System.currentTimeMillis() - thread.getPauseTime();
				
				tower.setLastBulletShotTime(time);
			}
		}	
	}

	/**
	 * Speeds up the wave only when one is in play, and every placed tower. Earth damage is doubled
	 * here and halved in slowDownGameSpeed.
	 */
	protected void speedUpGameSpeed() {
		Log.i("Player", "Speed");
		
		// During the countdown no live wave exists; enemies created later are sped up in
		// createEnemy.
		if(enemyWave1 != null && !drawTimer)
			enemyWave1.speedUpGameSpeed(fastFwdSpeed);

		for(int i = 0; i < towerSpritesArray.size(); i++) {
			towerSpritesArray.get(i).speedUpGameSpeed(fastFwdSpeed);

			// The halving in slowDownGameSpeed truncates, so an odd earth damage loses 1 if it is
			// halved without first being doubled.
			if(towerSpritesArray.get(i).getElementType() == EARTH_TYPE)
				towerSpritesArray.get(i).setDamage(towerSpritesArray.get(i).getDamage() * 2);
		}
	}

	protected void slowDownGameSpeed() {
		Log.i("Player", "Speed");
		
		if(enemyWave1 != null && !drawTimer)
			enemyWave1.slowDownGameSpeed(fastFwdSpeed);

		for(int i = 0; i < towerSpritesArray.size(); i++) {
			towerSpritesArray.get(i).slowDownGameSpeed(fastFwdSpeed);

			if(towerSpritesArray.get(i).getElementType() == EARTH_TYPE)
				towerSpritesArray.get(i).setDamage((int) (towerSpritesArray.get(i).getDamage() * 0.5));
		}
	}

	/**
	 * Any code not listed, including unknown ones, returns "Plasma".
	 */
	protected String getElementString(int ele) {
		return (ele == FIRE_TYPE ? fire : (ele == EARTH_TYPE ? earth : (ele == ICE_TYPE ? ice : (ele == THUNDER_TYPE ? thunder : (ele == AIR_TYPE ? air : plasma)))));	
	}

	/**
	 * Walks column x = 0 from the top, one cell at a time, and records the Y of every path-start
	 * tile into pathStartingY. For a 48 px grid with starts at rows 2 and 5, it returns 2 with Ys
	 * 96 and 240.
	 */
	protected int getNumPathEntries() {
		int count = 0;

		PathSprite path;

		Point checkPoint = new Point(0, 0);

		int y = 0;

		// Only tiles in the leftmost column are checked, so a path that starts elsewhere is not
		// counted.
		while(y < getHeight()) {
			path = ground.get(checkPoint);

			if(path != null) {
				if(path.isStartPath()) {
					pathStartingY[count] = y;

					count++;
				}
			}

			y += gridHeight;
			
			checkPoint = new Point(0, y);
		}

		return count;
	}


	/**
	 * Level indexes 0 to 33 map to getLevel01 through getLevel34; every other value, including
	 * negatives, gets getLevel35.
	 */
	protected PathSprite[] getLevel(int level, PathCreator pathCreator) {
		return (level == 0 ? pathCreator.getLevel01() : (level == 1 ? pathCreator.getLevel02() : (level == 2 ? pathCreator.getLevel03() :
			(level == 3 ? pathCreator.getLevel04() : (level == 4 ? pathCreator.getLevel05() : (level == 5 ? pathCreator.getLevel06() :
				(level == 6 ? pathCreator.getLevel07() : (level == 7 ? pathCreator.getLevel08() : (level == 8 ? pathCreator.getLevel09() :
					(level == 9 ? pathCreator.getLevel10() : (level == 10 ? pathCreator.getLevel11() : (level == 11 ? pathCreator.getLevel12() :
						(level == 12 ? pathCreator.getLevel13() : (level == 13 ? pathCreator.getLevel14() : (level == 14 ? pathCreator.getLevel15() :
							(level == 15 ? pathCreator.getLevel16() : (level == 16 ? pathCreator.getLevel17() : (level == 17 ? pathCreator.getLevel18() :
								(level == 18 ? pathCreator.getLevel19() : (level == 19 ? pathCreator.getLevel20() : (level == 20 ? pathCreator.getLevel21() :
									(level == 21 ? pathCreator.getLevel22() : (level == 22 ? pathCreator.getLevel23() : (level == 23 ? pathCreator.getLevel24() :
										(level == 24 ? pathCreator.getLevel25() : (level == 25 ? pathCreator.getLevel26() : (level == 26 ? pathCreator.getLevel27() :
											(level == 27 ? pathCreator.getLevel28() : (level == 28 ? pathCreator.getLevel29() : (level == 29 ? pathCreator.getLevel30() :
												(level == 30 ? pathCreator.getLevel31() : (level == 31 ? pathCreator.getLevel32() : (level == 32 ? pathCreator.getLevel33() :
													(level == 33 ? pathCreator.getLevel34() : pathCreator.getLevel35()))))))))))))))))))))))))))))))))));
	}

	public boolean drawNextWave() {
		return drawTimer;
	}
	
	
	/**
	 * Turns fast-forward off if it is on: the button image is reset, towers and wave are slowed,
	 * and the thread timer slows by the same factor.
	 */
	public void checkGameSpeed() {
		if(speedUpChecked) {
			speedUp.setBitmap(speedUpBitmap);

			speedUpChecked = false;
			
			slowDownGameSpeed();
			
			thread.slowTimerDown(fastFwdSpeed);
		}
	}
	
	/**
	 * Recycles the placed tower bitmaps, range images, background and overlay, and drops
	 * references to the rest. After this the view can no longer render or update, so it belongs at
	 * teardown only.
	 */
	public void setAllBitmapsNull() {
		initialized = false;
		
		for(TowerSprite t : towerSpritesArray) {
			t.getBitmap().recycle();
		}
		
		towerSpritesArray = null;
		
		earthTowersArray = null;

		towerSprites = null;

		ground = null;
		
		enemyWave1 = null;

		tower0 = null;

		tower1 = null;

		tower2 = null;

		tower3 = null;

		tower4 = null;
		
		tower5 = null;

		fireRange.recycle();
		fireRange = null;

		iceRange.recycle();
		iceRange = null;

		thunderRange.recycle();
		thunderRange = null;

		plasmaRange.recycle();
		plasmaRange = null;
		
		airRange.recycle();
		
		airRange = null;

		plasmaTowers = null;

		earthTowers = null;

		speedUpBitmap = null;

		originalSpeedBitmap = null;

		upgradeBitmap = null;

		sellBitmap = null;

		pauseBitmap = null;

		playBitmap = null;

		menuOrig = null;

		menuPressed = null;

		replayOrig = null;
		
		planet = null;
		
		resizer = null;
		
		endGamePopup = null;
		
		background.getBitmap().recycle();
		
		background = null;
		
		greyOverlay.getBitmap().recycle();
		
		greyOverlay = null;
		
		SoundManager.cleanup();
		
		initialized = false;
		
		System.gc();
	}

	/**
	 * A save made mid-wave rewinds the player to the wave's start: money from the snapshot,
	 * lifetime kills less this wave's kills (500 total, 40 now, 30 at wave start gives 490), and
	 * kills and escapes from the snapshot. A finished game saves defaults instead. Totals and
	 * achievements are written in every case.
	 */
	public void saveGame() {
		if(!gameOver) {
			// Mid-wave the player is saved with the stats from the start of the wave
			if(!drawTimer) {	
				Log.i("Player", "Before: " + player.getMoney());

				player.setMoney(moneyMade);

				Log.i("Player", "After: " + player.getMoney());

				// Only the kills made since the snapshot are taken back off the lifetime total, so
				// earlier waves keep their credit.
				player.setTotalEnemiesKilled(player.getTotalEnemiesKilled() - (player.getEnemiesKilled() - playerEnemiesKilled));

				player.setEnemiesKilled(playerEnemiesKilled);

				player.setEnemiesEscaped(playerEnemiesLost);
				
				player.setWaveNumber(player.getWaveNumber());
			}
			
			savePlayer();
		}
		else {
			// After the game ends, the subclass's default save replaces the level progress.
			savePlayerDefault();
		}
		
		savePlayerTotals();
		
		saveAchievements();
	}
	
	/**
	 * Subclass hooks for persistence: saveTowers runs at each wave start, and the player saves run
	 * from saveGame.
	 */
	protected abstract void checkDatabase();  
	
	protected abstract void saveTowers();
	
	protected abstract void savePlayer();
	
	protected abstract void savePlayerDefault();
	
	/**
	 * commit writes synchronously; keys match those read in the constructor.
	 */
	protected void savePlayerTotals() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_PLAYER_TOTALS, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("total_deaths", player.getTotalPlanetsDestroyed());
		editor.putInt("total_kills", player.getTotalEnemiesKilled());
		editor.putBoolean("volume", playMusic);
		editor.putInt("num_awards", numAwards);
		editor.putInt("levelsFinished", levelsFinished);
		editor.commit();
	}
	
	/**
	 * Writes every flag under the key it was read from; renaming a key here without renaming it in
	 * the constructor loses that achievement.
	 */
	protected void saveAchievements() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_ACH, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean("lieutenant1", one);
		editor.putBoolean("captain2", two);
		editor.putBoolean("major3", three);
		editor.putBoolean("colonel4", four);
		editor.putBoolean("general5", five);
		editor.putBoolean("explorer6", six);
		editor.putBoolean("5up37", seven);
		editor.putBoolean("10k8", eight);
		editor.putBoolean("20k9", nine);
		editor.putBoolean("30k10", ten);
		editor.putBoolean("upgradeKing11", eleven);
		editor.putBoolean("mvt12", tweleve);
		editor.putBoolean("sixBuilt13", thirteen);
		editor.putBoolean("sixBuiltUpgraded14", fourteen);
		editor.putBoolean("hand15", fifteen);
		editor.putBoolean("skull16", sixteen);
		editor.putBoolean("shield17", seventeen);
		editor.putBoolean("thumbsUp18", eighteen);
		editor.putBoolean("money19", ninteen);
		editor.putBoolean("doubleMoney20", twenty);
		editor.putBoolean("wave10021", twentyone);
		editor.putBoolean("wave15022", twentytwo);
		editor.putBoolean("noEnemies23", twentythree);
		editor.putBoolean("goldCup24", twentyfour);
		
		editor.commit();
	}
	
	/**
	 * Marks the element just built and awards thirteen once all six have been built in this game.
	 * Nothing happens once thirteen is held.
	 */
	protected void checkAchievementThirteen(TowerSprite sprite) {
		if(!thirteen) {
			if(sprite.getElementType() == FIRE_TYPE) {
				fireTower = true;
			}
			else if(sprite.getElementType() == THUNDER_TYPE) {
				thunderTower = true;
			}
			else if(sprite.getElementType() == EARTH_TYPE) {
				earthTower = true;
			}
			else if(sprite.getElementType() == AIR_TYPE) {
				airTower = true;
			}
			else if(sprite.getElementType() == ICE_TYPE) {
				iceTower = true;
			}
			else if(sprite.getElementType() == PLASMA_TYPE) {
				plasmaTower = true;
			}

			// The full set of six is checked on each placement, so the award comes with the sixth
			// distinct element.
			if(earthTower && fireTower && plasmaTower && thunderTower && iceTower && airTower) {
				thirteen = true;

				numAwards++;

				tracker.trackEvent("Achievement", "Recieved", "Built them all", 13);

				Log.i("Achievement", "Thirteen: " + thirteen);
			}
		}
	}
	
	/**
	 * Runs on every update during a wave. Lifetime kills of 10,000, 20,000 and 50,000 grant eight,
	 * nine and ten; reaching wave 40 or 50 grants twentyone and twentytwo; wave 40 with no escapes
	 * grants twentythree.
	 */
	protected void checkAchievements() {
		if(!eight && player.getTotalEnemiesKilled() >= 10000) {
			eight = true;

			numAwards++;

			tracker.trackEvent("Achievement", "Recieved", "10,000 down", 8);

			Log.i("Achievement", "Eight: " + eight);
		}

		if(!nine && player.getTotalEnemiesKilled() >= 20000) {
			nine = true;

			numAwards++;

			tracker.trackEvent("Achievement", "Recieved", "20,000 down", 9);

			Log.i("Achievement", "Nine: " + nine);
		}

		if(!ten && player.getTotalEnemiesKilled() >= 50000) {
			ten = true;

			numAwards++;

			tracker.trackEvent("Achievement", "Recieved", "50,000 down", 10);

			Log.i("Achievement", "Ten: " + ten);
		}

		// These tests use the current wave number, so only levels with at least 40 or 50 waves can
		// grant them.
		if(!twentyone && player.getWaveNumber() >= 40) {
			twentyone = true;

			numAwards++;

			tracker.trackEvent("Achievement", "Recieved", "You're good", 21);

			Log.i("Achievement", "Twentyone: " + twentyone);
		}

		if(!twentytwo && player.getWaveNumber() >= 50) {
			twentytwo = true;

			numAwards++;

			tracker.trackEvent("Achievement", "Recieved", "Bloody Massacre", 22);

			Log.i("Achievement", "Twentytwo: " + twentytwo);
		}

		// Escapes are counted from the player's current tally, which resets at each wave start,
		// not across the game.
		if(!twentythree && player.getWaveNumber() >= 40 && player.getEnemiesEscaped() == 0) {
			twentythree = true;

			numAwards++;

			tracker.trackEvent("Achievement", "Recieved", "Impressive", 23);

			Log.i("Achievement", "Twentythree: " + twentythree);
		}
	}
	
	/**
	 * Checked for each tower on every update during a wave: the first tower to reach 50 kills
	 * grants twelve.
	 */
	protected void checkTowerAchievement(TowerSprite tower) {
		if(!tweleve && tower.getEnemiesKilled() >= 50) {
			tweleve = true;

			numAwards++;

			tracker.trackEvent("Achievement", "Recieved", "Most valuable tower", 12);

			Log.i("Achievement", "Twelve: " + tweleve);
		}
	}
	
	/**
	 * Builds the help dialog from its layout, sets each element's image and description, and wires
	 * the close button to cancel the dialog. It opens on the UI thread from a pause-menu release.
	 */
	private void helpAlert() {
        Dialog dialog = new Dialog(context, R.style.PauseDialog);

        dialog.setContentView(R.layout.help_layout);

        dialog.setTitle("Help Menu");

        dialog.setCancelable(true);


        ImageView earthpic = (ImageView) dialog.findViewById(R.id.earthpic);

        ImageView firepic = (ImageView) dialog.findViewById(R.id.firepic);

        ImageView thunderpic = (ImageView) dialog.findViewById(R.id.thunderpic);

        ImageView plasmapic = (ImageView) dialog.findViewById(R.id.plasmapic);

        ImageView icepic = (ImageView) dialog.findViewById(R.id.icepic);
        
        ImageView airpic = (ImageView) dialog.findViewById(R.id.airpic);

        earthpic.setBackgroundResource(R.drawable.earth_tower_7);

        firepic.setBackgroundResource(R.drawable.fire_base);

        thunderpic.setBackgroundResource(R.drawable.yellow_tower);

        plasmapic.setBackgroundResource(R.drawable.plasma_tower_5);

        icepic.setBackgroundResource(R.drawable.blue_tower);
        
        airpic.setBackgroundResource(R.drawable.air_tower);

        ScrollView scroll = (ScrollView) dialog.findViewById(R.id.ScrollView01);
        
        scroll.setBackgroundResource(R.drawable.backgournd_basic);

        TextView overview = (TextView) dialog.findViewById(R.id.overview);

        // The description text uses leading spaces and line breaks to lay itself out inside the
        // scroll view.
        overview.setText(" The objective of this game is to defend your planet by  \n " +
                "placing towers strategically around the map to defend \n " +
                "against enemies. A level is complete when the player destroys\n " +
                "all the enemies in the final wave and still has health left. \n " +
                "As you progress through the campaign you will unlock new \n " +
                "enemies and have to fight many bosses.\n" +
                "\n There are 25 awards that you can receive for getting to \n " +
                "certain milestones in the game. You will also unlock free play \n " +
                "levels once you have beat them in campaign mode. Once the \n " +
                "entire campaign is beaten you will unlock the 5 bonus levels.\n" +
                "\n" +
                " To play the game first drag out a tower and place it on the map.\n " +
                "This tower can only shoot enemies that come into the range shown \n " +
                "by its radar. Place your towers strategically so enemies can not \n " +
                "reach your planet. Once you have generated enough money by \n " +
                "destroying enemies, you can build more towers or upgrade the \n " +
                "towers already in play. \n" +
                "\n" +
                "\n");

        Button close = (Button) dialog.findViewById(R.id.close);

        TextView earthtxt = (TextView) dialog.findViewById(R.id.earthtxt);

        earthtxt.setText(" Earth Tower: This tower can only be placed on the path. \n " +
                "It does a low amount of damage per second and also  slows\n " +
                "enemies down. When upgraded, the damage per second and\n " +
                "slow down rate increases.\n \n");

        TextView firetxt = (TextView) dialog.findViewById(R.id.firetxt);

        firetxt.setText(" Fire Tower: Does medium damage and has a slow fire\n " +
                "rate. When upgraded, the damage it does increases. It also\n " +
                "has the special ability to damage multiple enemeis. \n \n ");

        TextView thundertxt = (TextView) dialog.findViewById(R.id.thundertxt);

        thundertxt.setText(" Thunder Tower: Does medium damage and has a medium\n " +
                "fire rate.  When upgraded, its damage and range increase.\n" +
                "\n");

        TextView plasmatxt = (TextView) dialog.findViewById(R.id.plasmatxt);

        plasmatxt.setText(" Plasma Tower: Does high damage and has a slow fire\n " +
        		"rate. When upgraded, its damage and range increase.\n" +
        		"\n");

        TextView icetxt = (TextView) dialog.findViewById(R.id.icetxt);

        icetxt.setText(" Ice Tower: Does medium damage and has a medium fire rate. It\n " +
                "also has a chance to freeze enemies when it hits them. When\n " +
                "upgraded, its damage, freeze chance, and freeze length increase.\n" +
                "\n");
        
        TextView airtxt = (TextView) dialog.findViewById(R.id.airtxt);
        
        airtxt.setText(" Air Tower: Does high damage and has a medium fire rate.\n " +
                "When upgraded, its damage and range increase.\n" +
                "\n");

        // cancel dismisses the dialog, and the empty cancel listener adds nothing more.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        close.setBackgroundColor(Color.BLACK);

        close.setTextColor(Color.WHITE);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            }
        });

        dialog.show();
    }
	
	/**
	 * Restores a saved game; update calls it once during loading when continueGame is set.
	 */
	protected abstract void restoreGame(ImageResizer resizer);
	
	/**
	 * Draws the end-of-game screen, once the second after the end time has passed.
	 */
	protected abstract void renderEndGame(Canvas canvas);
	
	/**
	 * Handles every touch once gameOver is true.
	 */
	protected abstract boolean endGameOnTouchEvent(MotionEvent event);
	
	/**
	 * Called at the end of the constructor.
	 */
	protected abstract void initCategory();
	
	/**
	 * Must assign thread; surfaceCreated starts it right after.
	 */
	protected abstract void initThread();
	
	/**
	 * Called from the pause menu after the state is set to STATE_DONE.
	 */
	protected abstract void restartLevel();
	
	/**
	 * Called when the game pauses, and hidden again by removeAd when it resumes or starts.
	 */
	protected abstract void showAd();
	
	protected abstract void removeAd();
}

/*
 * Runs the game's main menu on a SurfaceView. The constructor reads saved settings and progress;
 * surfaceCreated sizes and places every sprite against the surface and starts a MenuThread that
 * shares this panel. inMenu tracks the screen: 1 is new or continue, 2 is campaign or free play,
 * and 3 is the paged free-play map grid. Further flags track the sliding side menu, the
 * achievements grid and its popup. Touches run a down, move, up cycle over the sprites, flings
 * page the grid, update steps the slide animations and render draws the current state. Dialogs
 * cover settings, overwrite warnings, data deletion, help and about, and setAllPicturesNull frees
 * bitmaps so the next surfaceCreated rebuilds them.
 */
package com.Solvano.MenuDefense;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Solvano.Campaign.CampaignActivity;
import com.Solvano.Databases.CampaignDatabaseAdapter;
import com.Solvano.Databases.FreeplayDatabaseAdapter;
import com.Solvano.Freeplay.GameActivity;
import com.Solvano.Graphics.MenuSprite;
import com.Solvano.Mechanics.ImageResizer;
import com.Solvano.Mechanics.SoundManager;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class MenuPanel extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Single-image widgets of the menu. resizeImages builds and places all of them except volume,
	 * which the constructor builds; resizeImages rebuilds volume only after setAllPicturesNull has
	 * cleared it.
	 */
	private MenuSprite background, newGame, continueGame, name, highScores,
			campaign, freePlay, back, upArrow, downArrow, overlay, about, help,
			moreGames;
	/**
	 * overlay1, overlay2, overlay3 and bonusOverlay hold the grey covers drawn over locked icons
	 * of the three ten-map pages and the five-map bonus page. maps1, maps2, maps3 and bonusMaps
	 * hold the icons, numbers holds the four page indicators and achievments holds the 24 award
	 * icons. Arrays that belong together share an index, so overlay2[i] lies on maps2[i].
	 */
	private MenuSprite[] overlay1 = new MenuSprite[10],
			overlay2 = new MenuSprite[10], overlay3 = new MenuSprite[10],
			numbers, maps1, maps2, maps3, achievments, bonusMaps,
			bonusOverlay = new MenuSprite[5];
	/**
	 * Names of the SharedPreferences files this panel uses. The constructor reads all four,
	 * saveSound writes three keys into the total file, and the delete-data dialog clears all four.
	 */
	public static final String PREFS_PLAYER_CAMP = "playerFileCampaign";
	public static final String PREFS_PLAYER_FREE = "playerFileFree";
	public static final String PREFS_PLAYER_TOTAL = "playerFileTotal";
	public static final String PREFS_ACH = "achievementsFile";
	/**
	 * Page of the map grid now shown, from 0 to 3. onFling moves it one step at a time, and render
	 * uses it to pick the page number sprite.
	 */
	private int mapIndex = 0;
	boolean overwrite = false;
	/**
	 * A fling sets mapsMovingLeft or mapsMovingRight, and the end of the page scroll clears it.
	 * menuUp stays true from the opening of the side menu until it has slid fully back; menuUpUp
	 * is true while it slides in and menuUpDown while it slides out. drawOverlay dims the screen
	 * behind the menu. achOn and achPopUp mark the award grid and its popup, and moreGamesClicked
	 * makes the next back press only clear itself. surfaceCreated gates all touch handling.
	 */
	private boolean mapsMovingRight = false, mapsMovingLeft = false,
			drawOverlay = false, menuUp = false, menuUpUp = false,
			menuUpDown = false, volumeToggle = true, continued = false,
			achOn = false, achPopUp = false, moreGamesClicked = false,
			surfaceCreated = false;
	/**
	 * Becomes true only when resizeImages reaches its end and false in setAllPicturesNull.
	 * surfaceCreated rebuilds the sprites only while it is false.
	 */
	public boolean initialized = false;
	/**
	 * inMenu is the screen level from 1 to 3, and mapsMoveDist counts the pixels covered by the
	 * page scroll in progress. screenSize is never assigned in this class, so the buttons built
	 * from it start at x 460 until resizeImages moves them.
	 */
	private int inMenu = 1, mapsMoveDist = 0, screenSize = 0;
	boolean rightDone = false, leftDone = false, dialogClosed = false;
	/**
	 * Unlock flags per map, rebuilt from totalLevelsFinished in each surfaceCreated. render covers
	 * a map whose flag is false, and checkMaps starts only maps whose flag is true.
	 */
	private boolean[] levelsOne = new boolean[10], levelsTwo = new boolean[10],
			levelsThree = new boolean[10], levelsBonus = new boolean[5];
	/**
	 * Count of finished levels, read with a default of 1. It drives every map unlock worked out in
	 * surfaceCreated.
	 */
	private int totalLevelsFinished = 1;
	private Context context;
	/**
	 * One popup sprite whose bitmap choosePopUp swaps for the award picked; bringUpAchievements
	 * centres it.
	 */
	private MenuSprite achPopUps;
	GoogleAnalyticsTracker tracker;

	public static final int menuSettings = 2;

	private MenuSprite volume;

	/** The thread that actually draws the animation */
	private MenuThread thread;

	SoundManager sound;
	MediaPlayer menuMusic;
	/**
	 * savedFreePlay and savedCampaign are true when that mode's preference file holds a saved
	 * marker, and savedContinue is true when either is. inContinue is true while the player came
	 * through Continue. settingWarn makes a new game ask before replacing a save, and saveSound
	 * writes it back.
	 */
	boolean inContinue, savedFreePlay, savedCampaign, savedContinue, settingWarn;
	/**
	 * While true, surfaceCreated shows the tracking notice. trackingAlert clears it and saveSound
	 * stores the cleared value.
	 */
	private boolean firstOpen;
	private int totalPlayerKills, totalAchievements;
	/**
	 * Earned flags for the 24 awards, in order: one matches achievments[0] and twentyfour matches
	 * achievments[23]. resizeImages picks a yellow or a white icon from each flag.
	 */
	boolean one, two, three, four, five, six, seven, eight, nine, ten, eleven,
			tweleve, thirteen, fourteen, fifteen, sixteen, seventeen, eighteen,
			ninteen, twenty, twentyone, twentytwo, twentythree, twentyfour;
	/**
	 * Saved "map" value for each mode, or -1 when that preference file has no save.
	 */
	int savedWaveFree, savedWaveCampaign;

	/**
	 * The constructor only reads preferences and sets up state. Apart from the settings button, no
	 * sprite is built until the surface exists, because the layout needs the view size. The thread
	 * is created here but not started.
	 */
	public MenuPanel(Context context, SoundManager s, GoogleAnalyticsTracker track) {
		super(context);

		// Registers this panel for the surface callbacks, so surfaceCreated and surfaceDestroyed
		// drive loading, the thread and the music.
		getHolder().addCallback(this);
		this.context = context;
		tracker = track;

		// All four save flags start false; the preference files read below set them.
		inContinue = false;
		savedFreePlay = false;
		savedCampaign = false;
		savedContinue = false;

		// Mode 0 opens a file private to the app, and any missing key falls back to the default
		// passed to its getter.
		SharedPreferences playerTotal = context.getSharedPreferences(
				PREFS_PLAYER_TOTAL, 0);
		// Music defaults to off when no setting has been saved.
		volumeToggle = playerTotal.getBoolean("volume", false);
		settingWarn = playerTotal.getBoolean("warn", true);
		firstOpen = playerTotal.getBoolean("first", true);
		// Drives the map unlocks in surfaceCreated. Kills and the award count feed only analytics
		// events in this class.
		totalLevelsFinished = playerTotal.getInt("levelsFinished", 1);
		totalPlayerKills = playerTotal.getInt("total_kills", 0);
		totalAchievements = playerTotal.getInt("num_awards", 0);

		SharedPreferences achievements = context.getSharedPreferences(
				PREFS_ACH, 0);
		// Keys are read in the same order in which resizeImages fills achievments, so one through
		// twentyfour match indices 0 through 23.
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

		SharedPreferences playerFree = context.getSharedPreferences(
				PREFS_PLAYER_FREE, 0);
		SharedPreferences playerCampaign = context.getSharedPreferences(
				PREFS_PLAYER_CAMP, 0);
		// -1 marks a mode with no saved game; any other value, 0 included, counts as a save.
		savedWaveFree = playerFree.getInt("map", -1);
		savedWaveCampaign = playerCampaign.getInt("map", -1);

		// A save in either mode turns on that mode's flag.
		if (savedWaveFree != -1)
			savedFreePlay = true;
		if (savedWaveCampaign != -1)
			savedCampaign = true;

		// Starting position of the settings sprite. resizeImages later sets its y to 15 pixels
		// above its height from the bottom edge and keeps x at 15.
		int x = 15;
		int y = 410;
		// The settings sprite is built here, not in resizeImages, because resizeImages positions
		// it from its height; resizeImages builds it again only after setAllPicturesNull.
		volume = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.settings_button), x, y, true));
		// The Continue button stays pressable after resizeImages only when this is true.
		if (savedFreePlay || savedCampaign)
			savedContinue = true;

		// create thread only; it's started in surfaceCreated()
		thread = new MenuThread(getHolder(), this);

		sound = s;
		setFocusable(true); // make sure we get key events
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Loads the sprites if needed, gets the drawing thread running, rebuilds the level unlocks and
	 * starts the music. surfaceCreated is set last, so touches are ignored until all of this is
	 * done.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// An OutOfMemoryError while decoding bitmaps closes the activity rather than running with
		// a partial sprite set, and initialized stays false.
		if (!initialized)
			try {
				resizeImages();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				((Activity) context).finish();
				return;
			}
		// Three cases: no thread, a thread never started (such as the one from the constructor),
		// or one that ended in surfaceDestroyed. A Java Thread cannot be started twice, so an
		// ended thread is replaced with a new MenuThread.
		if (thread == null) {
			thread = new MenuThread(getHolder(), this);
			thread.setRunning(true);
			thread.start();
		} else {
			// getState tells a thread never started (NEW) from one whose run has ended
			// (TERMINATED). A running thread matches neither case and is left alone.
			Thread.State tState = thread.getState();
			if (tState == Thread.State.NEW) {
				thread.setRunning(true);
				thread.start();
				// When the side menu was open, the arrow bitmap and button touchability are put
				// back to the open state. menuUpUp is set again so update slides the menu back in
				// wherever its sprites now stand.
				if (menuUp) {
					upArrow.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.down_button));
					menuUp = true;
					menuUpUp = true;
					drawOverlay = true;
					newGame.setTouchable(false);
					continueGame.setTouchable(false);
					campaign.setTouchable(false);
					freePlay.setTouchable(false);
					volume.setTouchable(false);
				}
			}

			else if (tState == Thread.State.TERMINATED) {
				thread = new MenuThread(getHolder(), this);
				thread.setRunning(true);
				thread.start();
				if (menuUp) {
					upArrow.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.down_button));
					menuUp = true;
					menuUpUp = true;
					drawOverlay = true;
					newGame.setTouchable(false);
					continueGame.setTouchable(false);
					campaign.setTouchable(false);
					freePlay.setTouchable(false);
					volume.setTouchable(false);
				}
			}
		}
		// Every flag is cleared first, then map one is opened in any case.
		for (int i = 0; i < 10; i++) {
			levelsOne[i] = false;
			levelsTwo[i] = false;
			levelsThree[i] = false;
		}
		for (int i = 0; i < 5; i++)
			levelsBonus[i] = false;
		levelsOne[0] = true;

		// cont stays true only while every earlier page is fully open, so each later page is only
		// looked at then.
		boolean cont = true;

		// Example with 13 finished: page one opens fully and cont stays true, page two opens 13 -
		// 10 = 3 maps (indices 0 to 2) and clears cont, and page three is skipped. With 7
		// finished, page one opens maps 0 to 6 and cont turns false.
		if (totalLevelsFinished >= 10) {
			for (int i = 0; i < 10; i++)
				levelsOne[i] = true;
		} else {
			// cont is cleared inside the loop, so a stored count of 0 or less leaves it true. The
			// later loops then run zero times because their bounds go negative.
			for (int i = 0; i < totalLevelsFinished; i++) {
				levelsOne[i] = true;
				cont = false;
			}
		}

		// With exactly 10 or 20 finished, the next page's loop bound is 0, so no map on that page
		// opens.
		if (totalLevelsFinished >= 20) {
			for (int i = 0; i < 10; i++)
				levelsTwo[i] = true;
		} else if (cont) {
			for (int i = 0; i < totalLevelsFinished - 10; i++) {
				levelsTwo[i] = true;
				cont = false;
			}
		}

		// Only 30 or more finished opens the five bonus maps. With 25 finished, page three opens
		// maps 0 to 4.
		if (totalLevelsFinished >= 30) {
			for (int i = 0; i < 10; i++)
				levelsThree[i] = true;
			for (int i = 0; i < 5; i++)
				levelsBonus[i] = true;
		} else if (cont)
			for (int i = 0; i < totalLevelsFinished - 20; i++) {
				levelsThree[i] = true;
			}
		// The tracking notice shows while firstOpen is true.
		if (firstOpen)
			trackingAlert();
		// A new MediaPlayer is created on each surfaceCreated and released in surfaceDestroyed, so
		// the two calls must stay paired. It loops, but it starts only when the music setting is
		// on; soundOnOff can start it later.
		menuMusic = MediaPlayer.create(context, R.raw.music);
		menuMusic.setLooping(true);
		if (volumeToggle)
			menuMusic.start();
		// From here on, onTouchEvent reacts to touches.
		surfaceCreated = true;
	}

	/**
	 * Builds every sprite from drawables and places it against getWidth and getHeight, so it must
	 * run after the surface has a size. Backgrounds, covers and icons are scaled through
	 * ImageResizer. Buttons keep their decoded size and are placed by formulas. The method ends by
	 * setting initialized.
	 */
	private void resizeImages() throws OutOfMemoryError {
		int x, y;

		// The resizer takes the current view size. The background, the dim overlay and every map,
		// cover and award icon go through it.
		ImageResizer resizer = new ImageResizer(getWidth(), getHeight());
		// setAllPicturesNull drops these too, so they are built again when it has run.
		overlay1 = new MenuSprite[10];
		overlay2 = new MenuSprite[10];
		overlay3 = new MenuSprite[10];
		bonusOverlay = new MenuSprite[5];
		// After setAllPicturesNull the settings sprite is gone, so it is rebuilt here at its
		// constructor position.
		if (volume == null)
			volume = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
					R.drawable.settings_button), 15, 410, true));
		background = new MenuSprite(resizer.resizedBackground(BitmapFactory
				.decodeResource(getResources(), R.drawable.backgournd_basic)),
				0, 0, false);
		// Each map icon gets its own grey cover, decoded and scaled separately.
		for (int i = 0; i < 10; i++) {
			overlay1[i] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
					.decodeResource(getResources(),
							R.drawable.grey_overylay_small)), 0, 0, false));
			overlay2[i] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
					.decodeResource(getResources(),
							R.drawable.grey_overylay_small)), 0, 0, false));
			overlay3[i] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
					.decodeResource(getResources(),
							R.drawable.grey_overylay_small)), 0, 0, false));
		}
		// The bonus page gets five covers of its own.
		for (int i = 0; i < 5; i++) {
			bonusOverlay[i] = (new MenuSprite(resizer
					.resizeMapIcons(BitmapFactory.decodeResource(
							getResources(),
							R.drawable.grey_overylay_small)), 0, 0, false));
		}
		back = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.back_button), 900, 700, true));
		// These starting positions are placeholders; the setX and setY calls below place these
		// buttons.
		upArrow = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.up_button), 460 - screenSize, 250, true));
		downArrow = (new MenuSprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.down_button), 460 - screenSize, 250,
				true));
		// The dim overlay is scaled like the background, so it spans the whole screen while the
		// side menu is open.
		overlay = (new MenuSprite(resizer.resizedBackground(BitmapFactory
				.decodeResource(getResources(), R.drawable.overlay)), 0, 0,
				false));
		name = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.name), 0, 0, false));
		// An analytics event is sent each time the sprites are built, carrying the total kill
		// count as its value.
		tracker.trackEvent("Totals", "Start Game", "Start", totalPlayerKills);
		newGame = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.new_game_button), 460 - screenSize, 250, true));
		continueGame = (new MenuSprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.continue_button), 460 - screenSize,
				180, true));
		// moreGames and highScores start at 1000,1000 and are then moved to just past the right
		// edge.
		moreGames = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.more_games_button), 1000, 1000, true));
		// highScores draws the achievements button that opens the award grid.
		highScores = (new MenuSprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.achievements_button), 1000, 1000,
				true));
		campaign = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.campaign_button), 460 - screenSize, 180, true));
		freePlay = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.free_play_button), 460 - screenSize, 250, true));
		about = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.about_button), 460 - screenSize, 250, true));
		help = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.help_button), 460 - screenSize, 250, true));

		// newGame and campaign share one slot, and continueGame and freePlay share another; render
		// draws only one pair per screen. Example on an 800 by 480 surface: x = 400 - 150 = 250,
		// the lower slot sits at y = 120 * 3 - 50 = 310 and the upper slot at y = 120 + 70 = 190.
		newGame.setX(((getWidth() / 2) - 150));
		newGame.setY(((getHeight() / 4) * 3) - 50);
		campaign.setX(((getWidth() / 2) - 150));
		campaign.setY(((getHeight() / 4) * 3) - 50);

		// Back sits 5 pixels in from the bottom-right corner.
		back.setX((getWidth() - back.getWidth()) - 5);
		back.setY((getHeight() - back.getHeight()) - 5);

		freePlay.setX(((getWidth() / 2) - 150));
		freePlay.setY((getHeight() / 4) + 70);
		continueGame.setX(((getWidth() / 2) - 150));
		continueGame.setY((getHeight() / 4) + 70);

		// Only y changes here, so the settings sprite keeps x 15.
		volume.setY((getHeight() - volume.getHeight()) - 15);

		// The up arrow's x puts it 3 pixels past the right edge, and moveMenuDown treats that same
		// x as the closed position. The down arrow's x and both y values are worked out from the
		// up arrow's size.
		upArrow.setX(((getWidth() - upArrow.getWidth()) + 3));
		upArrow.setY(((getHeight() / 2) - (upArrow.getHeight() / 2)));
		downArrow.setX((getWidth() - upArrow.getWidth()) - 5);
		downArrow.setY(((getHeight() / 2) - (upArrow.getHeight() / 2)));

		// The four side-menu buttons start at width + 1, just off the right edge, and slide in
		// with the arrows. Their y values step by quarters of the height, less the campaign button
		// height and 15. With height 480 and a 60-pixel campaign button: highScores at 45, help at
		// 165, about at 285, moreGames at 405.
		help.setX(getWidth() + 1);
		help.setY(((getHeight() * 2) / 4) - campaign.getHeight() - 15);
		about.setX(getWidth() + 1);
		about.setY(((getHeight() * 3) / 4) - campaign.getHeight() - 15);
		highScores.setX(getWidth() + 1);
		highScores.setY((getHeight() / 4) - campaign.getHeight() - 15);
		moreGames.setX(getWidth() + 1);
		moreGames.setY((getHeight() - campaign.getHeight() - 15));

		// All four page numbers share one spot centred at the bottom; render draws only
		// numbers[mapIndex].
		numbers = new MenuSprite[4];
		numbers[0] = (new MenuSprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.one_num), 0, getHeight() - 5, false));
		// numbers[0] is built first and then measured, so the other three can use its width and
		// height.
		numbers[0].setX((getWidth() / 2) - (numbers[0].getWidth() / 2));
		numbers[0].setY((getHeight() - numbers[0].getHeight()) - 5);
		numbers[0].updateSpaceOccupied();
		// numbers 1 to 3 are built directly at the final spot of numbers[0].
		numbers[1] = (new MenuSprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.two_num), (getWidth() / 2)
				- (numbers[0].getWidth() / 2), (getHeight() - numbers[0]
				.getHeight()) - 5, false));
		numbers[2] = (new MenuSprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.three_num), (getWidth() / 2)
				- (numbers[0].getWidth() / 2), (getHeight() - numbers[0]
				.getHeight()) - 5, false));
		numbers[3] = (new MenuSprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.four_num), (getWidth() / 2)
				- (numbers[0].getWidth() / 2), (getHeight() - numbers[0]
				.getHeight()) - 5, false));

		

		// Each award icon is built from its yellow drawable when earned and from its white
		// drawable otherwise, and is scaled like the map icons.
		achievments = new MenuSprite[24];

		if (one)
			achievments[0] = (new MenuSprite(
					resizer.resizeMapIcons(BitmapFactory.decodeResource(
							getResources(), R.drawable.lieutenant_yellow)), 0,
					0, true));
		else
			achievments[0] = (new MenuSprite(resizer
					.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
							R.drawable.lieutenant_white)), 0, 0, true));

		if (two)
			achievments[1] = (new MenuSprite(resizer
					.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
							R.drawable.captain_yellow)), 0, 0, true));
		else
			achievments[1] = (new MenuSprite(resizer
					.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
							R.drawable.captain_white)), 0, 0, true));


		if (three)
			achievments[2] = (new MenuSprite(resizer
					.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
							R.drawable.major_yellow)), 0, 0, true));
		else
			achievments[2] = (new MenuSprite(resizer
					.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
							R.drawable.major_white)), 0, 0, true));


		if (four)
			achievments[3] = (new MenuSprite(resizer
					.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
							R.drawable.colonel_yellow)), 0, 0, true));
		else
			achievments[3] = (new MenuSprite(resizer
					.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
							R.drawable.colonel_white)), 0, 0, true));


		if (five)
			achievments[4] = (new MenuSprite(resizer
					.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
							R.drawable.general_yellow)), 0, 0, true));
		else
			achievments[4] = (new MenuSprite(resizer
					.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
							R.drawable.general_white)), 0, 0, true));


		
		  if (six) achievments[5] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.explorer_yellow)), 0, 0, true)); else
		  achievments[5] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.explorer_white)), 0, 0, true));
		  
		  
		  if (seven) achievments[6] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.p5up3_yellow)), 0, 0, true)); else
		  achievments[6] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.p5up3_white)), 0, 0, true));
		  
		  
		  if (eight) achievments[7] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.p10k_yellow)), 0, 0, true)); else
		  achievments[7] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.p10k_white)), 0, 0, true));
		  
		  
		  if (nine) achievments[8] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.p20k_yellow)), 0, 0, true)); else
		  achievments[8] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.p20k_white)), 0, 0, true));
		  
		  
		  if (ten) achievments[9] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.p30k_yellow)), 0, 0, true)); else
		  achievments[9] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.p30k_white)), 0, 0, true));
		  
		  
		  if (eleven) achievments[10] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.upgrade_king_yellow)), 0, 0, true)); else
		  achievments[10] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory
		  .decodeResource(getResources(), R.drawable.upgrade_king_white)), 0, 0,
		  true));
		  
		  
		  if (tweleve) achievments[11] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.mvt_yellow)), 0, 0, true)); else
		  achievments[11] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory
		  .decodeResource(getResources(), R.drawable.mvt_white)), 0, 0, true));
		  
		  
		  if (thirteen) achievments[12] = (new MenuSprite(resizer
		  .resizeMapIcons (BitmapFactory.decodeResource (getResources(),
		  R.drawable.six_built_yellow)), 0, 0, true)); else achievments[12] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.six_built_white)), 0, 0, true));
		  
		  
		  if (fourteen) achievments[13] = (new MenuSprite(resizer.
		  resizeMapIcons (BitmapFactory.decodeResource(getResources(),
		  R.drawable.six_built_upgraded_yellow)), 0, 0, true)); else
		  achievments[13] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.six_built_upgraded_white)), 0, 0, true));
		  
		  
		  if (fifteen) achievments[14] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.hand_yellow)), 0, 0, true)); else
		 achievments[14] = (new MenuSprite(resizer
		  .resizeMapIcons(BitmapFactory.decodeResource (getResources(),
		  R.drawable.hand_white)), 0, 0, true));
		  
		  
		  if (sixteen) achievments[15] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.skull_yellpw)), 0, 0, true)); else
		  achievments[15] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.skull_white)), 0, 0, true));
		  
		  
		  if (seventeen) achievments[16] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.shield_yellow)), 0, 0, true)); else
		  achievments[16] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource (getResources(),
		  R.drawable.shield_white)), 0, 0, true));
		  
		  
		  if (eighteen) achievments[17] = (new MenuSprite(resizer
		  .resizeMapIcons (BitmapFactory.decodeResource(getResources(),
		  R.drawable.thumbs_up_yellpw)), 0, 0, true)); else achievments[17] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.thumbs_up_white)), 0, 0, true));
		 
		
		  if (ninteen) achievments[18] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.money_yellow)), 0, 0, true)); else
		  achievments[18] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory .decodeResource
		  (getResources(), R.drawable.money_white)), 0, 0, true));
		  		  
		  if (twenty) achievments[19] = (new MenuSprite(resizer
		  .resizeMapIcons (BitmapFactory.decodeResource(getResources(),
		  R.drawable.double_money_yellow)), 0, 0, true)); else achievments[19] =
		  (new MenuSprite(resizer.resizeMapIcons(BitmapFactory .decodeResource
		  (getResources(), R.drawable.double_money_white)), 0, 0, true));
		  
		
		  if (twentyone) achievments[20] = (new MenuSprite(resizer
		  .resizeMapIcons (BitmapFactory.decodeResource(getResources(),
		  R.drawable.wave100_yellow)), 0, 0, true)); else achievments[20] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.wave100_white)), 0, 0, true)); if
		  (twentytwo) achievments[21] = (new MenuSprite(resizer
		  .resizeMapIcons (BitmapFactory.decodeResource(getResources(),
		  R.drawable.wave150_yellow)), 0, 0, true)); else achievments[21] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
		  (getResources(), R.drawable.wave150_white)), 0, 0, true)); if
		  (twentythree) achievments[22] = (new MenuSprite(resizer
		  .resizeMapIcons (BitmapFactory.decodeResource(getResources(),
		  R.drawable.no_enemies_100_yellow)), 0, 0, true)); else achievments[22] =
		  (new MenuSprite(resizer.resizeMapIcons(BitmapFactory .decodeResource
		  (getResources(), R.drawable.no_enemies_100_white)), 0, 0, true));
		  
		  // Award 24 is granted here when it is not yet earned and the stored award count is
		  // exactly 21. The flag changes in memory and an analytics event is sent before the gold
		  // icon is chosen.
		  SharedPreferences settingsFile = context
		  .getSharedPreferences(PREFS_PLAYER_TOTAL, 0); if (!twentyfour &&
		  settingsFile.getInt("num_awards",0)==21) {
		  twentyfour=true;
		  tracker.trackEvent("Achievement","Recieved","Omniscient",24); } if
		  (twentyfour) achievments[23] = (new MenuSprite(resizer
		  .resizeMapIcons (BitmapFactory.decodeResource(getResources(),
		  R.drawable.gold_cup_yellow)), 0, 0, true)); else achievments[23] = (new
		  MenuSprite(resizer.resizeMapIcons(BitmapFactory.decodeResource
				  	(getResources(), R.drawable.gold_cup_white)), 0, 0, true));
		  

		// Award grid: columns start at width / 5 - icon width and step by the icon width plus a
		// sixth of the width left after five icons, with a new row every five. Example with an 800
		// by 480 surface and 80-pixel icons: x = 80, 226, 372, 518, 664. Rows start at y = 16 and
		// step by 80 + 80 / 6 = 93.
		int tempX = (getWidth() / 5) - achievments[1].getWidth();
		int tempY = (getHeight() / 5) - achievments[1].getHeight();
		// The loop places indices 0 to 17, which gives three full rows and three icons of a
		// fourth. Afterwards tempX already points at the fourth column of that row.
		for (int i = 0; i < 18; i++) {
			achievments[i].setX(tempX);
			achievments[i].setY(tempY);
			achievments[i].updateSpaceOccupied();
			achievments[i].setTouchable(false);
			tempX += achievments[1].getWidth()
					+ (getWidth() - (achievments[1].getWidth() * 5)) / 6;
			if ((i + 1) % 5 == 0) {
				tempX = (getWidth() / 5) - achievments[1].getWidth();
				tempY += achievments[1].getHeight()
						+ (getHeight() - (achievments[1].getHeight() * 5)) / 6;
			}

		}
		// Icons 18 and 19 are never placed and stay untouchable, and render skips them, so the
		// grid shows 22 awards.
		achievments[18].setTouchable(false);
		achievments[19].setTouchable(false);

		// Icons 20 and 21 fill the last two columns of the fourth row; 22 and 23 then start a
		// fifth row in its first two columns.
		achievments[20].setX(tempX);
		achievments[20].setY(tempY);
		achievments[20].updateSpaceOccupied();
		achievments[20].setTouchable(false);
		// One column step to the right for icon 21.
		tempX += achievments[1].getWidth() + (getWidth() - (achievments[1].getWidth() * 5)) / 6;

		achievments[21].setX(tempX);
		achievments[21].setY(tempY);
		achievments[21].updateSpaceOccupied();
		achievments[21].setTouchable(false);
		tempX = (getWidth() / 5) - achievments[1].getWidth();
		tempY += achievments[1].getHeight() + (getHeight() - (achievments[1].getHeight() * 5)) / 6;
		achievments[22].setX(tempX);
		achievments[22].setY(tempY);
		achievments[22].updateSpaceOccupied();
		achievments[22].setTouchable(false);
		tempX += achievments[1].getWidth() + (getWidth() - (achievments[1].getWidth() * 5)) / 6;
		achievments[23].setX(tempX);
		achievments[23].setY(tempY);
		achievments[23].updateSpaceOccupied();
		achievments[23].setTouchable(false);

		maps1 = new MenuSprite[10];

		maps1[0] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_one)), 0, 0,
				true));
		maps1[1] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_two)), 0, 0,
				true));
		maps1[2] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_three)), 0, 0,
				true));
		maps1[3] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_four)), 0, 0,
				true));
		maps1[4] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_five)), 0, 0,
				true));
		maps1[5] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_six)), 0, 0,
				true));
		maps1[6] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_seven)), 0, 0,
				true));
		maps1[7] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_eight)), 0, 0,
				true));
		maps1[8] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_nine)), 0, 0,
				true));
		maps1[9] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_ten)), 0, 0,
				true));

		 // Page one: two rows of five starting at y = height / 3, with columns spaced as in the
		 // award grid and rows stepped by one and a half icon heights. With height 480 and
		 // 80-pixel icons, the rows sit at y = 160 and 280. Map sprites stay untouchable until
		 // free play opens the grid.
		 tempX = (getWidth() / 5) - maps1[1].getWidth();
		tempY = (getHeight() / 3);

		// Each cover takes the same position as its map icon, so it lies exactly on top.
		for (int i = 0; i < 10; i++) {
			overlay1[i].setX(tempX);
			overlay1[i].setY(tempY);
			overlay1[i].updateSpaceOccupied();
			maps1[i].setX(tempX);
			maps1[i].setY(tempY);
			maps1[i].updateSpaceOccupied();
			maps1[i].setTouchable(false);
			tempX += maps1[1].getWidth()
					+ (getWidth() - (maps1[1].getWidth() * 5)) / 6;
			if ((i + 1) % 5 == 0) {
				tempX = (getWidth() / 5) - maps1[1].getWidth();
				tempY += (maps1[1].getHeight() + (maps1[1].getHeight() / 2));
			}
		}

		maps2 = new MenuSprite[10];

		maps2[0] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_eleven)), 0, 0,
				true));
		maps2[1] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_twelve)), 0, 0,
				true));
		maps2[2] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_thirteen)), 0, 0,
				true));
		maps2[3] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_fourteen)), 0, 0,
				true));
		maps2[4] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_fifteen)), 0, 0,
				true));
		maps2[5] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_sixteen)), 0, 0,
				true));
		maps2[6] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_seventeen)), 0,
				0, true));
		maps2[7] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_eighteen)), 0, 0,
				true));
		maps2[8] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_nineteen)), 0, 0,
				true));
		maps2[9] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_twenty)), 0, 0,
				true));

		maps3 = new MenuSprite[10];
		maps3[0] = (new MenuSprite(resizer
				.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_twentyone)), 0, 0, true));
		maps3[1] = (new MenuSprite(resizer
				.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_twentytwo)), 0, 0, true));
		maps3[2] = (new MenuSprite(resizer
				.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_twentythree)), 0, 0, true));
		maps3[3] = (new MenuSprite(resizer
				.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_twentyfour)), 0, 0, true));
		maps3[4] = (new MenuSprite(resizer
				.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_twentyfive)), 0, 0, true));
		maps3[5] = (new MenuSprite(resizer
				.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_twentysix)), 0, 0, true));
		maps3[6] = (new MenuSprite(resizer
				.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_twentyseven)), 0, 0, true));
		maps3[7] = (new MenuSprite(resizer
				.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_twentyeight)), 0, 0, true));
		maps3[8] = (new MenuSprite(resizer
				.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_twentynine)), 0, 0, true));
		maps3[9] = (new MenuSprite(resizer
				.resizeMapIcons(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_thirty)), 0, 0, true));
		
		 // Pages two and three use page one's layout shifted right by one and by two full widths.
		 // tempX and tempY track page two, and x and y track page three, so scrolling by one width
		 // brings the next page into view.
		 tempX = (getWidth()  + ((getWidth() / 5)) - maps1[1].getWidth());
		 tempY = (getHeight() / 3);
		 
		 x = (getWidth() * 2 + ((getWidth() / 5)) - maps1[1].getWidth());
	    y = (getHeight() / 3);

		// One loop places both pages; the reset after every fifth icon sends each page back to its
		// own first column.
		for (int i = 0; i < 10; i++) {
			overlay2[i].setX(tempX);
			overlay2[i].setY(tempY);
			overlay2[i].updateSpaceOccupied();

			overlay3[i].setX((x));
			overlay3[i].setY((y));
			overlay3[i].updateSpaceOccupied();

			maps2[i].setX(tempX);
			maps2[i].setY(tempY);
			maps2[i].updateSpaceOccupied();

			maps3[i].setX((x));
			maps3[i].setY((y));
			maps3[i].updateSpaceOccupied();

			maps2[i].setTouchable(false);
			maps3[i].setTouchable(false);

			 x += maps1[1].getWidth() + (getWidth() - (maps1[1].getWidth() * 5)) / 6;
			tempX += maps1[1].getWidth() + (getWidth() - (maps1[1].getWidth() * 5)) / 6;
			if ((i + 1) % 5 == 0) {
				tempX = (getWidth()*1 + ((getWidth() / 5)) - maps1[1].getWidth());
				tempY += (maps1[1].getHeight() + (maps1[1].getHeight() / 2));

				 x = (getWidth() *2 + ((getWidth() / 5)) - maps1[1].getWidth());
			     y +=  (maps1[1].getHeight() + (maps1[1].getHeight() / 2));

			}
		}

		bonusMaps = new MenuSprite[5];

		bonusMaps[0] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_thirtyone)), 0,
				0, true));
		bonusMaps[1] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_thirtytwo)), 0,
				0, true));
		bonusMaps[2] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_thirtythree)), 0,
				0, true));
		bonusMaps[3] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_thirtyfour)), 0,
				0, true));
		bonusMaps[4] = (new MenuSprite(resizer.resizeMapIcons(BitmapFactory
				.decodeResource(getResources(), R.drawable.map_thirtyfive)), 0,
				0, true));

		// The bonus page sits three widths to the right, with its five maps in a single row.
		x = (getWidth()* 3 + ((getWidth() / 5)) - maps1[1].getWidth());
		y = (getHeight() / 3);
		
		// Bonus icons step right one column each, with no row break.
		for (int i = 0; i < 5; i++) {
			bonusOverlay[i].setX(x);
			bonusOverlay[i].setY(y);
			bonusOverlay[i].updateSpaceOccupied();

			bonusMaps[i].setX(x);
			bonusMaps[i].setY(y);
			bonusMaps[i].updateSpaceOccupied();

			bonusMaps[i].setTouchable(false);

			x += maps1[1].getWidth()
					+ (getWidth() - (maps1[1].getWidth() * 5)) / 6;
		}
		
		// The popup sprite starts with the first award's picture; choosePopUp replaces it before
		// the popup is shown.
		achPopUps = (new MenuSprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.lieutenant_pop), 0, 0, true));

		// The detector turns touch streams into onFling calls, and onTouchEvent feeds it once the
		// surface exists. gestureListener wraps the same detector as a View.OnTouchListener.
		gestureDetector = new GestureDetector(new MyGestureDetector());

		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		// Refreshes the occupied areas of sprites that were placed above without such a call, now
		// that their setX and setY calls are done.
		maps1[1].updateSpaceOccupied();

		maps1[0].updateSpaceOccupied();
		// Back starts untouchable; render turns it on in the screens that draw it.
		back.setTouchable(false);
		newGame.updateSpaceOccupied();
		continueGame.updateSpaceOccupied();
		moreGames.updateSpaceOccupied();
		highScores.updateSpaceOccupied();
		back.updateSpaceOccupied();
		upArrow.updateSpaceOccupied();
		volume.updateSpaceOccupied();
		downArrow.updateSpaceOccupied();
		help.updateSpaceOccupied();
		about.updateSpaceOccupied();
		// With no save in either mode, Continue is greyed and cannot be pressed, and onTouchEvent
		// keeps it grey on every press.
		if (!savedContinue) {
			continueGame.setTouchable(false);
			continueGame.setBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.continue_button_grey));
		}
		// Set last, so an OutOfMemoryError part-way through leaves it false.
		initialized = true;		
	}

	/**
	 * Sends the music setting as the event value, 1 for on and 0 for off, under the same label in
	 * both cases.
	 */
	public void trackVolume() {
		if (volumeToggle) {
			tracker.trackEvent("Totals", "Volume", "On", 1);
		} else
			tracker.trackEvent("Totals", "Volume", "On", 0);
	}

	/**
	 * Sends a close event carrying the total kill count.
	 */
	public void trackCloses() {
		tracker.trackEvent("Totals", "Close Game", "Close", totalPlayerKills);
	}

	/**
	 * Saves the settings, stops and frees the music, then stops the drawing thread and waits for
	 * it before the surface goes away.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		saveSound();
		// menuMusic is null if surfaceCreated never reached the point where it is created.
		if (menuMusic!=null) {
			if (menuMusic.isPlaying())
				menuMusic.stop();
			menuMusic.release();
		}
		// setRunning(false) asks the thread's loop to end, and join then waits until it has ended.
		if (thread.isRunning())
			thread.setRunning(false);

		boolean retry = true;

		// join is retried after an interruption, so this method returns only once the thread has
		// ended.
		while (retry) {
			try {
				thread.join();
				retry = false;

			} catch (InterruptedException e) {
				// try again shutting down the thread
			}
		}
	}

	/**
	 * Handles the back key by closing the innermost open layer first: the more-games flag, then
	 * the award grid, the popup, the side menu, and then one screen level. Only from the main
	 * screen with nothing open does it finish the activity and return true.
	 */
	public boolean onBackPressed() {
		// Leaving the map grid brings back the ad that was removed when the grid opened. This runs
		// before the checks below, whichever of them applies.
		if (inMenu == 3)
			((MenuDefense) context).getAd();
		// A back press right after opening the store only clears the flag.
		if (moreGamesClicked)
			moreGamesClicked = false;
		else if (achOn && (!achPopUp)) {
			for (int i = 0; i < 24; i++) {
				achievments[i].setTouchable(false);
			}
			achOn = false;
			highScores.setTouchable(true);
			about.setTouchable(true);
			help.setTouchable(true);
			moreGames.setTouchable(true);
			upArrow.setTouchable(true);
		} else if (achPopUp) {
			for (int i = 0; i < 24; i++) {
				achievments[i].setTouchable(true);
			}
			achPopUp = false;
		} else {
			if (menuUp) {
				// The ad taken out when the side menu opened comes back, once per close.
				if (!menuUpDown)
					((MenuDefense) context).getAd();
				// Starts the slide-out by setting menuUpDown; update then runs moveMenuDown, which
				// clears menuUp when the slide ends. The main buttons can be pressed again at
				// once.
				upArrow.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.up_button));
				menuUpDown = true;
				drawOverlay = false;
				newGame.setTouchable(true);
				continueGame.setTouchable(true);
				campaign.setTouchable(true);
				freePlay.setTouchable(true);
				volume.setTouchable(true);
			} else if ((inMenu == 2 || inMenu == 3) && !achOn) {
				inMenu--;
				if (inMenu == 1) {
					continued = false;
					inContinue = false;
				}
				// Back on the mode choice, the map sprites become untouchable and the settings
				// button and arrow usable again.
				if (inMenu == 2) {
					for (int i = 0; i < 10; i++) {
						maps1[i].setTouchable(false);
						maps2[i].setTouchable(false);
						maps3[i].setTouchable(false);
					}
					for (int i = 0; i < 5; i++) {
						bonusMaps[i].setTouchable(false);
					}
					volume.setTouchable(true);
					upArrow.setTouchable(true);
				}

			} else {
				// Nothing is left to close, so the thread is stopped and the activity finished.
				// This is the only branch that returns true.
				thread.setRunning(false);
				((Activity) getContext()).finish();
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles presses in three phases. On DOWN every sprite is hit-tested and the first pressed
	 * button in a fixed order gets its pressed bitmap. On MOVE the pressed button is tested again
	 * and returns to its normal bitmap once the finger leaves it. On UP it is tested once more and
	 * acts only if the finger is still on it, then all button flags are cleared. Returning true
	 * keeps the rest of each gesture coming here.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN phase, skipped until the surface exists.
		if (surfaceCreated && event.getAction() == MotionEvent.ACTION_DOWN) {
			newGame.handleActionDown((int) event.getX(), (int) event.getY());

			highScores.handleActionDown((int) event.getX(), (int) event.getY());

			back.handleActionDown((int) event.getX(), (int) event.getY());

			// In continue mode, a mode with no save is not hit-tested and shows its grey bitmap.
			// Otherwise its normal bitmap is restored on each press.
			if (savedCampaign || !inContinue) {
				campaign.handleActionDown((int) event.getX(),
						(int) event.getY());
				campaign.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.campaign_button));
			} else
				campaign.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.campaign_grey));

			if (savedFreePlay || !inContinue) {
				freePlay.handleActionDown((int) event.getX(),
						(int) event.getY());
				freePlay.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.free_play_button));
			} else
				freePlay.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.free_play_grey));

			volume.handleActionDown((int) event.getX(), (int) event.getY());

			// Continue is hit-tested only when a save exists; otherwise it is kept grey.
			if (savedContinue)
				continueGame.handleActionDown((int) event.getX(),
						(int) event.getY());
			else
				continueGame.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.continue_button_grey));

			about.handleActionDown((int) event.getX(), (int) event.getY());
			help.handleActionDown((int) event.getX(), (int) event.getY());

			upArrow.handleActionDown((int) event.getX(), (int) event.getY());
			downArrow.handleActionDown((int) event.getX(), (int) event.getY());
			moreGames.handleActionDown((int) event.getX(), (int) event.getY());

			// Map and award icons are hit-tested on every DOWN, and checkMaps and checkAchievments
			// read their touched flags again on UP.
			handleMapEvent(event);
			handleAchievmentEvent(event);

			// Only the first match in this chain gets a pressed bitmap. newGame and continueGame
			// count only on the main screen, and campaign and freePlay only on the mode screen.
			if (newGame.isTouched() && inMenu == 1) {
				newGame.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.new_game_button_pressed));
			} else if (continueGame.isTouched() && inMenu == 1) {
				continueGame.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.continue_button_pressed));
			} else if (back.isTouched()) {
				back.setBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.back_button_pressed));
			} else if (campaign.isTouched() && inMenu == 2) {
				campaign.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.campaign_button_pressed));
			} else if (freePlay.isTouched() && inMenu == 2) {
				freePlay.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.free_play_button_pressed));
			} else if (moreGames.isTouched()) {
				moreGames.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.more_games_button_pressed));
			} else if (upArrow.isTouched()) {
				upArrow.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.up_button_pressed));
			} else if (downArrow.isTouched()) {
				downArrow.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.down_button_pressed));
			} else if (about.isTouched()) {
				about.setBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.about_button_pressed));
			} else if (help.isTouched()) {
				help.setBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.help_button_pressed));
			} else if (highScores.isTouched()) {
				highScores
						.setBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.achievements_button_pressed));
			}

		}
		// MOVE phase: only the button pressed on DOWN is tracked.
		if (surfaceCreated && event.getAction() == MotionEvent.ACTION_MOVE) {
			// The settings button is tracked apart from the chain below and has no pressed bitmap.
			if (volume.isTouched())
				volume.handleActionDown((int) event.getX(), (int) event.getY());
			// Testing again at the new point clears the touched flag once the finger has left the
			// button, which also keeps the UP phase from acting on it.
			if (newGame.isTouched() && inMenu == 1) {
				newGame.handleActionDown((int) event.getX(), (int) event.getY());
				if (!newGame.isTouched()) {
					newGame.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.new_game_button));
				}
			} else if (continueGame.isTouched() && inMenu == 1) {
				continueGame.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (!continueGame.isTouched()) {
					continueGame.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.continue_button));
				}
			} else if (back.isTouched()) {
				back.handleActionDown((int) event.getX(), (int) event.getY());
				if (!back.isTouched()) {
					back.setBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.back_button));
				}
			} else if (campaign.isTouched() && inMenu == 2) {
				campaign.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (!campaign.isTouched()) {
					campaign.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.campaign_button));
				}
			} else if (freePlay.isTouched() && inMenu == 2) {
				freePlay.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (!freePlay.isTouched()) {
					freePlay.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.free_play_button));
				}
			} else if (moreGames.isTouched()) {
				moreGames.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (!moreGames.isTouched()) {
					moreGames.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.more_games_button));
				}
			} else if (highScores.isTouched()) {
				highScores.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (!highScores.isTouched()) {
					highScores
							.setBitmap(BitmapFactory.decodeResource(getResources(),
									R.drawable.achievements_button));
				}
			} else if (about.isTouched()) {
				about.handleActionDown((int) event.getX(), (int) event.getY());
				if (!about.isTouched()) {
					about.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.about_button));
				}
			} else if (help.isTouched()) {
				help.handleActionDown((int) event.getX(), (int) event.getY());
				if (!help.isTouched()) {
					help.setBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.help_button));
				}
			} else if (upArrow.isTouched()) {
				upArrow.handleActionDown((int) event.getX(), (int) event.getY());
				if (!upArrow.isTouched()) {
					upArrow.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.up_button));
				}
			} else if (downArrow.isTouched()) {
				downArrow.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (!downArrow.isTouched()) {
					downArrow.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.down_button));
				}
			}

		}
		// UP phase: each branch repeats the hit test at the release point before it acts.
		if (surfaceCreated && event.getAction() == MotionEvent.ACTION_UP) {
			// The settings button opens the settings dialog when the finger lifts while still on
			// it, alongside whatever the chain below does.
			if (volume.isTouched()) {
				volume.handleActionDown((int) event.getX(), (int) event.getY());
				if (volume.isTouched()) {
					settingsAlert();
				}
			}
			// New Game moves to the mode screen outside continue mode and resets the campaign
			// bitmap from any grey state.
			if (newGame.isTouched() && inMenu == 1) {
				newGame.handleActionDown((int) event.getX(), (int) event.getY());
				if (newGame.isTouched() && inMenu == 1) {
					inMenu = 2;
					newGame.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.new_game_button));
					campaign.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.campaign_button));
					inContinue = false;
				}
			} else if (continueGame.isTouched() && inMenu == 1) {
				continueGame.handleActionDown((int) event.getX(),
						(int) event.getY());
				// Continue moves to the mode screen in continue mode and greys out each mode that
				// has no save.
				if (continueGame.isTouched() && inMenu == 1) {
					inMenu = 2;
					continueGame.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.continue_button));
					continued = true;
					inContinue = true;
					if (!savedCampaign && inContinue)
						campaign.setBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.campaign_grey));
					if (!savedFreePlay && inContinue)
						freePlay.setBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.free_play_grey));
				}
			} else if (back.isTouched()) {
				// Back on release repeats onBackPressed's closing steps for screen levels, the
				// grid and the popup. It does not close the side menu, clear the more-games flag
				// or finish the activity.
				back.handleActionDown((int) event.getX(), (int) event.getY());
				if (back.isTouched() && (inMenu == 2 || inMenu == 3) && !achOn) {
					if (inMenu == 3)
						((MenuDefense) context).getAd();
					inMenu--;
					if (inMenu == 1) {
						continued = false;
						inContinue = false;
					}
					if (inMenu == 2) {
						for (int i = 0; i < 10; i++) {
							maps1[i].setTouchable(false);
							maps2[i].setTouchable(false);
							maps3[i].setTouchable(false);
						}
						for (int i = 0; i < 5; i++) {
							bonusMaps[i].setTouchable(false);
						}

						volume.setTouchable(true);
						upArrow.setTouchable(true);
					}

				}
				// Back with the grid open closes it and gives touch back to the side-menu buttons.
				if (back.isTouched() && achOn && (!achPopUp)) {
					for (int i = 0; i < 24; i++) {
						achievments[i].setTouchable(false);
					}
					achOn = false;
					highScores.setTouchable(true);
					about.setTouchable(true);
					help.setTouchable(true);
					moreGames.setTouchable(true);
					upArrow.setTouchable(true);
				}
				// Back with the popup open closes only the popup.
				if (back.isTouched() && achPopUp) {
					for (int i = 0; i < 24; i++) {
						achievments[i].setTouchable(true);
					}
					achPopUp = false;
				}
				// Back's normal bitmap is restored whatever happened above.
				back.setBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.back_button));

			} else if (campaign.isTouched() && inMenu == 2 && continued) {
				campaign.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (campaign.isTouched() && inMenu == 2) {
					campaign.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.campaign_button));
					Intent myIntent = new Intent(context,
							CampaignActivity.class);
					myIntent.putExtra("levelNum", -1);
					myIntent.putExtra("continueGame", true);
					((Activity) context).startActivityForResult(myIntent, 0);
					thread.setRunning(false);
					((Activity) context).finish();
				}
			} else if (freePlay.isTouched() && inMenu == 2 && continued) {
				freePlay.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (freePlay.isTouched() && inMenu == 2) {
					freePlay.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.free_play_button));
					Intent myIntent = new Intent(context, GameActivity.class);
					myIntent.putExtra("levelNum", -1);
					myIntent.putExtra("continueGame", true);
					((Activity) context).startActivityForResult(myIntent, 0);
					thread.setRunning(false);
					((Activity) context).finish();
				}
			} else if (campaign.isTouched() && inMenu == 2) {
				campaign.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (campaign.isTouched() && inMenu == 2) {
					campaign.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.campaign_button));
					// With settingWarn off, the question is skipped and the new game starts at
					// once.
					if (savedCampaign && settingWarn == true) {
						warningAlert("Campaign");
					} else {
						Intent myIntent = new Intent(context,
								CampaignActivity.class);
						myIntent.putExtra("levelNum", 0);
						myIntent.putExtra("continueGame", false);
						((Activity) context).startActivityForResult(myIntent, 0);
						thread.setRunning(false);
						((Activity) context).finish();
					}
				}
			} else if (freePlay.isTouched() && inMenu == 2) {
				freePlay.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (freePlay.isTouched() && inMenu == 2) {
					if (savedFreePlay && settingWarn == true)
						warningAlert("Free Play");
					else {
						inMenu = 3;
						((MenuDefense) context).removeAd();
						for (int i = 0; i < 10; i++) {
							maps1[i].setTouchable(true);
							maps2[i].setTouchable(true);
							maps3[i].setTouchable(true);
						}
						for (int i = 0; i < 5; i++) {
							bonusMaps[i].setTouchable(true);
						}
						volume.setTouchable(false);
						upArrow.setTouchable(false);
					}
					// freePlay's bitmap is restored whether the grid opened or the warning came
					// up.
					freePlay.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.free_play_button));
				}
			} else if (moreGames.isTouched()) {
				moreGames.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (moreGames.isTouched()) {
					moreGames.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.more_games_button));
					tracker.trackEvent("Totals", "More Games", "Opened", 0);
					moreGamesClicked = true;					
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example%20Studio\""));
					context.startActivity(i);
				}
		
			} else if (highScores.isTouched()) {
				highScores.handleActionDown((int) event.getX(),
						(int) event.getY());
				if (highScores.isTouched()) {
					highScores
							.setBitmap(BitmapFactory.decodeResource(getResources(),
									R.drawable.achievements_button));
					// achOn switches render to the award grid. The side-menu buttons and the arrow
					// are switched off and Back is switched on.
					achOn = true;
					for (int i = 0; i < 24; i++)
						achievments[i].setTouchable(true);
					highScores.setTouchable(false);
					about.setTouchable(false);
					moreGames.setTouchable(false);
					help.setTouchable(false);
					upArrow.setTouchable(false);
					back.setTouchable(true);
					
					// Reached on the release that opens the grid and, while it is open, on every
					// later release too: an untouchable sprite keeps its press flag. Only
					// achievement sprites still flagged from the DOWN hit-test can open a popup.
					if(!achPopUp)
						checkAchievments(event);
				}
			} else if (about.isTouched()) {
				about.handleActionDown((int) event.getX(), (int) event.getY());
				if (about.isTouched()) {
					about.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.about_button));
					tracker.trackEvent("Totals", "About", "Opened", 0);
					aboutAlert();

				}
			} else if (help.isTouched()) {
				help.handleActionDown((int) event.getX(), (int) event.getY());
				if (help.isTouched()) {
					help.setBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.help_button));
					tracker.trackEvent("Totals", "Help", "Opened", 0);
					helpAlert();

				}
			} else if (upArrow.isTouched()) {
				upArrow.handleActionDown((int) event.getX(), (int) event.getY());
				if (upArrow.isTouched()) {
					if (menuUp) {
						upArrow.setBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.up_button));
						menuUpDown = true;
						drawOverlay = false;
						((MenuDefense) context).getAd();
						newGame.setTouchable(true);
						continueGame.setTouchable(true);
						campaign.setTouchable(true);
						freePlay.setTouchable(true);
						volume.setTouchable(true);
					} else {
						upArrow.setBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.down_button));
						menuUp = true;
						menuUpUp = true;
						drawOverlay = true;
						((MenuDefense) context).removeAd();
						newGame.setTouchable(false);
						continueGame.setTouchable(false);
						campaign.setTouchable(false);
						freePlay.setTouchable(false);
						volume.setTouchable(false);
					}

				}
			} else {
				checkMaps(event);

			}

			// Clears every button's pressed state so the next DOWN starts fresh; map and award
			// flags are left for their own checks.
			newGame.setTouched(false);
			back.setTouched(false);
			continueGame.setTouched(false);
			campaign.setTouched(false);
			freePlay.setTouched(false);
			volume.setTouched(false);
			upArrow.setTouched(false);
			downArrow.setTouched(false);
			help.setTouched(false);
			about.setTouched(false);
			highScores.setTouched(false);
			moreGames.setTouched(false);		
		}
		// The detector sees every event once the surface exists, including events the buttons
		// used, and its result is not used.
		if(surfaceCreated)
		if (gestureDetector.onTouchEvent(event)) {			
		} 
		return true;
	}

	/**
	 * Opens the popup for the first award icon that was hit on DOWN and is still under the finger
	 * at release. That icon's flag is cleared and the search stops there.
	 */
	public void checkAchievments(MotionEvent event) {

		for (int i = 0; i < 24; i++) {
			if (achievments[i].isTouched()) {
				achievments[i].handleActionDown((int) event.getX(),
						(int) event.getY());
				if (achievments[i].isTouched()) {
					bringUpAchievements(i);
					achievments[i].setTouched(false);
					break;
				}
			}
		}
	}

	/**
	 * Locks the grid icons while the popup is open, picks its picture and centres it. With an
	 * 800-pixel width and a 400-pixel popup, x = 400 - 200 = 200.
	 */
	public void bringUpAchievements(int pos) {
		for (int i = 0; i < 24; i++) {
			achievments[i].setTouchable(false);
		}
		choosePopUp(pos);
		achPopUps.setX((getWidth() / 2) - (achPopUps.getWidth() / 2));
		achPopUps.setY((getHeight() / 2) - (achPopUps.getHeight() / 2));
		achPopUps.updateSpaceOccupied();
		achPopUp = true;
	}

	/**
	 * Maps award index 0 to 23 to its popup picture in the order of achievments; any other index
	 * shows the last picture.
	 */
	public void choosePopUp(int pos) {
		switch (pos) {
		case 0:
			achPopUps
					.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lieutenant_pop));
			break;
		case 1:
			achPopUps
					.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.captain_pop));
			break;
		case 2:
			achPopUps
					.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.major_pop));
			break;
		case 3:
			achPopUps
					.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.colonel_pop));
			break;
		case 4:
			achPopUps
					.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.general_pop));
			break;
		case 5:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.seen_them_all_pop));
			break;
		case 6:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.getting_it_pop));
			break;
		case 7:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.down_10000_pop));
			break;
		case 8:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.down_20000_pop));
			break;
		case 9:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.down_30000_pop));
			break;
		case 10:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.upgrade_king_pop));
			break;
		case 11:
			achPopUps
					.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mvt_pop));
			break;
		case 12:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.built_all_pop));
			break;
		case 13:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.built_all_upgraded_pop));
			break;
		case 14:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.good_start_pop));
			break;
		case 15:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.destroyed_pop));
			break;
		case 16:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.defender_pop));
			break;
		case 17:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.congratulations_pop));
			break;
		case 18:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.money_pop));
			break;
		case 19:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.rollin_pop));
			break;
		case 20:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.your_good_pop));
			break;
		case 21:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.massacre_pop));
			break;
		case 22:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.impressive_pop));
			break;
		case 23:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.omniscient_pop));
			break;
		default:
			achPopUps.setBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.omniscient_pop));
		}

	}

	/**
	 * Starts the free-play game for a map that was hit on DOWN, is still under the finger at
	 * release and is unlocked. levelNum is the index within the page plus 10 for each earlier
	 * page, or plus 30 on the bonus page, so maps2[4] starts level 14. Settings are saved and the
	 * menu thread stopped before this activity finishes.
	 */
	public void checkMaps(MotionEvent event) {
		for (int i = 0; i < 10; i++) {
			if (maps1[i].isTouched()) {
				maps1[i].handleActionDown((int) event.getX(),
						(int) event.getY());
				if (maps1[i].isTouched()) {
					if (levelsOne[i]) {
						saveSound();
						// The event label holds only the index within the page, so maps on
						// different pages share labels.
						tracker.trackEvent("Free", "Playing Level", "Level: "
								+ i, 0);
						Intent myIntent = new Intent(context, GameActivity.class);
						myIntent.putExtra("levelNum", i);
						myIntent.putExtra("continueGame", false);
						((Activity) context).startActivityForResult(myIntent, 0);
						thread.setRunning(false);
						((Activity) context).finish();
					}
				}

			}
		}
		// Page two, with 10 added to levelNum.
		for (int i = 0; i < 10; i++) {
			if (maps2[i].isTouched()) {
				// On these pages the unlock flag is checked before the hit test is repeated; the
				// outcome matches page one, where it is checked after.
				if (levelsTwo[i]) {
					maps2[i].handleActionDown((int) event.getX(),
							(int) event.getY());
					if (maps2[i].isTouched()) {
						saveSound();
						tracker.trackEvent("Free", "Playing Level", "Level: "
								+ i, 0);
						Intent myIntent = new Intent(context, GameActivity.class);
						myIntent.putExtra("levelNum", i +10);
						myIntent.putExtra("continueGame", false);
						((Activity) context).startActivityForResult(myIntent, 0);
						thread.setRunning(false);
						((Activity) context).finish();
					}
				}
			}
		}
		// Page three, with 20 added to levelNum.
		for (int i = 0; i < 10; i++) {
			if (maps3[i].isTouched()) {

				if (levelsThree[i]) {
					maps3[i].handleActionDown((int) event.getX(),
							(int) event.getY());
					if (maps3[i].isTouched() && levelsThree[i]) {
						saveSound();
						tracker.trackEvent("Free", "Playing Level", "Level: "
								+ i, 0);
						Intent myIntent = new Intent(context, GameActivity.class);
						myIntent.putExtra("levelNum", i + 20);
						myIntent.putExtra("continueGame", false);
						((Activity) context).startActivityForResult(myIntent, 0);
						thread.setRunning(false);
						((Activity) context).finish();
					}

				}
			}
		}

		// Bonus page, with 30 added to levelNum.
		for (int i = 0; i < 5; i++) {
			if (bonusMaps[i].isTouched()) {

				if (levelsBonus[i]) {
					bonusMaps[i].handleActionDown((int) event.getX(),
							(int) event.getY());
					if (bonusMaps[i].isTouched()) {
						saveSound();
						tracker.trackEvent("Free", "Playing Level", "Level: "
								+ i, 0);
						Intent myIntent = new Intent(context, GameActivity.class);
						myIntent.putExtra("levelNum", i + 30);
						myIntent.putExtra("continueGame", false);
						((Activity) context).startActivityForResult(myIntent, 0);
						thread.setRunning(false);
						((Activity) context).finish();
					}

				}
			}
		}
	}

	/**
	 * Hit-tests all 24 award icons at the DOWN point on every screen; checkAchievments reads the
	 * result on release.
	 */
	public void handleAchievmentEvent(MotionEvent event) {
		for (int i = 0; i < 24; i++) {
			achievments[i].handleActionDown((int) event.getX(),
					(int) event.getY());
		}
	}

	/**
	 * Hit-tests all 35 map icons across the four pages at the DOWN point, including those scrolled
	 * off screen.
	 */
	public void handleMapEvent(MotionEvent event) {
		for (int i = 0; i < 10; i++) {
			maps1[i].handleActionDown((int) event.getX(), (int) event.getY());
			maps2[i].handleActionDown((int) event.getX(), (int) event.getY());
			maps3[i].handleActionDown((int) event.getX(), (int) event.getY());
		}
		for (int i = 0; i < 5; i++)
			bonusMaps[i].handleActionDown((int) event.getX(), (int) event.getY());
	}

	/**
	 * Draws one frame in a fixed order, each sprite over the earlier ones: background, title,
	 * settings button, the current screen's buttons, the map grid, the dim overlay, the arrow, and
	 * then either the side-menu buttons or the award grid with its popup. It also sets Back's
	 * touchability as it decides whether to draw Back.
	 */
	protected void render(Canvas canvas) {
		// A null canvas draws nothing.
		if (canvas != null) {
			background.draw(canvas);
			name.draw(canvas);

			// The settings button is hidden on the map grid, where it is also untouchable.
			if (inMenu != 3)
				volume.draw(canvas);

			if (inMenu == 1) {
				newGame.draw(canvas);
				continueGame.draw(canvas);
			}
			// Back is shown on the award grid, and hidden and locked on the mode screen while the
			// side menu is open. Otherwise it is shown on screens 2 and 3 and left as it was on
			// the main screen.
			if (achOn) {
				back.setTouchable(true);
				back.draw(canvas);
			} else if (inMenu == 2 && menuUp && !achOn)
				back.setTouchable(false);
			else if (inMenu != 1 || achOn) {
				back.setTouchable(true);
				back.draw(canvas);
			}
			if (inMenu == 2) {
				campaign.draw(canvas);
				freePlay.draw(canvas);
			}
			// All four pages are drawn each frame; pages other than the current one lie beyond the
			// screen edges. A grey cover goes over each locked map.
			if (inMenu == 3 && !achOn) {
				numbers[mapIndex].draw(canvas);
				for (int i = 0; i < 10; i++) {
					maps1[i].draw(canvas);
					maps2[i].draw(canvas);
					maps3[i].draw(canvas);
					if (!levelsOne[i])
						overlay1[i].draw(canvas);
					if (!levelsTwo[i])
						overlay2[i].draw(canvas);
					if (!levelsThree[i])
						overlay3[i].draw(canvas);
				}
				for (int i = 0; i < 5; i++) {
					bonusMaps[i].draw(canvas);
					if (!levelsBonus[i])
						bonusOverlay[i].draw(canvas);
				}
			}
			// The dim overlay goes over everything drawn so far, so only the arrow and the side
			// menu appear above it.
			if (drawOverlay)
				overlay.draw(canvas);
			// While the side menu is open or closing, the down arrow is shown; on the map grid no
			// arrow is drawn.
			if (menuUp && !achOn)
				downArrow.draw(canvas);
			else if (inMenu != 3 && !achOn)
				upArrow.draw(canvas);
			// The side-menu buttons are drawn whenever the award grid is closed, off screen while
			// the menu is shut.
			if (!achOn) {
				moreGames.draw(canvas);
				highScores.draw(canvas);

				about.draw(canvas);

				help.draw(canvas);
			} else if (achOn) {

				// Awards 18 and 19 are skipped, matching their unplaced, untouchable sprites.
				for (int i = 0; i < 24; i++)
					if (i != 19 && i != 18)
						achievments[i].draw(canvas);
				// The popup is drawn over the grid, and Back is drawn above both.
				if (achPopUp)
					achPopUps.draw(canvas);
				back.setTouchable(true);
				back.draw(canvas);
			}
		}

	}

	/**
	 * Advances a leftward page scroll by one step per call. It makes 40-pixel moves while a whole
	 * step fits in the width, then one call finishes in a 10-pixel or 1-pixel loop, and a final
	 * call resets the speeds to 40, refreshes hit areas and clears mapsMovingLeft. mapsMoveDist
	 * rises by the same amount that each sprite's speed is set to. With width 800 it takes 20
	 * calls of 40 and then the finishing call.
	 */
	public void moveMapsLeft() {
		// The scroll counts as done once it is within 5 pixels of a full width.
		if (mapsMoveDist >= (getWidth() - 5)) {
			mapsMovingLeft = false;
			mapsMoveDist = 0;
			leftDone = false;

			// Hit areas are refreshed at the resting positions, so the next tap tests the new
			// page.
			for (int i = 0; i < 10; i++) {
				maps1[i].updateSpaceOccupied();
				maps2[i].updateSpaceOccupied();
				maps3[i].updateSpaceOccupied();
				overlay1[i].updateSpaceOccupied();
				overlay2[i].updateSpaceOccupied();
				overlay3[i].updateSpaceOccupied();
				overlay1[i].setMapMoveSpeed(40);
				overlay2[i].setMapMoveSpeed(40);
				overlay3[i].setMapMoveSpeed(40);
				maps1[i].setMapMoveSpeed(40);
				maps2[i].setMapMoveSpeed(40);
				maps3[i].setMapMoveSpeed(40);
			}
			for (int i = 0; i < 5; i++) {
				bonusOverlay[i].updateSpaceOccupied();
				bonusOverlay[i].setMapMoveSpeed(40);
				bonusMaps[i].updateSpaceOccupied();
				bonusMaps[i].setMapMoveSpeed(40);
			}
		}

		else if ((mapsMoveDist + 10) > getWidth()) {
			for (int i = 0; i < 10; i++) {

				maps1[i].setMapMoveSpeed(1);
				maps2[i].setMapMoveSpeed(1);
				maps3[i].setMapMoveSpeed(1);
				overlay1[i].setMapMoveSpeed(1);
				overlay2[i].setMapMoveSpeed(1);
				overlay3[i].setMapMoveSpeed(1);
			}
			for (int i = 0; i < 5; i++) {
				bonusMaps[i].setMapMoveSpeed(1);
				bonusOverlay[i].setMapMoveSpeed(1);
			}
			// Example with width 806: the 40-pixel steps reach 800, the next call makes two
			// 1-pixel moves to 802, and the call after that ends the scroll.
			while ((mapsMoveDist + 5) <= getWidth()) {
				mapsMoveDist = mapsMoveDist + 1;
				for (int i = 0; i < 10; i++) {
					maps1[i].moveLeft();
					maps2[i].moveLeft();
					maps3[i].moveLeft();
					overlay1[i].moveLeft();
					overlay2[i].moveLeft();
					overlay3[i].moveLeft();
				}
				for (int i = 0; i < 5; i++) {
					bonusMaps[i].moveLeft();
					bonusOverlay[i].moveLeft();
				}
			}
		} else if ((mapsMoveDist + 40) > getWidth()) {
			for (int i = 0; i < 10; i++) {
				maps1[i].setMapMoveSpeed(10);
				maps2[i].setMapMoveSpeed(10);
				maps3[i].setMapMoveSpeed(10);
				overlay1[i].setMapMoveSpeed(10);
				overlay2[i].setMapMoveSpeed(10);
				overlay3[i].setMapMoveSpeed(10);
			}
			for (int i = 0; i < 5; i++) {
				bonusMaps[i].setMapMoveSpeed(10);
				bonusOverlay[i].setMapMoveSpeed(10);
			}
			// Example with width 812: a call at 800 makes one 10-pixel move to 810, and the next
			// call ends the scroll.
			while ((mapsMoveDist + 5) < getWidth()) {
				mapsMoveDist = mapsMoveDist + 10;
				for (int i = 0; i < 10; i++) {
					maps1[i].moveLeft();
					maps2[i].moveLeft();
					maps3[i].moveLeft();
					overlay1[i].moveLeft();
					overlay2[i].moveLeft();
					overlay3[i].moveLeft();
				}
				for (int i = 0; i < 5; i++) {
					bonusMaps[i].moveLeft();
					bonusOverlay[i].moveLeft();
				}
			}
		} else {
			// Normal step; the next call decides again from the new distance.
			mapsMoveDist = mapsMoveDist + 40;
			for (int i = 0; i < 10; i++) {
				maps1[i].moveLeft();
				maps2[i].moveLeft();
				maps3[i].moveLeft();
				overlay1[i].moveLeft();
				overlay2[i].moveLeft();
				overlay3[i].moveLeft();
			}
			for (int i = 0; i < 5; i++) {
				bonusMaps[i].moveLeft();
				bonusOverlay[i].moveLeft();
			}
		}

	}

	/**
	 * Mirror of moveMapsLeft, for a fling back to the previous page.
	 */
	public void moveMapsRight() {
		// Same completion test as the leftward scroll.
		if (mapsMoveDist >= (getWidth() - 5)) {
			mapsMovingRight = false;
			mapsMoveDist = 0;
			rightDone = false;
			for (int i = 0; i < 10; i++) {
				maps1[i].updateSpaceOccupied();
				maps2[i].updateSpaceOccupied();
				maps3[i].updateSpaceOccupied();
				overlay1[i].updateSpaceOccupied();
				overlay2[i].updateSpaceOccupied();
				overlay3[i].updateSpaceOccupied();
				overlay1[i].setMapMoveSpeed(40);
				overlay2[i].setMapMoveSpeed(40);
				overlay3[i].setMapMoveSpeed(40);
				maps1[i].setMapMoveSpeed(40);
				maps2[i].setMapMoveSpeed(40);
				maps3[i].setMapMoveSpeed(40);
			}
			for (int i = 0; i < 5; i++) {
				bonusMaps[i].updateSpaceOccupied();
				bonusOverlay[i].setMapMoveSpeed(40);
				bonusOverlay[i].updateSpaceOccupied();
				bonusMaps[i].setMapMoveSpeed(40);
			}

		} else if ((mapsMoveDist + 10) > getWidth()) {
			for (int i = 0; i < 10; i++) {
				maps1[i].setMapMoveSpeed(1);
				maps2[i].setMapMoveSpeed(1);
				maps3[i].setMapMoveSpeed(1);
				overlay1[i].setMapMoveSpeed(1);
				overlay2[i].setMapMoveSpeed(1);
				overlay3[i].setMapMoveSpeed(1);
			}
			for (int i = 0; i < 5; i++) {
				bonusMaps[i].setMapMoveSpeed(1);
				bonusOverlay[i].setMapMoveSpeed(1);
			}
			while ((mapsMoveDist + 5) <= getWidth()) {
				mapsMoveDist = mapsMoveDist + 1;
				for (int i = 0; i < 10; i++) {
					maps1[i].moveRight();
					maps2[i].moveRight();
					maps3[i].moveRight();
					overlay1[i].moveRight();
					overlay2[i].moveRight();
					overlay3[i].moveRight();
				}
				for (int i = 0; i < 5; i++) {
					bonusMaps[i].moveRight();
					bonusOverlay[i].moveRight();
				}
			}
		} else if ((mapsMoveDist + 40) > getWidth()) {
			for (int i = 0; i < 10; i++) {
				maps1[i].setMapMoveSpeed(10);
				maps2[i].setMapMoveSpeed(10);
				maps3[i].setMapMoveSpeed(10);
				overlay1[i].setMapMoveSpeed(10);
				overlay2[i].setMapMoveSpeed(10);
				overlay3[i].setMapMoveSpeed(10);
			}
			for (int i = 0; i < 5; i++) {
				bonusMaps[i].setMapMoveSpeed(10);
				bonusOverlay[i].setMapMoveSpeed(10);
			}
			while ((mapsMoveDist + 5) < getWidth()) {
				mapsMoveDist = mapsMoveDist + 10;
				for (int i = 0; i < 10; i++) {
					maps1[i].moveRight();
					maps2[i].moveRight();
					maps3[i].moveRight();
					overlay1[i].moveRight();
					overlay2[i].moveRight();
					overlay3[i].moveRight();
				}
				for (int i = 0; i < 5; i++) {
					bonusMaps[i].moveRight();
					bonusOverlay[i].moveRight();
				}
			}
		} else {
			mapsMoveDist = mapsMoveDist + 40;
			for (int i = 0; i < 10; i++) {
				maps1[i].moveRight();
				maps2[i].moveRight();
				maps3[i].moveRight();
				overlay1[i].moveRight();
				overlay2[i].moveRight();
				overlay3[i].moveRight();
			}
			for (int i = 0; i < 5; i++) {
				bonusMaps[i].moveRight();
				bonusOverlay[i].moveRight();
			}
		}

	}

	/**
	 * One slide-in step of the side menu per call, moving the arrows and four buttons left until
	 * the up arrow is within a campaign-button width of its resting x; then menuUpUp is cleared.
	 * Hit areas are refreshed on every call, so the buttons can be pressed mid-slide.
	 */
	public void moveMenuUp() {
		if (upArrow.getX() > (getWidth() - campaign.getWidth() - upArrow
				.getWidth() + 3)) {
			downArrow.moveMenuLeft();
			upArrow.moveMenuLeft();
			about.moveMenuLeft();
			moreGames.moveMenuLeft();
			highScores.moveMenuLeft();
			help.moveMenuLeft();
		} else
			menuUpUp = false;
		moreGames.updateSpaceOccupied();
		highScores.updateSpaceOccupied();
		upArrow.updateSpaceOccupied();
		downArrow.updateSpaceOccupied();
		help.updateSpaceOccupied();
		about.updateSpaceOccupied();
	}

	/**
	 * One slide-out step per call until the up arrow is back at its resting x, width - arrow width
	 * + 3. Then menuUp and menuUpDown are cleared, so the menu counts as closed.
	 */
	public void moveMenuDown() {
		if (upArrow.getX() < (getWidth() - upArrow.getWidth() + 3)) {
			downArrow.moveMenuRight();
			upArrow.moveMenuRight();
			about.moveMenuRight();
			moreGames.moveMenuRight();
			highScores.moveMenuRight();
			help.moveMenuRight();
		} else {
			menuUp = false;
			menuUpDown = false;
		}
		moreGames.updateSpaceOccupied();
		highScores.updateSpaceOccupied();
		upArrow.updateSpaceOccupied();
		downArrow.updateSpaceOccupied();
		help.updateSpaceOccupied();
		about.updateSpaceOccupied();
	}

	/**
	 * Built in resizeImages and null until then, which is why onTouchEvent feeds it only once the
	 * surface exists.
	 */
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	/**
	 * A fling pages the grid only with more than 120 pixels of horizontal travel, less than 250
	 * pixels of vertical drift and more than 200 pixels per second of horizontal speed.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Turns flings on the map grid into page changes. It only sets mapIndex and the scroll flags;
	 * update does the scrolling.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Too much vertical drift means the fling is not a horizontal swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A right-to-left swipe shows the next page, up to index 3. It is ignored
					// while a scroll is already running, so each scroll covers exactly one width.
					if (mapIndex < 3 && inMenu == 3 && !mapsMovingLeft
							&& !mapsMovingRight) {
						mapIndex++;
						mapsMovingLeft = true;

					}
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A left-to-right swipe goes back one page, down to index 0.
					if (mapIndex > 0 && inMenu == 3 && !mapsMovingLeft
							&& !mapsMovingRight) {
						mapIndex--;
						mapsMovingRight = true;
					}
				}
			} catch (Exception e) {
			}
			return false;
		}
	}

	/**
	 * Steps the animations by one tick. A side-menu slide-in is checked before a slide-out, and
	 * page scrolling runs separately.
	 */
	public void update() {
		if (menuUp && menuUpUp)
			moveMenuUp();
		else if (menuUp && menuUpDown) {
			moveMenuDown();

		}

		// Both scroll flags are never set at once, because a fling is refused while either is set.
		if (mapsMovingLeft)
			moveMapsLeft();
		else if (mapsMovingRight)
			moveMapsRight();

	}

	/**
	 * Writes the music, warning and first-open settings into the totals file; other keys in that
	 * file keep their values.
	 */
	public void saveSound() {
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_PLAYER_TOTAL, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("volume", volumeToggle);
		editor.putBoolean("warn", settingWarn);
		editor.putBoolean("first", firstOpen);
		// commit writes the file before it returns.
		editor.commit();
	}

	/**
	 * Flips the music setting, pauses or starts menuMusic to match and saves the setting at once.
	 * It flips rather than reads the settings check box.
	 */
	public void soundOnOff() {
		if (volumeToggle) {
			volumeToggle = false;
			menuMusic.pause();
			volume.setTouched(false);
			saveSound();
		} else {
			volumeToggle = true;
			menuMusic.start();
			volume.setTouched(false);
			saveSound();
		}
	}

	/**
	 * The menu key toggles the side menu like the arrow, but only outside the map grid and the
	 * award grid. It always returns true.
	 */
	public boolean mainMenuMove(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			if (surfaceCreated && (inMenu != 3) && !achOn) {
				// Closes the menu only when it is open and not already sliding out, and opens it
				// only when it is closed and not still sliding in.
				if (menuUp && !menuUpDown) {
					upArrow.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.up_button));
					menuUpDown = true;
					drawOverlay = false;
					newGame.setTouchable(true);
					((MenuDefense) context).getAd();
					continueGame.setTouchable(true);
					campaign.setTouchable(true);
					freePlay.setTouchable(true);
					volume.setTouchable(true);
				} else if (!menuUp && !menuUpUp) {
					upArrow.setBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.down_button));
					menuUp = true;
					menuUpUp = true;
					drawOverlay = true;
					((MenuDefense) context).removeAd();
					newGame.setTouchable(false);
					continueGame.setTouchable(false);
					campaign.setTouchable(false);
					freePlay.setTouchable(false);
					volume.setTouchable(false);
				}
			}
		}
		return true;
	}

	/**
	 * Shows the about dialog: its two link buttons open web pages through ACTION_VIEW intents, and
	 * Close cancels it.
	 */
	private void aboutAlert() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.setContentView(R.layout.about_layout);
		dialog.setTitle("About Mission Defense");
		dialog.setCancelable(true);
		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scrollView1);
		scroll.setBackgroundColor(Color.BLACK);
		TextView textX = (TextView) dialog.findViewById(R.id.textView23);
		textX.setText("Find out more about Example Studio");
		Button close = (Button) dialog.findViewById(R.id.button1);
		Button solvano = (Button) dialog.findViewById(R.id.button2);
		Button kreig = (Button) dialog.findViewById(R.id.button3);
		solvano.setTextColor(Color.GREEN);
		kreig.setTextColor(Color.GREEN);
		solvano.setBackgroundColor(Color.TRANSPARENT);
		kreig.setBackgroundColor(Color.TRANSPARENT);
		TextView text = (TextView) dialog.findViewById(R.id.textView3);
		text.setText("Music and Sound Effects by Alex Sample.\nFind more music or his contact information");
		TextView text2 = (TextView) dialog.findViewById(R.id.textView5);
		text2.setText("This product was created by Example Studio.\n" +
				"Redistribution of this material without the \n" +
				"consent of Example Studio is illegal.");
	
		// The page opens in another app, and the dialog stays open beneath it.
		solvano.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				String url = "http://studio.example/";
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(url));
				context.startActivity(browserIntent);
			};
		});
		kreig.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				tracker.trackEvent("Totals", "About", "Look Up Sound ", 0);
				String url = "http://musician.example/";
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(url));
				context.startActivity(browserIntent);
			};
		});

		close.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			};
		});
		close.setBackgroundColor(Color.BLACK);
		close.setTextColor(Color.WHITE);

		dialog.show();
	}

	/**
	 * Asks before a new game replaces the saved one for mode. Yes either opens the free-play map
	 * grid or starts CampaignActivity and finishes this one. The check box changes settingWarn
	 * only in memory, and saveSound stores it later.
	 */
	private void warningAlert(String mode) {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.setContentView(R.layout.pop_up_layout);
		dialog.setTitle("Warning");
		dialog.setCancelable(true);
		final CheckBox check = (CheckBox) dialog.findViewById(R.id.checkBox1);
		check.setText("Always warn me when overwriting data.");
		check.setChecked(settingWarn);
		check.setTextSize(12);
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.linearLayout1);
		layout.setBackgroundColor(Color.BLACK);
		LinearLayout layout3 = (LinearLayout) dialog
				.findViewById(R.id.linearLayout3);
		layout3.setBackgroundColor(Color.BLACK);
		LinearLayout layout2 = (LinearLayout) dialog
				.findViewById(R.id.linearLayout2);
		layout2.setBackgroundColor(Color.BLACK);
		TextView textView1 = (TextView) dialog.findViewById(R.id.popuptext);
		textView1
				.setText("Warning! You currently have a saved\n"
						+ mode
						+ " game. Starting a new game\nwill overwrite your saved progress.\nAre you sure you want to continue?\n\n ");

		Button yes = (Button) dialog.findViewById(R.id.yes);
		Button no = (Button) dialog.findViewById(R.id.no);
		FrameLayout frame1 = (FrameLayout) dialog
				.findViewById(R.id.frameLayout1);
		FrameLayout frame2 = (FrameLayout) dialog
				.findViewById(R.id.frameLayout2);
		frame1.setBackgroundColor(Color.GREEN);
		frame2.setBackgroundColor(Color.GREEN);
		yes.setTextColor(Color.GREEN);
		no.setTextColor(Color.GREEN);
		yes.setTextSize(17);
		no.setTextSize(17);
		yes.setBackgroundColor(Color.BLACK);
		no.setBackgroundColor(Color.BLACK);

		// The box starts at the current setting, and each click copies its state into settingWarn.
		check.setOnClickListener(new CheckBox.OnClickListener() {
			public void onClick(View v) {
				if (check.isChecked()) {

					settingWarn = true;
				}

				else {
					settingWarn = false;

				}
			}
		});

		yes.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (mode == "Free Play") {
					inMenu = 3;
					((MenuDefense) context).removeAd();
					for (int i = 0; i < 10; i++) {
						maps1[i].setTouchable(true);
						maps2[i].setTouchable(true);
						maps3[i].setTouchable(true);
					}
					for (int i = 0; i < 5; i++) {
						bonusMaps[i].setTouchable(true);
					}
					volume.setTouchable(false);
					upArrow.setTouchable(false);
				} else {
					Intent myIntent = new Intent(context,
							CampaignActivity.class);
					((Activity) context).startActivityForResult(myIntent, 0);
					thread.setRunning(false);
					((Activity) context).finish();
				}
				dialog.cancel();
			};
		});

		// No only closes the dialog, so the menu stays on the mode screen.
		no.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				overwrite = false;
				dialogClosed = true;
				dialog.cancel();
			};
		});
		dialog.show();
	}

	/**
	 * Confirms before wiping all saved data. Yes sends an analytics event with the counts read at
	 * construction, clears all four preference files and deletes the tables of both database
	 * adapters. It then starts a new MenuDefense activity and finishes this one, so the new menu
	 * reads the emptied files.
	 */
	private void deleteDataAlert() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.setContentView(R.layout.delete_up_layout);
		dialog.setTitle("Warning");
		dialog.setCancelable(true);
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.linearLayout1);
		layout.setBackgroundColor(Color.BLACK);

		LinearLayout layout2 = (LinearLayout) dialog
				.findViewById(R.id.linearLayout2);
		layout2.setBackgroundColor(Color.BLACK);
		LinearLayout layouttotal = (LinearLayout) dialog
		.findViewById(R.id.totalLayout);
		layouttotal.setBackgroundColor(Color.BLACK);

		TextView textView1 = (TextView) dialog.findViewById(R.id.popuptext);
		textView1
				.setText("Warning! This will erase all of your user data.\nAre you sure you would like to do this?\n\n ");

		Button yes = (Button) dialog.findViewById(R.id.yes);
		Button no = (Button) dialog.findViewById(R.id.no);
		FrameLayout frame1 = (FrameLayout) dialog
				.findViewById(R.id.frameLayout1);
		FrameLayout frame2 = (FrameLayout) dialog
				.findViewById(R.id.frameLayout2);
		frame1.setBackgroundColor(Color.GREEN);
		frame2.setBackgroundColor(Color.GREEN);
		yes.setTextColor(Color.GREEN);
		no.setTextColor(Color.GREEN);
		yes.setTextSize(17);
		no.setTextSize(17);
		yes.setBackgroundColor(Color.BLACK);
		no.setBackgroundColor(Color.BLACK);

		yes.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The event is sent before any data is cleared, using this panel's fields.
				tracker.trackEvent("Totals", "Delete User Data", "Total Achievements: " + totalAchievements , totalLevelsFinished);
				SharedPreferences playerFree = context.getSharedPreferences(
						PREFS_PLAYER_FREE, 0);
				playerFree.edit().clear().commit();

				SharedPreferences playerCam = context.getSharedPreferences(
						PREFS_PLAYER_CAMP, 0);
				playerCam.edit().clear().commit();

				SharedPreferences playerTotal = context.getSharedPreferences(
						PREFS_PLAYER_TOTAL, 0);
				playerTotal.edit().clear().commit();

				SharedPreferences playerAch = context.getSharedPreferences(
						PREFS_ACH, 0);
				playerAch.edit().clear().commit();

				FreeplayDatabaseAdapter towerDatabase = new FreeplayDatabaseAdapter(
						context);
				towerDatabase.deleteTable();
				CampaignDatabaseAdapter towerDb = new CampaignDatabaseAdapter(
						context);
				towerDb.deleteTable();
				Intent myIntent = new Intent(context, MenuDefense.class);
				((Activity) context).startActivityForResult(myIntent, 0);
				thread.setRunning(false);
				((Activity) context).finish();
			};
		});

		no.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			};
		});
		dialog.show();
	}

	/**
	 * Fills the help dialog with fixed text and tower pictures; Close cancels it.
	 */
	private void helpAlert() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.setContentView(R.layout.help_layout);
		dialog.setTitle("Help Menu");
		dialog.setCancelable(true);
		ImageView earthpic = (ImageView) dialog.findViewById(R.id.earthpic);
		ImageView firepic = (ImageView) dialog.findViewById(R.id.firepic);
		ImageView thunderpic = (ImageView) dialog
				.findViewById(R.id.thunderpic);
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
		overview.setText(" The objective of this game is to defend your planet by  \n"
				+ " placing towers strategically around the map to defend \n"
				+ " against enemies. A level is complete when the player destroys\n"
				+ " all the enemies in the final wave and still has health left. \n"
				+ " As you progress through the campaign you will unlock new \n"
				+ " enemies and have to fight many bosses.\n\n"
				+ " There are 25 awards that you can receive for getting to \n"
				+ " certain milestones in the game. You will also unlock free play \n"
				+ " levels once you have beat them in campaign mode. Once the \n"
				+ " entire campaign is beaten you will unlock the 5 bonus levels.\n\n"
				+ " To play the game first drag out a tower and place it on the map.\n"
				+ " This tower can only shoot enemies that come into the range shown \n"
				+ " by its radar. Place your towers strategically so enemies can not \n"
				+ " reach your planet. Once you have generated enough money by \n"
				+ " destroying enemies, you can build more towers or upgrade the \n"
				+ " towers already in play. \n\n\n");

		Button close = (Button) dialog.findViewById(R.id.close);
		TextView earthtxt = (TextView) dialog.findViewById(R.id.earthtxt);
		earthtxt
				.setText(" Earth Tower: This tower can only be placed on the path. \n"
						+ " It does a low amount of damage per second and also "
						+ " slows\n enemies down. When upgraded, the damage per second and\n slow down rate increases.\n \n");
		TextView firetxt = (TextView) dialog.findViewById(R.id.firetxt);
		firetxt
				.setText(" Fire Tower: Does medium damage and has a slow fire\n rate. When upgraded, the damage it does increases. It also\n has the special ability to damage multiple enemeis. \n \n ");
		TextView thundertxt = (TextView) dialog.findViewById(R.id.thundertxt);
		thundertxt
				.setText(" Thunder Tower: Does medium damage and has a medium\n fire rate."
						+ "  When upgraded, its damage and range increase.\n\n");
		TextView plasmatxt = (TextView) dialog.findViewById(R.id.plasmatxt);
		plasmatxt
				.setText(" Plasma Tower: Does high damage and has a slow fire\n rate. When upgraded, its damage and range increase.\n\n");
		TextView icetxt = (TextView) dialog.findViewById(R.id.icetxt);
		icetxt
				.setText(" Ice Tower: Does medium damage and has a medium fire rate. It\n also has a chance to freeze enemies when it hits them. When\n upgraded, its damage, freeze chance, and freeze length increase.\n\n");
		TextView airtxt = (TextView) dialog.findViewById(R.id.airtxt);
		airtxt
				.setText(" Air Tower: Does high damage and has a medium fire rate."
						+ "\n When upgraded, its damage and range increase.\n" + "\n");
		close.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			};
		});
		close.setBackgroundColor(Color.BLACK);
		close.setTextColor(Color.WHITE);

		dialog.show();
	}

	/**
	 * Settings dialog opened from the settings button. Within this method the local volume check
	 * box hides the volume sprite field, while soundOnOff still works on the field and on
	 * menuMusic. Delete opens a second confirmation dialog above this one.
	 */
	private void settingsAlert() {

		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.setContentView(R.layout.settings_layout);
		dialog.setTitle("Settings");
		dialog.setCancelable(true);
		final CheckBox check = (CheckBox) dialog.findViewById(R.id.checkBox1);
		check.setText("Always warn me when overwriting data.");
		check.setChecked(settingWarn);
		check.setTextSize(12);

		// The box starts at the current music setting, and each click calls soundOnOff.
		final CheckBox volume = (CheckBox) dialog.findViewById(R.id.checkBox2);
		volume.setText("Volume On.");
		volume.setChecked(volumeToggle);
		volume.setTextSize(12);

		Button delete = (Button) dialog.findViewById(R.id.delete);
		delete.setTextSize(12);
		delete.setText("Delete ALL Saved Player Data");
		delete.setTextColor(Color.GREEN);
		delete.setBackgroundColor(Color.BLACK);

		FrameLayout frame1 = (FrameLayout) dialog
				.findViewById(R.id.frameLayout1);
		frame1.setBackgroundColor(Color.GREEN);

		LinearLayout layout1 = (LinearLayout) dialog
				.findViewById(R.id.linearLayout1);
		layout1.setBackgroundColor(Color.BLACK);

		Button close = (Button) dialog.findViewById(R.id.close);
		close.setTextSize(12);
		close.setText("   Close   ");
		close.setBackgroundColor(Color.BLACK);
		close.setTextColor(Color.WHITE);

		check.setOnClickListener(new CheckBox.OnClickListener() {
			public void onClick(View v) {
				if (check.isChecked())
					settingWarn = true;
				else
					settingWarn = false;

			}
		});

		volume.setOnClickListener(new CheckBox.OnClickListener() {
			public void onClick(View v) {
				soundOnOff();
			}
		});

		// This dialog stays open beneath the confirmation until Yes restarts the menu.
		delete.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				deleteDataAlert();
			};
		});

		close.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			};

		});

		dialog.show();
	}

	/**
	 * Shows the first-run notice about data tracking and clears firstOpen as it opens; the cleared
	 * flag reaches the file on the next saveSound.
	 */
	private void trackingAlert() {
		final Dialog dialog = new Dialog(context, R.style.PauseDialog);
		dialog.setContentView(R.layout.tracking_layout);
		dialog.setTitle("Attention");
		dialog.setCancelable(true);
		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.linearLayout1);
		layout.setBackgroundColor(Color.BLACK);

		LinearLayout layout2 = (LinearLayout) dialog
				.findViewById(R.id.linearLayout4);
		layout2.setBackgroundColor(Color.BLACK);

		TextView textView1 = (TextView) dialog.findViewById(R.id.first);
		textView1.setText("Example Studio tracks anonymous user data.\n" +
				"This data allows us to create a better gaming\n" +
				"experience for our users. There is no personal\n" +
				"information sent, only data that has to do with\n" +
				"your gaming experience. These things include \n" +
				"what levels you have reached and where your \n" +
				"most deaths occur. Thank you for helping us \n" +
				"create better games for our customers.\n" +
				"-Example Studio Team\n\n");
	
		Button close = (Button) dialog.findViewById(R.id.closetrack);
		close.setText("            Close            ");
		close.setBackgroundColor(Color.BLACK);
		close.setTextColor(Color.WHITE);
		close.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			};
		});

		// Cleared before the dialog is shown, so a notice dismissed at once still counts as seen.
		firstOpen = false;

		dialog.show();
	}

	/**
	 * Frees the sprites' bitmaps and drops the references to them, clearing initialized first so
	 * the next surfaceCreated runs resizeImages again. A NullPointerException, as when the sprites
	 * were never built, stops the freeing at that point and is only printed.
	 */
	public void setAllPicturesNull() {
		initialized = false;
		try {
			// recycle frees the pixel memory at once, and a recycled bitmap cannot be drawn again,
			// so the sprite references go to null as well.
			background.getBitmap().recycle();
			background = null;
			moreGames = null;
			highScores = null;
			upArrow = null;
			downArrow = null;
			help = null;
			about = null;
			volume = null;
			newGame = null;
			continueGame = null;
			name = null;
			freePlay = null;
			campaign = null;
			back = null;
			// Map and cover bitmaps are recycled before their arrays are dropped.
			for (int i = 0; i < 10; i++) {
				maps1[i].getBitmap().recycle();
				maps2[i].getBitmap().recycle();
				maps3[i].getBitmap().recycle();
				overlay1[i].getBitmap().recycle();
				overlay2[i].getBitmap().recycle();
				overlay3[i].getBitmap().recycle();
			}
		
			for (int i = 0; i < 5; i++) {
				bonusOverlay[i].getBitmap().recycle();
			}
			overlay1 = null;
			overlay2 = null;
			overlay3 = null;
			bonusOverlay = null;
			maps1 = null;
			maps2 = null;
			maps3 = null;
			bonusMaps = null;
			achievments = null;
			achPopUps = null;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Only asks the runtime to collect; it decides when to do so.
		System.gc();
	}

}

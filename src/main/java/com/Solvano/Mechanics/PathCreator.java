/*
 * Lays out each level's route as an array of PathSprite tiles on a square grid. The constructor
 * decodes and resizes one straight, corner, tee and four-way tile in each of four colours, makes
 * the other orientations by quarter turns, and loads the direction tokens from string resources.
 * Each getLevel method puts a cursor one cell left of the screen and calls create once per
 * straight run. create moves the shared lastX, lastY and index fields cell by cell and swaps the
 * last tile of a run for a turn or end tile. Branch starts are flagged after the runs are built.
 */
package com.Solvano.Mechanics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.Solvano.Graphics.PathSprite;
import com.Solvano.MenuDefense.R;

/**
 * One instance owns every bitmap and token it hands out. The cursor fields make it stateful: each
 * getLevel call overwrites lastX and lastY, so two builds must not interleave. Each call returns a
 * new array, but create passes the same Bitmap references to every sprite of a given kind and
 * colour.
 */
public class PathCreator {

	/**
	 * Green tile set. The corner and tee families each hold one decoded image plus three copies,
	 * each turned a further 90 degrees. Their order here follows the rotation chain in the
	 * constructor: leftUp, rightUp, rightDown, leftDown, and noRight, noDown, noLeft, noUp.
	 */
	private Bitmap leftUpBitmap, rightUpBitmap, rightDownBitmap,
			leftDownBitmap, noRightBitmap, noDownBitmap, noLeftBitmap,
			noUpBitmap, allTurnBitmap, vertical, horizontal;
	/**
	 * Yellow, orange and red copies of the same eleven shapes are built in the same order and
	 * rotation chain as the green set. create passes the three matching ones to setPathColors next
	 * to each green bitmap.
	 */
	private Bitmap yellowleftUp, yellowrightUp, yellowrightDown,
			yellowleftDown, yellowNoRightBitmap, yellowNoDownBitmap,
			yellowNoLeftBitmap, yellowNoUpBitmap, yellowAllTurnBitmap,
			yellowvertical, yellowhorizontal;
	private Bitmap orangeleftUp, orangerightUp, orangerightDown,
			orangeleftDown, orangeNoRightBitmap, orangeNoDownBitmap,
			orangeNoLeftBitmap, orangeNoUpBitmap, orangeAllTurnBitmap,
			orangevertical, orangehorizontal;
	private Bitmap redleftUp, redrightUp, redrightDown, redleftDown,
			redNoRightBitmap, redNoDownBitmap, redNoLeftBitmap, redNoUpBitmap,
			redAllTurnBitmap, redvertical, redhorizontal;

	/**
	 * gridWidth and gridHeight both take the resizer's grid size, so cells are square. barHeight
	 * is a pixel offset that levels 28 and 02 to 10 add to their starting row.
	 */
	private int gridWidth, gridHeight, barHeight;
	private Resources resource;
	/**
	 * Build cursor shared by create and every getLevel method. lastX and lastY hold the pixel
	 * position of the tile placed most recently, and index is the number given to the next tile.
	 * lastX and lastY are set at the start of every level; index goes back to 0 only where a
	 * method assigns it.
	 */
	int lastX = 0, lastY = 0, index = 0;
	/**
	 * Direction and tile-kind tokens read from string resources. create tests them with ==, so
	 * callers must pass these exact field references. A different String with the same text falls
	 * through to the default branches.
	 */
	private String up, down, right, left, leftUp, leftDown, rightUp, rightDown,
			noRight, noLeft, noUp, noDown, end, allTurn;

	/**
	 * res supplies the drawables and strings, resizer supplies the grid size and the scaling, and
	 * bHeight is kept as barHeight. Every tile set is loaded here, up front, so the level builders
	 * only pass references around.
	 */
	public PathCreator(Resources res, ImageResizer resizer, int bHeight) {

		resource = res;

		gridWidth = resizer.getGridSize();
		gridHeight = gridWidth;
		barHeight = bHeight;

		// Each shape is decoded once and scaled to one grid cell by resizedGridBitmap before any
		// rotation, so the rotated copies start from the scaled image.
		vertical = resizer.resizedGridBitmap(BitmapFactory.decodeResource(
				resource, R.drawable.path_green_straight));
		// A quarter turn of the straight piece is the tile for horizontal runs.
		horizontal = rotate(vertical, 90);

		leftUpBitmap = resizer.resizedGridBitmap(BitmapFactory.decodeResource(
				resource, R.drawable.path_green_corner));
		// Each corner is a quarter turn of the previous corner, not of the source. rightUp is the
		// source turned 90 degrees, rightDown 180 and leftDown 270. Reordering these lines would
		// change which image each name holds.
		rightUpBitmap = rotate(leftUpBitmap, 90);
		rightDownBitmap = rotate(rightUpBitmap, 90);
		leftDownBitmap = rotate(rightDownBitmap, 90);

		noRightBitmap = resizer.resizedGridBitmap(BitmapFactory.decodeResource(
				resource, R.drawable.path_green_tee));
		// The tees use the same chain: noDown is the source turned 90 degrees, noLeft 180 and noUp
		// 270.
		noDownBitmap = rotate(noRightBitmap, 90);
		noLeftBitmap = rotate(noDownBitmap, 90);
		noUpBitmap = rotate(noLeftBitmap, 90);

		// The four-way piece is used unrotated, and no turned copies of it are made.
		allTurnBitmap = resizer.resizedGridBitmap(BitmapFactory
				.decodeResource(resource, R.drawable.path_green_four));



		// Yellow path color
		yellowvertical = resizer.resizedGridBitmap(BitmapFactory
				.decodeResource(resource, R.drawable.path_yellow_straight));
		// The yellow, orange and red sets repeat the green steps exactly, so each coloured name
		// holds the same orientation as its green counterpart.
		yellowhorizontal = rotate(yellowvertical, 90);

		yellowleftUp = resizer.resizedGridBitmap(BitmapFactory.decodeResource(
				resource, R.drawable.path_yellow_corner));
		yellowrightUp = rotate(yellowleftUp, 90);
		yellowrightDown = rotate(yellowrightUp, 90);
		yellowleftDown = rotate(yellowrightDown, 90);

		yellowNoRightBitmap = resizer.resizedGridBitmap(BitmapFactory
				.decodeResource(resource, R.drawable.path_yellow_tee));
		yellowNoDownBitmap = rotate(yellowNoRightBitmap, 90);
		yellowNoLeftBitmap = rotate(yellowNoDownBitmap, 90);
		yellowNoUpBitmap = rotate(yellowNoLeftBitmap, 90);

		yellowAllTurnBitmap = resizer.resizedGridBitmap(BitmapFactory
				.decodeResource(resource, R.drawable.path_yellow_four));

		// Orange path color
		orangevertical = resizer.resizedGridBitmap(BitmapFactory
				.decodeResource(resource, R.drawable.path_orange_straight));
		orangehorizontal = rotate(orangevertical, 90);

		orangeleftUp = resizer.resizedGridBitmap(BitmapFactory.decodeResource(
				resource, R.drawable.path_orange_corner));
		orangerightUp = rotate(orangeleftUp, 90);
		orangerightDown = rotate(orangerightUp, 90);
		orangeleftDown = rotate(orangerightDown, 90);

		orangeNoRightBitmap = resizer.resizedGridBitmap(BitmapFactory
				.decodeResource(resource, R.drawable.path_orange_tee));
		orangeNoDownBitmap = rotate(orangeNoRightBitmap, 90);
		orangeNoLeftBitmap = rotate(orangeNoDownBitmap, 90);
		orangeNoUpBitmap = rotate(orangeNoLeftBitmap, 90);

		orangeAllTurnBitmap = resizer.resizedGridBitmap(BitmapFactory
				.decodeResource(resource, R.drawable.path_orange_four));

		// Red path color
		redvertical = resizer.resizedGridBitmap(BitmapFactory.decodeResource(
				resource, R.drawable.path_red_straight));
		redhorizontal = rotate(redvertical, 90);

		redleftUp = resizer.resizedGridBitmap(BitmapFactory.decodeResource(
				resource, R.drawable.path_red_corner));
		redrightUp = rotate(redleftUp, 90);
		redrightDown = rotate(redrightUp, 90);
		redleftDown = rotate(redrightDown, 90);

		redNoRightBitmap = resizer.resizedGridBitmap(BitmapFactory
				.decodeResource(resource, R.drawable.path_red_tee));
		redNoDownBitmap = rotate(redNoRightBitmap, 90);
		redNoLeftBitmap = rotate(redNoDownBitmap, 90);
		redNoUpBitmap = rotate(redNoLeftBitmap, 90);

		redAllTurnBitmap = resizer.resizedGridBitmap(BitmapFactory
				.decodeResource(resource, R.drawable.path_red_four));

		// The tokens are fetched once here. Because create compares by reference, only these
		// stored instances can select a branch.
		up = resource.getString(R.string.up);
		down = resource.getString(R.string.down);
		right = resource.getString(R.string.right);
		left = resource.getString(R.string.left);

		leftUp = resource.getString(R.string.left_up);
		leftDown = resource.getString(R.string.left_down);
		rightUp = resource.getString(R.string.right_up);
		rightDown = resource.getString(R.string.right_down);
		noRight = resource.getString(R.string.no_right);
		noLeft = resource.getString(R.string.no_left);
		noUp = resource.getString(R.string.no_up);
		noDown = resource.getString(R.string.no_down);
		// end marks the final tile of a route. create also accepts it as turnDir, and then it sets
		// the end flag on a turn tile.
		end = resource.getString(R.string.end);
		allTurn = resource.getString(R.string.all_turn);

	}

	/**
	 * Returns a copy of the source turned by deg degrees, built with a Matrix rotation. The
	 * constructor only ever passes 90 and chains calls to reach 180 and 270.
	 */
	private Bitmap rotate(Bitmap bitmap, int deg) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(deg);
		// The whole source area is used, and filter=true smooths the resampling during the turn.
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	// route for Level 28

	public PathSprite[] getLevel28() {

		// The size must equal the highest end passed to create. Slots that no run covers stay
		// null, and a run past the size throws ArrayIndexOutOfBoundsException.
		PathSprite[] ground = new PathSprite[39];

		// create adds one cell before it places each tile, so starting one cell left of x=0 puts
		// tile 0 at x=0.
		lastX = -gridWidth;
		// The start row is three cells below the bar offset, that is y = barHeight + 3*gridHeight.
		lastY = barHeight + gridHeight * 3;

		// Trace: tiles 0 and 1 go right to x=0 and x=gridWidth. Tile 1 becomes a leftUp corner
		// pointing up, so the next run puts tile 2 one row higher at x=gridWidth, and tile 3 one
		// row above that.
		create(ground, right, 0, 2, leftUp, up);
		create(ground, up, 2, 4, rightDown, right);
		create(ground, right, 4, 6, leftDown, down);
		create(ground, down, 6, 10, rightUp, right);
		create(ground, right, 10, 13, leftUp, up);
		create(ground, up, 13, 16, rightDown, right);
		create(ground, right, 16, 18, leftDown, down);
		create(ground, down, 18, 22, rightUp, right);
		create(ground, right, 22, 24, leftUp, up);
		create(ground, up, 24, 27, rightDown, right);
		create(ground, right, 27, 30, leftUp, up);
		create(ground, up, 30, 32, rightDown, right);
		create(ground, right, 32, 34, leftDown, down);
		create(ground, down, 34, 37, rightUp, right);
		// The last run gets end as both turn and direction. Tile 38 keeps its straight bitmap and
		// is only flagged as the end.
		create(ground, right, 37, 39, end, end);

		// This level has a single branch, so only tile 0 is flagged as a start.
		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 02

	public PathSprite[] getLevel02() {

		PathSprite[] ground = new PathSprite[51];

		lastX = -gridWidth;
		lastY = barHeight + gridHeight;

		// The route heads right through tiles 0 to 5, and tile 5 turns down. The next leftUp
		// corner, at tile 7, sends it back west, so lastX decreases during the left run that
		// follows.
		create(ground, right, 0, 6, leftDown, down);
		create(ground, down, 6, 8, leftUp, left);
		create(ground, left, 8, 12, rightDown, down);
		create(ground, down, 12, 15, rightUp, right);
		create(ground, right, 15, 17, leftUp, up);
		create(ground, up, 17, 18, rightDown, right);
		create(ground, right, 18, 20, leftDown, down);
		create(ground, down, 20, 21, rightUp, right);
		create(ground, right, 21, 23, leftUp, up);
		create(ground, up, 23, 28, rightDown, right);
		create(ground, right, 28, 30, leftDown, down);
		create(ground, down, 30, 32, rightUp, right);
		create(ground, right, 32, 33, leftDown, down);
		create(ground, down, 33, 35, leftUp, left);
		create(ground, left, 35, 36, rightDown, down);
		create(ground, down, 36, 38, rightUp, right);
		create(ground, right, 38, 42, leftUp, up);
		create(ground, up, 42, 44, rightDown, right);
		create(ground, right, 44, 45, leftUp, up);
		create(ground, up, 45, 46, rightDown, right);
		create(ground, right, 46, 47, leftUp, up);
		create(ground, up, 47, 49, rightDown, right);
		create(ground, right, 49, 51, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 03

	public PathSprite[] getLevel03() {

		PathSprite[] ground = new PathSprite[54];

		lastX = -gridWidth;
		// The start row is five cells below the bar offset.
		lastY = barHeight + gridHeight * 5;

		create(ground, right, 0, 2, leftUp, up);
		create(ground, up, 2, 7, rightDown, right);
		create(ground, right, 7, 17, leftDown, down);
		create(ground, down, 17, 19, leftUp, left);
		create(ground, left, 19, 25, rightDown, down);
		create(ground, down, 25, 26, leftUp, left);
		create(ground, left, 26, 28, rightDown, down);
		create(ground, down, 28, 32, rightUp, right);
		create(ground, right, 32, 35, leftUp, up);
		create(ground, up, 35, 36, rightDown, right);
		create(ground, right, 36, 40, leftUp, up);
		create(ground, up, 40, 41, rightDown, right);
		create(ground, right, 41, 44, leftUp, up);
		create(ground, up, 44, 48, rightDown, right);
		create(ground, right, 48, 50, leftDown, down);
		create(ground, down, 50, 53, rightUp, right);
		create(ground, right, 53, 54, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 04

	public PathSprite[] getLevel04() {

		PathSprite[] ground = new PathSprite[42];

		lastX = -gridWidth;
		lastY = barHeight + gridHeight * 3;

		create(ground, right, 0, 3, leftUp, up);
		create(ground, up, 3, 5, rightDown, right);
		create(ground, right, 5, 8, leftDown, down);
		create(ground, down, 8, 13, rightUp, right);
		create(ground, right, 13, 16, leftUp, up);
		// While heading up, a leftDown corner turns the route left. The one-tile left run that
		// follows is itself the rightUp corner that turns it up again.
		create(ground, up, 16, 19, leftDown, left);
		create(ground, left, 19, 20, rightUp, up);
		create(ground, up, 20, 23, rightDown, right);
		create(ground, right, 23, 26, leftDown, down);
		create(ground, down, 26, 30, rightUp, right);
		create(ground, right, 30, 32, leftUp, up);
		create(ground, up, 32, 33, rightDown, right);
		create(ground, right, 33, 34, leftUp, up);
		create(ground, up, 34, 36, rightDown, right);
		create(ground, right, 36, 38, leftDown, down);
		create(ground, down, 38, 41, rightUp, right);
		create(ground, right, 41, 42, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 05

	public PathSprite[] getLevel05() {

		PathSprite[] ground = new PathSprite[47];

		lastX = -gridWidth;
		lastY = barHeight + gridHeight;

		// A run may be one tile long. Here tile 0, at x=0, is itself the leftDown corner.
		create(ground, right, 0, 1, leftDown, down);
		create(ground, down, 1, 6, rightUp, right);
		create(ground, right, 6, 8, leftUp, up);
		create(ground, up, 8, 10, rightDown, right);
		create(ground, right, 10, 12, leftUp, up);
		create(ground, up, 12, 14, leftDown, left);
		create(ground, left, 14, 16, rightUp, up);
		create(ground, up, 16, 17, rightDown, right);
		create(ground, right, 17, 21, leftDown, down);
		create(ground, down, 21, 24, rightUp, right);
		create(ground, right, 24, 25, leftDown, down);
		create(ground, down, 25, 26, rightUp, right);
		create(ground, right, 26, 27, leftDown, down);
		create(ground, down, 27, 28, rightUp, right);
		create(ground, right, 28, 31, leftUp, up);
		create(ground, up, 31, 33, leftDown, left);
		create(ground, left, 33, 34, rightUp, up);
		create(ground, up, 34, 37, rightDown, right);
		create(ground, right, 37, 39, leftDown, down);
		create(ground, down, 39, 40, rightUp, right);
		create(ground, right, 40, 41, leftDown, down);
		create(ground, down, 41, 43, rightUp, right);
		create(ground, right, 43, 45, leftUp, up);
		create(ground, up, 45, 46, rightDown, right);
		create(ground, right, 46, 47, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 06

	public PathSprite[] getLevel06() {

		PathSprite[] ground = new PathSprite[83];

		lastX = -gridWidth;
		// This level starts on the first row right under the bar.
		lastY = barHeight;
		// index is reset here, so numbering starts at 0 whatever earlier builds left in the field.
		index = 0;

		create(ground, right, 0, 17, leftDown, down);
		create(ground, down, 17, 19, leftUp, left);
		create(ground, left, 19, 34, rightDown, down);
		create(ground, down, 34, 36, rightUp, right);
		create(ground, right, 36, 49, leftDown, down);
		create(ground, down, 49, 51, leftUp, left);
		create(ground, left, 51, 64, rightDown, down);
		create(ground, down, 64, 65, rightUp, right);
		create(ground, right, 65, 80, leftUp, up);
		// The last run pairs a rightDown corner with turnDir end. Tile 82 gets the corner bitmap,
		// the turn flag and, through create's final check, the end flag as well.
		create(ground, up, 80, 83, rightDown, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 07

	public PathSprite[] getLevel07() {

		PathSprite[] ground = new PathSprite[49];

		lastX = -gridWidth;
		lastY = barHeight + gridHeight;

		create(ground, right, 0, 2, leftDown, down);
		create(ground, down, 2, 7, rightUp, right);
		create(ground, right, 7, 9, leftUp, up);
		create(ground, up, 9, 14, rightDown, right);
		create(ground, right, 14, 16, leftDown, down);
		create(ground, down, 16, 21, rightUp, right);
		create(ground, right, 21, 23, leftUp, up);
		create(ground, up, 23, 28, rightDown, right);
		create(ground, right, 28, 30, leftDown, down);
		create(ground, down, 30, 35, rightUp, right);
		create(ground, right, 35, 37, leftUp, up);
		create(ground, up, 37, 42, rightDown, right);
		create(ground, right, 42, 44, leftDown, down);
		create(ground, down, 44, 46, rightUp, right);
		create(ground, right, 46, 49, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 08

	public PathSprite[] getLevel08() {

		PathSprite[] ground = new PathSprite[56];

		lastX = -gridWidth;
		lastY = barHeight + gridHeight * 4;

		create(ground, right, 0, 3, leftUp, up);
		create(ground, up, 3, 5, leftDown, left);
		create(ground, left, 5, 6, rightUp, up);
		create(ground, up, 6, 8, rightDown, right);
		create(ground, right, 8, 11, leftDown, down);
		create(ground, down, 11, 16, leftUp, left);
		create(ground, left, 16, 17, rightDown, down);
		create(ground, down, 17, 19, rightUp, right);
		create(ground, right, 19, 23, leftUp, up);
		create(ground, up, 23, 26, rightDown, right);
		create(ground, right, 26, 29, leftUp, up);
		create(ground, up, 29, 31, leftDown, left);
		create(ground, left, 31, 34, rightUp, up);
		create(ground, up, 34, 36, rightDown, right);
		create(ground, right, 36, 42, leftDown, down);
		create(ground, down, 42, 46, leftUp, left);
		create(ground, left, 46, 47, rightDown, down);
		create(ground, down, 47, 49, rightUp, right);
		create(ground, right, 49, 52, leftUp, up);
		create(ground, up, 52, 55, rightDown, right);
		create(ground, right, 55, 56, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 09

	public PathSprite[] getLevel09() {

		PathSprite[] ground = new PathSprite[51];

		lastX = -gridWidth;
		lastY = barHeight + gridHeight * 3;

		create(ground, right, 0, 3, leftUp, up);
		create(ground, up, 3, 5, rightDown, right);
		create(ground, right, 5, 7, leftDown, down);
		create(ground, down, 7, 11, leftUp, left);
		create(ground, left, 11, 14, rightDown, down);
		create(ground, down, 14, 16, rightUp, right);
		create(ground, right, 16, 25, leftUp, up);
		create(ground, up, 25, 28, leftDown, left);
		create(ground, left, 28, 31, rightUp, up);
		create(ground, up, 31, 34, rightDown, right);
		create(ground, right, 34, 38, leftDown, down);
		create(ground, down, 38, 39, rightUp, right);
		create(ground, right, 39, 40, leftDown, down);
		create(ground, down, 40, 44, rightUp, right);
		create(ground, right, 44, 47, leftUp, up);
		create(ground, up, 47, 50, rightDown, right);
		create(ground, right, 50, 51, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 10

	public PathSprite[] getLevel10() {

		PathSprite[] ground = new PathSprite[49];

		lastX = -gridWidth;
		lastY = barHeight + gridHeight;

		create(ground, right, 0, 3, leftDown, down);
		create(ground, down, 3, 5, leftUp, left);
		create(ground, left, 5, 6, rightDown, down);
		create(ground, down, 6, 9, rightUp, right);
		create(ground, right, 9, 13, leftUp, up);
		create(ground, up, 13, 16, leftDown, left);
		create(ground, left, 16, 17, rightUp, up);
		create(ground, up, 17, 19, rightDown, right);
		create(ground, right, 19, 24, leftDown, down);
		create(ground, down, 24, 26, leftUp, left);
		create(ground, left, 26, 27, rightDown, down);
		create(ground, down, 27, 30, rightUp, right);
		create(ground, right, 30, 34, leftUp, up);
		create(ground, up, 34, 36, leftDown, left);
		create(ground, left, 36, 37, rightUp, up);
		create(ground, up, 37, 41, rightDown, right);
		create(ground, right, 41, 44, leftDown, down);
		create(ground, down, 44, 47, rightUp, right);
		create(ground, right, 47, 49, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 11

	public PathSprite[] getLevel11() {

		PathSprite[] ground = new PathSprite[51];

		lastX = -gridWidth;
		// From here on, start rows are plain multiples of gridHeight with no barHeight added. This
		// route starts 7 cells down from y=0.
		lastY = gridHeight * 7;

		create(ground, right, 0, 5, leftUp, up);
		create(ground, up, 5, 7, leftDown, left);
		create(ground, left, 7, 10, rightUp, up);
		create(ground, up, 10, 12, rightDown, right);
		create(ground, right, 12, 22, leftDown, down);
		create(ground, down, 22, 24, leftUp, left);
		create(ground, left, 24, 28, rightDown, down);
		create(ground, down, 28, 31, rightUp, right);
		create(ground, right, 31, 34, leftDown, down);
		create(ground, down, 34, 35, rightUp, right);
		create(ground, right, 35, 38, leftUp, up);
		create(ground, up, 38, 44, rightDown, right);
		create(ground, right, 44, 46, leftDown, down);
		create(ground, down, 46, 50, rightUp, right);
		create(ground, right, 50, 51, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 12

	public PathSprite[] getLevel12() {

		PathSprite[] ground = new PathSprite[40];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 4, leftDown, down);
		create(ground, down, 4, 9, rightUp, right);
		create(ground, right, 9, 12, leftUp, up);
		create(ground, up, 12, 14, leftDown, left);
		create(ground, left, 14, 15, rightUp, up);
		create(ground, up, 15, 18, rightDown, right);
		create(ground, right, 18, 21, leftDown, down);
		create(ground, down, 21, 23, rightUp, right);
		create(ground, right, 23, 25, leftDown, down);
		create(ground, down, 25, 27, rightUp, right);
		create(ground, right, 27, 30, leftUp, up);
		create(ground, up, 30, 33, rightDown, right);
		create(ground, right, 33, 34, leftUp, up);
		create(ground, up, 34, 35, rightDown, right);
		create(ground, right, 35, 36, leftDown, down);
		create(ground, down, 36, 39, rightUp, right);
		create(ground, right, 39, 40, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 13

	public PathSprite[] getLevel13() {

		PathSprite[] ground = new PathSprite[51];

		lastX = -gridWidth;
		lastY = gridHeight * 9;

		create(ground, right, 0, 7, leftUp, up);
		create(ground, up, 7, 11, leftDown, left);
		create(ground, left, 11, 16, rightUp, up);
		create(ground, up, 16, 18, rightDown, right);
		create(ground, right, 18, 20, leftUp, up);
		create(ground, up, 20, 21, rightDown, right);
		create(ground, right, 21, 26, leftDown, down);
		create(ground, down, 26, 31, rightUp, right);
		create(ground, right, 31, 35, leftUp, up);
		create(ground, up, 35, 38, leftDown, left);
		create(ground, left, 38, 40, rightUp, up);
		create(ground, up, 40, 42, rightDown, right);
		create(ground, right, 42, 46, leftDown, down);
		create(ground, down, 46, 49, rightUp, right);
		create(ground, right, 49, 51, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 14

	public PathSprite[] getLevel14() {

		PathSprite[] ground = new PathSprite[48];

		lastX = -gridWidth;
		lastY = gridHeight * 4;

		create(ground, right, 0, 5, leftDown, down);
		create(ground, down, 5, 7, leftUp, left);
		create(ground, left, 7, 9, rightDown, down);
		create(ground, down, 9, 11, rightUp, right);
		create(ground, right, 11, 15, leftUp, up);
		create(ground, up, 15, 21, rightDown, right);
		create(ground, right, 21, 24, leftDown, down);
		create(ground, down, 24, 27, rightUp, right);
		create(ground, right, 27, 29, leftDown, down);
		create(ground, down, 29, 32, rightUp, right);
		create(ground, right, 32, 35, leftUp, up);
		create(ground, up, 35, 39, leftDown, left);
		create(ground, left, 39, 40, rightUp, up);
		create(ground, up, 40, 42, rightDown, right);
		create(ground, right, 42, 44, leftDown, down);
		create(ground, down, 44, 47, rightUp, right);
		create(ground, right, 47, 48, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 15

	public PathSprite[] getLevel15() {

		PathSprite[] ground = new PathSprite[51];

		lastX = -gridWidth;
		lastY = gridHeight * 7;

		create(ground, right, 0, 4, leftUp, up);
		create(ground, up, 4, 6, leftDown, left);
		create(ground, left, 6, 8, rightUp, up);
		create(ground, up, 8, 10, rightDown, right);
		create(ground, right, 10, 14, leftDown, down);
		create(ground, down, 14, 20, rightUp, right);
		create(ground, right, 20, 23, leftUp, up);
		create(ground, up, 23, 26, leftDown, left);
		create(ground, left, 26, 27, rightUp, up);
		create(ground, up, 27, 30, rightDown, right);
		create(ground, right, 30, 34, leftDown, down);
		create(ground, down, 34, 39, rightUp, right);
		create(ground, right, 39, 41, leftUp, up);
		create(ground, up, 41, 46, rightDown, right);
		create(ground, right, 46, 47, leftDown, down);
		create(ground, down, 47, 49, rightUp, right);
		create(ground, right, 49, 51, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 16

	public PathSprite[] getLevel16() {

		PathSprite[] ground = new PathSprite[45];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 4, leftDown, down);
		// Tile 5, at (3*gridWidth, 5*gridHeight), becomes a noDown tee turning right. The second
		// branch ends next to it.
		create(ground, down, 4, 6, noDown, right);
		create(ground, right, 6, 8, leftDown, down);
		create(ground, down, 8, 11, rightUp, right);
		create(ground, right, 11, 14, leftUp, up);
		create(ground, up, 14, 18, leftDown, left);
		create(ground, left, 18, 19, rightUp, up);
		create(ground, up, 19, 21, rightDown, right);
		create(ground, right, 21, 25, leftDown, down);
		create(ground, down, 25, 30, rightUp, right);
		create(ground, right, 30, 32, leftDown, down);
		create(ground, down, 32, 33, rightUp, right);
		create(ground, right, 33, 35, leftUp, up);
		create(ground, up, 35, 38, rightDown, right);
		create(ground, right, 38, 39, end, end);

		// For the second branch, the cursor goes back to one cell left of x=0 on row 8 and index
		// restarts at 0. Its tiles are numbered from 0 even though they sit at slots 39 to 44.
		lastY = gridHeight * 8;
		lastX = -gridWidth;
		index = 0;

		// Trace: tiles 39 to 41 run right to x=2*gridWidth, and tile 41 turns up. Tiles 42 to 44
		// climb to row 5, and the rightDown corner of tile 44 points right into the cell of tile
		// 5.
		create(ground, right, 39, 42, leftUp, up);
		create(ground, up, 42, 45, rightDown, right);

		// The first tile of each branch is flagged as a start.
		ground[39].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 17

	public PathSprite[] getLevel17() {

		PathSprite[] ground = new PathSprite[37];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 5, leftDown, down);
		create(ground, down, 5, 10, rightUp, right);
		create(ground, right, 10, 14, leftUp, up);
		create(ground, up, 14, 17, leftDown, left);
		create(ground, left, 17, 18, rightUp, up);
		create(ground, up, 18, 20, rightDown, right);
		create(ground, right, 20, 25, leftDown, down);
		create(ground, down, 25, 27, leftUp, left);
		create(ground, left, 27, 28, rightDown, down);
		create(ground, down, 28, 30, rightUp, right);
		create(ground, right, 30, 33, leftUp, up);
		create(ground, up, 33, 35, rightDown, right);
		create(ground, right, 35, 37, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 18

	public PathSprite[] getLevel18() {

		PathSprite[] ground = new PathSprite[43];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 6, leftDown, down);
		// Tile 10, at (5*gridWidth, 8*gridHeight), is a noDown tee turning right.
		create(ground, down, 6, 11, noDown, right);
		create(ground, right, 11, 17, leftUp, up);
		create(ground, up, 17, 20, leftDown, left);
		create(ground, left, 20, 24, rightUp, up);
		create(ground, up, 24, 26, rightDown, right);
		create(ground, right, 26, 32, leftDown, down);
		create(ground, down, 32, 35, rightUp, right);
		create(ground, right, 35, 38, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 8;
		index = 0;

		// A turn of right matches no branch in create, so tile 42 stays a plain straight tile. It
		// ends at x=4*gridWidth on row 8, next to tile 10.
		create(ground, right, 38, 43, right, right);

		ground[38].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 19

	public PathSprite[] getLevel19() {

		PathSprite[] ground = new PathSprite[48];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 2, leftDown, down);
		create(ground, down, 2, 6, noDown, right);
		create(ground, right, 6, 8, leftUp, up);
		create(ground, up, 8, 12, rightDown, right);
		create(ground, right, 12, 15, leftDown, down);
		create(ground, down, 15, 19, leftUp, left);
		create(ground, left, 19, 20, rightDown, down);
		create(ground, down, 20, 22, rightUp, right);
		create(ground, right, 22, 26, leftUp, up);
		create(ground, up, 26, 33, rightDown, right);
		create(ground, right, 33, 36, leftDown, down);
		create(ground, down, 36, 41, rightUp, right);
		create(ground, right, 41, 44, leftUp, up);
		create(ground, up, 44, 46, rightDown, right);
		create(ground, right, 46, 47, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 7;
		index = 0;

		// One-tile branch at (0, 7*gridHeight), directly left of the noDown tee of tile 5 at
		// (gridWidth, 7*gridHeight).
		create(ground, right, 47, 48, right, right);

		ground[47].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 20

	public PathSprite[] getLevel20() {

		PathSprite[] ground = new PathSprite[53];

		lastX = -gridWidth;
		lastY = gridHeight * 4;

		create(ground, right, 0, 4, leftUp, up);
		create(ground, up, 4, 6, rightDown, right);
		create(ground, right, 6, 9, leftDown, down);
		create(ground, down, 9, 11, noLeft, right);
		create(ground, right, 11, 13, leftDown, down);
		create(ground, down, 13, 17, rightUp, right);
		create(ground, right, 17, 18, leftDown, down);
		create(ground, down, 18, 19, rightUp, right);
		create(ground, right, 19, 22, leftUp, up);
		create(ground, up, 22, 24, leftDown, left);
		create(ground, left, 24, 25, rightUp, up);
		create(ground, up, 25, 30, rightDown, right);
		create(ground, right, 30, 32, leftDown, down);
		create(ground, down, 32, 34, rightUp, right);
		create(ground, right, 34, 35, leftDown, down);
		create(ground, down, 35, 38, rightUp, right);
		create(ground, right, 38, 39, leftUp, up);
		create(ground, up, 39, 41, rightDown, right);
		create(ground, right, 41, 42, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 5;
		index = 0;

		// Branch two runs right, goes down to row 7, runs right, then climbs through slots 51 and
		// 52 to (6*gridWidth, 5*gridHeight). That is one cell below the noLeft tee of tile 10, and
		// its closing up leaves tile 52 straight.
		create(ground, right, 42, 47, leftDown, down);
		create(ground, down, 47, 49, rightUp, right);
		create(ground, right, 49, 51, leftUp, up);
		create(ground, up, 51, 53, up, up);

		ground[42].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 21

	public PathSprite[] getLevel21() {

		PathSprite[] ground = new PathSprite[64];

		lastX = -gridWidth;
		lastY = gridHeight * 2;

		create(ground, right, 0, 10, leftDown, down);
		create(ground, down, 10, 12, leftUp, left);
		create(ground, left, 12, 19, rightDown, down);
		create(ground, down, 19, 21, rightUp, right);
		// A noUp tee can sit inside a straight run. The direction stays right, so the next run
		// continues past tile 27 at (9*gridWidth, 6*gridHeight).
		create(ground, right, 21, 28, noUp, right);
		create(ground, right, 28, 30, leftUp, up);
		create(ground, up, 30, 34, rightDown, right);
		create(ground, right, 34, 36, leftDown, down);
		create(ground, down, 36, 41, leftUp, left);
		create(ground, left, 41, 42, rightDown, down);
		create(ground, down, 42, 44, rightUp, right);
		create(ground, right, 44, 47, leftUp, up);
		create(ground, up, 47, 51, rightDown, right);
		create(ground, right, 51, 52, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 9;
		index = 0;

		// The second branch runs along row 9 to x=9*gridWidth, then climbs to row 7, directly
		// below tile 27.
		create(ground, right, 52, 62, leftUp, up);
		create(ground, up, 62, 64, up, up);

		ground[52].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 22

	public PathSprite[] getLevel22() {

		PathSprite[] ground = new PathSprite[41];

		lastX = -gridWidth;
		lastY = gridHeight * 2;

		// Tile 2, at (2*gridWidth, 2*gridHeight), is a noUp tee that keeps heading right. Tile 9,
		// at (6*gridWidth, 5*gridHeight), is another one.
		create(ground, right, 0, 3, noUp, right);
		create(ground, right, 3, 5, leftDown, down);
		create(ground, down, 5, 8, rightUp, right);
		create(ground, right, 8, 10, noUp, right);
		create(ground, right, 10, 13, leftUp, up);
		create(ground, up, 13, 15, rightDown, right);
		create(ground, right, 15, 17, leftDown, down);
		create(ground, down, 17, 20, rightUp, right);
		create(ground, right, 20, 24, leftUp, up);
		create(ground, up, 24, 26, rightDown, right);
		create(ground, right, 26, 27, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 5;
		index = 0;

		// Branches two and three each end with a climb that stops one cell below a tee. Tiles 30
		// and 31 reach (2*gridWidth, 3*gridHeight) below tile 2, and tiles 39 and 40 reach
		// (6*gridWidth, 6*gridHeight) below tile 9.
		create(ground, right, 27, 30, leftUp, up);
		create(ground, up, 30, 32, up, up);

		ground[27].setIsStart(true);

		lastX = -gridWidth;
		lastY = gridHeight * 8;
		index = 0;

		create(ground, right, 32, 39, leftUp, up);
		create(ground, up, 39, 41, up, up);

		ground[32].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 23

	public PathSprite[] getLevel23() {

		PathSprite[] ground = new PathSprite[52];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 9, leftDown, down);
		// A noRight tee with turnDir down keeps the route heading down. The one-tile run that
		// follows puts tile 11 just below it and turns right there.
		create(ground, down, 9, 11, noRight, down);
		create(ground, down, 11, 12, rightUp, right);
		// Tile 15, at (12*gridWidth, 6*gridHeight), is a noDown tee turning up.
		create(ground, right, 12, 16, noDown, up);
		create(ground, up, 16, 19, rightDown, right);
		create(ground, right, 19, 22, leftDown, down);
		create(ground, down, 22, 24, rightUp, right);
		create(ground, right, 24, 25, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 6;
		index = 0;

		create(ground, right, 25, 32, leftUp, up);
		create(ground, up, 32, 33, rightDown, right);
		// Branch two ends at tile 33, (7*gridWidth, 5*gridHeight), beside tile 10. Its closing
		// right matches no turn, so tile 33 stays straight.
		create(ground, right, 33, 34, right, right);

		ground[25].setIsStart(true);

		lastX = -gridWidth;
		lastY = gridHeight * 8;
		index = 0;

		create(ground, right, 34, 49, leftUp, up);
		create(ground, up, 49, 51, leftDown, left);
		// Branch three climbs at x=14*gridWidth, turns left on row 6, and ends at tile 51,
		// (13*gridWidth, 6*gridHeight), beside tile 15.
		create(ground, left, 51, 52, left, left);

		ground[34].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 24

	public PathSprite[] getLevel24() {

		PathSprite[] ground = new PathSprite[41];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 6, leftDown, down);
		create(ground, down, 6, 9, rightUp, right);
		create(ground, right, 9, 10, noUp, right);
		create(ground, right, 10, 14, leftUp, up);
		create(ground, up, 14, 17, rightDown, right);
		create(ground, right, 17, 19, leftUp, up);
		create(ground, up, 19, 20, rightDown, right);
		create(ground, right, 20, 22, leftDown, down);
		create(ground, down, 22, 26, rightUp, right);
		create(ground, right, 26, 28, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 9;
		index = 0;

		// Branch two snakes from row 9 up to row 6 and back down to row 8. It finishes at tile 40,
		// (6*gridWidth, 7*gridHeight), directly below the noUp tee of tile 9.
		create(ground, right, 28, 30, leftUp, up);
		create(ground, up, 30, 33, rightDown, right);
		create(ground, right, 33, 35, leftDown, down);
		create(ground, down, 35, 37, rightUp, right);
		create(ground, right, 37, 40, leftUp, up);
		create(ground, up, 40, 41, up, up);

		ground[28].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 25

	public PathSprite[] getLevel25() {

		PathSprite[] ground = new PathSprite[29];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 4, leftDown, down);
		create(ground, down, 4, 7, noLeft, right);
		create(ground, right, 7, 11, leftUp, up);
		create(ground, up, 11, 14, rightDown, right);
		create(ground, right, 14, 19, leftDown, down);
		create(ground, down, 19, 21, rightUp, right);
		create(ground, right, 21, 25, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 7;
		index = 0;

		// The last tile of this branch, tile 28, is itself the leftUp corner at (3*gridWidth,
		// 7*gridHeight), one cell below the noLeft tee of tile 6.
		create(ground, right, 25, 29, leftUp, up);

		ground[25].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 26

	public PathSprite[] getLevel26() {

		PathSprite[] ground = new PathSprite[43];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 5, leftDown, down);
		create(ground, down, 5, 8, leftUp, left);
		// The left run ends in a noLeft tee, tile 10 at (gridWidth, 6*gridHeight), that turns
		// down. The one-tile run after it puts a noRight tee, tile 11, just below, and that tee
		// also keeps heading down.
		create(ground, left, 8, 11, noLeft, down);
		create(ground, down, 11, 12, noRight, down);
		create(ground, down, 12, 14, rightUp, right);
		create(ground, right, 14, 19, leftUp, up);
		create(ground, up, 19, 24, rightDown, right);
		create(ground, right, 24, 27, leftDown, down);
		create(ground, down, 27, 29, rightUp, right);
		create(ground, right, 29, 33, leftUp, up);
		create(ground, up, 33, 35, rightDown, right);
		create(ground, right, 35, 37, leftDown, down);
		create(ground, down, 37, 39, rightUp, right);
		create(ground, right, 39, 40, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 5;
		index = 0;

		// The leftDown corner of branch two, tile 41, points down into tile 10. The single tile of
		// branch three, at (0, 7*gridHeight), sits beside tile 11.
		create(ground, right, 40, 42, leftDown, down);

		ground[40].setIsStart(true);

		lastX = -gridWidth;
		lastY = gridHeight * 7;
		index = 0;

		create(ground, right, 42, 43, right, right);

		ground[42].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 27

	public PathSprite[] getLevel27() {

		PathSprite[] ground = new PathSprite[63];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 9, leftUp, up);
		create(ground, up, 9, 10, rightDown, right);
		create(ground, right, 10, 12, leftDown, down);
		create(ground, down, 12, 13, rightUp, right);
		create(ground, right, 13, 16, leftUp, up);
		create(ground, up, 16, 17, rightDown, right);
		create(ground, right, 17, 19, leftDown, down);
		// Tile 21, at (15*gridWidth, 5*gridHeight), takes the four-way piece, and all three
		// branches end next to it.
		create(ground, down, 19, 22, allTurn, right);
		create(ground, right, 22, 23, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 5;
		index = 0;

		// Straight branch: tiles 23 to 37 run along row 5 and end at x=14*gridWidth, just left of
		// tile 21.
		create(ground, right, 23, 38, right, right);

		ground[23].setIsStart(true);

		lastX = -gridWidth;
		lastY = gridHeight * 7;
		index = 0;

		create(ground, right, 38, 47, leftDown, down);
		create(ground, down, 47, 49, rightUp, right);
		create(ground, right, 49, 51, leftUp, up);
		create(ground, up, 51, 53, rightDown, right);
		create(ground, right, 53, 56, leftDown, down);
		create(ground, down, 56, 58, rightUp, right);
		create(ground, right, 58, 60, leftUp, up);
		// Branch three ends at tile 62, (15*gridWidth, 6*gridHeight), directly below tile 21.
		create(ground, up, 60, 63, up, up);

		ground[38].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 01

	public PathSprite[] getLevel01() {

		PathSprite[] ground = new PathSprite[52];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 6, leftDown, down);
		create(ground, down, 6, 9, leftUp, left);
		create(ground, left, 9, 11, rightUp, up);
		create(ground, up, 11, 12, leftDown, left);
		create(ground, left, 12, 14, rightDown, down);
		create(ground, down, 14, 17, rightUp, right);
		create(ground, right, 17, 23, leftUp, up);
		create(ground, up, 23, 28, rightDown, right);
		create(ground, right, 28, 30, leftDown, down);
		create(ground, down, 30, 35, rightUp, right);
		create(ground, right, 35, 37, leftUp, up);
		create(ground, up, 37, 43, rightDown, right);
		create(ground, right, 43, 46, leftDown, down);
		create(ground, down, 46, 50, rightUp, right);
		create(ground, right, 50, 52, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 29

	public PathSprite[] getLevel29() {

		PathSprite[] ground = new PathSprite[62];

		lastX = -gridWidth;
		lastY = gridHeight * 9;

		// Runs 16 to 36 zigzag west between rows 5 and 7, two cells per leg, with every left run
		// reducing lastX. The route then climbs and crosses back east on row 3.
		create(ground, right, 0, 12, leftUp, up);
		create(ground, up, 12, 16, leftDown, left);
		create(ground, left, 16, 18, rightDown, down);
		create(ground, down, 18, 20, leftUp, left);
		create(ground, left, 20, 22, rightUp, up);
		create(ground, up, 22, 24, leftDown, left);
		create(ground, left, 24, 26, rightDown, down);
		create(ground, down, 26, 28, leftUp, left);
		create(ground, left, 28, 30, rightUp, up);
		create(ground, up, 30, 32, leftDown, left);
		create(ground, left, 32, 34, rightDown, down);
		create(ground, down, 34, 36, leftUp, left);
		create(ground, left, 36, 37, rightUp, up);
		create(ground, up, 37, 42, rightDown, right);
		create(ground, right, 42, 57, leftDown, down);
		create(ground, down, 57, 61, rightUp, right);
		create(ground, right, 61, 62, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 30

	public PathSprite[] getLevel30() {

		PathSprite[] ground = new PathSprite[34];

		lastX = -gridWidth;
		lastY = gridHeight * 3;
		index = 0;

		create(ground, right, 0, 13, leftDown, down);
		// Tile 14, at (12*gridWidth, 5*gridHeight), is a noLeft tee turning right.
		create(ground, down, 13, 15, noLeft, right);
		// This run comes before the second branch, so it continues from the position of tile 14.
		// Slots 30 to 33 go right along row 5 from x=13*gridWidth, and they get index 15 to 18
		// because index is not reset in between.
		create(ground, right, 30, 34, end, end);

		lastY = gridHeight * 8;
		lastX = -gridWidth;
		index = 0;
		// The second branch fills slots 15 to 29 with index counting from 0. Its climb ends at
		// tile 29, (12*gridWidth, 6*gridHeight), below tile 14, and its closing up matches no
		// turn.
		create(ground, right, 15, 28, leftUp, up);
		create(ground, up, 28, 30, up, up);

		ground[0].setIsStart(true);
		ground[15].setIsStart(true);

		return ground;
	}

	// route for Level 31

	public PathSprite[] getLevel31() {

		PathSprite[] ground = new PathSprite[53];

		lastX = -gridWidth;
		lastY = gridHeight * 3;

		create(ground, right, 0, 16, leftDown, down);
		// Tile 17, at (15*gridWidth, 5*gridHeight), is a four-way tile. Branch two reaches
		// (14*gridWidth, 5*gridHeight) from the left, and branch three ends at (15*gridWidth,
		// 6*gridHeight) just below it.
		create(ground, down, 16, 18, allTurn, right);
		create(ground, right, 18, 19, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 5;
		index = 0;

		create(ground, right, 19, 34, right, right);

		lastX = -gridWidth;
		lastY = gridHeight * 7;
		index = 0;

		create(ground, right, 34, 44, leftDown, down);
		create(ground, down, 44, 45, rightUp, right);
		create(ground, right, 45, 50, leftUp, up);
		create(ground, up, 50, 51, rightDown, right);
		create(ground, right, 51, 52, leftUp, up);
		create(ground, up, 52, 53, up, up);

		ground[0].setIsStart(true);
		ground[19].setIsStart(true);
		ground[34].setIsStart(true);

		return ground;
	}

	// Route for Level 32

	public PathSprite[] getLevel32() {

		PathSprite[] ground = new PathSprite[49];

		lastX = -gridWidth;
		lastY = gridHeight * 2;

		// Another one-tile corner start: tile 0 at x=0 turns down at once.
		create(ground, right, 0, 1, leftDown, down);
		create(ground, down, 1, 5, rightUp, right);
		create(ground, right, 5, 7, leftDown, down);
		create(ground, down, 7, 10, rightUp, right);
		create(ground, right, 10, 12, leftUp, up);
		create(ground, up, 12, 15, rightDown, right);
		create(ground, right, 15, 17, leftUp, up);
		create(ground, up, 17, 21, rightDown, right);
		create(ground, right, 21, 23, leftDown, down);
		create(ground, down, 23, 27, rightUp, right);
		create(ground, right, 27, 29, leftDown, down);
		create(ground, down, 29, 32, rightUp, right);
		create(ground, right, 32, 34, leftUp, up);
		create(ground, up, 34, 37, rightDown, right);
		create(ground, right, 37, 38, leftUp, up);
		create(ground, up, 38, 42, rightDown, right);
		create(ground, right, 42, 44, leftDown, down);
		create(ground, down, 44, 48, rightUp, right);
		create(ground, right, 48, 49, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for Level 33

	public PathSprite[] getLevel33() {

		PathSprite[] ground = new PathSprite[59];

		lastX = -gridWidth;
		lastY = gridHeight * 2;

		create(ground, right, 0, 10, noUp, right);
		create(ground, right, 10, 12, leftDown, down);
		create(ground, down, 12, 17, leftUp, left);
		create(ground, left, 17, 19, rightDown, down);
		create(ground, down, 19, 21, rightUp, right);
		create(ground, right, 21, 26, leftUp, up);
		create(ground, up, 26, 30, rightDown, right);
		create(ground, right, 30, 32, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 4;
		index = 0;
		// The four branches stack: each of branches two to four finishes one cell below a noUp tee
		// of the branch above it, namely tiles 9, 39 and 48.
		create(ground, right, 32, 40, noUp, right);
		create(ground, right, 40, 42, leftUp, up);
		create(ground, up, 42, 43, up, up);

		lastX = -gridWidth;
		lastY = gridHeight * 6;
		index = 0;
		create(ground, right, 43, 49, noUp, right);
		create(ground, right, 49, 51, leftUp, up);
		create(ground, up, 51, 52, up, up);

		lastX = -gridWidth;
		lastY = gridHeight * 8;
		index = 0;
		create(ground, right, 52, 58, leftUp, up);
		create(ground, up, 58, 59, up, up);

		ground[0].setIsStart(true);
		ground[32].setIsStart(true);
		ground[43].setIsStart(true);
		ground[52].setIsStart(true);

		return ground;
	}

	// route for level 34

	public PathSprite[] getLevel34() {

		PathSprite[] ground = new PathSprite[53];

		lastX = -gridWidth;
		lastY = gridHeight * 2;
		create(ground, right, 0, 1, leftDown, down);
		create(ground, down, 1, 5, noLeft, right);
		create(ground, right, 5, 8, leftUp, up);
		create(ground, up, 8, 11, rightDown, right);
		create(ground, right, 11, 13, leftDown, down);
		create(ground, down, 13, 17, leftUp, left);
		create(ground, left, 17, 18, rightDown, down);
		create(ground, down, 18, 20, rightUp, right);
		create(ground, right, 20, 30, leftUp, up);
		create(ground, up, 30, 33, leftDown, left);
		create(ground, left, 33, 38, rightUp, up);
		create(ground, up, 38, 41, rightDown, right);
		create(ground, right, 41, 47, leftDown, down);
		create(ground, down, 47, 49, rightUp, right);
		create(ground, right, 49, 50, end, end);

		lastX = -gridWidth;
		lastY = gridHeight * 9;
		index = 0;
		// Branch two turns up at x=0 on row 9 and climbs to row 7, ending below the noLeft tee of
		// tile 4 at (0, 6*gridHeight).
		create(ground, right, 50, 51, leftUp, up);
		create(ground, up, 51, 53, up, up);

		ground[50].setIsStart(true);

		ground[0].setIsStart(true);

		return ground;
	}

	// route for level 35

	public PathSprite[] getLevel35() {

		PathSprite[] ground = new PathSprite[17];

		lastX = -gridWidth;
		lastY = gridHeight * 5;

		// A single run of 17 tiles along row 5, from x=0 to x=16*gridWidth. Tile 16 is the end
		// tile.
		create(ground, right, 0, 17, end, end);

		ground[0].setIsStart(true);

		return ground;
	}

	/**
	 * Fills slots beg to end-1 of ground with one straight run, moving the shared cursor one cell
	 * per tile in direction dir. It then dresses slot end-1 according to turn. turnDir is only
	 * stored on that tile; the dir of the next call, not turnDir, decides where the cursor goes.
	 */
	private void create(PathSprite[] ground, String dir, int beg, int end,
			String turn, String turnDir) {

		// When beg equals end, no tiles are added. If turn is still a corner, tee, four-way or end
		// token, the step below writes to slot end-1, which belongs to the previous run, or throws
		// when beg is 0.
		for (int i = beg; i < end; i++) {

			// The cursor moves before the tile is made, which is why every level starts one cell
			// off-grid. Any dir other than right, down or left, including up or an unrelated
			// string, moves up one cell.
			if (dir == right) {
				lastX += gridWidth;
			} else if (dir == down) {
				lastY += gridHeight;
			} else if (dir == left) {
				lastX -= gridWidth;
			} else {
				lastY -= gridHeight;
			}

			// The straight tile follows the axis: right or left gives the horizontal piece, and
			// any other dir gives the vertical one. The three matching coloured variants go with
			// it.
			if (dir == right || dir == left) {
				ground[i] = new PathSprite(horizontal, lastX, lastY, false,
						index);
				ground[i].setPathColors(yellowhorizontal, orangehorizontal,
						redhorizontal);
			} else {
				ground[i] = new PathSprite(vertical, lastX, lastY, false, index);
				ground[i]
						.setPathColors(yellowvertical, orangevertical, redvertical);
			}

			// index grows by one per tile across calls, so within one branch the tiles carry
			// consecutive numbers in walk order.
			index++;
		}

		// different tiles for different path

		if (turn == leftUp) {
			// Corners, tees and the four-way piece replace the bitmap and colours of the straight
			// tile already at end-1. The tile keeps its position and index, gains the turn flag
			// and records turnDir.
			ground[end - 1].setBitmap(leftUpBitmap);
			ground[end - 1]
					.setPathColors(yellowleftUp, orangeleftUp, redleftUp);
			ground[end - 1].setIsTurn(true);
			ground[end - 1].setTurnDirection(turnDir);
		} else if (turn == leftDown) {
			ground[end - 1].setBitmap(leftDownBitmap);
			ground[end - 1].setPathColors(yellowleftDown, orangeleftDown,
					redleftDown);
			ground[end - 1].setIsTurn(true);
			ground[end - 1].setTurnDirection(turnDir);
		} else if (turn == rightUp) {
			ground[end - 1].setBitmap(rightUpBitmap);
			ground[end - 1].setPathColors(yellowrightUp, orangerightUp,
					redrightUp);
			ground[end - 1].setIsTurn(true);
			ground[end - 1].setTurnDirection(turnDir);
		} else if (turn == rightDown) {
			ground[end - 1].setBitmap(rightDownBitmap);
			ground[end - 1].setPathColors(yellowrightDown, orangerightDown,
					redrightDown);
			ground[end - 1].setIsTurn(true);
			ground[end - 1].setTurnDirection(turnDir);
		} else if (turn == noRight) {
			ground[end - 1].setBitmap(noRightBitmap);
			ground[end - 1].setPathColors(yellowNoRightBitmap,
					orangeNoRightBitmap, redNoRightBitmap);
			ground[end - 1].setIsTurn(true);
			ground[end - 1].setTurnDirection(turnDir);
		} else if (turn == noLeft) {
			ground[end - 1].setBitmap(noLeftBitmap);
			ground[end - 1].setPathColors(yellowNoLeftBitmap, orangeNoLeftBitmap,
					redNoLeftBitmap);
			ground[end - 1].setIsTurn(true);
			ground[end - 1].setTurnDirection(turnDir);
		} else if (turn == noUp) {
			ground[end - 1].setBitmap(noUpBitmap);
			ground[end - 1]
					.setPathColors(yellowNoUpBitmap, orangeNoUpBitmap, redNoUpBitmap);
			ground[end - 1].setIsTurn(true);
			ground[end - 1].setTurnDirection(turnDir);
		} else if (turn == noDown) {
			ground[end - 1].setBitmap(noDownBitmap);
			ground[end - 1].setPathColors(yellowNoDownBitmap, orangeNoDownBitmap,
					redNoDownBitmap);
			ground[end - 1].setIsTurn(true);
			ground[end - 1].setTurnDirection(turnDir);
		} else if (turn == this.end) {
			ground[end - 1].setIsEnd(true);
		} else if (turn == allTurn) {
			ground[end - 1].setBitmap(allTurnBitmap);
			ground[end - 1].setPathColors(yellowAllTurnBitmap,
					orangeAllTurnBitmap, redAllTurnBitmap);
			ground[end - 1].setIsTurn(true);
			ground[end - 1].setTurnDirection(turnDir);
		}

		// Covers turn tiles that also finish a route, such as the rightDown corner with turnDir
		// end in level 06. For end, end the flag is simply set twice. A turn token such as right
		// or up matches none of the branches above, so the tile stays plain straight.
		if (turnDir == this.end) {
			ground[end - 1].setIsEnd(true);
		}
	}

}

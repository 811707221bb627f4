package com.Solvano.Mechanics;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

/**
 * Scales bitmaps to the screen. Every resize method except a failed background resize recycles the
 * input, so callers must not use the original afterwards; an input that already has the asked size
 * is handed back as it is.
 */
public class ImageResizer {

	private int screenWidth;
	private int screenHeight;
	private int gridSize;
	
	private Bitmap ret;
	private Matrix matrix;
	private int width;
	private int height;
	private float scaleWidth;
	private float scaleHeight;
	private int newWidth;
	private int newHeight;
	
	public ImageResizer(int width, int height) {
		
		screenWidth = width;
		screenHeight = height;
		// The grid is one twelfth of the height, capped at one twentieth of the width. For
		// example, 800x480 gives min(40, 40) = 40.
		gridSize = screenHeight / 12;
		
		// Keep grid size no larger than a twentieth of the screen width
		if (gridSize > screenWidth / 20) {
			
			gridSize = screenWidth / 20;
			
		}
		
	}
	
	public Bitmap resizedBackground(Bitmap original) {
		
		System.gc();

		newWidth = screenWidth;
		newHeight = screenHeight;
		
		try {
		
		ret = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
		
		} catch (OutOfMemoryError e) {
			
			e.printStackTrace();
			Log.e("ImageResizer", "Out of memory");
			// If scaling runs out of memory, the unscaled original is returned un-recycled, so
			// callers may get a full-size bitmap.
			return original;
			
		}
		
		if (ret != original) original.recycle();
		System.gc();
		
		return ret;
		
	}
	
	// Takes the input original bitmap, discards it and creates a new
	// grid sized bitmap
	public Bitmap resizedGridBitmap(Bitmap original) {

		newWidth = gridSize;
		newHeight = gridSize;
		ret = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);

		if (ret != original) original.recycle();
		return ret;
		
	}
	
	public int getGridSize() {
		
		return gridSize;
		
	}
		
	public int getLargeBitmapWidth() {
		
		// Common widths use fixed sizes, and any other width uses 1.5 cells of width/20. For
		// example, 854 gives (854/20)*1.5 = 63.
		return ((screenWidth == 800) ? 60 :
			(screenWidth == 1280) ? 96 :
				(screenWidth == 960) ? 72 :
					(screenWidth == 1024) ? 91 : (int) ((screenWidth / 20) * 1.5) );
		
		
	}
	
	// Create planet bitmap
	public Bitmap resizePlanet(Bitmap original) {
						
		newWidth = getPlanetSize();
		newHeight = newWidth;
		ret = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
		if (ret != original) original.recycle();
		return ret;
		
	}
	
	public int getPlanetSize() {
		
		return ((screenWidth == 800) ? 360 : 
			(screenWidth == 854) ? 360 :
				(screenWidth == 1280) ? 580 :
					(screenWidth == 960) ? 435 :
						(screenWidth == 1024) ? 460 : screenWidth / 2 );
		
	}
	
	// Create bullet bitmap
	public Bitmap resizeBullet(Bitmap original) {
		
		newWidth = getBulletSize();
		newHeight = newWidth;
		ret = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
		if (ret != original) original.recycle();
		return ret;		
		
	}
	
	public int getBulletSize() {
		
		// Unlisted widths get width/32. For example, 720 gives 22.
		return ((screenWidth == 854) ? 25 :
			screenWidth == 800 ? 25 : 
				(screenWidth == 1280) ? 40 :
					(screenWidth == 960) ? 30 :
						screenWidth == 1024 ? 32 : screenWidth / 32);
		
	}
	
	public Bitmap resizeFireBullet(Bitmap original) {
		
		newWidth = getFireBulletSize();
		newHeight = newWidth;
		ret = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
		if (ret != original) original.recycle();
		return ret;		
		
	}
	
	public int getFireBulletSize() {
		
		return ((screenWidth == 854) ? 15 :
			screenWidth == 800 ? 15 : 
				(screenWidth == 1280) ? 30 :
					(screenWidth == 960) ? 20 :
						screenWidth == 1024 ? 22 : screenWidth / 32);
		
	}
		
	// Method to resize map menu bitmap 
	public Bitmap resizeMapIcons(Bitmap original) {
				
		width = original.getWidth();
		height = original.getHeight();
		newWidth = screenWidth / 6;
		
		scaleWidth = ((float) newWidth) / width;
		// The height is stretched 0.1 more than the width, so icons come out slightly taller than
		// the original aspect ratio.
		scaleHeight = scaleWidth + 0.1f;
		
		// Manipulate matrix
		matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		
		// Create new bitmap
		ret = Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);

		if (ret != original) original.recycle();

		return ret;
		
	}
	
	public Bitmap resizeRange(Bitmap original, int range) {
		
		// The range is a radius, so the bitmap is sized to its diameter.
		newWidth = range * 2;
		newHeight = range * 2;
		ret = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
		
		if (ret != original) original.recycle();
		return ret;
		
	}
	
	// Method to resize end game button bitmaps
	public Bitmap resizeEndGameButtons(Bitmap original) {
		
		newWidth = 150;
		newHeight = 60;
		ret = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
		
		if (ret != original) original.recycle();
		return ret;
		
	}
	
	// Method to resize bitmap to input size
	public Bitmap resizeBitmap(Bitmap original, int newSize) {
		
		newWidth = newSize;
		newHeight = newSize;
		
		ret = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);

		if (ret != original) original.recycle();
		return ret;
		
	}
		
	
}

/*
 * Plays short gameplay effects through one static SoundPool that every call shares. initSounds
 * must run before loadSounds, which reads the context, pool and map that initSounds sets;
 * loadSounds then maps each constant to the sound ID the pool returns. playSound returns silently
 * while there is no pool, whether before initSounds or after cleanup. cleanup nulls the pool, map,
 * AudioManager and instance, so initSounds must run again before further loads.
 */
package com.Solvano.Mechanics;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.Solvano.MenuDefense.R;

/**
 * Plays the short gameplay effects through one SoundPool. The constants are the sound numbers
 * the towers and enemies pass to playSound.
 */
public class SoundManager {

	/**
	 * These are keys of soundPoolMap, not pool sound IDs; an index that was never loaded reads as
	 * 0 from the map.
	 */
	public static final int FIRE = 1;
	public static final int ICE = 2;
	public static final int THUNDER = 3;
	public static final int PLASMA = 4;
	public static final int AIR = 5;
	public static final int EXPLOSION = 6;
	public static final int FREEZE = 7;

	private static SoundManager instance;
	private static SoundPool soundPool;
	private static SparseIntArray soundPoolMap;
	private static AudioManager audioManager;
	private static Context context;

	private SoundManager() {
	}

	public static synchronized SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	public static void initSounds(Context theContext) {
		context = theContext;
		// At most four streams play at once, on the music stream, whose volume playSound reads.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new SparseIntArray();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static void loadSounds() {
		soundPoolMap.put(FIRE, soundPool.load(context, R.raw.fire_shooting, 1));
		soundPoolMap.put(ICE, soundPool.load(context, R.raw.ice, 1));
		soundPoolMap.put(THUNDER, soundPool.load(context, R.raw.electric, 1));
		soundPoolMap.put(PLASMA, soundPool.load(context, R.raw.plasma, 1));
		soundPoolMap.put(AIR, soundPool.load(context, R.raw.air_shot, 1));
		soundPoolMap.put(EXPLOSION, soundPool.load(context, R.raw.die, 1));
		soundPoolMap.put(FREEZE, soundPool.load(context, R.raw.ice_freeze, 1));
	}

	/** Plays a sound at the given speed, at the music stream's current volume. */
	public static void playSound(int index, float speed) {
		if (soundPool == null)
			return;
		// Volume is the current music volume over its maximum; for example, 6 of 15 gives 0.4 on
		// both channels.
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Plays at priority 1 with no loop; speed is the playback rate.
		soundPool.play(soundPoolMap.get(index), volume, volume, 1, 0, speed);
	}

	public static void cleanup() {
		if (soundPool != null)
			soundPool.release();
		soundPool = null;
		soundPoolMap = null;
		audioManager = null;
		instance = null;
	}
}

package com.Solvano.Timer;

/** Class that essentially serves as a wave and next wave timer. 
 * A wave is said to be done once the time is up for the current wave.
 * A timer that gets set to whatever the time duration is. (e.g 10 seconds). And
 * counts down (in the form of a string) to zero.
 */
public class Timer {

	private long time; // fetched time
	private long lastStepTime; // last time step
	private long startTime; // the starting time
	private long waveDuration; // timer for each wave 
	private long pauseTime; //time when you pause to compute time difference
	private boolean pauseTimeSet; //that's set when you pause 
	private String temp; // used to compute string time
	private boolean speedTimerUp;
	

	/**
	 * Default Constructor for creating an instance of Timer. This sets the wave
	 * duration to 11 seconds by default.
	 */
	public Timer() {
		this.startTime = System.currentTimeMillis();
		lastStepTime = startTime;
		waveDuration = 11000;
		speedTimerUp = false;
	}

	/**
	 * Constructor for creating an instance of Timer.
	 * @param start start time for the first wave
	 * @param firstDelay unused
	 * @param waveDur wave duration 
	 */
	public Timer(int start, int firstDelay, int waveDur)
	{
		// The start time here is an int, so an epoch millisecond value does not fit; firstDelay is
		// never stored.
		this.startTime = start;
		lastStepTime = startTime;
		waveDuration = waveDur;
		speedTimerUp = false;
	}
	
	/**
	 * Mutator method for start time
	 * 
	 * @param s the start time
	 */
	public void setStartTime(long s) {
		this.startTime = s;
		lastStepTime = startTime;
	}

	/**
	 * Accessor method start time
	 * 
	 * @return The start time of gameplay.
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Mutator method for wave duration time
	 * 
	 * @param d the wave duration
	 */
	public void setWaveDuration(long d) {
		waveDuration = d;
	}

	/**
	 * Accessor method for wave duration
	 * 
	 * @return The duration of a wave.
	 */
	public long getWaveDuration() {
		return waveDuration;
	}

	/**
	 * Mutator method for last step time
	 * 
	 * @param l the last step time
	 */
	public void setLastStepTime(long l) {

		lastStepTime = l;
	}

	/**
	 * Accessor method for last step time
	 * 
	 * @return The last step time
	 */
	public long getLastStepTime() {
		return lastStepTime;
	}

	/**
	 * Method that determines whether the wave should be started or not. True =
	 * Time is elapsed (we should start the next wave) False = Time is not up
	 * (the wave hasn't finished yet).
	 * 
	 * @return True for start of wave, false if current wave has not yet
	 *         finished.
	 */
	public boolean startNextWave() {

		
		
		// Stored in the shared field time, which getNextWaveCountdown also overwrites.
		time = System.currentTimeMillis() - lastStepTime;	

		return time >= waveDuration;
	}

	/**
	 * Method that returns the countdown time to the next wave. It returns a
	 * string. The string will be something like 0:10
	 * 
	 * @return Next wave countdown time.
	 */
	public String getNextWaveCountdown() 
	{
		temp = "0:";
		
		if (speedTimerUp)
		{
			// While sped up the remaining milliseconds are doubled for display, so the countdown
			// shows the regular-speed time; e.g. 3000 ms left shows 0:06.
			time = ((waveDuration - System.currentTimeMillis() + lastStepTime) * 2) / 1000;
		}
		else
		{
			time = (waveDuration - System.currentTimeMillis() + lastStepTime) / 1000;
		}	

		// Single-digit seconds get a leading zero, e.g. 0:07; values of 60 or more still print
		// after "0:", and negative values print with a leading "0".
		if (time < 10) {
			temp += "0" + time;
		} else
			temp += time;

		return temp;
	}

	
	/** Returns the number of seconds left until the wave begins
	 * @return The time remaining
	 */
	public long getTimeRemaining()
	{
		return (waveDuration - System.currentTimeMillis() + lastStepTime) / 1000;
	}
	
	
	/** Method that can be called to temporarily stop start of new wave
	 */
	public void stop()
	{
		// With lastStepTime at Long.MAX_VALUE, the difference in startNextWave is negative and
		// never reaches waveDuration until the step time is reset.
		lastStepTime = Long.MAX_VALUE;
	}
	
	
	/** Method that shifts last step time forward by the time spent since the pause time
	 */
	public void updateNextWaveTime()
	{
		 // Pushes the wave start forward by the paused span so paused time does not count;
		 // pauseTime must have been set, since after deletePauseTime the subtraction with
		 // Long.MAX_VALUE overflows.
		 lastStepTime += (System.currentTimeMillis() - pauseTime);
	}

	/** Method that stores a pause time for computing the onResume lastStepTime wave 
	 * @param p pause time since epoch
	 */
	public void setPauseTime(long p)
	{
		pauseTime = p;
		pauseTimeSet = true;
	}
	
	/** Sets pause Time to far in the future if resuming while in pause
	 */
	public void deletePauseTime()
	{
		pauseTime = Long.MAX_VALUE;
		pauseTimeSet = false;
	}
	
	/** Method that returns a boolean if the pause time is currently set. 
	 * @return True if pause time is set, false otherwise
	 */
	public boolean isPauseTimeSet()
	{
		return pauseTimeSet;
	}
	
	/** Accessor method to pause time 
	 * @return The pause time 
	 */
	public long getPauseTime()
	{
		return pauseTime;
	}
	
	/** Method that speeds next wave start to speed 
	 * @param s the scalar to divide the new *next wave start time* by
	 */
	public void speedTimerUp(int s)
	{
		// Halves the remaining time; e.g. 8000 ms left with s of 2 becomes 4000 ms, and
		// lastStepTime is moved so waveDuration minus elapsed equals that.
		long timeRemaining = (waveDuration - System.currentTimeMillis() + lastStepTime) / 2;
		// Integer division truncates, so repeated speed-up and slow-down with odd durations can
		// drift by a few milliseconds.
		waveDuration /= s;  // faster now.
		lastStepTime = (System.currentTimeMillis() + timeRemaining - waveDuration);
	
		speedTimerUp = true;
	}
	
	/** Method that goes back to regular speed from speed up. 
	 * @param s the scalar to multiply new reg speed *next wave start time* by
	 */
	public void slowTimerDown(int s)
	{
		// Undoes the halving by doubling what is left; this only balances speedTimerUp when the
		// same s of 2 is used, as the factor 2 is fixed.
		long timeRemaining = (waveDuration - (System.currentTimeMillis() - lastStepTime)) * 2;
		waveDuration *= s;  // slower now.
		lastStepTime = (System.currentTimeMillis() + timeRemaining - waveDuration);
		
		speedTimerUp = false;
	}
	
	
	
	
	
}

package com.Solvano.Player;

/** Class that stores information about player data such as money, wave number
 * and player health 
 */
public class PlayerInfo
{
	private int waveNumber;
	private int money; // money amount
	private int health; // player health
	
	private int enemiesKilled; // total enemies killed stat 
	/**
	 * Times are expected in System.currentTimeMillis units, as isDelayed compares timeEnded
	 * against that clock.
	 */
	private long timeStarted; // total time started for stat
	private long timeEnded;	 // total time ended for stat
	private int enemiesEscaped; // total enemies escaped stat
	private int wavesCleared; // total waves cleared stat
	private int totalEnemiesKilled; // total enemies killed for high scores
	private int totalPlanetsDestroyed;
	
	private boolean endTimeSet;

	/**
	 * Constructor that creates an instance of Playerinfo class
	 * @param startingMoney The amount of money the player starts with
	 * @param startingWave The wave number the player starts on 
	 * 
	 */
	public PlayerInfo(int startingMoney, int startingWave)
	{
		this.money = startingMoney;
		this.waveNumber = startingWave;
		// Starting health is 100 here, the same as passing 100 to the three-argument constructor.
		this.setHealth(100);
		

		enemiesKilled = 0;
		timeStarted = 0;
		enemiesEscaped = 0;
		wavesCleared = 0;
		timeEnded = 0;
		
		endTimeSet = false;
		
		totalEnemiesKilled = 0;
		totalPlanetsDestroyed = 0;		
	}
	
	/**
	 * Constructor that creates an instance of Playerinfo class
	 * @param startingMoney The amount of money the player starts with
	 * @param startingWave The wave number the player starts on 
	 * @param startingHealth The amount of health the player starts with 
	 */
	public PlayerInfo(int startingMoney, int startingWave, int startingHealth)
	{
		this.money = startingMoney;
		this.waveNumber = startingWave;
		this.health = startingHealth;
		

		enemiesKilled = 0;
		timeStarted = 0;
		enemiesEscaped = 0;
		wavesCleared = 0;
		timeEnded = 0;
		
		endTimeSet = false;
		
		totalEnemiesKilled = 0;
		totalPlanetsDestroyed = 0;
	}

	/** Accessor method for player wave number
	 * @return wave number
	 */
	public int getWaveNumber()
	{
		return waveNumber;
	}
	
	/** Mutator method to set wave number
	 * @param w The wave number to set
	 */
	public void setWaveNumber(int w)
	{
		this.waveNumber = w;
	}

	/**
	 * Increments the wave number by 1
	 */
	public void incrementWaveNumber()
	{
		this.waveNumber++;
	}

	/** Accessor method to access player money
	 * @return Returns the current money total
	 */
	public int getMoney()
	{
		return money;
	}
	
	/** Mutator method for money
	 * @param m The amount of money to set
	 */
	public void setMoney(int m)
	{
		this.money = m;
	}

	/** Method that subtracts from the money total 
	 * @param value The amount of money to subtract
	 */
	public void decreaseMoney(int value)
	{
		// No floor is applied, so money can go negative; callers must check the balance first.
		money -= value;
	}
	
	/** Method that adds to the money total 
	 * @param value The amount of money to be added
	 */
	public void increaseMoney(int value)
	{
		money += value;
	}

	/** Accessor method for player health 
	 * @return health number
	 */
	public int getHealth()
	{
		return health;
	}

	/** Method that sets player health
	 * @param h The health amount to set
	 */
	public void setHealth(int h)
	{
		health = h;
	}

	/** Method that subtracts an amount from health
	 * @param amt The amount to subtract
	 */
	public void decreaseHealth(int amt)
	{
		// Health is not clamped and can drop below zero.
		health -= amt;
	}

	/** Mutator method for setting enemies killed stats
	 * @param e The amount of enemies killed
	 */
	public void setEnemiesKilled(int e)
	{
		enemiesKilled = e;
	}
	
	/** Method that increments enemies killed */
	public void addEnemyKilled()
	{
		// Both counters rise together; setEnemiesKilled resets only the per-game count, so
		// totalEnemiesKilled keeps counting across a continue.
		enemiesKilled++;
		totalEnemiesKilled++;
	}
	
	/** Accessor method to access enemies killed stat
	 * @return the amount of enemies killed
	 */
	public int getEnemiesKilled()
	{
		return enemiesKilled;
	}
	
	/** Mutator method to set the waves cleared stat
	 * @param w The amount of waves cleared
	 */
	public void setWavesCleared(int w)
	{
		wavesCleared = w;
	}
	
	/** Method to increment the waves cleared stat */
	public void addWavesCleared()
	{
		wavesCleared++;
	}
	
	/** Accessor method to access waves cleared stat
	 * @return the amount of waves cleared
	 */
	public int getWavesCleared()
	{
		return wavesCleared;
	}
	
	/** Mutator method to set enemies escaped stat
	 * @param e The amount of enemies escaped
	 */
	public void setEnemiesEscaped(int e)
	{
		enemiesEscaped = e;
	}
	
	/** Method that increments enemies escaped stat  */
	public void addEnemiesEscaped()
	{
		enemiesEscaped++;
	}
	
	/** Accessor method to access enemies escaped stat 
	 * @return The amount of enemies escaped 
	 */
	public int getEnemiesEscaped()
	{
		return enemiesEscaped; 
	}
	
	/** Mutator method for setting the start time stat
	 * @param time
	 */
	public void setTimeStarted(long time)
	{
		timeStarted = time;
	}
	
	/** Mutator method for setting the end time stat 
	 * @param time
	 */
	public void setEndTime(long time)
	{
		// The flag records that an end time was set, even if the time passed is 0.
		endTimeSet = true;
		timeEnded = time;
	}
	
	/** Accessor method to access the end time stat
	 * @return The game's end time
	 */
	public long getEndTime()
	{
		return timeEnded;
	}
	
	/** Accessor method to access the start time stat
	 * @return
	 */
	public long getStartTime()
	{
		return timeStarted;
	}
	
	/** Method that checks whether more than a second has passed since the end time
	 * @return True if more than a second has passed since the end time
	 */
	public boolean isDelayed()
	{
		// timeEnded stays 0 until setEndTime is called, so before that the difference is the whole
		// epoch time and this returns true.
		if (System.currentTimeMillis() - timeEnded > 1000)
		{
			return true;
		}
		else 
		{
			return false;
		}	
	}
	
	/** Method that returns the game length based on end and start time 
	 * @return A string of the game length ex) 1:43
	 */
	public String getGameLength()
	{
		String gameLength;
		// Both times default to 0, so this is only meaningful after setTimeStarted and setEndTime
		// have been called.
		long duration = timeEnded - timeStarted;
		// The long duration is cast to int before dividing by 1000, so a duration above
		// Integer.MAX_VALUE milliseconds wraps first; e.g. 103000 ms gives 103 seconds, 1 minute
		// and 43 seconds.
		int totalSeconds = (int)duration / 1000; // total seconds of game
		int minutes = totalSeconds / 60; // minutes part of game played
		int seconds = totalSeconds % 60; // seconds part of game played
		
		// Seconds under 10 get a leading zero so 63 seconds reads 1:03 rather than 1:3.
		if (seconds < 10)
		{
			gameLength = minutes + ":0" + seconds; // ex 1:03 - minutes:seconds
		}
		else
		{
			gameLength = minutes + ":" + seconds; // ex 1:23 - minutes:seconds
		}
		return gameLength;
	}
	
	/** Method to return if game ended time stat has been set 
	 * @return True if set, false if not
	 */
	public boolean hasSetEndTime()
	{
		return endTimeSet;
	}
	
	/** Mutator method for setting total enemies killed 
	 * Stat for total enemies killed throught the game excluding a continue. 
	 * @param t The amount to set
	 */
	public void setTotalEnemiesKilled(int t)
	{
		totalEnemiesKilled = t;
	}
	
	/** Method that gets total enemies killed for this particular instance / playthrough of game.
	 * totalenemieskilled can be set when continue is pressed. 
	 * This stat returns total enemies killed for high scores. 
	 * @return The enemies killed for the entire gameplay of the game
	 */
	public int getTotalEnemiesKilled()
	{
		return totalEnemiesKilled;
	}
	
	/** Mutator method to set the total planets destroyed 
	 * @param d number of planets destroyed 
	 */
	public void setTotalPlanetsDestroyed(int d)
	{
		totalPlanetsDestroyed = d;
	}
	
	/** Accessor method to access the total planets destroyed 
	 * @return The number of planets destroyed
	 */
	public int getTotalPlanetsDestroyed()
	{
		return totalPlanetsDestroyed;
	}
}

/*
 * Gives insert, update, delete and query access to tower rows in the freeplay_towers table,
 * mirroring the campaign adapter column for column. open() must run first: it creates a
 * DatabaseHelper for this name, which makes the helper build the free-play table, and it stores
 * the writable database that every row method uses. Both insert and update build their values
 * through createTowerContentValues, so the two always write the same columns.
 */
package com.Solvano.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class FreeplayDatabaseAdapter {
public static final String KEY_ROWID = "_id";
	
	public static final String KEY_XPOS = "xpos";
	public static final String KEY_YPOS= "ypos";
	public static final String KEY_LEVEL = "level";
	public static final String KEY_INVESTMENT = "investment";
	public static final String KEY_ELEMENTTYPE = "elementType";
	public static final String KEY_DAMAGE = "damage";
	public static final String KEY_RANGE = "range";
	public static final String KEY_COST = "cost";
	public static final String KEY_BULLET_SPEED = "bullet_speed";
	public static final String KEY_ENEMIES_KILL = "enemies_killed";
	
	
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Doubles as the database file name and the table name; DatabaseHelper matches this exact
	 * string to pick the free-play create statement.
	 */
	private static final String DATABASE_TOWERS = "freeplay_towers";
	
	private Context context;
	
	public FreeplayDatabaseAdapter(Context ctx) 
	{
		this.context = ctx;
	}
	
	public FreeplayDatabaseAdapter open() throws SQLException 
	{
		dbHelper = new DatabaseHelper(context, DATABASE_TOWERS);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		dbHelper.close();
		database.close();
	}
	
	public long createTowerRow(int xpos, int ypos, int level, int investment, int elementType, long damage, int range, int cost, int bullet_speed, int enemies_killed) 
	{
		ContentValues initialValues = createTowerContentValues(xpos, ypos, level, investment, elementType, damage, range, cost, bullet_speed, enemies_killed);

		// Yields the _id SQLite assigns, or -1 when the insert fails.
		return database.insert(DATABASE_TOWERS, null, initialValues);
	}
	
	public boolean updateTowerTable(long rowId,int xpos, int ypos, int level, int investment, int elementType, long damage, int range, int cost, int bullet_speed, int killed) 
	{
		ContentValues updateValues = createTowerContentValues(xpos, ypos, level, investment, elementType, damage, range, cost, bullet_speed, killed);

		// The where clause is the id appended as text, for example "_id=12"; true means at least
		// one row was rewritten.
		return database.update(DATABASE_TOWERS, updateValues, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public boolean deleteTower(long rowId) 
	{
		// True only if a row with this id existed and was removed.
		return database.delete(DATABASE_TOWERS, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public boolean deleteTable() 
	{
		// Deletes the entire database file rather than emptying the table; a later open() starts
		// from a fresh, empty table.
		return this.context.deleteDatabase(DATABASE_TOWERS);
	}
	
	public Cursor fetchAllTowers()
	{
		return database.query(DATABASE_TOWERS, new String[] {
				KEY_ROWID,
				KEY_XPOS,
				KEY_YPOS,
				KEY_LEVEL,
				KEY_INVESTMENT, 
				KEY_ELEMENTTYPE,
				KEY_DAMAGE,
				KEY_RANGE,
				KEY_COST, KEY_BULLET_SPEED, KEY_ENEMIES_KILL
				}, null, null, null, null, null);
	}

	public Cursor fetchTower(long rowId) throws SQLException 
	{
		Cursor mCursor =

			database.query(true, DATABASE_TOWERS, new String[] {
					KEY_ROWID,
					KEY_XPOS,
					KEY_YPOS,
					KEY_LEVEL, 
					KEY_INVESTMENT,
					KEY_ELEMENTTYPE,
					KEY_DAMAGE,
					KEY_RANGE,
					KEY_COST, KEY_BULLET_SPEED, KEY_ENEMIES_KILL
					}, KEY_ROWID + "=" + rowId, null,
					null, null, null, null);
		if (mCursor != null) {
			// Moves to the one row matching the id; if none matches, the cursor has no rows and
			// reading columns from it fails.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Omits _id, leaving the key to autoincrement on insert and untouched on update.
	 */
	private ContentValues createTowerContentValues(int xpos, int ypos, int level, int investment, int elementType, long damage, int range, int cost, int bullet_speed, int enemies_killed) 
	{
		ContentValues values = new ContentValues();
		values.put(KEY_XPOS, xpos);
		values.put(KEY_YPOS, ypos);
		values.put(KEY_LEVEL, level);
		values.put(KEY_INVESTMENT, investment);
		values.put(KEY_ELEMENTTYPE, elementType);
		values.put(KEY_DAMAGE, damage);
		values.put(KEY_RANGE, range);
		values.put(KEY_COST, cost);
		values.put(KEY_BULLET_SPEED, bullet_speed);
		values.put(KEY_ENEMIES_KILL, enemies_killed);
		return values;
	}
	
}

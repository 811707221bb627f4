/*
 * Opens a tower database by name and builds its single table when the file is first created. The
 * table is chosen by comparing the name with "freeplay_towers", and any other name gets the
 * campaign_towers table. The two create statements differ only in table name, so both adapters see
 * the same eleven columns.
 */
package com.Solvano.Databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String CAMPAIGN_DB = "campaign_towers";
	private static final String FREE_PLAY_DB = "freeplay_towers";
	
	
	private static final String CAMPAIGN_DATABASE_CREATE = "create table " +  CAMPAIGN_DB +            
			" (_id integer primary key autoincrement, "+
	        "xpos integer not null, "+
	        "ypos integer not null, "+
	        "level integer not null, "+
	        "investment integer not null, "+
	        "elementType integer not null, "+
	        "damage integer not null, "+
	        "range integer not null, "+
	        "cost integer not null, "+
	        "bullet_speed integer not null, "+
	        "enemies_killed integer not null"+
	        ");";
	
	private static final String Player_DATABASE_CREATE = "create table " +  FREE_PLAY_DB +            
			" (_id integer primary key autoincrement, "+
	        "xpos integer not null, "+
	        "ypos integer not null, "+
	        "level integer not null, "+
	        "investment integer not null, "+
	        "elementType integer not null, "+
	        "damage integer not null, "+
	        "range integer not null, "+
	        "cost integer not null, "+
	        "bullet_speed integer not null, "+
	        "enemies_killed integer not null"+
	        ");";
	
	private String dbName = "";
	
	public DatabaseHelper(Context context, String db) {
		// The name is both the database file name and, in onUpgrade, the table that is dropped;
		// these match only because each adapter passes its own table name as db.
		super(context, db, null, DATABASE_VERSION);
		dbName = db;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		if(this.dbName.equals(FREE_PLAY_DB))
		{
			database.execSQL(Player_DATABASE_CREATE);
		}
		else
		{
			database.execSQL(CAMPAIGN_DATABASE_CREATE);
		}
				

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when DATABASE_VERSION is raised above a file's stored version; dropping and
		// recreating the table discards every saved tower.
		db.execSQL("DROP TABLE IF EXISTS " + dbName);
        onCreate(db);

	}
	
	@Override
	public void close() {
		   super.close();
		}

}

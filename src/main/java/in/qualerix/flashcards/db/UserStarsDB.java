package in.qualerix.flashcards.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import in.qualerix.flashcards.Constants;

import java.io.File;
import java.io.IOException;

/***
 * @desc		Implements the DB helper functions for the database containing the card statuses
 */
public class UserStarsDB extends BaseDBHelper {

	// Database information
	private static final String DB_NAME = "UserStars";
	/**
	 * After a copy, this is stored in the preferences under SP_KEY_DB_VER.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String SP_KEY_DB_VER = "US_DB_VERSION";
	
	/**
	 * @desc	Constructor: Sets the paths and creates the database if it is missing
	 */
	public UserStarsDB(Context AppC) 
	{
		// The helper only receives a file name. Every open here uses DB_PATH on external storage
		// instead.
		super(AppC, DB_NAME + ".sqlite", DATABASE_VERSION);
		// This must run before createDatabase, because checkDatabase builds a File from DB_PATH.
		setDbPath();
		createDatabase();
	}
	
	/**
	 * @desc	Sets the DIR_PATH and DB_PATH variables
	 * @note	Uses the external storage directory, falls back to /mnt/sdcard on error
	 */
	private void setDbPath()
	{
		try
		{
			// For example, if the storage directory is /sdcard, DB_PATH becomes
			// /sdcard/flashcards/UserStars.sqlite.
			DIR_PATH = Environment.getExternalStorageDirectory() + "/flashcards/";
			DB_PATH = DIR_PATH + DB_NAME + ".sqlite";
		}
		catch (Exception e)
		{
			DIR_PATH = "/mnt/sdcard/flashcards/";
			DB_PATH = DIR_PATH + DB_NAME + ".sqlite";
		}
	}
	
	/**
	 * @desc	Copies the database if it does not exist in the required location
	 */
	protected void createDatabase()
	{
		// The asset is copied only when the file is absent, so an existing file is never
		// overwritten. Copy errors are swallowed and a partly written file is deleted, which
		// leaves no file, so later opens return null and the next start copies again.
		if (!checkDatabase())
			try
			{
				copyDataBase();
			}
			catch (Exception e)
			{
				new File(DB_PATH).delete();
			}
	}

    /**
     * @desc	Copies the database from the assets to DB_PATH and stores
     * 			its version in the preferences.
     * @throws	IOException
     */	
	private void copyDataBase() throws IOException
	{
		//check if the directory exist, required for first time
		File file = new File(DB_PATH);

		// no db file at all
		if(!file.exists())
		{
			// If the directory neither exists nor can be made, nothing is copied and no version is
			// stored.
			File dir = new File(DIR_PATH);
			
			// try to make the directory if it doesn't exist, if it fails, check again
			// if it exists
			if (dir.exists() || dir.mkdirs()) 
			{
				transferFromAssets(DB_NAME + ".zip", DB_PATH);
				// The version is stored only after the transfer succeeds. If the transfer throws,
				// the preference is left untouched.
				SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(AppC);
				SharedPreferences.Editor Edit = SP.edit();
				Edit.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
				Edit.commit();
			}
		}
	}

	/**
	 * @desc	Access the database in write mode
	 * @return	SQLiteDatabase, null on error
	 */
	@Override
	public SQLiteDatabase getWritableDatabase()
	{
		SQLiteDatabase database = null;
		try
		{
			// This opens DB_PATH directly, so onCreate and onUpgrade never run for this file. Each
			// call returns a new connection that the caller closes.
			database = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		}
		catch (Exception e)
		{}
		return database;
	}
	
	/**
	 * @desc	Access the database in read mode
	 * @return	SQLiteDatabase, null on error
	 */
	@Override
	public SQLiteDatabase getReadableDatabase()
	{
		SQLiteDatabase database = null;
		try
		{
			// This is a separate read-only connection. Writes must go through getWritableDatabase.
			database = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
            return database;
		}
		catch (Exception e)
		{
            return database;
        }
	}
	
	/**
	 * @desc	Checks if the required word exists in the User Stars table
	 * @return	true if the word exists, false on error and if word not found
	 */
	private boolean checkIfWordExists(String key)
	{
		String COLUMNS[] = {COL_WORD};
		String WHERE = COL_WORD + " = ?"; 
		Cursor C;
		try
		{
			SQLiteDatabase SQLDB = getReadableDatabase();
			// LIMIT is appended to the orderBy argument so at most one row is fetched; only
			// existence matters here.
			C = SQLDB.query(DB_NAME, COLUMNS, WHERE, new String[] { key }, null, null, COL_WORD + " LIMIT 1");
			// This is true only when a row matched. Any exception, including a null database,
			// gives false.
			if (C.getCount() > 0)
			{
				C.close();
				SQLDB.close();
				return true;
			}
			C.close();
			SQLDB.close();
		}
		catch (Exception e) 
		{}
		return false;
	}
	
	/**
	 * @desc	Sets the starred property of an existing or a new word in the User Stars table 
	 * @return	true if the starred property is changed successfully, else false
	 */
	public boolean setStarred(String Word, int Stars)
	{
		// Put the starred value
		ContentValues update = new ContentValues();
		update.put(COL_STARRED, Stars);
		
		String WHERE = COL_WORD + " = ?";
		
		try
		{
			SQLiteDatabase SQLDB = getWritableDatabase(); 
			if (SQLDB != null)
			{
				// The reference keeps this connection open around the update or insert.
				// checkIfWordExists opens its own separate connection.
				SQLDB.acquireReference();
				/* Check for the existence of that word */
				if (checkIfWordExists(Word))
					SQLDB.update(DB_NAME, update, WHERE, new String[] { Word }); // If exists, update the starred value
				else
				{	// Does not exists, so insert the word
					// The inserted row sets only word and starred. All other columns take their
					// table defaults.
					update.put(COL_WORD, Word);
					SQLDB.insert(DB_NAME, null, update);
				}
				SQLDB.releaseReference();
				SQLDB.close();
				return true;
			}
		}
		catch (Exception e)
		{}
		return false;
	}
	
	/**
	 *@desc 	Browses all the allocated ratings and changes the same in WordPrep
	 * @return	No. of ratings restored, -1 on error
	 */
	public int syncRatings(Context AppC)
	{
		String COLUMNS[] = {COL_STARRED, COL_WORD};
		Cursor C;
		try
		{
			// Only rated words are pushed to WordPrep. Zero-star rows leave WordPrep unchanged.
			String WHERE = COL_STARRED + " > 0";
			SQLiteDatabase SQLDB = getReadableDatabase();
			if (SQLDB == null)
				return -1;
			C = SQLDB.query(DB_NAME, COLUMNS, WHERE, null, null, null, null);
			int Count = C.getCount();
			if (Count > 0)
			{
				C.moveToFirst();
				do 
				{
					int Stars = C.getInt(0);
					String Word = C.getString(1);
					// getWordId returns 0 for an unknown word, so the update then targets _id 0.
					WordPrepDB WPDB = Constants.getWordPrepDB(AppC);
					WPDB.setStarred(WPDB.getWordId(Word), Stars);
				}
				while (C.moveToNext());
			}
			C.close();
			SQLDB.close();
			// This is the number of rows read, not the number changed in WordPrep.
			return Count;
		}
		catch (Exception e)
		{
			return -1;
		}
	}
	
	/**
	 * @desc	Fetches the first word (alphabetically) having zero stars
	 * @return	The word, null if none or on error
	 */
	public String getFirstZeroStarred()
	{
		String Word = null;
		String COLUMNS[] = {COL_WORD};
		Cursor C;
		try
		{
			String WHERE = COL_STARRED + " = 0";
			SQLiteDatabase SQLDB = getReadableDatabase();
			// Rows are ordered by word and limited to one, which gives the alphabetically first.
			C = SQLDB.query(DB_NAME, COLUMNS, WHERE, null, null, null, COL_WORD + " LIMIT 1");
			if (C.moveToNext())
				Word = C.getString(0);
			C.close();
			SQLDB.close();
		}
		catch (Exception e)
		{
			Word = null;
		}
		return Word;
	}
	
	/**
	 * @desc	Fetches the starred property of the given word
	 * @return	Word stars, 0 if not found or on error
	 */
	public int getWordStars(String Word)
	{
		// 0 means both "not found" and "error".
		int WordStars = 0;
		String COLUMNS[] = {COL_STARRED};
		Cursor C;
		String WHERE = COL_WORD + " = ?";
		try
		{
			SQLiteDatabase SQLDB = getReadableDatabase();
			C = SQLDB.query(DB_NAME, COLUMNS, WHERE, new String[] { Word }, null, null, COL_WORD + " LIMIT 1");
			if (C.moveToFirst())
				WordStars = C.getInt(0);
			C.close();
			SQLDB.close();
		}
		catch (Exception e)
		{}
		return WordStars;
	}
}

package in.qualerix.flashcards.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import in.qualerix.flashcards.Constants;
import in.qualerix.flashcards.cards.StartEndPair;
import in.qualerix.flashcards.utilities.AndroidUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * @desc		Implements the DB helper functions for the main flashcards database 
 */
public class WordPrepDB extends BaseDBHelper {

	// Database information
	private static final String DB_NAME = "WordPrep";
	/**
	 * The file is opened through the inherited SQLiteOpenHelper calls under DB_NAME + ".sqlite".
	 * Raising this number makes SQLiteOpenHelper call onUpgrade.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String SP_KEY_DB_VER = "WP_DB_VERSION";
	private final String TABLE_NAME;

	/**
	 * Constructor: Sets the paths and creates the database if it is missing
	 * 
	 * @param AppC
	 *            : Context
	 */
	public WordPrepDB(Context AppC) {
		super(AppC, DB_NAME + ".sqlite", DATABASE_VERSION);
		// The table name differs from DB_NAME. UserStarsDB, by contrast, uses its database name as
		// its table.
		TABLE_NAME = "WordsList";

		// Sets the path inside the application's data directory
		setDbPath();

		// Creates the database, if it does not exist
		createDatabase();
	}

	private void setDbPath() {
		try {
			// DB_PATH is the very file the inherited open calls use, so the copied asset is the one
			// opened. Its folder need not exist yet on the first start.
			DB_PATH = AppC.getDatabasePath(DB_NAME + ".sqlite").getPath();
			DIR_PATH = new File(DB_PATH).getParent() + "/";
			new File(DIR_PATH).mkdirs();
		} catch (Exception e) {
			DIR_PATH = "data/data/in.qualerix.flashcards/databases/";
			DB_PATH = DIR_PATH + DB_NAME + ".sqlite";
		}
	}

	/**
	 * @desc Copies the database if it does not exist in the required location
	 */
	private void createDatabase() {

		// The copy happens only when the file is missing. A swallowed IOException leaves no copied
		// file behind.
		if (!checkDatabase()) {
			try {
				// Copies the database in assets to the correct location
				copyDataBase();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Two steps run in order. First unbalanced brackets are closed, then the four listed
		// meanings overwrite whatever the first step left for those words.
		if (newVersion > oldVersion) {
			List<MeaningUpdates> Updates = new ArrayList<MeaningUpdates>();
			Updates.add(new MeaningUpdates("abdicate", "renounce; give up (position, right, or responsibility)"));
			Updates.add(new MeaningUpdates("denizen",
					"(animal, person, or plant) inhabitant or resident of a particular place; regular visitor"));
			Updates.add(new MeaningUpdates("untenable",
					"(of a position, esp. in an argument) indefensible; not able to be maintained"));
			Updates.add(new MeaningUpdates("inchoate",
					"(of desire, wish, plan) recently begun; at the beginning of development;"));

			try {
				// This appends ")" to meanings that have "(" but no ")". For example, "renounce
				// (position" becomes "renounce (position)".
				db.execSQL("UPDATE " + TABLE_NAME + " SET " + COL_MEANING + " = meaning || ')' where " + COL_MEANING
						+ " like '%(%' and meaning not like '%)%'");
			} catch (Exception ignored) {
			}

			for (MeaningUpdates Record : Updates) {
				try {
					// Each record runs in its own try, so one failed word does not stop the rest.
					db.execSQL("UPDATE " + TABLE_NAME + " set " + COL_MEANING + " = '" + Record.Meaning + "' where "
							+ COL_WORD + " = '" + Record.Word + "'");
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * @desc Copies the database from the assets to DB_PATH, restores the
	 *       ratings and stores the database version in the preferences.
	 */
	private void copyDataBase() throws IOException {
		// Extracts the contents and writes to DB_PATH
		transferFromAssets(DB_NAME + ".zip", DB_PATH);
		// This starts only after the file has been written, so the restore works against the fresh
		// copy.
		new AndroidUtil.RestoreDB().execute(AppC);

		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(AppC);
		SharedPreferences.Editor Edit = SP.edit();
		Edit.putInt(SP_KEY_DB_VER, DATABASE_VERSION);
		Edit.commit();
	}

	/**
	 * @desc Updates the status of a particular card
	 * @param CardNo
	 *            : Specifies the card ID
	 * @param Stars
	 *            : Specifies the number of stars of the card
	 */
	public void setStarred(int CardNo, int Stars) {
		try {
			// Prepares the data to be updated
			ContentValues update = new ContentValues();
			update.put(COL_STARRED, Stars);

			// The card ID is bound as an argument string and compared with _id.
			String[] args = { CardNo + "" };

			// Updates the card status
			SQLiteDatabase SQLDB = getWritableDatabase();
			// The reference keeps the connection open for the duration of the update.
			SQLDB.acquireReference();
			SQLDB.update(TABLE_NAME, update, "_id=?", args);
			SQLDB.releaseReference();
			SQLDB.close();
		} catch (Exception ignored) {
		}
	}

	/**
	 * @desc Gets the contents of a particular card
	 * @param CardNo
	 *            : Specifies the card number
	 * @return Map<Key, Values>: Null in case of problems or else
	 *         returns the data
	 */
	public Map<String, String> getCardDetails(int CardNo) {
		Map<String, String> retVal = null;

		// Specifies which columns to be fetched
		String COLUMNS[] = { COL_STARRED, COL_WORD, COL_SYNONYM, COL_ANTONYM, COL_USAGE, COL_MEANING,
				COL_INTONATION };

		// Mentions the where clause for the database query
		String WHERE = COL_ID + " = " + CardNo;

		try {
			// Uses the DB to fetch the values
			SQLiteDatabase SQLDB = getReadableDatabase();
			Cursor C = SQLDB.query(TABLE_NAME, COLUMNS, WHERE, null, null, null, null);
			if (C.moveToFirst()) {
				// If the cursor has data, put that into the retVal
				retVal = new HashMap<String, String>();
				// The star count is stored under the key "stars", not COL_STARRED. The cursor
				// indices 0 to 6 follow the order of COLUMNS.
				retVal.put("stars", C.getInt(0) + "");
				retVal.put(COL_WORD, C.getString(1));
				retVal.put(COL_SYNONYM, C.getString(2));
				retVal.put(COL_ANTONYM, C.getString(3));
				retVal.put(COL_USAGE, C.getString(4));
				retVal.put(COL_MEANING, C.getString(5));
				retVal.put(COL_INTONATION, C.getString(6));
			}

			// Close the DB and Cursor
			C.close();
			SQLDB.close();
		} catch (Exception ignored) {
		}
		return retVal;
	}

	/**
	 * @desc Gets the StartEndPair, given the alphabet
	 * @param key
	 *            : Specifies the alphabet of interest
	 * @return StartEndPair: Offers the starting and ending CardID for a
	 *         particular alphabet
	 */
	public StartEndPair getSEP(char key) {
		int start = 0;
		int end = 0;

		// Prepares the WHERE and COLUMNS string
		String COLUMNS[] = { COL_ID };
		// SQLite LIKE ignores ASCII case, so 'a' also matches words starting with "A".
		String WHERE = COL_WORD + " LIKE ('" + key + "%')";

		try {
			// Fetches the start ID of the pair
			SQLiteDatabase SQLDB = getReadableDatabase();
			// start is the lowest _id and end the highest for the letter. For example, ids 1 and
			// 40 give (1, 40), and no match gives (0, 0). Ids of other letters lying between them
			// are not excluded.
			Cursor C = SQLDB.query(TABLE_NAME, COLUMNS, WHERE, null, null, null, COL_ID + " ASC LIMIT 1");
			if (C.moveToFirst())
				start = C.getInt(0);

			// Closes the cursor, reinitializes it and fetches the end ID
			C.close();
			C = SQLDB.query(TABLE_NAME, COLUMNS, WHERE, null, null, null, COL_ID + " DESC LIMIT 1");
			if (C.moveToFirst())
				end = C.getInt(0);

			// Closes the cursor and database
			C.close();
			SQLDB.close();
		} catch (Exception ignored) {
		}

		// Returns the pair
		return new StartEndPair(start, end);
	}

	/**
	 * @desc Gets whether there are any words with a particular star count
	 *         and initial alphabet
	 * @param StarCount
	 *            : Specifies whether the requested WLCs shall have a particular
	 *            number of stars (-1 all, else the numeric value)
	 * @param Alpha
	 *            : Specifies the initial alphabet which WLCs should be looked
	 *            upon (-, for all alphabets)
	 * @return boolean: Whether there are search results or not
	 */
	public boolean getStarredCount(int StarCount, char Alpha) {
		// Prepares the where clause
		String COLUMNS[] = { COL_ID };
		String WHERE;
		// -1 selects every rated word (stars > 0). Passing 0 selects unrated words.
		if (StarCount == -1)
			WHERE = COL_STARRED + " > 0";
		else
			WHERE = COL_STARRED + " = " + StarCount;

		// Filters by the initial alphabet unless '-' is given
		if (Alpha != '-')
			WHERE += " AND " + COL_WORD + " LIKE ('" + Alpha + "%')";

		try {
			// Tries to fetch the result
			SQLiteDatabase SQLDB = getReadableDatabase();
			Cursor C = SQLDB.query(TABLE_NAME, COLUMNS, WHERE, null, null, null, null);

			// Checks if the cursor has elements
			if (C.getCount() > 0) {
				C.close();
				SQLDB.close();
				return true;
			}
			C.close();
			SQLDB.close();
		} catch (Exception ignored) {
		}
		return false;
	}

	/**
	 * @desc Returns the search values, based on starred and Alphabet values
	 * @param StarCount
	 *            : Specifies whether the requested WLCs shall have a particular
	 *            number of stars (-1 all, else the numeric value)
	 * @param Alpha
	 *            : Specifies the initial alphabet which WLCs should be looked
	 *            upon (-, for all alphabets)
	 * @return Cursor: null on error, else the Cursor containing the list of
	 *         matches
	 */
	public Cursor getStarredCursor(int StarCount, char Alpha) {
		Cursor C = null;

		// Prepares the where clause
		String COLUMNS[] = { COL_ID };
		String WHERE;
		if (StarCount == -1)
			WHERE = COL_STARRED + " > 0";
		else
			WHERE = COL_STARRED + " = " + StarCount;

		// Filters by the initial alphabet unless '-' is given
		if (Alpha != '-')
			WHERE += " AND " + COL_WORD + " LIKE ('" + Alpha + "%')";

		try {
			// Tries to fetch the result
			SQLiteDatabase SQLDB = getReadableDatabase();
			// The caller owns the returned cursor and must close it. A null return means the open
			// or the query failed.
			C = SQLDB.query(TABLE_NAME, COLUMNS, WHERE, null, null, null, null);
			C.moveToFirst();
			// Closes the database, the cursor is handed to the caller
			SQLDB.close();
			return C;
		} catch (Exception e) {
			return C;
		}
	}

	/**
	 * @desc Searches the database for matches with respect to key
	 * @param key
	 *            : Text to be contained in the word
	 * @return Cursor: Provides the result of the search if it works, else null
	 */
	public Cursor getSearchResult(String key) {
		Cursor C = null;

		// Prepares the WHERE and COLUMNS string
		String COLUMNS[] = { COL_ID, COL_WORD, COL_MEANING, COL_STARRED };
		String WHERE = COL_WORD + " LIKE ?";

		try {
			// Tries to fetch the result
			SQLiteDatabase SQLDB = getReadableDatabase();
			// The key is bound as an argument, so quotes in it are literal. Any % or _ in it still
			// act as wildcards, and an empty key matches every word.
			C = SQLDB.query(TABLE_NAME, COLUMNS, WHERE, new String[] { "%" + key + "%" }, null, null, null);

			// Closes the database, the cursor is handed to the caller
			C.moveToFirst();
			SQLDB.close();
			return C;
		} catch (Exception e) {
			return C;
		}
	}

	/**
	 * @desc Fetches the word ID in the WordsList, irrespective of the Starred
	 *       value
	 * @param Word
	 *            String: The word of interest
	 * @return int: Word ID, else 0 for exceptions
	 */
	public int getWordId(String Word) {
		// 0 is returned both for a missing word and on error.
		int WordID = 0;
		String COLUMNS[] = { COL_ID };
		Cursor C;
		String WHERE = COL_WORD + " = ?";
		try {
			SQLiteDatabase SQLDB = getReadableDatabase();
			// Ordering by word with LIMIT 1 returns one row even if the word appears more than
			// once.
			C = SQLDB.query(TABLE_NAME, COLUMNS, WHERE, new String[] { Word }, null, null, COL_WORD + " LIMIT 1");
			if (C.moveToFirst())
				WordID = C.getInt(0);
			C.close();
			SQLDB.close();
		} catch (Exception ignored) {
		}
		return WordID;
	}

	/**
	 * @desc Fetches the starred property of the word in the WordsList, given
	 *       the word
	 * @param Word
	 *            String: The word of interest
	 * @return int: Word star, else 0 for exceptions
	 */
	public int getWordStars(String Word) {
		int WordStars = 0;
		String COLUMNS[] = { COL_STARRED };
		Cursor C;
		String WHERE = COL_WORD + " = ?";
		try {
			SQLiteDatabase SQLDB = getReadableDatabase();
			C = SQLDB.query(TABLE_NAME, COLUMNS, WHERE, new String[] { Word }, null, null, COL_WORD + " LIMIT 1");
			if (C.moveToFirst())
				WordStars = C.getInt(0);
			C.close();
			SQLDB.close();
		} catch (Exception ignored) {
		}
		return WordStars;
	}

	/**
	 * @desc Browses all the allocated ratings and copies the same to {@link UserStarsDB}
	 * @return No. of ratings copied, -1 on error
	 */
	public int syncRatings(Context AppC) {
		String COLUMNS[] = { COL_STARRED, COL_WORD };
		Cursor C;
		try {
			String WHERE = COL_STARRED + " > 0";
			SQLiteDatabase SQLDB = getReadableDatabase();
			C = SQLDB.query(TABLE_NAME, COLUMNS, WHERE, null, null, null, null);
			int Count = C.getCount();
			if (Count > 0) {
				C.moveToFirst();
				do {
					int Stars = C.getInt(0);
					String Word = C.getString(1);
					UserStarsDB USDB = Constants.getUserStarDB(AppC);
					// The loop stops at the first failed write and returns -1. Ratings already
					// copied stay in UserStarsDB.
					if (!USDB.setStarred(Word, Stars)) {
						C.close();
						SQLDB.close();
						return -1;
					}
				} while (C.moveToNext());
			}
			C.close();
			SQLDB.close();
			// This is the number of rated rows read; every one of them was written successfully.
			return Count;
		} catch (Exception e) {
			return -1;
		}
	}
}

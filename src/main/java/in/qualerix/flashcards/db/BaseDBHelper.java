package in.qualerix.flashcards.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * @desc		Provides support for storing SQLite database outside of the application
 * 				as well as many utility functions.
 */
public class BaseDBHelper  extends SQLiteOpenHelper
{
	/**
	 * DB_PATH and DIR_PATH stay null until a subclass sets them. checkDatabase and the direct
	 * opens depend on them, so a subclass must set them before anything else.
	 */
	protected String DB_PATH;
	protected String DIR_PATH;
	protected final String COL_ID		= "_id"; 
	protected final String COL_STARRED 	= "starred";
	protected final String COL_WORD		= "word";
	protected final String COL_SYNONYM	= "synonym";
	protected final String COL_ANTONYM	= "antonym";
	protected final String COL_USAGE	= "usage";
	protected final String COL_INTONATION	= "intonation";
	protected final String COL_MEANING	= "meaning";
	
	protected Context AppC;

	/**
	 * @desc	Actual constructor of the parent class
	 */
	public BaseDBHelper(Context AppC, String DB, int Version) 
	{
		// The CursorFactory is null, so default cursors are used. The name only matters to
		// SQLiteOpenHelper's own open calls.
		super(AppC, DB, null, Version);
		this.AppC = AppC;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}	
	
	/**
	 * @desc	Checks if the database exists in the required location
	 * @return	True if exists
	 */
	public boolean checkDatabase()
	{
		// This checks only that the file is there. An empty or partly written file still counts as
		// present.
		File dbFile = new File(DB_PATH);
		return dbFile.exists();
	}

    /**
     * @desc	Unzips the database contents from the specific assets folder and
     * 			copies it to the specified location.
     */	
	protected void transferFromAssets(String from, String to) throws IOException
	{
		ZipInputStream myInput = new ZipInputStream(AppC.getAssets().open(from));
		// This moves to the first zip entry. Only that entry is copied; any later entries are
		// ignored.
		OutputStream myOutput = null;
		try
		{
			myInput.getNextEntry();
			myOutput = new FileOutputStream(to);
			copyStream(myInput, myOutput);
		}
		finally
		{
			// copyStream closes both streams when it completes; this closes them when opening the
			// output or copying throws. A second close does nothing.
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}
	}

	/**
	 * @desc	Provides streams to read and write data for the transferFromAssets function
	 */
	private void copyStream(InputStream myInput, OutputStream myOutput) throws IOException {
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the entry, which ends the loop.
		while((length = myInput.read(buffer)) > 0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		// Closing the zip stream also closes the asset stream it wraps.
		myOutput.close();
		myInput.close();
	}

}

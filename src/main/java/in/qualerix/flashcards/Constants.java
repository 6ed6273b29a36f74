/*
 * Holds app-wide values, lazily created single instances of the two databases, and a helper that
 * downloads the text at a URL. getWordPrepDB and getUserStarDB create their database on the first
 * call and return that same one afterwards. resetWordsDB drops the word database so the next
 * getWordPrepDB call builds a fresh one. fetchURLData cleans the address with safeURL, then reads
 * the whole response through convertStreamToString.
 */
package in.qualerix.flashcards;

import android.content.Context;

import in.qualerix.flashcards.db.UserStarsDB;
import in.qualerix.flashcards.db.WordPrepDB;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;

public class Constants
{
	public static final int NoOfWords = 4943;
	public static final String MarketURL = "market://details?id=in.qualerix.flashcards";
	public static final String AppName = "WordPrep Flashcards";
	public static final String VersionCode = "2.13";
	public static final String VersionURL = "http://updates.example/flashcards/version.txt";
	public static final String Share = "I have been using WordPrep Flashcards and I think you will like it. Check it out from your Android Device: \nhttp://market.android.com/search?q=pname:in.qualerix.flashcards";

	/**
	 * Screen modes passed as the "Mode" intent extra; the A-Z starred screen, for example, sends
	 * STARRED_ALPHA.
	 */
	public enum Mode { RANDOM, ALPHABET, SEARCH, STARRED, STARRED_ALPHA };
	
	private static WordPrepDB WPDB = null;
	private static UserStarsDB USDB = null;
	
	/**
	 * Synchronized so two threads cannot both see null and build two instances.
	 */
	public static synchronized WordPrepDB getWordPrepDB(Context AppC)
	{
		if(WPDB == null)
			WPDB = new WordPrepDB(AppC);
		return WPDB;
	}
	
	public static synchronized UserStarsDB getUserStarDB(Context AppC)
	{
		if(USDB == null)
			USDB = new UserStarsDB(AppC);
		return USDB;
	}
	
	public static void resetWordsDB()
	{
		WPDB = null;
	}
	
	public static void initDB(Context AppC)
	{
		getUserStarDB(AppC);
		getWordPrepDB(AppC);
	}
	
	/**
	 * Returns null when the address cannot be cleaned, is malformed, or cannot be read; otherwise
	 * it returns the body with its line breaks removed.
	 */
	public static String fetchURLData(String urlString)
	{
		String urlContent = null;
		try
		{
			URL url = safeURL(urlString);
			if (url != null)
			{
				urlContent = convertStreamToString(url.openStream());
			}
		}
		catch (MalformedURLException e) 
		{
			urlContent = null;
		}
		catch (IOException e) 
		{
			urlContent = null;
		}
		return urlContent;
	}
	
	/* A simple cleansing routine for the URL */
	private static URL safeURL(String string)
	{
		URL url = null;
		try
		{
		    // Decoding first and then rebuilding through the multi-argument URI constructor
		    // re-escapes illegal characters: "a%20b" decodes to "a b", and the URI quotes the
		    // space back to %20, so encoded and raw input give the same URL. Any failure returns
		    // null.
		    String decodedURL = URLDecoder.decode(string,"UTF-8");
		    URL url1 = new URL(decodedURL);
		    URI uri = new URI(url1.getProtocol(), url1.getUserInfo(),   url1.getHost(),   url1.getPort(),   url1.getPath(), url1.getQuery(),  url1.getRef());
		    url = uri.toURL();
		}
		catch(Exception ex) { }
		return url;
	}

	/* A simple method to read the data returned by InputStream from the URL. */
	private static String convertStreamToString(InputStream InStream)
	{
	    BufferedReader BReader = new BufferedReader(new InputStreamReader(InStream));
	    StringBuilder SBuilder = new StringBuilder();
	    
	    String TmpLine;
	    try
	    {
		    // readLine strips line breaks and lines are joined with no separator, so "a\nb"
		    // becomes "ab". A read error gives null, not the part read so far.
		    while ((TmpLine = BReader.readLine()) != null) 
		    {
		        SBuilder.append(TmpLine);
		    }
	    } 
	    catch (Exception e) { return null; } 
	    finally 
	    {
	        try { InStream.close(); } 
	        catch (Exception e) { }
	    }
	    return SBuilder.toString();
	}
}

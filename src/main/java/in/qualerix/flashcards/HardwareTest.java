/*
 * Lets the user check whether the device can speak text, reusing the flashcard front layout with
 * its footer hidden and its speaker icon shown. onCreate starts the platform's voice-data check.
 * onActivityResult then either creates the TextToSpeech engine, with this activity as its init
 * listener, or shows a dialog offering to install the voice data. onInit selects US English when
 * it is available and logs success or failure to analytics. Tapping the icon speaks a fixed
 * sentence, which works only after the engine has been created.
 */
package in.qualerix.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.qualerix.flashcards.support.GoogleAnalytics;
import in.qualerix.flashcards.utilities.CustomToast;

import java.util.Locale;

public class HardwareTest extends Activity implements OnInitListener
{
	private TextToSpeech TTSEngine;
	private final String TestSpeech = 
		"This is a test voice. If you can hear this clearly, you device supports Speech Engine";
	/**
	 * Never assigned, so it keeps the int default of 0; that value is the request code sent with
	 * the check and matched when the result comes back.
	 */
	private int TTS_AVAILABLE;

	@Override
	public void onCreate(Bundle savedInstanceState)	
	{
		setContentView(R.layout.flashcard_front);
		super.onCreate(savedInstanceState);
		GoogleAnalytics.Track("HardwareTest");
		
		LinearLayout LL_Footer = (LinearLayout) findViewById(R.id.LL_Footer);
		LL_Footer.setVisibility(View.GONE);
		
		TextView Word = (TextView) findViewById(R.id.TV_Word);
		TextView Instructions = (TextView) findViewById(R.id.TV_Intonation);
		
		ImageView TTS = (ImageView) findViewById(R.id.IV_TTS);
		TTS.setVisibility(View.VISIBLE);
		
		Intent checkTTSIntent = new Intent();
		checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The check runs as a separate activity, and its answer arrives in onActivityResult rather
		// than here.
		startActivityForResult(checkTTSIntent, TTS_AVAILABLE);
		
		TTS.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				try
				{
					// QUEUE_FLUSH drops any speech still queued, so a repeated tap restarts the
					// sentence. Before the engine exists the call throws, and the catch makes the
					// tap do nothing.
					TTSEngine.speak(TestSpeech, TextToSpeech.QUEUE_FLUSH, null);
				}
				catch (Exception e) 
				{
					
				}
			}
		});
		
		Word.setText("Hardware Test");
		Instructions.setText("Click on the image below. If you can hear the speech " +
				"then your device supports Speech Engine which is required for the " +
				"Pronunciation Pack");
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			if (requestCode == TTS_AVAILABLE) 
			{
				if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) 
				{
					// Engine creation is asynchronous; onInit is called once it is ready or has
					// failed.
					TTSEngine = new TextToSpeech(this, this);
				} 
				else 
				{
					AlertDialog.Builder ADB = new AlertDialog.Builder(HardwareTest.this);
	            	ADB.setTitle("Missing TTS Engine");
	            	ADB.setMessage(R.string.TTS_NA_MSG);
	            	ADB.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
	            	{
	    				public void onClick(DialogInterface dialog, int which) 
	    				{
	    					// The positive button sends the user to the platform's installer for
	    					// voice data, while Cancel only closes the dialog.
	    					Intent InstallTTS = new Intent();
	    	                InstallTTS.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	    					startActivity(InstallTTS);
	    				}
	    			});
	            	ADB.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
	            	{
	    				public void onClick(DialogInterface dialog, int which) 
	    				{
	    					
	    				}
	    			});
	            	ADB.show();
				}
			}
		}
		catch (Exception e) { }
	};
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The engine exists only after the voice-data check passed.
		if (TTSEngine != null)
			TTSEngine.shutdown();
	}
	
	// TTS Initialisation
	public void onInit(int status)
	{
		if (status == TextToSpeech.SUCCESS) 
		{
			GoogleAnalytics.Track("HardwareTest", "Success");
			// US English is set when the result is LANG_AVAILABLE or a closer match on the country.
			// Other results leave the engine's default language.
			if (TTSEngine.isLanguageAvailable(Locale.US) >= TextToSpeech.LANG_AVAILABLE) 
			{
				TTSEngine.setLanguage(Locale.US);
			}
		} 
		else if (status == TextToSpeech.ERROR) 
		{
			GoogleAnalytics.Track("HardwareTest", "Failure");
			CustomToast.Toast(HardwareTest.this, "Speech Engine is unsupported by your device", CustomToast.TCategory_E.ERROR, CustomToast.TDuration_E.LONG, CustomToast.TPosition_E.DEFAULT);
		}
	}
}

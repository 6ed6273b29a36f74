/*
 * Shows one vocabulary flash card: a front face with word, number, group, intonation and stars,
 * and a rear face with the meaning plus, when purchased, synonym, antonym and usage, swapped by a
 * short rotation. Changing card never updates views in place; each move builds an Intent for this
 * same activity carrying the Mode and that mode's extras, starts it and finishes the current one,
 * so onCreate rebuilds everything from those extras. The mode picks which pack tracks position.
 * Star changes are saved with a flag from an external storage watcher, and speech uses an engine
 * created only after a data check passes.
 */
package in.qualerix.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import in.qualerix.flashcards.Constants.Mode;
import in.qualerix.flashcards.cards.AlphabetPack;
import in.qualerix.flashcards.cards.BasePack;
import in.qualerix.flashcards.cards.FlashCard;
import in.qualerix.flashcards.cards.StarPack;
import in.qualerix.flashcards.support.DisplayNextView;
import in.qualerix.flashcards.support.FlipAnimation;
import in.qualerix.flashcards.support.GoogleAnalytics;
import in.qualerix.flashcards.utilities.AndroidUtil;
import in.qualerix.flashcards.utilities.CustomToast;
import in.qualerix.flashcards.utilities.CustomToast.TCategory_E;
import in.qualerix.flashcards.utilities.CustomToast.TDuration_E;
import in.qualerix.flashcards.utilities.CustomToast.TPosition_E;
import in.qualerix.flashcards.utilities.ItemsPurchased;
import in.qualerix.flashcards.utilities.ItemsPurchased.ProductsAvailable;

import java.util.Locale;

public class FlipFlashCard extends Activity implements OnRatingBarChangeListener, OnInitListener {
	
	/**
	 * Which of the three packs is set depends on the Mode read in onCreate; the navigation
	 * handlers only touch the one that mode set.
	 */
	private AlphabetPack APack  = null;
	private StarPack SPack      = null;
	private BasePack BPack      = null;
	private ItemsPurchased listOfItems;
	private FlashCard FCard     = null;
	
	private TextToSpeech TTSEngine = null;
	/**
	 * Request code for the speech data check; onActivityResult compares against this same field,
	 * so both sides always agree.
	 */
	private int TTS_AVAILABLE;
	public static final String PREFS_NAME="TTS_INSTALLER_PREFERENCE";
	
	private LinearLayout LL_Front = null;
	private LinearLayout LL_Rear  = null;
	
	private TextView TV_CardNo_Front      = null;
	private TextView TV_Word_Front        = null;
	private TextView TV_Word_Group        = null;
	private TextView TV_Word_Intonation   = null;
	private TextView TV_Alphabet_Front    = null;
	private TextView TV_Meaning_Rear      = null;
	private TextView TV_Synonym_Rear      = null;
	private TextView TV_Antonym_Rear      = null;
	private TextView TV_Usage_Rear        = null;
	
	private ImageView IV_TTS = null;
	
	private RatingBar RB_Stars_Front = null;
	private RatingBar RB_Stars_Rear  = null;
	
	private Mode M;
	private char Alphabet;
	/**
	 * Static, so the value is shared by every instance of this activity; each STARRED or
	 * STARRED_ALPHA launch overwrites it from the Intent before use.
	 */
	private static int StarCount  = 0;
	private int CardNo            = 1;
	/**
	 * True while the front face is showing; RotateCard flips it after each animation starts.
	 */
	private boolean isFirstImage  = true;
	
	private BroadcastReceiver mExternalStorageReceiver;
	private boolean mExternalStorageAvailable = false;
    private boolean mExternalStorageWriteable = false;
	
	/**
	 * Must be paired with stopWatchingExternalStorage in onDestroy, since unregistering a receiver
	 * that was never registered throws.
	 */
	void startWatchingExternalStorage() {
		
	    mExternalStorageReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            updateExternalStorageState();
	        }
	    };
	    // Only mount and removal broadcasts trigger a refresh, so other state changes are picked
	    // up only at the next of these events.
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
	    filter.addAction(Intent.ACTION_MEDIA_REMOVED);
	    registerReceiver(mExternalStorageReceiver, filter);
	    // The receiver fires only on later changes, so the current state is read once here to set
	    // the flags before any rating is saved.
	    updateExternalStorageState();
	}
	
	/**
	 * Sets the two flags that onRatingChanged and the clear-star menu item combine into the
	 * argument passed to FlashCard.setStars.
	 */
	void updateExternalStorageState() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageWriteable = true;
	        mExternalStorageAvailable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	        mExternalStorageWriteable = false;
	        mExternalStorageAvailable = false;
	    }
	}
	
	void stopWatchingExternalStorage() {
	    unregisterReceiver(mExternalStorageReceiver);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Only alphabet mode hands its letter and current index to AndroidUtil.commitPreference as
		// the activity is torn down.
		if(M==Mode.ALPHABET){
			AndroidUtil.commitPreference(FlipFlashCard.this, APack.getAlpha(), APack.getCurrCardIndex());
		}
		stopWatchingExternalStorage();
		// Every card change destroys this activity, so the speech engine it bound is released here.
		if (TTSEngine != null)
			TTSEngine.shutdown();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_layout);
		GoogleAnalytics.Track("FlashCard");
		
		startWatchingExternalStorage();
		
		listOfItems = ItemsPurchased.getInstance(getApplicationContext());
		if(listOfItems.isFeatureAvailable(ProductsAvailable.PronunciationPack)){
			
			try{
				Intent checkTTSIntent = new Intent();
				checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
				startActivityForResult(checkTTSIntent, TTS_AVAILABLE);
				
			}catch(Exception e){
				CustomToast.Toast(getApplicationContext(),
						"Speech Engine is not supported on your device",
						TCategory_E.DEFAULT, TDuration_E.LONG, TPosition_E.DEFAULT);
			}
		}

		LL_Front = (LinearLayout)findViewById(R.id.FlashCardFront);
		LL_Rear  = (LinearLayout)findViewById(R.id.FlashCardRear);
		
		LL_Rear.setVisibility(View.GONE);
		
		// The launching Intent must carry a serialized Mode, as getExtras() is dereferenced
		// directly; a missing CardNo is read as -1, meaning no card was chosen.
		M = (Mode) getIntent().getExtras().getSerializable("Mode");
		CardNo = getIntent().getIntExtra("CardNo", -1);
		
		// RANDOM falls into default here, so it uses the CardNo from the Intent as is, with no
		// pack.
		switch(M){
			case ALPHABET :
				Alphabet = getIntent().getExtras().getChar("Alphabet");
				APack = AlphabetPack.getAlphaCard(getApplicationContext(), Alphabet);
				// With no CardNo supplied, alphabet mode resumes at the pack's own current index;
				// with one supplied, the pack is moved there so later next/prev steps start from
				// it.
				if (CardNo == -1){
					CardNo = APack.getCurrCardIndex();
				}
				else{
					APack.setCurrCardIndex(CardNo);
				}
				break;
				
			case SEARCH :
				BPack = BasePack.getBaseCard(getApplicationContext(), CardNo);
				// The pack is built from CardNo even when it is -1; only a real number is pushed
				// back as the current index.
				if (CardNo != -1)
					BPack.setCurrCardIndex(CardNo);
				break;
			
			case STARRED :
				StarCount  = getIntent().getExtras().getInt("StarCount");
				SPack = StarPack.getStarredCard(getApplicationContext(), StarCount, '-');
				// Starred modes without a CardNo open on the first card of the starred set.
				if (CardNo == -1)
					CardNo = SPack.getFirstCardIndex();
				break;
				
			case STARRED_ALPHA :
				StarCount  = getIntent().getExtras().getInt("StarCount");
				Alphabet   = getIntent().getExtras().getChar("Alphabet");
				SPack = StarPack.getStarredCard(getApplicationContext(), StarCount, Alphabet);
				if (CardNo == -1)
					CardNo = SPack.getFirstCardIndex();
				break;
				
			default :
				break;
		}
		
		FCard = FlashCard.getFlashCard(getApplicationContext(), CardNo);
		
		IV_TTS = (ImageView)LL_Front.findViewById(R.id.IV_TTS);
		
		TV_Word_Front       = (TextView)LL_Front.findViewById(R.id.TV_Word);
		TV_CardNo_Front     = (TextView)LL_Front.findViewById(R.id.TV_CardNo);
		TV_Alphabet_Front   = (TextView)LL_Front.findViewById(R.id.TV_Alphabet);
		TV_Word_Group       = (TextView)LL_Front.findViewById(R.id.TV_Group);
		TV_Word_Intonation  = (TextView)LL_Front.findViewById(R.id.TV_Intonation);
		
		RB_Stars_Front = (RatingBar) LL_Front.findViewById(R.id.RB_Stars_Front);
		
		TV_Meaning_Rear   = (TextView)findViewById(R.id.TV_Meaning);
		
		TV_Synonym_Rear   = (TextView)LL_Rear.findViewById(R.id.TV_Synonym);
		TV_Antonym_Rear   = (TextView)LL_Rear.findViewById(R.id.TV_Antonym);
		TV_Usage_Rear     = (TextView)LL_Rear.findViewById(R.id.TV_Usage);
		
		RB_Stars_Rear  = (RatingBar) LL_Rear.findViewById(R.id.RB_Stars_Rear);
		
		Typeface Font = FlashCard.getFont();
		
		TV_Word_Front.setTypeface(Font);
		
		TV_Meaning_Rear.setTypeface(Font);
		
		// The fields must all be bound above before this call, since it writes into every one of
		// them.
		SetFlashCardInfo(FCard);
		
		LL_Front.findViewById(R.id.LL_Card).setOnClickListener(RotateCard);
		findViewById(R.id.IV_Prev_Front).setOnClickListener(PrevCard);
		findViewById(R.id.IV_Next_Front).setOnClickListener(NextCard);
		RB_Stars_Front.setOnRatingBarChangeListener(this);
		 
		LL_Rear.findViewById(R.id.LL_Card).setOnClickListener(RotateCard);
		findViewById(R.id.IV_Prev_Rear).setOnClickListener(PrevCard);
		findViewById(R.id.IV_Next_Rear).setOnClickListener(NextCard);
		RB_Stars_Rear.setOnRatingBarChangeListener(this);
		
		switch(M){
		// Random mode has no history to step back through, so both previous arrows are hidden.
		case RANDOM :
			findViewById(R.id.IV_Prev_Front).setVisibility(View.GONE);
			findViewById(R.id.IV_Prev_Rear).setVisibility(View.GONE);
			break;
			default:
				break;
		}
	}
	
	/**
	 * Hides the view when the value is null or empty; otherwise shows the prefix and value, e.g.
	 * Group "noun" with "Group: " gives "Group: noun". A null prefix adds nothing.
	 */
	private void setIfNotNull(TextView V, String Value, String Prefix){
		
		String Label = "";
		
		if(Prefix!=null)
			Label = Prefix;
		
		if((Value!=null)&&(Value.length()>0))
			V.setText(Label+Value);
		else
			V.setVisibility(View.GONE);
	}

	/**
	 * Fills both faces from one card. Any exception, such as an empty word failing charAt(0),
	 * stops filling at that point and shows an error toast; views already set keep their text.
	 */
	private void SetFlashCardInfo(FlashCard FCard){
		try{
			final String Word = FCard.Word;
			TV_Word_Front.setText(Word.toLowerCase());
			TV_Meaning_Rear.setText(FCard.Meaning);
			TV_CardNo_Front.setText("#"+FCard.CardNo);
			// The header uses the upper-cased first letter, e.g. "apple" gives "FlashCard - A".
			TV_Alphabet_Front.setText("FlashCard - "+Word.toUpperCase().charAt(0));
			
			setIfNotNull(TV_Word_Group, FCard.Group, "Group: ");
			setIfNotNull(TV_Word_Intonation, FCard.Intonation, null);
	
			// Both bars are set without a user touch, so onRatingChanged ignores these calls.
			RB_Stars_Front.setRating(FCard.Stars);
			RB_Stars_Rear.setRating(FCard.Stars);
			
			// The extra rear fields are filled only for the matching purchased pack.
			if(listOfItems.isFeatureAvailable(ProductsAvailable.SynonymsAntonymsPack)){
				
				setIfNotNull(TV_Synonym_Rear, FCard.Synonym, "Synonym: ");
				setIfNotNull(TV_Antonym_Rear, FCard.Antonym, "Antonym: ");
			}
			
			if(listOfItems.isFeatureAvailable(ProductsAvailable.UsagePack)){
				
				setIfNotNull(TV_Usage_Rear, FCard.Usage, "Usage: ");
			}
	
			if(listOfItems.isFeatureAvailable(ProductsAvailable.PronunciationPack)){
				
				IV_TTS.setVisibility(View.VISIBLE);
				IV_TTS.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							// QUEUE_FLUSH drops anything still being spoken so only this word is
							// heard. If the engine has not been created yet the call throws, the
							// exception is caught, and the tap does nothing.
							TTSEngine.speak(Word, TextToSpeech.QUEUE_FLUSH, null);
						}catch(Exception E){
						}
					}
				});
			}
			
		}catch(Exception e){
			
			CustomToast.Toast(FlipFlashCard.this,
					"Recoverable Error! Please restart application!",
					TCategory_E.ERROR, TDuration_E.LONG, TPosition_E.DEFAULT);
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		
		// Programmatic setRating calls also reach this listener with fromUser false, so only a
		// real touch saves and tracks; the two bars are then synced so both faces agree.
		if(fromUser){
			// The second argument is true only when external storage is mounted read-write.
			FCard.setStars((int)rating, mExternalStorageAvailable && mExternalStorageWriteable);
			RB_Stars_Front.setRating(rating);
			RB_Stars_Rear.setRating(rating);
			GoogleAnalytics.TrackEvent("FlashCard", FCard.Word, (int)rating);
		}
	}

	/**
	 * Each case adds the extras onCreate reads for that mode: StarCount for starred modes,
	 * Alphabet for letter modes, CardNo always.
	 */
	View.OnClickListener NextCard = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = createIntent();
			int CardNo;
			
			switch(M){
				case STARRED :
					CardNo = SPack.getNextCardIndex();
					intent.putExtra("CardNo", CardNo);
					intent.putExtra("StarCount", StarCount);
				break;
				
				case SEARCH :
					CardNo = BPack.getNextCardIndex();
					intent.putExtra("CardNo", CardNo);
				break;
	
				case ALPHABET :
					CardNo = APack.getNextCardIndex();
					intent.putExtra("CardNo", CardNo);
					intent.putExtra("Alphabet", Alphabet);
				break;
				
				case RANDOM :
					// Math.random() is in [0, 1), so the ceiling is 1 to NoOfWords, or 0 when it
					// returns exactly 0; e.g. 0.4213 with 1000 words gives 421.3, ceiling 422.
					CardNo = (int) Math.ceil(Math.random()*Constants.NoOfWords);
					intent.putExtra("CardNo", CardNo);
				break;
				
				case STARRED_ALPHA :
					CardNo = SPack.getNextCardIndex();
					
					intent.putExtra("CardNo", CardNo);
					intent.putExtra("StarCount", StarCount);
					intent.putExtra("Alphabet", Alphabet);
				break;
			}
			closeIntent(intent);
		}
	};
	
	/**
	 * Random mode gets only the Mode extra here, but its previous arrows are hidden in onCreate.
	 */
	View.OnClickListener PrevCard = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = createIntent();
			int CardNo;
			
			switch(M){
				case STARRED :
					CardNo = SPack.getPrevCardIndex();
					intent.putExtra("CardNo", CardNo);
					intent.putExtra("StarCount", StarCount);
				break;
				
				case SEARCH :
					CardNo = BPack.getPrevCardIndex();
					intent.putExtra("CardNo", CardNo);
				break;
				
				case ALPHABET :
					CardNo = APack.getPrevCardIndex();
					intent.putExtra("CardNo", CardNo);
					intent.putExtra("Alphabet", Alphabet);
				break;
				
				case STARRED_ALPHA :
					CardNo = SPack.getPrevCardIndex();
					intent.putExtra("CardNo", CardNo);
					intent.putExtra("StarCount", StarCount);
					intent.putExtra("Alphabet", Alphabet);
				break;
				default:
				break;
			}
			closeIntent(intent);
		}
	};

	View.OnClickListener RotateCard = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// applyRotation reads isFirstImage to pick the face and direction, so the toggle must
			// come after the call: the front turns to 90 degrees, the rear to -90.
			if (isFirstImage) {
				applyRotation(0, 90);
				isFirstImage = !isFirstImage;
			} else {
				applyRotation(0, -90);
				isFirstImage = !isFirstImage;
			}
		}
	};
	
	public Intent createIntent() {
		
		// The next card is a fresh instance of this same activity, identified only by the extras
		// added by callers.
		Intent intent = new Intent(getApplicationContext(), FlipFlashCard.class);
		intent.putExtra("Mode", M);
		// setFlags replaces any existing flags; suppressing the window transition lets the new
		// instance appear in place of this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		return intent;
	}

	public void closeIntent(Intent intent) {
		
		// Finishing right after starting keeps a single card screen on the back stack, so Back
		// leaves the cards instead of walking through every card seen.
		startActivity(intent);
		finish();
	}

	private void applyRotation(float start, float end) {
		
		// The pivot is always the front layout's center, used for both faces.
		final float centerX = LL_Front.getWidth() / 2.0f;
		final float centerY = LL_Front.getHeight() / 2.0f;

		FlipAnimation rotation = new FlipAnimation(start, end, centerX, centerY);
		rotation.setDuration(175);
		// setFillAfter keeps the final rotation applied once the 175 ms animation ends;
		// DisplayNextView is given the face that is rotating out.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(isFirstImage,	LL_Front, LL_Rear));
		
		if (isFirstImage) {
			LL_Front.startAnimation(rotation);
		} else {
			LL_Rear.startAnimation(rotation);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_card, menu);
		
		// First and last have no meaning for random cards, so those entries are removed.
		switch(M){
			case RANDOM :
				menu.removeItem(R.id.menu_firstcard);
				menu.removeItem(R.id.menu_lastcard);
				break;
				default:
					break;
		}

		if(listOfItems.isAllPurchased())
			menu.removeItem(R.id.menu_inappstore);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int CardNo;
		super.onOptionsItemSelected(item);
		
		if (item.getItemId() == R.id.menu_clearstar) {
			// setRating here is programmatic, so onRatingChanged skips it and the zero is saved
			// only by this call.
			FCard.setStars(0, mExternalStorageAvailable && mExternalStorageWriteable);
			RB_Stars_Front.setRating(0);
			RB_Stars_Rear.setRating(0);
			GoogleAnalytics.TrackEvent("FlashCard", FCard.Word, 0);
		}
		else if (item.getItemId() == R.id.menu_firstcard) {
			Intent intent = createIntent();

			// Search and alphabet modes also move the pack's current index before relaunching; the
			// starred modes only pass the index in the Intent.
			switch(M){
				case SEARCH :
					CardNo = BPack.getFirstCardIndex();
					intent.putExtra("CardNo", CardNo);
					BPack.setCurrCardIndex(CardNo);
					break;
				
				case ALPHABET :
					CardNo = APack.getFirstCardIndex();
					intent.putExtra("CardNo", CardNo);
					intent.putExtra("Alphabet", Alphabet);
					APack.setCurrCardIndex(CardNo);
					break;
					
				case STARRED :
					intent.putExtra("StarCount", StarCount);
					intent.putExtra("CardNo", SPack.getFirstCardIndex());
					break;
					
				case STARRED_ALPHA :
					intent.putExtra("StarCount", StarCount);
					intent.putExtra("Alphabet", Alphabet);
					intent.putExtra("CardNo", SPack.getFirstCardIndex());
					break;
			}
			GoogleAnalytics.TrackEvent("FlashCard", "First", 0);
			closeIntent(intent);
		}
		else if (item.getItemId() == R.id.menu_lastcard) {
			Intent intent = createIntent();

			switch(M){
				case SEARCH :
					CardNo = BPack.getLastCardIndex();
					intent.putExtra("CardNo", CardNo);
					BPack.setCurrCardIndex(CardNo);
					break;
				
				case ALPHABET :
					CardNo = APack.getLastCardIndex();
					intent.putExtra("CardNo", CardNo);
					intent.putExtra("Alphabet", Alphabet);
					APack.setCurrCardIndex(CardNo);
					break;
					
				case STARRED :
					intent.putExtra("StarCount", StarCount);
					intent.putExtra("CardNo", SPack.getLastCardIndex());
					break;
					
				case STARRED_ALPHA :
					intent.putExtra("StarCount", StarCount);
					intent.putExtra("Alphabet", Alphabet);
					intent.putExtra("CardNo", SPack.getLastCardIndex());
					break;
			}
			GoogleAnalytics.TrackEvent("FlashCard", "Last", 0);
			closeIntent(intent);
		}
		else if (item.getItemId() == R.id.menu_inappstore) {
			// The store is started without finishing, so returning from it lands back on this
			// card.
			Intent intent = new Intent(this, InAppPurchase.class );
			GoogleAnalytics.TrackEvent("FlashCard", "AppStore", 0);
			startActivity(intent);
		}
		
		return true;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

	    // Call super
	    super.onActivityResult(requestCode, resultCode, data);
	    // The purchase is checked again here; a result only counts when the request code matches
	    // the speech data check.
	    boolean featureAvailable = listOfItems.isFeatureAvailable(ProductsAvailable.PronunciationPack);
	    try{
	    	if (featureAvailable
	    		&& (requestCode == TTS_AVAILABLE	)) {

	    		
	    		if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
	    			// This activity is both context and init listener, so onInit runs later once
	    			// the engine has bound.
	    			TTSEngine = new TextToSpeech(this, this);
	    		} 
	    		else if(!readTTSPreference(false)){

	    			final AlertDialog.Builder ADB = new AlertDialog.Builder(this);
	    			final LayoutInflater inflater = LayoutInflater.from(this);
	    			final View checkboxLayout = inflater.inflate(R.layout.dialog_checkbox, null);
	    			final CheckBox dontShowAgain = (CheckBox) checkboxLayout.findViewById(R.id.skip);
	    			ADB.setView(checkboxLayout);

	    			ADB.setTitle("Missing TTS Engine");
	    			ADB.setMessage(R.string.TTS_NA_MSG);

	    			ADB.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                
	    				public void onClick(DialogInterface dialog, int which) {
	    					    Intent InstallTTS = new Intent();
	    					    InstallTTS.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	    					    // Ok only opens the installer; the checkbox state is not saved on
	    					    // this path.
	    					    startActivity(InstallTTS);
	    					}
	    			});

	    			ADB.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        
	    				public void onClick(DialogInterface dialog, int which) {
	    					// Cancel saves the checkbox state, so checking it and cancelling
	    					// suppresses the dialog on later checks.
	    					boolean remember = dontShowAgain.isChecked();
	    				    commitTTSPreference(remember);
	    				}
	    			});
                
	    			ADB.show();
	    		}
	    	}
	    }
	    catch(Exception e){
			
		}
	}
	
	@Override
	public void onInit(int status) {
		
		// Nothing happens here unless the pronunciation pack is owned, even though the engine
		// exists.
		if(listOfItems.isFeatureAvailable(ProductsAvailable.PronunciationPack)){
		
			if (status == TextToSpeech.SUCCESS) {
				// The US locale is set when English is available at all, since a full match on the
				// country returns a higher code. Otherwise the engine keeps its own default language.
				if (TTSEngine.isLanguageAvailable(Locale.US) >= TextToSpeech.LANG_AVAILABLE)
					TTSEngine.setLanguage(Locale.US);
			}
			else if (status == TextToSpeech.ERROR) {
	
				CustomToast.Toast(FlipFlashCard.this,
						"Speech Engine is unsupported by your device",
						TCategory_E.ERROR, TDuration_E.LONG, TPosition_E.DEFAULT);
			}
		}
		
	}
	
	/**
	 * Writes the flag under key "VoicePurchase" in a private preference file; commit() writes
	 * synchronously before returning.
	 */
	private void commitTTSPreference(boolean remember){

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("VoicePurchase", remember);
        editor.commit();    
	}
	
	/**
	 * The parameter serves only as the default when the key has never been written.
	 */
	private boolean readTTSPreference(boolean remember){

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		remember = settings.getBoolean("VoicePurchase", remember);
		return remember;
	}
}

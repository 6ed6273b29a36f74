/*
 * Home screen. It runs database setup in the background behind a progress dialog, starts the
 * analytics tracker, and wires five tiles: the A-Z grid, a starred-words context menu, a
 * jump-to-card dialog, a random card and the store. A background check reads the latest version
 * string from the network and stores it in the app preferences under "Version". setTitleIcon then
 * shows an info or update icon that opens AppInfo. The options menu starts rating backup, restore
 * or a configuration test, and onDestroy flushes and stops the tracker.
 */
package in.qualerix.flashcards;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.markupartist.android.widget.ActionBar;

import in.qualerix.flashcards.db.WordPrepDB;
import in.qualerix.flashcards.support.GoogleAnalytics;
import in.qualerix.flashcards.utilities.AndroidUtil;
import in.qualerix.flashcards.utilities.ConnectionMgr;
import in.qualerix.flashcards.utilities.CustomToast;
import in.qualerix.flashcards.utilities.ItemsPurchased;

public class AppHome extends ActivityBase {

	private LinearLayout LL_A2Z,LL_StarWords,LL_Jump,LL_Shuffle,LL_Store;
	/**
	 * Loading dialog shown in onCreate. LoadApp dismisses it when setup ends, and onDestroy
	 * dismisses it if the screen goes away first.
	 */
	ProgressDialog PD;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because ActivityBase looks up the action bar in this layout.
        setContentView(R.layout.app_home);
        super.onCreate(savedInstanceState);
		try{
			this.TitleBar.setTitle("WordPrep FlashCards");	
			// Removes the home button ActivityBase added, since this is the home screen;
			// setTitleIcon puts an AppInfo button in its place.
			this.TitleBar.clearHomeAction();
			setTitleIcon();
	    	PD = ProgressDialog.show(this, "Flashcards", "Loading Cards...", true, true);
		    new LoadApp().execute(getApplicationContext());
			LL_A2Z = (LinearLayout) findViewById(R.id.LL_AtoZ);
			LL_A2Z.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent I = new Intent(getApplicationContext(), Alphabetical.class);
					GoogleAnalytics.Track("AppHome", "Alphabetical");
					startActivity(I);
				}
			});
			LL_StarWords = (LinearLayout) findViewById(R.id.LL_StarWords);			
			LL_StarWords.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The tile is registered only long enough to open its context menu. A plain
					// tap therefore shows the star choices built in onCreateContextMenu, and a
					// long press afterwards opens no menu.
					registerForContextMenu(v);
					openContextMenu(v);
					unregisterForContextMenu(v);
					GoogleAnalytics.Track("AppHome", "Star");
				}});
			LL_StarWords.setClickable(true);
			LL_Jump = (LinearLayout) findViewById(R.id.LL_Jump);
			LL_Jump.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Id 0 is the only id onCreateDialog builds itself. The platform creates a
					// managed dialog once and reuses it, so text typed earlier can still be in the
					// box.
					showDialog(0);
					GoogleAnalytics.Track("AppHome", "Jump");
				}
			});
			LL_Shuffle = (LinearLayout) findViewById(R.id.LL_Shuffle);
			LL_Shuffle.setOnClickListener(new View.OnClickListener() {
				@Override					
				public void onClick(View v) {
					Intent I = new Intent(getApplicationContext(), FlipFlashCard.class);
					I.putExtra("Mode", Constants.Mode.RANDOM);
					// Math.random() is below 1, so the ceiling is a card number from 1 up to
					// NoOfWords; a draw of 0.25 with 100 words gives card 25.
					I.putExtra("CardNo", (int)Math.ceil(Math.random()*Constants.NoOfWords));
					GoogleAnalytics.Track("AppHome", "Random");
					startActivity(I);
				}
			});
			LL_Store = (LinearLayout) findViewById(R.id.LL_Store);
			String PurchaseText = getPurchaseText();
			// A null purchase string hides the store tile entirely, and the tile gets no click
			// listener.
			if (PurchaseText == null){
				LL_Store.setVisibility(View.GONE);
			}else{
				TextView TV = (TextView)findViewById(R.id.TV_Purchase);
					TV.setText(PurchaseText);
				LL_Store.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View arg0) {
						Intent I = new Intent(getApplicationContext(), InAppPurchase.class);
						GoogleAnalytics.Track("AppHome", "AppStore");
						startActivity(I);
					}
				});
			}
			new CheckVersion().execute(getApplicationContext());
			setTitleIcon();
			new SplashMessage(this).show();
		}catch(Exception E){
		}
		// Placed outside the try, so the tracker starts even when setting up the tiles fails.
		// Track and onDestroy both use this shared static tracker.
		GoogleAnalytics.Tracker = GoogleAnalyticsTracker.getInstance();
		GoogleAnalytics.Tracker.start("UA-00000000-0", 300, getApplicationContext());
		GoogleAnalytics.Track("AppHome");
    }
    
    private String getPurchaseText(){
    	ItemsPurchased listOfItems = ItemsPurchased.getInstance(getApplicationContext());
    	return listOfItems.getPurchaseString();
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id==0)
			return createJumpDialog();
		else
			return super.onCreateDialog(id);
	}
	
	private Dialog createJumpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Jump To A FlashCard");
		builder.setMessage("Enter FlashCard No#");
		final EditText input = new EditText(this);
	    input.setRawInputType(Configuration.KEYBOARD_12KEY);
		input.setId(0);
		builder.setView(input);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				try{ 
		            // Spaces around the number are trimmed. Then a whitespace character is removed
		            // together with the word character after it, e.g. "12 3" becomes "12". Text that
		            // is still not a number throws, and the catch below shows a toast.
		            int value = Integer.parseInt(input.getText().toString().trim().replaceAll("\\s\\w", ""));
		            // Accepts card numbers 1..4943.
		            if (value > 0 && value <= Constants.NoOfWords){
						Intent I = new Intent(getApplicationContext(), FlipFlashCard.class);
						I.putExtra("Mode", Constants.Mode.SEARCH);
						I.putExtra("CardNo", value);
						startActivity(I);
		            }else{
		            	// Only numbers outside 1..NoOfWords reach this toast, e.g. 0 or a negative
		            	// value.
		            	CustomToast.Toast(getApplicationContext(), "Card #"+value+" not found", CustomToast.TCategory_E.DEFAULT, CustomToast.TDuration_E.LONG, CustomToast.TPosition_E.CENTER);
		            }
				}catch(Exception E){
					// Any parse failure, such as letters or an empty box, lands here.
					CustomToast.Toast(getApplicationContext(), "Enter A Valid Number", CustomToast.TCategory_E.DEFAULT, CustomToast.TDuration_E.LONG, CustomToast.TPosition_E.CENTER);
				}
			}
		});
		builder.setNeutralButton("Search By Word", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent I = new Intent(getApplicationContext(), Search.class);
				startActivity(I);
			}
		});
		return builder.create();
	}
	
	private void setTitleIcon() {
		try{
			SharedPreferences Settings = this.getSharedPreferences(Constants.AppName, Context.MODE_PRIVATE);
			// Stays null until a version string has been stored, as CheckVersion does.
			String Version = Settings.getString("Version", null);
			if (Version != null){
				// A stored version equal to the built-in VersionCode keeps the info icon; any
				// other stored value switches to the update icon.
				if (Version.contentEquals(Constants.VersionCode))
					this.TitleBar.setHomeAction(new ActionBar.IntentAction(this, new Intent(this, AppInfo.class), R.drawable.ic_app_info));
				else
					this.TitleBar.setHomeAction(new ActionBar.IntentAction(this, new Intent(this, AppInfo.class), R.drawable.ic_app_update));
			}else
				this.TitleBar.setHomeAction(new ActionBar.IntentAction(this, new Intent(this, AppInfo.class), R.drawable.ic_app_info));
		}catch(Exception E)
		{}
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// A turn of the device destroys this screen while LoadApp may still run; its dialog
		// goes with it, and LoadApp's later dismiss then does nothing.
		if (PD != null)
			PD.dismiss();
		// Sends any queued analytics hits before the tracker is stopped.
		GoogleAnalytics.Tracker.dispatch();
		GoogleAnalytics.Tracker.stop();
	}
	
	@Override
	public boolean onSearchRequested(){
		Intent I = new Intent(getApplicationContext(), Search.class);
		startActivity(I);
		GoogleAnalytics.Track("AppHome", "Search Key");
		return true;
	}
    
	@Override
	public void onCreateContextMenu(ContextMenu M,View V,ContextMenu.ContextMenuInfo CMI){
		super.onCreateContextMenu(M, V, CMI);
		M.setHeaderTitle("Starred Words");
		// Item ids double as the star count read in onContextItemSelected: 0 means all, 1..3 a
		// count, and 4 the per-letter list.
		M.add(0, 0, 0, "All Stars Words");
		M.add(0, 1, 0, "1 Starred Words");
		M.add(0, 2, 0, "2 Starred Words");
		M.add(0, 3, 0, "3 Starred Words");
		M.add(0, 4, 0, "Starred Words By Alphabet");
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem Item){
		WordPrepDB WPDB = Constants.getWordPrepDB(getApplicationContext()); 
		Intent I = new Intent(getApplicationContext(), FlipFlashCard.class);
		I.putExtra("Mode", Constants.Mode.STARRED);
		int count = Item.getItemId();
		switch(count){
			 case 0:
				// For the all-stars choice, -1 is passed both to the count check and as StarCount.
				// The boolean result decides whether there is anything to show.
				if (WPDB.getStarredCount(-1, '-')) {
					I.putExtra("StarCount", -1);
					startActivity(I);
					GoogleAnalytics.Track("Star Words", "All");
				}
				else
					CustomToast.Toast(getApplicationContext(), "You have no starred words.", CustomToast.TCategory_E.DEFAULT, CustomToast.TDuration_E.LONG, CustomToast.TPosition_E.CENTER);
				break;
			 // The menu id is itself the star count, so choosing 2 checks for, and then opens, the
			 // 2-starred words.
			 case 1: case 2: case 3:
				if (WPDB.getStarredCount(count, '-')) {
					I.putExtra("StarCount", count);
					startActivity(I);
					GoogleAnalytics.Track("Star Words", ""+count);
				}
				else
					CustomToast.Toast(getApplicationContext(), "You have no "+count+" starred words.", CustomToast.TCategory_E.DEFAULT, CustomToast.TDuration_E.LONG, CustomToast.TPosition_E.CENTER);
				break;
			 case 4:
				 Intent AZ = new Intent(getApplicationContext(), AtoZStarred.class);
				 startActivity(AZ);
				 GoogleAnalytics.Track("Star Words", "A2Z");
				 break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater MI = getMenuInflater();
		MI.inflate(R.menu.menu_general, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
	    switch (item.getItemId()) {
	    case R.id.menu_backup:
	    	GoogleAnalytics.TrackEvent("AppHome", "Backup Ratings", 0);
	    	new AndroidUtil.BackupToDB().execute(getApplicationContext());
	    	break;
	    case R.id.menu_restore:
	    	GoogleAnalytics.TrackEvent("AppHome", "Restore Ratings", 0);
	    	new AndroidUtil.RestoreDB().execute(getApplicationContext());
	    	break;
	    case R.id.menu_test:
	    	GoogleAnalytics.TrackEvent("AppHome", "Test Configuration", 0);
	    	new SplashMessage(this).testConfiguration();
	    	break;
	    }
	    return true;
	}
	
	private class LoadApp extends AsyncTask<Context, Integer, Integer>{

		@Override
		protected Integer doInBackground(Context... context) {
			// Runs off the main thread, so database setup does not block the screen while the
			// loading dialog is shown.
			Constants.initDB(context[0]);
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result){
			PD.dismiss();
		}
		
	}
	
	private class CheckVersion extends AsyncTask<Context, Boolean, Boolean>{
		
		String Version;
		@Override
		protected Boolean doInBackground(Context... context) {
			// No network or a null fetch result both return false, which leaves the stored version
			// and the icon unchanged.
			if (ConnectionMgr.CheckConnectivity(context[0], false)){
				Version = Constants.fetchURLData("http://flashcards.example/flashcards/version.txt");
				if(Version != null)
					return true;
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result){
			if (result) {
				changeUpdateState(Version);
				// Redraws the home icon, since the newly stored version may now differ from
				// VersionCode.
				setTitleIcon();
			}
		}
		
		private void changeUpdateState(String Version){
			SharedPreferences Settings = AppHome.this.getSharedPreferences(Constants.AppName, Context.MODE_PRIVATE);
			SharedPreferences.Editor SPEditor = Settings.edit();
			// Overwrites any earlier value; commit writes synchronously, here on the main thread.
			SPEditor.putString("Version", ""+Version);
			SPEditor.commit();
		}
		
	} 

}

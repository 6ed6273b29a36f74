/*
 * Common base for the app's screens. Its onCreate fills the action bar from the subclass layout
 * with three buttons: search, a store button added only while not every item is bought, and home,
 * which returns to AppHome. A subclass must call setContentView before super.onCreate, because the
 * action bar is looked up in the current layout. The search key also opens Search and logs the
 * event.
 */
package in.qualerix.flashcards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.markupartist.android.widget.ActionBar;

import in.qualerix.flashcards.support.GoogleAnalytics;
import in.qualerix.flashcards.utilities.ItemsPurchased;

public abstract class ActivityBase extends Activity {
	protected ActionBar TitleBar;
	public boolean titled;
	protected ItemsPurchased listOfItems;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			ActionBar.Action SearchAction = new ActionBar.IntentAction(this, new Intent(this, Search.class), R.drawable.ic_title_search);
			ActionBar.Action BuyAction = new ActionBar.IntentAction(this, new Intent(this, InAppPurchase.class), R.drawable.ic_title_store);
			TitleBar = (ActionBar)findViewById(R.id.actionbar);
			this.TitleBar.addAction(SearchAction);
			listOfItems = ItemsPurchased.getInstance(getApplicationContext());
			if (listOfItems.isAllPurchased())
				this.TitleBar.removeAction(BuyAction);
			else
				this.TitleBar.addAction(BuyAction);
			this.TitleBar.setHomeAction(new ActionBar.IntentAction(this, ActivityBase.createIntent(this), R.drawable.ic_title_home));
		}catch(Exception E){}
	}
	
	@Override
	public boolean onSearchRequested(){
		Intent I = new Intent(getApplicationContext(), Search.class);
		startActivity(I);
		GoogleAnalytics.Track("FlashCard", "Search Key");
		return true;
	}
	
	public static Intent createIntent(Context context) {
	    Intent i = new Intent(context, AppHome.class);
	    // CLEAR_TOP finishes the screens above an existing AppHome instead of stacking a second
	    // one on top.
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    return i;
	}
	
}

/*
 * About screen. Its rows call AndroidUtil.MarketApp for rating, updating or more apps, and also
 * lead to sharing the app and sending feedback, each logged to analytics. The update row and its
 * text are activated only when a stored version exists and differs from the built-in VersionCode.
 */
package in.qualerix.flashcards;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import in.qualerix.flashcards.support.GoogleAnalytics;
import in.qualerix.flashcards.utilities.AndroidUtil;
import in.qualerix.flashcards.utilities.ConnectionMgr;

public class AppInfo extends ActivityBase{
	
	private static final String VersionText = "Update for WordPrep FlashCards is available at Google Play Store";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.app_about);
		super.onCreate(savedInstanceState);
		this.TitleBar.setTitle("About The App");
		String Version = getSharedPreferences(Constants.AppName, Context.MODE_PRIVATE).getString("Version", null);
		// A missing version means no check has stored one yet, so the update row keeps its default
		// text and gets no listener.
		if (Version != null && !Version.contentEquals(Constants.VersionCode)){
			View LL_AppUpdate = findViewById(R.id.LL_AppUpdate);
			LL_AppUpdate.setOnClickListener(new AppInfoMenuListener());
			TextView TV_Desc1 = (TextView)findViewById(R.id.TV_desc1);
			TV_Desc1.setText(VersionText);
		}
		View LL_RateUs = findViewById(R.id.LL_RateUs);
		LL_RateUs.setOnClickListener(new AppInfoMenuListener());
		View LL_MoreApps = findViewById(R.id.LL_MoreApps);
		LL_MoreApps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoogleAnalytics.Track("AppHome", "MoreApps");
				if (ConnectionMgr.CheckConnectivity(AppInfo.this, true))
				{ AndroidUtil.MarketApp(AppInfo.this, true); }
			}
		});
		View LL_ShareApp = findViewById(R.id.LL_Share);
		LL_ShareApp.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				GoogleAnalytics.Track("AppHome", "Share");
				AndroidUtil.ShareApp(AppInfo.this);
			}
		});
		View LL_Support = findViewById(R.id.LL_Support);
		LL_Support.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoogleAnalytics.Track("AppHome", "Support");
				AndroidUtil.SendFeedback(AppInfo.this);
			}
		});
	}
	
	/**
	 * Shared by the update row and the rate row. Both call MarketApp with false after the
	 * connectivity check, while More Apps passes true, and both log as RateUs.
	 */
	class AppInfoMenuListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			GoogleAnalytics.Track("AppHome", "RateUs");
			if (ConnectionMgr.CheckConnectivity(AppInfo.this, true))
			{ AndroidUtil.MarketApp(AppInfo.this, false); }		
		}
		
	}

}

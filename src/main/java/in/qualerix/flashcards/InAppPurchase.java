/*
 * Store screen for four add-on packs, selling them through the billing library's BillingController
 * and showing which ones are already owned. onCreate builds an observer that forwards billing
 * callbacks to this activity, registers it, asks whether billing and subscriptions are supported,
 * and labels the owned packs; onDestroy unregisters the observer. When billing is supported, past
 * transactions are restored once; when it is not, a warning dialog appears. Each pack has a button
 * and a row that both request the same product id. A purchase state change clears the cached
 * purchase list and relabels the buttons.
 */
package in.qualerix.flashcards;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.qualerix.flashcards.support.GoogleAnalytics;
import in.qualerix.flashcards.utilities.CustomToast;
import in.qualerix.flashcards.utilities.ItemsPurchased;
import in.qualerix.flashcards.utilities.ItemsPurchased.ProductsAvailable;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

public class InAppPurchase extends ActivityBase  implements OnClickListener 
{
	private Button BtnScholar, BtnUsage, BtnThesaurus, BtnPronunciation;
	private RelativeLayout RRScholar, RRUsage, RRThesaurus, RRPronunciation;
	private TextView TV_HWTest;
	
	private AbstractBillingObserver mBillingObserver;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		// Each callback only forwards to the activity method of the same name, which keeps the
		// billing handling in the activity.
		mBillingObserver = new AbstractBillingObserver(this) 
		{
			public void onBillingChecked(boolean supported) 
			{
				InAppPurchase.this.onBillingChecked(supported);
			}
			public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) 
			{
				InAppPurchase.this.onPurchaseStateChanged(itemId, state);
			}
			public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) 
			{
				InAppPurchase.this.onRequestPurchaseResponse(itemId, response);
			}
			public void onSubscriptionChecked(boolean supported) 
			{
				InAppPurchase.this.onSubscriptionChecked(supported);
			}
		};
		
        setContentView(R.layout.app_purchase);
        super.onCreate(savedInstanceState);
        TitleBar.setTitle("In App Purchase");
        setupWidgets();
        // Registered after setupWidgets, so a callback that reaches onPurchaseStateChanged finds
        // the button fields already set.
        BillingController.registerObserver(mBillingObserver);
        BillingController.checkBillingSupported(this);
        BillingController.checkSubscriptionSupported(this);
        // Needs the buttons from setupWidgets, so it runs last; it reads ItemsPurchased as it
        // stands, before any restore has finished.
        updateOwnedItems();
    }
	
	/**
	 * The dialog cannot be cancelled, so only its OK button closes it; OK has no listener and just
	 * dismisses.
	 */
	private Dialog createDialog(int titleId, int messageId) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId)
			.setIcon(android.R.drawable.stat_sys_warning)
			.setMessage(messageId)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, null);
		return builder.create();
	}
	
	/**
	 * Called by the library with the result of checkBillingSupported.
	 */
	public void onBillingChecked(boolean supported) 
	{
		if (supported) 
		{
			restoreTransactions();
		} 
		else 
		{
			// showDialog calls onCreateDialog with this id the first time, and the activity reuses
			// that dialog afterwards.
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch (id) 
		{
			case DIALOG_BILLING_NOT_SUPPORTED_ID:
				dialog = createDialog(R.string.billing_not_supported_title,R.string.billing_not_supported_message);
				break;
			default:
				// Unknown ids return null, so showDialog shows nothing for them.
				dialog = null;
				break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy() 
	{
		// Unregistering before super.onDestroy keeps callbacks from reaching a destroyed activity.
		BillingController.unregisterObserver(mBillingObserver);
		super.onDestroy();
	}
	
	public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) 
	{
		// The cached purchases are reset first, so the button labels are refreshed from the new state.
		ItemsPurchased.resetItemsPurchased();
		updateOwnedItems();
	}
	
	public void onRequestPurchaseResponse(String itemId,
			BillingRequest.ResponseCode response) 
	{
	}
	
	public void onSubscriptionChecked(boolean supported) 
	{
		
	}
	
	private void restoreTransactions() 
	{
		// The observer tracks whether a restore has been done, so a later billing check does not
		// restore again or repeat the toast.
		if (!mBillingObserver.isTransactionsRestored()) 
		{
			BillingController.restoreTransactions(this);
			CustomToast.Toast(this, getString(R.string.restoring_transactions), CustomToast.TCategory_E.DEFAULT, CustomToast.TDuration_E.LONG, CustomToast.TPosition_E.CENTER);
		}
	}
	
	private void updateOwnedItems() 
	{
		ItemsPurchased listOfItems = ItemsPurchased.getInstance(getApplicationContext());
		// Owning the Scholar pack marks all four buttons as purchased. Otherwise each single pack
		// is checked on its own, so owning only the Usage pack relabels only BtnUsage.
		if(listOfItems.isFeatureAvailable(ProductsAvailable.ScholarPack) == true)
		{
			BtnScholar.setText("Purchased");
			BtnPronunciation.setText("Purchased");
			BtnThesaurus.setText("Purchased");
			BtnUsage.setText("Purchased");
		}
		else
		{
			if(listOfItems.isFeatureAvailable(ProductsAvailable.PronunciationPack) == true)
			{
				BtnPronunciation.setText("Purchased");
			}
			if(listOfItems.isFeatureAvailable(ProductsAvailable.SynonymsAntonymsPack) == true)
			{
				BtnThesaurus.setText("Purchased");
			}
			if(listOfItems.isFeatureAvailable(ProductsAvailable.UsagePack) == true)
			{
				BtnUsage.setText("Purchased");
			}
		}
	}
	
	private void setupWidgets()
	{
		BtnPronunciation = (Button) findViewById(R.id.Btn_Pronunciation);
		BtnScholar = (Button) findViewById(R.id.Btn_Scholar);
		BtnUsage = (Button) findViewById(R.id.Btn_Sentence);
		BtnThesaurus = (Button) findViewById(R.id.Btn_Thesaurus);
		
		RRPronunciation = (RelativeLayout) findViewById(R.id.RR_Main_Pronunciation);
		RRUsage = (RelativeLayout)  findViewById(R.id.RR_Main_Sentence);
		RRThesaurus = (RelativeLayout) findViewById(R.id.RR_Main_Thesaurus);
		RRScholar = (RelativeLayout) findViewById(R.id.RR_Main_Scholar);
		TV_HWTest = (TextView) findViewById(R.id.TV_HW_Support);
		
		BtnPronunciation.setOnClickListener(this);
		BtnScholar.setOnClickListener(this);
		BtnUsage.setOnClickListener(this);
		BtnThesaurus.setOnClickListener(this);
		
		RRPronunciation.setOnClickListener(this);
		RRScholar.setOnClickListener(this);
		RRUsage.setOnClickListener(this);
		RRThesaurus.setOnClickListener(this);
		
		TV_HWTest.setOnClickListener(this);
	}
	
	public void onClick(View V)
	{
		// A pack's button and its row share one case, so tapping either starts the same purchase;
		// ids not listed are ignored.
		switch (V.getId())
		{
			case R.id.Btn_Scholar:
			case R.id.RR_Main_Scholar:
				{
					GoogleAnalytics.Track("AppStore", "Scholar");
					// The string is the store product id for the pack; changing it would request a
					// different product.
					BillingController.requestPurchase(this, "flashcards.scholar_pack", true /* confirm */, null);
				}
				break;
			case R.id.Btn_Sentence:
			case R.id.RR_Main_Sentence:
				{
					GoogleAnalytics.Track("AppStore", "Sentence Usage");
					BillingController.requestPurchase(this, "flashcards.usage_pack", true /* confirm */, null);
				}
				break;
			case R.id.Btn_Thesaurus:
			case R.id.RR_Main_Thesaurus:
				{
					GoogleAnalytics.Track("AppStore", "Thesaurus");
					BillingController.requestPurchase(this, "flashcards.synonym_antonym_pack", true /* confirm */, null);
				}
				break;
			case R.id.Btn_Pronunciation:
			case R.id.RR_Main_Pronunciation:
				{
					GoogleAnalytics.Track("AppStore", "Pronunciation");
					BillingController.requestPurchase(this, "flashcards.pronunciation_pack", true /* confirm */, null);
				}
				break;
			case R.id.TV_HW_Support:
				{
					Intent I = new Intent(getApplicationContext(), HardwareTest.class);
					startActivity(I);
				}
				break;
		}
	}
}

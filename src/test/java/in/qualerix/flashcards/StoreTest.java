/*
 * Drives the purchase screen and the screens that change with owned packs. BillingController
 * reports billing as unsupported and answers every purchase request with
 * RESULT_BILLING_UNAVAILABLE, calling its registered observers synchronously. It records a
 * transaction only through recordTransaction. Ownership therefore comes only from bought, called
 * before a screen starts or, in one test, while the store is open. The tests then read button
 * labels, text views, visibility, action bar children and menu items to see what each pack unlocks
 * or removes. Observers and transactions sit in static lists in BillingController, shared by
 * everything in the process.
 */
package in.qualerix.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import in.qualerix.flashcards.Constants.Mode;
import in.qualerix.flashcards.utilities.ItemsPurchased;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The store screen, and what owned packs add to the app. */
public class StoreTest extends AppTest {
	/**
	 * These are the four pack buttons; each test checks every one of them the same way, so their
	 * order does not matter.
	 */
	private static final int[] BUTTONS = { R.id.Btn_Scholar, R.id.Btn_Thesaurus, R.id.Btn_Pronunciation, R.id.Btn_Sentence };

	/** Billing is not supported here; buttons and rows request their pack, none is owned. */
	@Test
	public void storeRequestsPurchasesThatNeverComplete() {
		// Only purchase answers are collected; the other callbacks are left empty.
		final List<String> requested = new ArrayList<String>();
		BillingController.registerObserver(new AbstractBillingObserver(null) {
			public void onBillingChecked(boolean supported) {}
			public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {}
			public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
				requested.add(itemId);
			}
			public void onSubscriptionChecked(boolean supported) {}
		});
		InAppPurchase store = start(InAppPurchase.class, new Intent(app, InAppPurchase.class));
		assertEquals("In App Purchase", title(store));
		// The store is expected to show the not-supported dialog as soon as it opens, because the
		// billing check reports false.
		AlertDialog notSupported = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notSupported.isShowing());
		assertEquals(app.getString(R.string.billing_not_supported_message), shadowOf(notSupported).getMessage());

		store.findViewById(R.id.Btn_Thesaurus).performClick();
		store.findViewById(R.id.RR_Main_Thesaurus).performClick();
		store.findViewById(R.id.RR_Main_Scholar).performClick();
		store.findViewById(R.id.Btn_Sentence).performClick();
		store.findViewById(R.id.Btn_Pronunciation).performClick();
		// The thesaurus id appears twice because its button and its row each request it. The list
		// follows click order because every request is answered before performClick returns.
		assertEquals(List.of(ItemsPurchased.THESAURUS_PACK_ID, ItemsPurchased.THESAURUS_PACK_ID, ItemsPurchased.SCHOLAR_PACK_ID,
				ItemsPurchased.USAGE_PACK_ID, ItemsPurchased.PRONUNCIATION_PACK_ID), requested);
		// Requests are only answered, so the transaction list stays empty.
		assertTrue(BillingController.getTransactions(app).isEmpty());
		for (int button : BUTTONS)
			assertFalse("Purchased".contentEquals(((Button) store.findViewById(button)).getText()));

		store.findViewById(R.id.TV_HW_Support).performClick();
		assertEquals(HardwareTest.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
	}

	/** The thesaurus pack shows synonym and antonym on the rear and leaves the store tile. */
	@Test
	public void thesaurusPackShowsSynonymsAndAntonyms() {
		// A cancelled usage pack must not count as owned, so the home tile still offers sentence
		// usage alongside pronunciation.
		bought(ItemsPurchased.THESAURUS_PACK_ID, Transaction.PurchaseState.PURCHASED);
		bought(ItemsPurchased.USAGE_PACK_ID, Transaction.PurchaseState.CANCELLED);
		AppHome home = startHome();
		assertEquals("Add Pronunciation and Sentence Usage to FlashCards.", text(home, R.id.TV_Purchase));

		Intent I = new Intent(app, FlipFlashCard.class).putExtra("Mode", Mode.SEARCH).putExtra("CardNo", words().getWordId("adequate"));
		FlipFlashCard card = start(FlipFlashCard.class, I);
		assertEquals("Synonym: equal", text(card, R.id.TV_Synonym));
		assertEquals("Antonym: inadequate", text(card, R.id.TV_Antonym));
		// With no owned usage or pronunciation pack, the usage text stays empty and the speaker is
		// hidden.
		assertEquals("", text(card, R.id.TV_Usage));
		assertEquals(View.GONE, card.findViewById(R.id.IV_TTS).getVisibility());
	}

	/** The scholar pack, bought while the store is open, owns all; the store goes from home, card menu and action bar. */
	@Test
	public void scholarPackOwnsEverything() {
		InAppPurchase store = start(InAppPurchase.class, new Intent(app, InAppPurchase.class));
		// The purchase lands after the store is open, so the labels can change only through a
		// purchase-state update reaching the open screen.
		bought(ItemsPurchased.SCHOLAR_PACK_ID, Transaction.PurchaseState.PURCHASED);
		for (int button : BUTTONS)
			assertEquals("Purchased", ((Button) store.findViewById(button)).getText().toString());

		AppHome home = startHome();
		assertEquals(View.GONE, home.findViewById(R.id.LL_Store).getVisibility());
		// ActionBar.addAction adds one button per action to actionbar_actions, so with everything
		// owned the home screen keeps exactly one action.
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.actionbar).findViewById(R.id.actionbar_actions)).getChildCount());

		Intent I = new Intent(app, FlipFlashCard.class).putExtra("Mode", Mode.SEARCH).putExtra("CardNo", 84);
		FlipFlashCard card = start(FlipFlashCard.class, I);
		// Owning every pack also removes the store entry from the card's menu.
		assertNull(menu(card).findItem(R.id.menu_inappstore));
		assertEquals("Usage: she had adequate training", text(card, R.id.TV_Usage));
		assertEquals(View.VISIBLE, card.findViewById(R.id.IV_TTS).getVisibility());
	}
}

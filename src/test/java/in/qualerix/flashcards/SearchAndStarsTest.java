/*
 * Covers the search screen, the Starred tile's dialog and the per-letter starred popup, setting
 * stars directly in the word database before each flow. Search and the starred menu both end in
 * settle, so queued lookups and what they post finish before a check. One step runs only the
 * background work, catching the screen between a search and its result.
 */
package in.qualerix.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import in.qualerix.flashcards.Constants.Mode;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, the starred words menu and starred words by letter with its popup. */
public class SearchAndStarsTest extends AppTest {

	/**
	 * Types the text, taps Search, and lets the lookup and its posted result run.
	 */
	private void search(Search screen, String part) {
		((EditText) screen.findViewById(R.id.ET_SearchText)).setText(part);
		screen.findViewById(R.id.BT_Search).performClick();
		settle();
	}

	/** Matches are listed with their meanings and open their card; no match, no list. */
	@Test
	public void searchListsMatchesAndOpensTheCard() {
		startHome();
		Search screen = start(Search.class, new Intent(app, Search.class));
		assertEquals("Search", title(screen));
		ListView list = (ListView) screen.findViewById(R.id.LV_Search);

		// An empty query starts no search: no Searching toast appears, and the list stays hidden.
		search(screen, "");
		assertFalse(ShadowToast.showedToast("Searching..."));
		assertEquals(View.GONE, list.getVisibility());

		search(screen, "zyg");
		assertEquals(View.VISIBLE, list.getVisibility());
		ListAdapter rows = list.getAdapter();
		assertTrue(rows.getCount() > 1);
		// Row 1 is used rather than 0; each row is a map whose Word key holds the matched word,
		// and its card number is looked up from that word.
		@SuppressWarnings("unchecked")
		Map<String, String> row = (Map<String, String>) rows.getItem(1);
		int id = words().getWordId(row.get("Word"));
		assertTrue(row.get("Word").contains("zyg"));
		assertEquals(words().getCardDetails(id).get("meaning"), text(rows.getView(1, null, list), R.id.TV_Meaning));

		// A click on the row opens that word's card in SEARCH mode.
		list.performItemClick(null, 1, 1);
		FlipFlashCard card = follow(screen, FlipFlashCard.class);
		assertEquals(Mode.SEARCH, card.getIntent().getSerializableExtra("Mode"));
		assertEquals("#" + id, text(card, R.id.TV_CardNo));

		// While the next search runs, a row of the list shown still opens its own card.
		((EditText) screen.findViewById(R.id.ET_SearchText)).setText("qqqq");
		screen.findViewById(R.id.BT_Search).performClick();
		// Only the background half of the new search runs here, so its result has not reached the
		// screen and the list still holds the zyg rows.
		runBackground();
		list.performItemClick(null, 1, 1);
		assertEquals("#" + id, text(follow(screen, FlipFlashCard.class), R.id.TV_CardNo));
		// Now the result is posted: no match gives a toast and hides the list.
		settle();
		assertEquals("No Words Found", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.getVisibility());
	}

	/**
	 * Opens the Starred tile's dialog, clicks the item at the given index, then settles.
	 */
	private void starredMenu(AppHome home, int item) {
		home.findViewById(R.id.LL_StarWords).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle();
	}

	/** The Starred tile's menu, with no stars, with two 2-star cards, and by letter. */
	@Test
	public void starredMenuOpensStarredCards() {
		AppHome home = startHome();
		starredMenu(home, 0);
		assertEquals("You have no starred words.", ShadowToast.getTextOfLatestToast());

		// Two 2-star cards and one 1-star card: the 2-star cards open as first and then second,
		// and Next from the second returns to the first.
		int first = words().getWordId("abdicate"), second = words().getWordId("denizen");
		words().setStarred(first, 2);
		words().setStarred(second, 2);
		words().setStarred(words().getWordId("inchoate"), 1);
		starredMenu(home, 2);
		FlipFlashCard card = follow(home, FlipFlashCard.class);
		assertEquals("#" + first, text(card, R.id.TV_CardNo));
		card.findViewById(R.id.IV_Next_Front).performClick();
		card = follow(card, FlipFlashCard.class);
		assertEquals("#" + second, text(card, R.id.TV_CardNo));
		card.findViewById(R.id.IV_Next_Front).performClick();
		assertEquals("#" + first, text(follow(card, FlipFlashCard.class), R.id.TV_CardNo));

		// Index 3 asks for 3-star words, and there are none.
		starredMenu(home, 3);
		assertEquals("You have no 3 starred words.", ShadowToast.getTextOfLatestToast());
		// A 3-star card brought back after its stars went (as after a restart) still moves on.
		Intent none = new Intent(app, FlipFlashCard.class).putExtra("Mode", Mode.STARRED).putExtra("StarCount", 3).putExtra("CardNo", first);
		card = start(FlipFlashCard.class, none);
		card.findViewById(R.id.IV_Next_Front).performClick();
		// With no 3-star cards, both Next and Prev finish the card.
		assertTrue(card.isFinishing());
		card = start(FlipFlashCard.class, none);
		card.findViewById(R.id.IV_Prev_Front).performClick();
		assertTrue(card.isFinishing());
		// Index 4 opens the by-letter starred screen.
		starredMenu(home, 4);
		assertEquals(AtoZStarred.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** A letter's popup opens its starred cards of a count, or says there are none. */
	@Test
	public void letterPopupOpensStarredCardsOfTheLetter() {
		startHome();
		words().setStarred(words().getWordId("denizen"), 1);
		AtoZStarred screen = start(AtoZStarred.class, new Intent(app, AtoZStarred.class));
		assertEquals("A-Z Starred Words", title(screen));
		// Row 0, child 3 of the grid is the D tile, after A, B and C.
		View d = ((ViewGroup) ((TableLayout) screen.findViewById(R.id.TL_alpha_grid)).getChildAt(0)).getChildAt(3);

		d.performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// The popup's content holds one TextView per star count, in order 1 to 3.
		ViewGroup items = (ViewGroup) popup.getContentView();
		assertEquals("1 Starred", ((TextView) items.getChildAt(0)).getText().toString());
		assertEquals("2 Starred", ((TextView) items.getChildAt(1)).getText().toString());
		assertEquals("3 Starred", ((TextView) items.getChildAt(2)).getText().toString());
		// Denizen has one star, so the 2-star item finds nothing under D; the popup closes either
		// way.
		items.getChildAt(1).performClick();
		assertEquals("You have no 2 starred words under Letter - D", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());

		d.performClick();
		popup = shadowOf(app).getLatestPopupWindow();
		((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
		assertFalse(popup.isShowing());
		// The 1-star item opens denizen in STARRED_ALPHA mode.
		FlipFlashCard card = follow(screen, FlipFlashCard.class);
		assertEquals(Mode.STARRED_ALPHA, card.getIntent().getSerializableExtra("Mode"));
		assertEquals("#" + words().getWordId("denizen"), text(card, R.id.TV_CardNo));
	}
}

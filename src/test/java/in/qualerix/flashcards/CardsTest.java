/*
 * Drives the card screens through intents and clicks, checking card numbers against the word
 * database's letter ranges rather than fixed values. letterCard starts a card directly in ALPHABET
 * mode. startedCardNo reads the card number of the intent a card started next, so a test can see
 * where Next, Prev or a menu item leads without opening that screen. Screens reached by clicks are
 * opened with follow, which also checks the started class.
 */
package in.qualerix.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TableLayout;

import in.qualerix.flashcards.Constants.Mode;
import in.qualerix.flashcards.cards.StartEndPair;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The cards: A-Z words, the card screen, stars, its menu, shuffle, jump and the action bar. */
public class CardsTest extends AppTest {

	/**
	 * Builds the ALPHABET-mode intent by hand, with the letter as a char and the card number, so a
	 * test can open any card without going through the grid.
	 */
	private FlipFlashCard letterCard(char letter, int cardNo) {
		Intent I = new Intent(app, FlipFlashCard.class);
		I.putExtra("Mode", Mode.ALPHABET);
		I.putExtra("Alphabet", letter);
		I.putExtra("CardNo", cardNo);
		return start(FlipFlashCard.class, I);
	}

	private int startedCardNo(FlipFlashCard card) {
		// getNextStartedActivity removes each intent it returns, so successive calls read
		// successive starts; -1 comes back when CardNo is absent.
		return shadowOf(card).getNextStartedActivity().getIntExtra("CardNo", -1);
	}

	/** 26 tiles in rows of four; C opens its first card, and later where it was left. */
	@Test
	public void letterTileOpensItsCardsWhereLeft() {
		AppHome home = startHome();
		home.findViewById(R.id.LL_AtoZ).performClick();
		Alphabetical atoz = follow(home, Alphabetical.class);
		TableLayout grid = (TableLayout) atoz.findViewById(R.id.TL_alpha_grid);
		// 26 tiles in rows of four give six full rows of 24 tiles and a seventh row with the last
		// two: 7 rows, 4 in the first and 2 in the last.
		assertEquals(7, grid.getChildCount());
		assertEquals(4, ((ViewGroup) grid.getChildAt(0)).getChildCount());
		assertEquals(2, ((ViewGroup) grid.getChildAt(6)).getChildCount());

		((ViewGroup) grid.getChildAt(0)).getChildAt(2).performClick();
		FlipFlashCard card = follow(atoz, FlipFlashCard.class);
		// The range is looked up with a lower-case letter, while the screen's heading shows the
		// capital.
		int firstC = words().getSEP('c').getStart();
		assertEquals("#" + firstC, text(card, R.id.TV_CardNo));
		assertEquals("FlashCard - C", text(card, R.id.TV_Alphabet));
		card.findViewById(R.id.IV_Next_Front).performClick();
		FlipFlashCard next = follow(card, FlipFlashCard.class);
		// Both cards are left, the later one last, so tapping C again must open the card after its
		// first.
		leave(card);
		leave(next);

		((ViewGroup) grid.getChildAt(0)).getChildAt(2).performClick();
		assertEquals("#" + (firstC + 1), text(follow(atoz, FlipFlashCard.class), R.id.TV_CardNo));
	}

	/** The front, the flip to the rear, and Next and Prev wrapping within the letter. */
	@Test
	public void cardShowsFrontFlipsAndWraps() {
		StartEndPair z = words().getSEP('z');
		// Opening Z at its last card sets up the wrap: Next from there must lead to the first Z
		// card, and Prev from the first to the last.
		FlipFlashCard card = letterCard('Z', z.getEnd());
		String word = words().getCardDetails(z.getEnd()).get("word");
		assertEquals(word.toLowerCase(), text(card, R.id.TV_Word));
		assertEquals("#" + z.getEnd(), text(card, R.id.TV_CardNo));
		assertEquals("FlashCard - Z", text(card, R.id.TV_Alphabet));

		card.findViewById(R.id.FlashCardFront).findViewById(R.id.LL_Card).performClick();
		// The tap starts a flip timed on the main looper's clock; advancing the clock two seconds
		// lets it finish, so the front is gone and the rear shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, card.findViewById(R.id.FlashCardFront).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.FlashCardRear).getVisibility());
		assertEquals(words().getCardDetails(z.getEnd()).get("meaning"), text(card, R.id.TV_Meaning));

		card.findViewById(R.id.IV_Next_Rear).performClick();
		assertEquals(z.getStart(), startedCardNo(card));
		FlipFlashCard first = letterCard('Z', z.getStart());
		first.findViewById(R.id.IV_Prev_Front).performClick();
		assertEquals(z.getEnd(), startedCardNo(first));
	}

	/** A user's rating is stored in both databases; clear stars sets 0. */
	@Test
	public void starsAreStoredAndCleared() {
		// The star backup lives on external storage, so storage must read as mounted for the
		// second database to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startHome();
		FlipFlashCard card = letterCard('D', words().getWordId("denizen"));
		RatingBar front = (RatingBar) card.findViewById(R.id.RB_Stars_Front);
		// Two right-key presses on the front bar; the checks below expect one star per press, a
		// rating of 2 that the rear bar mirrors.
		front.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		front.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

		assertEquals(2, words().getWordStars("denizen"));
		assertEquals(2, Constants.getUserStarDB(app).getWordStars("denizen"));
		assertEquals(2f, ((RatingBar) card.findViewById(R.id.RB_Stars_Rear)).getRating(), 0f);

		choose(card, R.id.menu_clearstar);
		assertEquals(0, words().getWordStars("denizen"));
		assertEquals(0, Constants.getUserStarDB(app).getWordStars("denizen"));
		assertEquals(0f, front.getRating(), 0f);
	}

	/** First and last card of the letter; the store item; RANDOM has no first or last. */
	@Test
	public void cardMenuMovesToEndsAndStore() {
		StartEndPair m = words().getSEP('m');
		// Starting three cards into M keeps the card off both ends, so last and first each lead
		// somewhere else.
		FlipFlashCard card = letterCard('M', m.getStart() + 3);
		choose(card, R.id.menu_lastcard);
		assertEquals(m.getEnd(), startedCardNo(card));
		choose(card, R.id.menu_firstcard);
		assertEquals(m.getStart(), startedCardNo(card));
		choose(card, R.id.menu_inappstore);
		assertEquals(InAppPurchase.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());

		// RANDOM mode needs no letter; card 9 only gives the screen a card to show.
		Intent random = new Intent(app, FlipFlashCard.class).putExtra("Mode", Mode.RANDOM).putExtra("CardNo", 9);
		RoboMenu menu = menu(start(FlipFlashCard.class, random));
		assertNull(menu.findItem(R.id.menu_firstcard));
		assertNull(menu.findItem(R.id.menu_lastcard));
	}

	/** Shuffle opens a card in 1..4943 without Prev; Next opens another random card. */
	@Test
	public void shuffleOpensRandomCards() {
		AppHome home = startHome();
		home.findViewById(R.id.LL_Shuffle).performClick();
		FlipFlashCard card = follow(home, FlipFlashCard.class);
		int cardNo = card.getIntent().getIntExtra("CardNo", -1);
		// 1 to 4943 is the whole card range; the jump test treats 4943 as the last valid card.
		assertTrue(cardNo >= 1 && cardNo <= 4943);
		assertEquals(words().getCardDetails(cardNo).get("word").toLowerCase(), text(card, R.id.TV_Word));
		assertEquals(View.GONE, card.findViewById(R.id.IV_Prev_Front).getVisibility());

		card.findViewById(R.id.IV_Next_Front).performClick();
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(Mode.RANDOM, next.getSerializableExtra("Mode"));
		int nextNo = next.getIntExtra("CardNo", -1);
		assertTrue(nextNo >= 1 && nextNo <= 4943);
		// Next finishes the random card instead of leaving it under the new one.
		assertTrue(card.isFinishing());
	}

	/** The jump dialog opens a card, rejects other numbers and text, and offers search. */
	@Test
	public void jumpOpensTheCardNumbered() {
		AppHome home = startHome();
		home.findViewById(R.id.LL_Jump).performClick();
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		// One dialog serves every attempt below; settle follows each positive click so the lookup
		// and any toast or start finish before the check.
		EditText input = (EditText) jump.findViewById(0);

		input.setText("25");
		jump.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(25, follow(home, FlipFlashCard.class).getIntent().getIntExtra("CardNo", -1));

		input.setText("4943");
		jump.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(words().getCardDetails(4943).get("word").toLowerCase(), text(follow(home, FlipFlashCard.class), R.id.TV_Word));

		// 5000 is past the last card, so the toast names the number; non-digits get a different
		// toast.
		input.setText("5000");
		jump.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Card #5000 not found", ShadowToast.getTextOfLatestToast());

		input.setText("abc");
		jump.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Enter A Valid Number", ShadowToast.getTextOfLatestToast());

		// The neutral button leaves number entry for the Search screen.
		jump.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		assertEquals(Search.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** Titles, the search and store actions, and the home action. */
	@Test
	public void actionBarTitlesAndActions() {
		AppHome home = startHome();
		assertEquals("WordPrep FlashCards", title(home));
		// On home, the bar's home button opens the info screen; on A-Z it goes back home with
		// CLEAR_TOP set, as checked below.
		actionBarButton(home, R.id.actionbar_home_btn).performClick();
		assertEquals(AppInfo.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.LL_AtoZ).performClick();
		Alphabetical atoz = follow(home, Alphabetical.class);
		assertEquals("A-Z Words", title(atoz));
		ViewGroup actions = (ViewGroup) actionBarButton(atoz, R.id.actionbar_actions);
		// The actions group holds search first and then the store.
		actions.getChildAt(0).performClick();
		assertEquals(Search.class.getName(), shadowOf(atoz).getNextStartedActivity().getComponent().getClassName());
		actions.getChildAt(1).performClick();
		assertEquals(InAppPurchase.class.getName(), shadowOf(atoz).getNextStartedActivity().getComponent().getClassName());
		actionBarButton(atoz, R.id.actionbar_home_btn).performClick();
		Intent back = shadowOf(atoz).getNextStartedActivity();
		assertEquals(AppHome.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	private static View actionBarButton(android.app.Activity screen, int id) {
		return screen.findViewById(R.id.actionbar).findViewById(id);
	}
}

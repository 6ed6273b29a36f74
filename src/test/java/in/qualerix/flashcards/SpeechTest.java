/*
 * Answers each screen's speech data check by hand, then checks what the screen did: spoke through
 * the shadow engine, or showed the missing-engine dialog. ttsCheck takes the pending check
 * request, confirms it is ACTION_CHECK_TTS_DATA, and returns a pass or fail code to the screen
 * that asked. spoken reads whatever the newest TextToSpeech instance last said. The order of calls
 * matters: the check is answered before the speaker is tapped, and on the card the test fires the
 * engine's init callback itself before it asserts the language.
 */
package in.qualerix.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;

import in.qualerix.flashcards.Constants.Mode;
import in.qualerix.flashcards.utilities.ItemsPurchased;

import net.robotmedia.billing.model.Transaction;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Text to speech: the hardware test and the pronunciation pack's speaker on a card. */
public class SpeechTest extends AppTest {

	/** The screen asked for the speech data check; the device answers it. */
	private void ttsCheck(Activity screen, int result) {
		// Takes the request the screen queued with startActivityForResult; the same intent goes
		// back with the answer, so the screen receives its own request code.
		Intent check = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(screen).receiveResult(check, result, null);
		settle();
	}

	/**
	 * Only the most recently created engine is read, so after a new screen starts this reflects
	 * that screen's engine and no earlier one.
	 */
	private static String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	/** With speech data the speaker speaks the test; without, Ok offers the install. */
	@Test
	public void hardwareTestSpeaksOrOffersTheInstall() {
		HardwareTest test = start(HardwareTest.class, new Intent(app, HardwareTest.class));
		ttsCheck(test, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		test.findViewById(R.id.IV_TTS).performClick();
		assertEquals("This is a test voice. If you can hear this clearly, you device supports Speech Engine", spoken());

		// A fresh screen is started so the fail answer goes to a new check request rather than to
		// the one already answered.
		test = start(HardwareTest.class, new Intent(app, HardwareTest.class));
		ttsCheck(test, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Missing TTS Engine", shadowOf(missing).getTitle());
		// Ok on the missing-engine dialog is expected to start the install action, read as the
		// next plain activity the screen started.
		missing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(test).getNextStartedActivity().getAction());
	}

	private FlipFlashCard card(int cardNo) {
		return start(FlipFlashCard.class, new Intent(app, FlipFlashCard.class).putExtra("Mode", Mode.SEARCH).putExtra("CardNo", cardNo));
	}

	/** The owned pack's speaker speaks the word; "do not show again" is remembered. */
	@Test
	public void pronunciationPackSpeaksTheWord() {
		// The pack is owned before the card starts, so the card shows its speaker.
		bought(ItemsPurchased.PRONUNCIATION_PACK_ID, Transaction.PurchaseState.PURCHASED);

		// Registering the US locale lets the engine accept it, which the language assertion below
		// depends on.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		FlipFlashCard card = card(words().getWordId("denizen"));
		ttsCheck(card, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The shadow engine never initialises by itself; the SUCCESS callback is fired here and
		// the locale is checked only afterwards.
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.US, engine.getCurrentLanguage());
		card.findViewById(R.id.IV_TTS).performClick();
		assertEquals("denizen", spoken());
		// Leaving the card is expected to shut its engine down.
		leave(card);
		assertTrue(engine.isShutdown());

		card = card(5);
		ttsCheck(card, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) missing.findViewById(R.id.skip)).setChecked(true);
		missing.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();

		card = card(6);
		ttsCheck(card, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		// Card 6 opens no new dialog, so the latest is still card 5's, which shows that the ticked
		// box was remembered.
		assertSame(missing, ShadowAlertDialog.getLatestAlertDialog());
	}
}

/*
 * Holds one word card's fields, loaded by card number from the word database, and writes star
 * changes back to it. getFlashCard keeps one shared card and rebuilds it only when a different
 * number is asked for. It also stores the Context that getFont and setStars use, so it must be
 * called before either of them.
 */
package in.qualerix.flashcards.cards;

import android.content.Context;
import android.graphics.Typeface;

import in.qualerix.flashcards.Constants;

import java.util.HashMap;
import java.util.Map;

public class FlashCard {
    public int CardNo;
    public String Group;
    public String Word;
    public String Meaning;              // person who handles all the duties in a mansion
    public String Antonym;             // None
    public String Synonym;             // None
    public String Intonation;          // Dau-Tler
    public String Usage;                // noun: the butler [singular], butlers [plural]
    public int Stars;

    private static Context AppC;
    private static FlashCard FCard = null;
    private static int CurrCardNo;
    private static Typeface FontWord = null;

    /**
     * AppC is replaced on every call, even when the cached card is returned.
     */
    public static synchronized FlashCard getFlashCard(Context context, int CardNo) {
        AppC = context;
        if (FCard == null || CardNo != CurrCardNo)
            FCard = new FlashCard(context, CardNo);
        return FCard;
    }

    public static synchronized Typeface getFont() {
        if (FontWord == null) {
            FontWord = Typeface.createFromAsset(AppC.getAssets(), "Philosopher.otf");
        }
        return FontWord;
    }

    /**
     * CurrCardNo is set only after getCardDetails returns, so if the lookup throws, a later call
     * with the same number builds the card again.
     */
    private FlashCard(Context AppC, int CardNo) {
        try {
            Map<String, String> CardContents = Constants.getWordPrepDB(AppC).getCardDetails(CardNo);

            CurrCardNo = CardNo;

            this.CardNo = CardNo;
            Word = CardContents.get("word");
            Meaning = CardContents.get("meaning");
            Antonym = CardContents.get("antonym");
            Synonym = CardContents.get("synonym");
            Intonation = CardContents.get("intonation");
            Usage = CardContents.get("usage");
            // Stars arrives as a string and is parsed here; if parsing fails, the text fields
            // above are already set and Stars stays 0.
            Stars = Integer.parseInt(CardContents.get("stars"));
        } catch (Exception e) {
            // Card Non-Existent!
        }
    }

    /**
     * Builds a card from the given values without touching the database; Antonym, Synonym,
     * Intonation and Usage stay null.
     */
    public FlashCard(int CardNo, String Word, String Meaning, int Stars) {
        this.CardNo = CardNo;
        this.Word = Word;
        this.Meaning = Meaning;
        this.Stars = Stars;
    }

    /**
     * The word database is always written, keyed by card number; the backup is keyed by word and
     * written only when canWriteToBackUp is true.
     */
    public void setStars(int Stars, boolean canWriteToBackUp) {
        this.Stars = Stars;
        Constants.getWordPrepDB(AppC).setStarred(CardNo, Stars);
        if (canWriteToBackUp)
            Constants.getUserStarDB(AppC).setStarred(Word, Stars);
    }

    public HashMap<String, String> getHM() {
        HashMap<String, String> HM = new HashMap<String, String>();
        HM.put("Word", Word);
        HM.put("Meaning", Meaning);
        return HM;
    }
}

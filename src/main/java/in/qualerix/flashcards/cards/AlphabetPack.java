/*
 * Gives a card range limited to one letter's words, kept as a single shared instance. It is
 * rebuilt from the word database's start and end pair whenever a different letter is asked for,
 * and it begins on the letter's first card.
 */
package in.qualerix.flashcards.cards;

import android.content.Context;

import in.qualerix.flashcards.Constants;

public class AlphabetPack extends BasePack {
    private static AlphabetPack AlphaCard = null;
    private static char Alpha;

    public static synchronized AlphabetPack getAlphaCard(Context AppC, char c) {
        if (AlphaCard == null || Alpha != c) {
            StartEndPair SEP = Constants.getWordPrepDB(AppC).getSEP(c);
            AlphaCard = new AlphabetPack(SEP.getStart(), SEP.getEnd());
            Alpha = c;
        }
        return AlphaCard;
    }

    public AlphabetPack(int Start, int End) {
        StartIndex = Start;
        EndIndex = End;
        CurrentCardNo = Start;
    }

    public char getAlpha() {
        return Alpha;
    }
}

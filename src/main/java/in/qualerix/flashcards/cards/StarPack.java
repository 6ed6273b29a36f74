/*
 * Steps in a circle through the card numbers in a word database cursor of starred cards for one
 * star count and letter, kept as one shared pack. A new pack and a new cursor are made when the
 * count or the letter changes, and the previous cursor is closed first. Column 0 of each row is
 * read as the card number.
 */
package in.qualerix.flashcards.cards;

import android.content.Context;
import android.database.Cursor;

import in.qualerix.flashcards.Constants;

public class StarPack extends BasePack {
    private static StarPack StarCard = null;
    private static Cursor CursorIndex = null;
    private static int StarCount = -1;
    private static char Alpha;

    public static synchronized StarPack getStarredCard(Context AppC, int Count, char alpha) {
        if (StarCard == null || StarCount != Count || Alpha != alpha) {
            StarCard = new StarPack(AppC, Count, alpha);
            StarCount = Count;
        }
        return StarCard;
    }

    private StarPack(Context AppC, int Count, char Alpha) {
        StarPack.Alpha = Alpha;
        // The cursor of the pack this one replaces is no longer read.
        if (CursorIndex != null)
            CursorIndex.close();
        CursorIndex = Constants.getWordPrepDB(AppC).getStarredCursor(Count, Alpha);
        // Stays -1 until a first, last, next or previous call finds a row; with an empty cursor it
        // remains -1.
        CurrentCardNo = -1;
    }

    @Override
    public int getFirstCardIndex() {
        if (CursorIndex.moveToFirst())
            CurrentCardNo = CursorIndex.getInt(0);
        return CurrentCardNo;
    }

    @Override
    public int getLastCardIndex() {
        if (CursorIndex.moveToLast())
            CurrentCardNo = CursorIndex.getInt(0);
        return CurrentCardNo;
    }

    @Override
    public int getNextCardIndex() {
        // A fresh cursor sits before its first row, where isLast is false and moveToNext succeeds,
        // so the first call to next returns the first starred card.
        if (CursorIndex.isLast() || !CursorIndex.moveToNext())
            CursorIndex.moveToFirst();         // Null at End returns to Start!

        // As in getFirstCardIndex, an empty cursor leaves the current index unchanged.
        if (CursorIndex.getCount() > 0)
            CurrentCardNo = CursorIndex.getInt(0);

        return CurrentCardNo;
    }

    @Override
    public int getPrevCardIndex() {
        // On a fresh cursor isFirst is false and moveToPrevious fails, so the first call to
        // previous lands on the last row.
        if (CursorIndex.isFirst() || !CursorIndex.moveToPrevious())
            CursorIndex.moveToLast();         // Null at Start returns to End!

        if (CursorIndex.getCount() > 0)
            CurrentCardNo = CursorIndex.getInt(0);

        return CurrentCardNo;
    }
}

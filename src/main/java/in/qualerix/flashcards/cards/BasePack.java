/*
 * Tracks a position within an inclusive range of card numbers and steps through that range in a
 * circle; subclasses set the range and may replace the stepping.
 */
package in.qualerix.flashcards.cards;

import android.content.Context;

import in.qualerix.flashcards.Constants;

/* Base Cards Navigation Builder */
public class BasePack {
    protected int StartIndex;
    protected int EndIndex;
    protected int CurrentCardNo;
    private static BasePack BaseCard = null;

    /**
     * Built once with the full word range; later calls return the same instance and ignore CardNo
     * and AppC.
     */
    public static synchronized BasePack getBaseCard(Context AppC, int CardNo) {
        if (BaseCard == null) {
            // Creating Card with Default Vocab Size
            BaseCard = new BasePack(CardNo);
        }
        return BaseCard;
    }

    public BasePack() { /* Mere initialisations */ }

    public BasePack(int CardNo) {
        StartIndex = 1;
        EndIndex = Constants.NoOfWords;
        CurrentCardNo = CardNo;
    }

    public int getFirstCardIndex() {
        return StartIndex;
    }

    public int getLastCardIndex() {
        return EndIndex;
    }

    public int getCurrCardIndex() {
        return CurrentCardNo;
    }

    public void setCurrCardIndex(int Index) { CurrentCardNo = Index; }

    /**
     * Wraps at the ends: with a range of 1 to 5 and a current card of 5, the next index is 1, and
     * the previous index of 1 is 5.
     */
    public int getNextCardIndex() {
        if (CurrentCardNo == EndIndex)
            CurrentCardNo = StartIndex;
        else CurrentCardNo++;
        return CurrentCardNo;
    }

    public int getPrevCardIndex() {
        if (CurrentCardNo == StartIndex)
            CurrentCardNo = EndIndex;
        else CurrentCardNo--;
        return CurrentCardNo;
    }
}

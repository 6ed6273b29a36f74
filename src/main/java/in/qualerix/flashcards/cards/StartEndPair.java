package in.qualerix.flashcards.cards;

/**
 * The first and last card number of a range, e.g. the cards of one letter.
 */
public class StartEndPair {
    private final int Start;
    private final int End;

    public StartEndPair(int Start, int End) {
        this.Start = Start;
        this.End = End;
    }

    public int getStart() {
        return Start;
    }

    public int getEnd() {
        return End;
    }
}

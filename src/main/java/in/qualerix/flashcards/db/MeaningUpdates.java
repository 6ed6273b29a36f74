package in.qualerix.flashcards.db;

/***
 * @desc		Container for updates to be made to the WordsList table meaning column
 */
class MeaningUpdates {
	
	/**
	 * Word selects the row, and Meaning replaces that row's meaning column.
	 */
	public String Word;
	public String Meaning;
	
	/**
	 * @desc	Constructor: Store the data in local variables
	 */
	public MeaningUpdates(String Word, String Meaning)
	{
		this.Word = Word;
		this.Meaning = Meaning;
	}
}

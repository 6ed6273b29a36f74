/*
 * Implements a search screen where the typed text is cleaned and queried on a background thread,
 * and the matching cards are shown in a word and meaning list. The button handler starts a
 * SearchText task, whose onPostExecute replaces the shared LFCard list on the UI thread and then
 * either hides the list with a "No Words Found" toast or rebuilds the adapter through
 * RefreshContent. Tapping a row opens FlipFlashCard in search mode with that row's card number, so
 * the list and LFCard must always be in the same order.
 */
package in.qualerix.flashcards;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import in.qualerix.flashcards.cards.FlashCard;
import in.qualerix.flashcards.support.GoogleAnalytics;
import in.qualerix.flashcards.utilities.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Search extends ActivityBase {

    ListView LV_Search;
    LayoutInflater LInflater;

    /**
     * Shared by the result list and the click handler, and replaced on the UI thread when a search
     * finishes. List row N always shows card N of this list.
     */
    private static ArrayList<FlashCard> LFCard = new ArrayList<FlashCard>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.search);

        super.onCreate(savedInstanceState);

        TitleBar.setTitle("Search");

        EditText SearchTxt = (EditText) findViewById(R.id.ET_SearchText);
        // Consume the Enter key so it does not add a new line
        SearchTxt.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                    return true;
                return false;
            }
        });

        LV_Search = (ListView) findViewById(R.id.LV_Search);

        // The list stays hidden until a search returns at least one card, and it is hidden again
        // when a later search finds none.
        LV_Search.setVisibility(View.GONE);

        LV_Search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int Position, long id) {

                Intent FlippedCard = new Intent(getApplicationContext(), FlipFlashCard.class);
                FlippedCard.putExtra("Mode", Constants.Mode.SEARCH);

                try {
                    // Position is used directly as an index into LFCard. If the lookup or the
                    // launch throws, the exception is caught and the tap does nothing.
                    FlippedCard.putExtra("CardNo", LFCard.get(Position).CardNo);
                    startActivity(FlippedCard);
                } catch (Exception e) {

                }
            }
        });

        findViewById(R.id.BT_Search).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                try {

                    EditText Query = (EditText) findViewById(R.id.ET_SearchText);
                    // Each whitespace character that is followed by a non-word character is
                    // removed as a pair, so "a ?b" becomes "ab" and "a  b" also becomes "ab". A
                    // query that ends up empty starts no search.
                    String key = Query.getText().toString().replaceAll("\\s\\W", "");
                    if (!key.contentEquals("") && key != null) {
                        new SearchText()
                                .execute(key);

                        Toast.makeText(getApplicationContext(), "Searching...",
                                Toast.LENGTH_SHORT).show();

                        // The raw text is tracked before it is cleaned, not the key that was
                        // actually searched.
                        GoogleAnalytics.Track("Search",Query.getText().toString());
                    }

                } catch (Exception E) {

                }
            }
        });

    }

    /**
     * Runs the database query off the UI thread and hands the cards to onPostExecute, which runs
     * on the UI thread and is the only place LFCard is replaced.
     */
    private class SearchText extends AsyncTask<String, Integer, ArrayList<FlashCard>> {

        @Override
        protected ArrayList<FlashCard> doInBackground(String... Key) {

            FlashCard TFCard;
            Cursor Words;
            // Filled apart from LFCard, which the list shows and its clicks read; onPostExecute
            // swaps it in on the UI thread. A query with no rows or one that throws, even part
            // way, leaves it empty, and that is reported as "No Words Found".
            ArrayList<FlashCard> Found = new ArrayList<FlashCard>();

            try {
                Words = Constants.getWordPrepDB(getApplicationContext()).getSearchResult(Key[0]);

                if (Words.moveToFirst()) {
                    do {
                        // Columns are read by position, so the query must return them in the order
                        // the FlashCard constructor expects: int, string, string, int.
                        TFCard = new FlashCard(Words.getInt(0), Words.getString(1), Words.getString(2), Words.getInt(3));
                        Found.add(TFCard);
                    } while (Words.moveToNext());
                }

                Words.close();
            } catch (Exception e) {
                Found.clear();
            }

            return Found;
        }

        @Override
        protected void onPostExecute(ArrayList<FlashCard> result) {
            // The list is assigned before it is checked, so an empty result also clears the cards
            // that a later row tap would read.
            LFCard = result;
            if (LFCard.isEmpty()) {
                LV_Search.setVisibility(View.GONE);
                CustomToast.Toast(getApplicationContext(), "No Words Found", CustomToast.TCategory_E.DEFAULT,
                        CustomToast.TDuration_E.SHORT, CustomToast.TPosition_E.CENTER);
            }
            else
                RefreshContent();
        }

    }

    /**
     * A new adapter is built from LFCard after each successful search, which keeps every row index
     * lined up with the card index the click handler reads.
     */
    private void RefreshContent() {

        LV_Search.setVisibility(View.VISIBLE);

        String[] ListFields = new String[]{"Word", "Meaning"};
        SimpleAdapter SA_Body = new SimpleAdapter(getApplicationContext(),
                getSearchItems(), R.layout.list_word, ListFields, new int[]{
                R.id.TV_Word, R.id.TV_Meaning});
        LV_Search.setAdapter(SA_Body);
    }

    private List<HashMap<String, String>> getSearchItems() {

        // Each card's getHM map must hold the "Word" and "Meaning" keys that RefreshContent binds
        // to TV_Word and TV_Meaning. If a key is missing, that view is left unbound.
        ArrayList<HashMap<String, String>> AL = new ArrayList<HashMap<String, String>>();
        for (int Index = 0; Index < LFCard.size(); Index++) {

            AL.add(LFCard.get(Index).getHM());
        }
        return AL;
    }

}

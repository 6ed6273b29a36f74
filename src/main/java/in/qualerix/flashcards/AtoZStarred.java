/*
 * Builds a grid of 26 letter images and lets the user pick a letter and then a star level from 1
 * to 3 to open the flashcard screen for starred words under that letter. onCreate lays out the
 * letters four per row and prepares one shared Intent and three star menu items. Tapping a letter
 * records it in SelectedAlpha, puts it on the Intent and pops up a QuickAction holding those
 * items. Each item asks WordPrepDB whether that letter has words with that star count, then either
 * launches FlipFlashCard with the star count added or shows a toast, and closes the menu. A letter
 * tap must come first, since the items read SelectedAlpha and the Intent's letter extra.
 */
package in.qualerix.flashcards;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TableLayout;
import android.widget.TableRow;

import in.qualerix.flashcards.Constants.Mode;
import in.qualerix.flashcards.db.WordPrepDB;
import in.qualerix.flashcards.support.ActionItem;
import in.qualerix.flashcards.support.GoogleAnalytics;
import in.qualerix.flashcards.support.QuickAction;
import in.qualerix.flashcards.utilities.CustomToast;
import in.qualerix.flashcards.utilities.CustomToast.TCategory_E;
import in.qualerix.flashcards.utilities.CustomToast.TDuration_E;
import in.qualerix.flashcards.utilities.CustomToast.TPosition_E;

public class AtoZStarred extends ActivityBase implements OnClickListener
{
	private QuickAction QA;
	private ActionItem ActionStar1, ActionStar2, ActionStar3;
	private Intent I;
	private char SelectedAlpha;
	private TableLayout alphaGrid;
	/**
	 * Entry i holds the image for the i-th letter, so entry 0 is A and entry 25 is Z; it must stay
	 * in step with labels.
	 */
	private int alphabets[] = { R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d,
		R.drawable.e, R.drawable.f, R.drawable.g, R.drawable.h, R.drawable.i, R.drawable.j,
		R.drawable.k, R.drawable.l, R.drawable.m, R.drawable.n, R.drawable.o, R.drawable.p,
		R.drawable.q, R.drawable.r, R.drawable.s, R.drawable.t, R.drawable.u, R.drawable.v,
		R.drawable.w, R.drawable.x, R.drawable.y, R.drawable.z };
	/**
	 * Used as each letter view's id, and onClick turns the id back into a letter by adding 65, so
	 * the values must stay 0 through 25 in alphabet order.
	 */
	private int labels[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
		20, 21, 22, 23, 24, 25 };
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.atoz_layout);
        super.onCreate(savedInstanceState);
        
        final WordPrepDB WPDB = Constants.getWordPrepDB(getApplicationContext());
       
        try
        {
        	TitleBar.setTitle("A-Z Starred Words");
        	
        	alphaGrid = (TableLayout) findViewById(R.id.TL_alpha_grid);
        	
        	alphaGrid.removeAllViews();
        	
        	DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
        	
        	TableRow tableRow = null;
        	for(int i = 0; i < 26; i++)
        	{
        		// A new row starts at every multiple of 4, and the previous row is added to the
        		// grid first; at i = 4 the row A to D is added. The last row, Y and Z, is added
        		// after the loop, giving seven rows.
        		if(i % 4 == 0)
        		{
	        		if(i != 0)
	        		{
	        			alphaGrid.addView(tableRow);
	    			}
        			tableRow = new TableRow(getApplicationContext());
        		}
        		alphaGrid.setColumnStretchable(i, true);
        		
        		ImageView iv = new ImageView(getApplicationContext());
				iv.setId(labels[i]);
				// Caps each image at a quarter of the screen width so four fit across a row.
				iv.setMaxWidth(width/4);
				iv.setAdjustViewBounds(true);
				iv.setImageResource(alphabets[i]);
				iv.setScaleType(ScaleType.CENTER_INSIDE);
				iv.setOnClickListener(this);
            	tableRow.addView(iv);
        	}
        	alphaGrid.addView(tableRow);
            
        	// One Intent is reused for every launch; Mode is set once here, while the letter and
        	// star count extras are overwritten on each tap.
        	I = new Intent(getApplicationContext(), FlipFlashCard.class);
			I.putExtra("Mode", Mode.STARRED_ALPHA);
			
			ActionStar1 = new ActionItem();
			ActionStar1.setTitle("1 Starred");
			ActionStar1.setIcon(getResources().getDrawable(R.drawable.ic_menu_star_1));
			
			ActionStar2 = new ActionItem();
			ActionStar2.setTitle("2 Starred");
			ActionStar2.setIcon(getResources().getDrawable(R.drawable.ic_menu_star_2));
			
			ActionStar3 = new ActionItem();
			ActionStar3.setTitle("3 Starred");
			ActionStar3.setIcon(getResources().getDrawable(R.drawable.ic_menu_star_3));
			
			
			ActionStar1.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// The boolean result of getStarredCount decides between launching and the
					// toast; SelectedAlpha is the letter from the most recent grid tap.
					if(WPDB.getStarredCount(1, SelectedAlpha))
					{
						I.putExtra("StarCount", 1);
						startActivity(I);
						GoogleAnalytics.Track("A2Z StarWords", "Alpha-"+SelectedAlpha+"-1");
					}
					else
					{
						CustomToast.Toast(getApplicationContext(), "You have no 1 starred words under Letter - "+SelectedAlpha, TCategory_E.DEFAULT, TDuration_E.LONG, TPosition_E.CENTER);
					}
					QA.dismiss();
				}
			});
			
			ActionStar2.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					if(WPDB.getStarredCount(2, SelectedAlpha))
					{
						I.putExtra("StarCount", 2);
						startActivity(I);
						GoogleAnalytics.Track("A2Z StarWords", "Alpha-"+SelectedAlpha+"-2");
					}
					else
					{
						CustomToast.Toast(getApplicationContext(), "You have no 2 starred words under Letter - "+SelectedAlpha, TCategory_E.DEFAULT, TDuration_E.LONG, TPosition_E.CENTER);
					}
					QA.dismiss();
				}
			});
			
			ActionStar3.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if(WPDB.getStarredCount(3, SelectedAlpha))
					{
						I.putExtra("StarCount", 3);
						startActivity(I);
						GoogleAnalytics.Track("A2Z StarWords", "Alpha-"+SelectedAlpha+"-3");
					}
					else
					{
						CustomToast.Toast(getApplicationContext(), "You have no 3 starred words under Letter - "+SelectedAlpha, TCategory_E.DEFAULT, TDuration_E.LONG, TPosition_E.CENTER);
					}
					QA.dismiss();
				}
			});
        }
        catch (Exception ex)
        {
        	
        }
	}
	
	public void onClick(View v)
	{
		try
		{
			// Turns the id back into its letter: id 2 gives 67, which is 'C'.
			SelectedAlpha = (char)(v.getId() + 65);
			// A new popup is built for each tap, anchored to the tapped letter, and kept in QA so
			// the item listeners can dismiss it.
			QA = new QuickAction(v);
			QA.addActionItem(ActionStar1);
			QA.addActionItem(ActionStar2);
			QA.addActionItem(ActionStar3);

			I.putExtra("Alphabet", SelectedAlpha);

			QA.show();
			GoogleAnalytics.Track("A2Z StarWords", "Alpha-"+SelectedAlpha);
		}
		catch (Exception ex)
		{}
	}
}

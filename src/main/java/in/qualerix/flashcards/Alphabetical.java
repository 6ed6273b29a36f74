/*
 * Shows the 26 letter images in a four-column grid. Tapping a letter opens FlipFlashCard in
 * alphabet mode for that letter, starting at the card number read for it.
 */
package in.qualerix.flashcards;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import in.qualerix.flashcards.support.GoogleAnalytics;
import in.qualerix.flashcards.utilities.AndroidUtil;

public class Alphabetical extends ActivityBase implements View.OnClickListener{
	
	private int[] alphabets = {R.drawable.a,R.drawable.b,R.drawable.c,R.drawable.d,R.drawable.e,R.drawable.f,R.drawable.g,R.drawable.h,R.drawable.i,R.drawable.j,R.drawable.k,R.drawable.l,R.drawable.m,R.drawable.n,R.drawable.o,R.drawable.p,R.drawable.q,R.drawable.r,R.drawable.s,R.drawable.t,R.drawable.u,R.drawable.v,R.drawable.w,R.drawable.x,R.drawable.y,R.drawable.z};
	/**
	 * onClick turns the view id back into a letter, so these values must stay 0..25 in alphabet
	 * order.
	 */
	private int[] labels = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25};
    private TableLayout alphaGrid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because ActivityBase looks up the action bar in
		// it; otherwise TitleBar stays null, the title call below throws, and the rest of this
		// method is skipped.
		setContentView(R.layout.atoz_layout);
		super.onCreate(savedInstanceState);
		try{
			TitleBar.setTitle("A-Z Words");
			alphaGrid = (TableLayout)findViewById(R.id.TL_alpha_grid);
		    alphaGrid.removeAllViews();
		    DisplayMetrics metrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    int width = metrics.widthPixels;
		    TableRow row=null;
		    // A row is added to the grid only when the next one starts, and the last row after the
		    // loop. So 26 letters give six rows of four and a seventh row holding Y and Z.
		    for(int i=0;i<26;i++)
		    {
		        //create a new row after every 4 additions
		        if(i%4==0){
		            if(i!=0) {                      
		                alphaGrid.addView(row);
		            }
		            row=new TableRow(getApplicationContext());
		        }
		        alphaGrid.setColumnStretchable(i, true);
		        ImageView iv=new ImageView(getApplicationContext());
		        iv.setId(labels[i]);
		        // Caps each image at a quarter of the screen width, e.g. 120 px on a 480 px wide
		        // screen.
		        iv.setMaxWidth(width/4);
		        iv.setAdjustViewBounds(true);
		        iv.setImageResource(alphabets[i]);
		        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		        iv.setOnClickListener(this);
		        row.addView(iv);                
		    }
		    alphaGrid.addView(row);    
		}catch(Exception E){}
	}

	@Override
	public void onClick(View v) {
		try{
			// Ids 0..25 plus 65 give the ASCII capital letters, e.g. id 2 becomes 'C'.
			char Alpha = (char) (v.getId()+65);
			Intent I= new Intent(getApplicationContext(), FlipFlashCard.class);
			I.putExtra("Mode", Constants.Mode.ALPHABET);
			I.putExtra("Alphabet", Alpha);
			I.putExtra("CardNo",AndroidUtil.readPreference(this, Alpha));
			startActivity(I);
			GoogleAnalytics.Track("A2Z", "Alpha-"+Alpha);
		}catch(Exception E){}
	}


}

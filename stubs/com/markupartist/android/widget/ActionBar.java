/*
 * Stand-in for the ActionBar widget library (com.markupartist.android.widget), which no registry
 * serves: a small working widget written for this app. It shows a home button, a title and a row
 * of action buttons; a tap on a button runs its action.
 */
package com.markupartist.android.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.actionbar.R;

public class ActionBar extends LinearLayout {
	private final ImageButton HomeButton;
	private final TextView Title;
	private final LinearLayout Actions;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(0x4E, 0x34, 0x2E));
		HomeButton = new ImageButton(context);
		HomeButton.setId(R.id.actionbar_home_btn);
		HomeButton.setVisibility(View.GONE);
		Title = new TextView(context);
		Title.setId(R.id.actionbar_title);
		Title.setTextColor(Color.WHITE);
		Title.setTextSize(18);
		Title.setPadding(12, 0, 0, 0);
		Actions = new LinearLayout(context);
		Actions.setId(R.id.actionbar_actions);
		addView(HomeButton);
		addView(Title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(Actions);
	}

	public void setTitle(CharSequence title) {
		Title.setText(title);
	}

	public void setHomeAction(Action action) {
		bind(HomeButton, action);
		HomeButton.setVisibility(View.VISIBLE);
	}

	public void clearHomeAction() {
		HomeButton.setVisibility(View.GONE);
	}

	public void addAction(Action action) {
		ImageButton Button = new ImageButton(getContext());
		bind(Button, action);
		Actions.addView(Button);
	}

	/** Removes the button of this very action; an action that was never added changes nothing. */
	public void removeAction(Action action) {
		View Button = Actions.findViewWithTag(action);
		if (Button != null)
			Actions.removeView(Button);
	}

	private void bind(ImageButton button, final Action action) {
		button.setImageResource(action.getDrawable());
		button.setTag(action);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
	}

	public interface Action {
		int getDrawable();

		void performAction(View view);
	}

	/** Starts its intent when tapped. */
	public static class IntentAction implements Action {
		private final Context AppC;
		private final Intent I;
		private final int Drawable;

		public IntentAction(Context context, Intent intent, int drawable) {
			AppC = context;
			I = intent;
			Drawable = drawable;
		}

		@Override
		public int getDrawable() {
			return Drawable;
		}

		@Override
		public void performAction(View view) {
			try {
				AppC.startActivity(I);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(AppC, AppC.getText(R.string.actionbar_activity_not_found), Toast.LENGTH_SHORT).show();
			}
		}
	}
}

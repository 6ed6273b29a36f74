package in.qualerix.flashcards.support;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a QuickAction popup: an icon, a title and what a tap on it does.
 */
public class ActionItem {
	private String Title;
	private Drawable Icon;
	private View.OnClickListener Listener;

	public void setTitle(String title) {
		Title = title;
	}

	public String getTitle() {
		return Title;
	}

	public void setIcon(Drawable icon) {
		Icon = icon;
	}

	public Drawable getIcon() {
		return Icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		Listener = listener;
	}

	public View.OnClickListener getListener() {
		return Listener;
	}
}

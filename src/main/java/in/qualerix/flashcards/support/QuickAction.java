package in.qualerix.flashcards.support;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup shown below its anchor view, listing its action items side by side, each with its icon
 * above its title. A tap on an item runs that item's listener; dismiss closes the popup.
 */
public class QuickAction {
	private final View Anchor;
	private final LinearLayout Items;
	private final PopupWindow Window;

	public QuickAction(View anchor) {
		Anchor = anchor;
		Context C = anchor.getContext();
		Items = new LinearLayout(C);
		Items.setBackgroundColor(Color.rgb(0x4E, 0x34, 0x2E));
		Window = new PopupWindow(Items, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem Item) {
		TextView Action = new TextView(Anchor.getContext());
		Action.setText(Item.getTitle());
		Action.setTextColor(Color.WHITE);
		Action.setGravity(Gravity.CENTER);
		Action.setPadding(16, 8, 16, 8);
		Action.setCompoundDrawablesWithIntrinsicBounds(null, Item.getIcon(), null, null);
		Action.setOnClickListener(Item.getListener());
		Items.addView(Action);
	}

	public void show() {
		Window.showAsDropDown(Anchor);
	}

	public void dismiss() {
		Window.dismiss();
	}
}

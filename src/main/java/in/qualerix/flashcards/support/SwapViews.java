/*
 * Runs after the first half of a card flip. It swaps which of two LinearLayouts is visible, then
 * starts a 500 ms decelerating FlipAnimation from -90 or 90 to 0 on the newly shown layout. The
 * pivot is at the centre of the front layout.
 */
package in.qualerix.flashcards.support;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * This class is responsible for swapping the views and start the second half of
 * the animation.
 * 
 */
public final class SwapViews implements Runnable {
	LinearLayout front,rear;
	private boolean mIsFirstView;

	public SwapViews(boolean isFirstView, LinearLayout f, LinearLayout r) {
		mIsFirstView = isFirstView;
		front=f;
		rear=r;
	}

	public void run() {
		// The pivot comes from the front layout's size in both branches, even when the rear is the
		// view that gets animated.
		final float centerX = front.getWidth() / 2.0f;
		final float centerY = front.getHeight() / 2.0f;
		FlipAnimation rotation;
		if (mIsFirstView) {
			front.setVisibility(View.GONE);
			rear.setVisibility(View.VISIBLE);
			rear.requestFocus();
			rotation = new FlipAnimation(-90, 0, centerX, centerY);
		} else {
			rear.setVisibility(View.GONE);
			front.setVisibility(View.VISIBLE);
			front.requestFocus();
			rotation = new FlipAnimation(90, 0, centerX, centerY);
		}

		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		if (mIsFirstView)
			rear.startAnimation(rotation);
		else
			front.startAnimation(rotation);
	}
}

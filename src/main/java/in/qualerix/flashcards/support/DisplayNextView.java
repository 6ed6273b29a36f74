package in.qualerix.flashcards.support;

import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * This class is responsible for swapping the views and start the second half of
 * the animation.
 * 
 */
public final class DisplayNextView implements Animation.AnimationListener {
	/**
	 * The face shown before the flip starts. front is also the view whose message queue receives
	 * the swap.
	 */
	LinearLayout front;
	LinearLayout rear;

	private boolean mCurrentView;

	public DisplayNextView(boolean currentView, LinearLayout f, LinearLayout r) {
		mCurrentView = currentView;
		front = f;
		rear = r;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {

		// Posting defers the swap until this listener returns, so views are not hidden or
		// re-animated inside the ending animation's callback.
		front.post(new SwapViews(mCurrentView,front,rear));
	}

	public void onAnimationRepeat(Animation animation) {
	}
}

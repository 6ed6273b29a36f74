package in.qualerix.flashcards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.markupartist.android.widget.ActionBar;

import in.qualerix.flashcards.cards.AlphabetPack;
import in.qualerix.flashcards.cards.BasePack;
import in.qualerix.flashcards.cards.FlashCard;
import in.qualerix.flashcards.cards.StarPack;
import in.qualerix.flashcards.db.WordPrepDB;
import in.qualerix.flashcards.support.GoogleAnalytics;
import in.qualerix.flashcards.utilities.ItemsPurchased;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.model.Transaction;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Each test starts as a fresh process of the app: the statics the app keeps for the life of its
 * process are cleared, and AsyncTasks queue up here so that a test runs them in order, as the
 * serial executor would, with {@link #settle()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private final ArrayDeque<Runnable> background = new ArrayDeque<Runnable>();
	private final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();
	protected Application app;

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		Constants.resetWordsDB();
		set(Constants.class, "USDB", null);
		set(FlashCard.class, "FCard", null);
		set(AlphabetPack.class, "AlphaCard", null);
		set(BasePack.class, "BaseCard", null);
		set(StarPack.class, "StarCard", null);
		set(GoogleAnalyticsTracker.class, "Instance", null);
		((Collection<?>) get(BillingController.class, "Transactions")).clear();
		((Collection<?>) get(BillingController.class, "Observers")).clear();
		GoogleAnalytics.Tracker = null;
		ItemsPurchased.resetItemsPurchased();
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		field(c, name).set(null, value);
	}

	private static Object get(Class<?> c, String name) throws Exception {
		return field(c, name).get(null);
	}

	/** Runs the queued background work only; what it posts to the main looper waits. */
	protected void runBackground() {
		while (!background.isEmpty())
			background.poll().run();
	}

	/** Runs the queued background work and the main looper until both are empty. */
	protected void settle() {
		do {
			runBackground();
			shadowOf(Looper.getMainLooper()).idle();
		} while (!background.isEmpty());
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.put(controller.get(), controller);
		return controller.get();
	}

	/** Starts the screen that the given one started last, which must be of the expected class. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return start(expected, next);
	}

	/** The user leaves the screen: it is paused, stopped and destroyed. */
	protected void leave(Activity screen) {
		screens.remove(screen).pause().stop().destroy();
	}

	/** The billing stand-in records a purchase of the pack in this state, as the store would have. */
	protected static void bought(String pack, Transaction.PurchaseState state) {
		Transaction t = new Transaction();
		t.productId = pack;
		t.purchaseState = state;
		BillingController.recordTransaction(t);
	}

	protected AppHome startHome() {
		AppHome home = start(AppHome.class, new Intent(app, AppHome.class));
		settle();
		return home;
	}

	/** The screen's options menu, as the screen fills it. */
	protected static RoboMenu menu(Activity screen) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Chooses the item of the screen's options menu, then lets the work it starts finish. */
	protected void choose(Activity screen, int item) {
		screen.onOptionsItemSelected(menu(screen).findItem(item));
		settle();
	}

	protected WordPrepDB words() {
		return Constants.getWordPrepDB(app);
	}

	protected static String title(Activity screen) {
		ActionBar bar = (ActionBar) screen.findViewById(R.id.actionbar);
		return ((TextView) bar.findViewById(R.id.actionbar_title)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}

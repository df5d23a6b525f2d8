/*
 * Base class for the screen tests. Robolectric runs every test with a new database helper, and the
 * list controller opened by startList is kept in list. The helpers click views and then idle the
 * main looper so that posted work completes. They also open the activity the app started last,
 * answer the latest dialog, pick QuickAction items by title, and read memos back through
 * CommonObjects.DAO.
 */
package jp.co.calnomex.memo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.co.calnomex.memo.activity.MemoListView;
import jp.co.calnomex.memo.common.CommonObjects;
import jp.co.calnomex.memo.db.DatabaseHelper;
import jp.co.calnomex.memo.dto.MemoDto;

/**
 * Drives the screens as a user would, starting from the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	/**
	 * Set by startList; a test may replace it to start the list again, and returnToList and
	 * memoList act on whatever it holds.
	 */
	protected ActivityController<MemoListView> list;

	/** Each test is a fresh process: the database helper singleton starts anew. */
	@Before
	public void freshProcess() throws Exception {
		// The static field is looked up by its declared name, as spelled; setting it to null makes
		// the next use build a new helper.
		Field helper = DatabaseHelper.class.getDeclaredField("datebaseHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/** Starts the memo list, stores the given memos and comes back to the list. */
	protected MemoListView startList(String... notes) {
		// setup runs the full start: create, start and resume.
		list = Robolectric.buildActivity(MemoListView.class).setup();
		for (String note : notes) {
			// Memos are inserted straight through the DAO, so the list shows them only after the
			// pause and resume below.
			CommonObjects.DAO.insert(new MemoDto(note, null, null, null, null, null));
		}
		returnToList();
		return list.get();
	}

	protected void returnToList() {
		// Pause and resume make the list load the memos again, as it does on returning from
		// another screen.
		list.pause().resume();
		idle();
	}

	protected static void idle() {
		// Runs every task queued on the main looper, including work posted by clicks.
		ShadowLooper.idleMainLooper();
	}

	protected ListView memoList() {
		return (ListView) list.get().findViewById(R.id.lstvMemoList);
	}

	protected static List<String> noteTexts(ListView listView) {
		List<String> texts = new ArrayList<String>();
		// Only the rows the ListView has laid out are read, not every memo in the adapter.
		for (int i = 0; i < listView.getChildCount(); i++) {
			texts.add(text(listView.getChildAt(i), R.id.txtvMemoNote));
		}
		return texts;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The memo text that the detail screen shows, in its viewer or its editor. */
	protected static String shownNote(Activity detail) {
		// The note area's first child is the viewer or the editor; both are TextViews.
		return ((TextView) ((ScrollView) detail.findViewById(R.id.scrlMemoNoteArea)).getChildAt(0)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The items of the QuickAction shown last. */
	protected static LinearLayout popupItems() {
		// Robolectric records the last PopupWindow shown; its content is the QuickAction root with
		// the tracks container.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (LinearLayout) popup.getContentView().findViewById(R.id.tracks);
	}

	protected static void clickPopupItem(String title) {
		LinearLayout tracks = popupItems();
		for (int i = 0; i < tracks.getChildCount(); i++) {
			// Each item row is matched by its title text; the first match is clicked.
			if (text(tracks.getChildAt(i), R.id.title).equals(title)) {
				tracks.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		// A missing title fails the test and lists that title.
		throw new AssertionError("no popup item " + title);
	}

	/** Stores a setting as the settings screen does. */
	protected static void storePref(String key, String value) {
		// commit writes synchronously, so the setting is in place before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(CommonObjects.PREF_KEY, 0).edit()
				.putString(key, value).commit();
	}

	protected static Intent nextStarted() {
		// Each call takes one intent off Robolectric's queue of started activities, so two calls
		// give two different starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the screen that the app asked to start last, checking which one it is. */
	protected static <T extends Activity> ActivityController<T> openNext(Class<T> screen) {
		Intent intent = nextStarted();
		// Checks the target class before building it, so a wrong screen fails here.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The activity is built from the app's intent, so it receives the extras the app sent.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		return controller;
	}

	/** Presses a button of the dialog shown last. */
	protected static void answerDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	protected static int memoCount() {
		// Column index 0 is used only to fetch all rows; their order does not matter for a count.
		return CommonObjects.DAO.findAll(CommonObjects.SORT_COLUMNS[0]).size();
	}

	protected static MemoDto stored(String note) {
		// Returns the first memo whose text equals note, or null when none does.
		for (MemoDto memo : CommonObjects.DAO.findAll(CommonObjects.SORT_COLUMNS[0])) {
			if (memo.memoNote.equals(note)) {
				return memo;
			}
		}
		return null;
	}
}

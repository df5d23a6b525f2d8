/*
 * Drives the memo list screen: the first start, the long-press menu, delete mode, sorting by memo
 * text, custom order by dragging and the edge scrolling during a drag. Memos are seeded through
 * startList, and rows are read as they are laid out by the ListView. Touches are sent as
 * MotionEvents to the gridlayout view while the main looper's clock is advanced, so the long press
 * and drag timing really fire. Results are checked in the database, in SharedPreferences and in
 * the latest toast.
 */
package jp.co.calnomex.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.calnomex.memo.activity.MemoDetailView;
import jp.co.calnomex.memo.activity.MemoListView;
import jp.co.calnomex.memo.common.CommonObjects;
import jp.co.calnomex.memo.comp.SortableListViewLayout;
import jp.co.calnomex.memo.dto.MemoDto;

public class MemoListViewTest extends ScreenTest {

	private static final String SAMPLE = "Welcome. This is a sample memo.";

	@Test
	public void firstStartListsTheSampleMemo() {
		MemoListView activity = startList();

		// The first start creates the database file and the sample memo.
		assertTrue(activity.getDatabasePath("nekotodo.db").exists());
		assertEquals("Memo list", text(activity, R.id.txtvMemoListTitle));
		assertEquals(Arrays.asList(SAMPLE), noteTexts(memoList()));
		assertTrue(text(memoList().getChildAt(0), R.id.txtvDateTime).matches("Modified: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void longPressCopiesMailsAndDeletes() {
		storePref(CommonObjects.PREF_KEY_SEND_TO_MAIL_ADD, "me@example.com");
		startList("second");

		// The long-press menu's items are used by index: 0 copies, 1 deletes, 2 mails.
		longPressAndChoose(1, 0);
		Intent copy = nextStarted();
		assertEquals(MemoDetailView.class.getName(), copy.getComponent().getClassName());
		MemoDto copied = (MemoDto) copy.getSerializableExtra("memoDto");
		assertEquals("second", copied.memoNote);
		// The copy carries the text but no _id, so the detail screen will store it as a new memo.
		assertNull(copied._id);

		longPressAndChoose(1, 2);
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:me@example.com", mail.getData().toString());
		assertEquals("second", mail.getStringExtra(Intent.EXTRA_TEXT));

		longPressAndChoose(1, 1);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// The positive answer deletes the long-pressed memo, row 1, leaving only the sample memo.
		assertEquals(Arrays.asList(SAMPLE), noteTexts(memoList()));
		assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteModeDeletesTheTickedMemosAfterConfirming() {
		MemoListView activity = startList("second", "third");
		click(activity, R.id.imgbMenuDelete);
		assertEquals("Tick the memos to delete", text(activity, R.id.txtvMemoListTitle));

		click(activity, R.id.btnDelete);
		// Delete with nothing ticked shows a toast and deletes nothing.
		assertEquals("No memo is ticked.", ShadowToast.getTextOfLatestToast());

		memoList().getChildAt(0).performClick();
		// A row tap and a tick on the box both select in delete mode; rows 0 and 2 are the sample
		// memo and "third", so "second" remains.
		checkBox(2).performClick();
		click(activity, R.id.btnDelete);
		answerDialog(DialogInterface.BUTTON_POSITIVE);

		assertEquals(Arrays.asList("second"), noteTexts(memoList()));
		assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals("Memo list", text(activity, R.id.txtvMemoListTitle));
	}

	@Test
	public void cancelAndBackLeaveDeleteMode() {
		MemoListView activity = startList("second");
		click(activity, R.id.imgbMenuDelete);
		checkBox(0).performClick();
		click(activity, R.id.btnCancel);
		assertFalse(MemoListView.isDeleteMode());
		assertEquals("Memo list", text(activity, R.id.txtvMemoListTitle));
		// Cancel leaves delete mode and empties the check-box area of the rows.
		assertEquals(0, ((LinearLayout) memoList().getChildAt(0).findViewById(R.id.llCmpDrawArea)).getChildCount());

		click(activity, R.id.imgbMenuDelete);
		// Back in delete mode only leaves the mode: the screen stays open and no memo is deleted.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(MemoListView.isDeleteMode());
		assertFalse(activity.isFinishing());
		assertEquals(2, memoCount());
	}

	@Test
	public void sortByMemoTextIsKeptForTheNextStart() {
		MemoListView activity = startList("b note", "a note");
		click(activity, R.id.imgbMenuSort);
		clickPopupItem("Memo text");

		assertEquals(Arrays.asList(SAMPLE, "a note", "b note"), noteTexts(memoList()));
		// The chosen sort is stored under "sort_mode" so it can be used again.
		assertEquals(CommonObjects.SORT_MODE_MEMO_NOTE, activity.getSharedPreferences(CommonObjects.PREF_KEY, 0).getInt("sort_mode", -1));

		// A new list activity reads the stored sort, so the order holds without choosing it again.
		list = Robolectric.buildActivity(MemoListView.class).setup();
		idle();
		assertEquals(Arrays.asList(SAMPLE, "a note", "b note"), noteTexts(memoList()));
	}

	@Test
	public void customOrderAppliesTheDraggedOrder() {
		MemoListView activity = startList("second", "third");
		click(activity, R.id.imgbMenuSort);
		clickPopupItem("Custom order");
		assertEquals("Long press a memo and drag it", text(activity, R.id.txtvMemoListTitle));

		// Dragging row 0 onto row 2 moves the sample memo to the end and shifts the other two up.
		drag(0, 2);
		assertEquals(Arrays.asList("second", "third", SAMPLE), noteTexts(memoList()));
		click(activity, R.id.btnApply);

		assertEquals("Order applied.", ShadowToast.getTextOfLatestToast());
		assertEquals(CommonObjects.SORT_MODE_MOVE, activity.getSharedPreferences(CommonObjects.PREF_KEY, 0).getInt("sort_mode", -1));
		// On Apply the sortNo values are numbered from 1 in the shown order, so the sample memo
		// gets 3 and "second" gets 1.
		assertEquals(3, stored(SAMPLE).sortNo.intValue());
		assertEquals(1, stored("second").sortNo.intValue());
		returnToList();
		assertEquals(Arrays.asList("second", "third", SAMPLE), noteTexts(memoList()));
	}

	@Test
	public void cancelLeavesCustomOrderForThePreviousSort() {
		MemoListView activity = startList("b note", "a note");
		click(activity, R.id.imgbMenuSort);
		clickPopupItem("Memo text");
		click(activity, R.id.imgbMenuSort);
		clickPopupItem("Custom order");
		drag(0, 2);

		click(activity, R.id.btnCancel);

		assertFalse(MemoListView.isSortCustomMode());
		// Cancel drops the dragged order and goes back to the memo-text order chosen before.
		assertEquals(Arrays.asList(SAMPLE, "a note", "b note"), noteTexts(memoList()));
		// The sample memo still has sortNo 0, so nothing was written to the database.
		assertEquals(0, stored(SAMPLE).sortNo.intValue());
	}

	@Test
	public void aLongListTicksAndOrdersTheMemosOffScreenToo() {
		// The sample memo and the twenty numbered memos make 21, more than fit on the screen.
		MemoListView activity = startList(numbered(20));
		click(activity, R.id.imgbMenuDelete);
		scrollTo(10);
		String shown = text(memoList().getChildAt(0), R.id.txtvMemoNote);
		memoList().getChildAt(0).performClick();
		scrollTo(0);
		scrollTo(10);
		// After scrolling away and back, the row still shows its tick, so the tick is kept with
		// the memo and not with the row view that was recycled.
		assertTrue(checkBox(0).isChecked());
		click(activity, R.id.btnDelete);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertNull(stored(shown));
		// One ticked memo was deleted, leaving 20 of 21.
		assertEquals(20, memoCount());

		click(activity, R.id.imgbMenuSort);
		clickPopupItem("Custom order");
		drag(0, 1);
		click(activity, R.id.btnApply);
		ArrayList<MemoDto> ordered = CommonObjects.DAO.findAll(CommonObjects.SORT_COLUMNS[CommonObjects.SORT_MODE_MOVE]);
		assertEquals("memo 1", ordered.get(0).memoNote);
		assertEquals(SAMPLE, ordered.get(1).memoNote);
		// The last of the 20 stored memos has sortNo 20, so rows never drawn were numbered too.
		assertEquals(20, ordered.get(19).sortNo.intValue());
	}

	@Test
	public void aDragEndsWhenTheSystemCancelsIt() {
		startList("second");
		click(list.get(), R.id.imgbMenuSort);
		clickPopupItem("Custom order");
		long down = pressLong(0);
		// The pressed row is hidden while it is being dragged.
		assertEquals(View.INVISIBLE, memoList().getChildAt(0).getVisibility());

		list.get().findViewById(R.id.gridlayout).dispatchTouchEvent(
				MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
		idle();
		// A system ACTION_CANCEL ends the drag and shows the row again.
		assertEquals(View.VISIBLE, memoList().getChildAt(0).getVisibility());
	}

	/**
	 * A finger held above the list sends a move each 50 ms for 450 ms: the list is asked to scroll
	 * at 200 and 400 ms only. The list here counts those asks instead of scrolling.
	 */
	@Test
	public void holdingADragAtTheEdgeScrollsOnceEach200Ms() {
		MemoListView activity = startList();
		click(activity, R.id.imgbMenuSort);
		clickPopupItem("Custom order");
		final int[] scrolls = {0};
		// A ListView whose smoothScrollBy only counts the calls.
		ListView counting = new ListView(activity) {
			@Override
			public void smoothScrollBy(int distance, int duration) {
				scrolls[0]++;
			}
		};
		// Given the memo list's id, the same id the screen's list carries.
		counting.setId(R.id.lstvMemoList);
		SortableListViewLayout layout = new SortableListViewLayout(activity);
		layout.addView(counting);
		activity.setContentView(layout);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(new HashMap<String, Object>());
		// One empty row and one blank memo are enough for a drag.
		layout.setData(new SimpleAdapter(activity, rows, R.layout.row_memo_list, new String[0], new int[0]), rows,
				new ArrayList<MemoDto>(Arrays.asList(new MemoDto())));
		idle();
		// Starts the drag directly, without touch events or a long-press wait.
		layout.onItemLongClick(counting, counting.getChildAt(0), 0, 0);

		for (int i = 0; i < 9; i++) {
			// y = -1 lies just above the top of the list.
			layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -1, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(2, scrolls[0]);
	}

	/**
	 * Builds "memo 1" to "memo N" for N memos.
	 */
	private static String[] numbered(int count) {
		String[] notes = new String[count];
		for (int i = 0; i < count; i++) {
			notes[i] = "memo " + (i + 1);
		}
		return notes;
	}

	/**
	 * Idling lets the ListView lay out the rows for the new position before they are read.
	 */
	private void scrollTo(int position) {
		memoList().setSelection(position);
		idle();
	}

	/** Puts a finger on a row and holds it until the long press. */
	private long pressLong(int row) {
		View layout = list.get().findViewById(R.id.gridlayout);
		long down = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
				memoList().getChildAt(row).getWidth() / 2f, memoList().getChildAt(row).getTop() + 5, 0));
		// Advancing the clock by a second lets the long-press timeout fire while the finger is
		// still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The down time is returned so that the following events belong to the same gesture.
		return down;
	}

	/** Long press on a row, move the finger onto another row and let go. */
	private void drag(int from, int to) {
		View layout = list.get().findViewById(R.id.gridlayout);
		float x = memoList().getChildAt(from).getWidth() / 2f;
		// The target's top is read before the press hides the source row.
		float toY = memoList().getChildAt(to).getTop() + 5;
		long down = pressLong(from);
		layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, toY, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
		idle();
	}

	private CheckBox checkBox(int row) {
		return (CheckBox) ((LinearLayout) memoList().getChildAt(row).findViewById(R.id.llCmpDrawArea)).getChildAt(0);
	}

	private void longPressAndChoose(int row, int item) {
		memoList().getChildAt(row).performLongClick();
		// The long press opens a list dialog; the item is clicked by its index.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		idle();
	}
}

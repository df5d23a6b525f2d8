/*
 * Tests MemoListAdapter alone on a bare Activity and ListView, without the list screen. Rows come
 * from getView, are tapped with performClick, and the tick state is read from each MemoDto's
 * chkFlg. The checks cover which mode the adapter is in (normal, select, sort), whether a tap
 * opens the detail screen or ticks the memo, and whether a recycled row acts for the memo it shows
 * now.
 */
package jp.co.calnomex.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import jp.co.calnomex.memo.activity.MemoDetailView;
import jp.co.calnomex.memo.dto.MemoDto;
import jp.co.calnomex.memo.listadp.MemoListAdapter;

public class MemoListAdapterTest extends ScreenTest {

	@Test
	public void selectModeTicksSetChkFlgAndNormalTapsOpenTheDetail() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<MemoDto> memos = new ArrayList<MemoDto>(Arrays.asList(
				new MemoDto("first", null, null, null, null, null), new MemoDto("second", null, null, null, null, null)));
		MemoListAdapter adapter = new MemoListAdapter(activity, memos);
		ListView listView = new ListView(activity);
		View first = adapter.getView(0, null, listView);
		View second = adapter.getView(1, null, listView);
		assertEquals("second", text(second, R.id.txtvMemoNote));

		second.performClick();
		// In normal mode a row tap starts the detail screen with that row's memo as the "memoDto"
		// extra.
		assertEquals(memos.get(1), openNext(MemoDetailView.class).getIntent().getSerializableExtra("memoDto"));

		adapter.changeSelectMode();
		// In select mode the first row's check box and a tap on the second row both tick their
		// memos.
		checkBox(first).performClick();
		second.performClick();
		assertTrue(memos.get(0).chkFlg);
		assertTrue(memos.get(1).chkFlg);
		checkBox(first).performClick();
		assertFalse(memos.get(0).chkFlg);

		adapter.changeNormaleMode();
		// Back in normal mode the check-box area of the row is emptied.
		assertEquals(0, ((LinearLayout) first.findViewById(R.id.llCmpDrawArea)).getChildCount());
	}

	@Test
	public void recycledAndNewRowsTickTheMemoTheyShowAndSortModeTapsOpenIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<MemoDto> memos = new ArrayList<MemoDto>(Arrays.asList(new MemoDto("first", null, null, null, null, null),
				new MemoDto("second", null, null, null, null, null), new MemoDto("third", null, null, null, null, null)));
		MemoListAdapter adapter = new MemoListAdapter(activity, memos);
		ListView listView = new ListView(activity);
		View rowA = adapter.getView(0, null, listView);
		View rowB = adapter.getView(1, null, listView);
		// The two rows swap: rowA is reused for position 1 and rowB for position 0, as a ListView
		// does when it recycles views.
		adapter.getView(1, rowA, listView);
		adapter.getView(0, rowB, listView);

		adapter.changeSelectMode();
		checkBox(rowA).performClick();
		// A tick on rowA's box must reach the memo rowA shows now (position 1), not the memo it
		// was created for.
		assertTrue(memos.get(1).chkFlg);
		assertFalse(memos.get(2).chkFlg);
		adapter.getView(2, null, listView).performClick();
		assertTrue(memos.get(2).chkFlg);
		// A tap on a newly created row ticks memo 2 and leaves rowA's box checked.
		assertTrue(checkBox(rowA).isChecked());

		adapter.changeSortMode();
		rowA.performClick();
		// In sort mode a tap on the recycled rowA opens the memo it shows now, memo 1.
		assertEquals(memos.get(1), openNext(MemoDetailView.class).getIntent().getSerializableExtra("memoDto"));
	}

	private static CheckBox checkBox(View row) {
		// The check box is the first child of the row's check-box area; select mode puts it there.
		return (CheckBox) ((LinearLayout) row.findViewById(R.id.llCmpDrawArea)).getChildAt(0);
	}
}

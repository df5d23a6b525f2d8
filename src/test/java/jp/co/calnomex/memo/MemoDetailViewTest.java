/*
 * Drives the memo detail screen from the list: adding a blank memo or one from a stock sentence,
 * opening a row for editing, and the action menu's mail, copy and delete items. Each test starts
 * the list through ScreenTest, opens the screen the app asked for with openNext and types through
 * the edit helper. Results are checked against the database with stored and memoCount and against
 * the date labels the screen shows.
 */
package jp.co.calnomex.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Arrays;

import org.junit.Test;

import jp.co.calnomex.memo.activity.MemoDetailView;
import jp.co.calnomex.memo.common.CommonObjects;
import jp.co.calnomex.memo.dto.MemoDto;

public class MemoDetailViewTest extends ScreenTest {

	private static final String SAMPLE = "Welcome. This is a sample memo.";
	/**
	 * Matches a shown time such as "2024/01/31 09:05": four-digit year, then two-digit month, day,
	 * hour and minute.
	 */
	private static final String STAMP = "\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d";

	@Test
	public void addNewInsertsTheTypedMemo() {
		startList();
		click(list.get(), R.id.imgbMenuAdd);
		clickPopupItem("Add new");
		MemoDetailView detail = openNext(MemoDetailView.class).get();
		// "Add new" opens the detail screen with an empty note.
		assertEquals("", shownNote(detail));

		edit(detail, "buy milk");
		assertTrue(text(detail, R.id.txtvCreYmd).matches("Created: " + STAMP));
		assertTrue(text(detail, R.id.txtvModYmd).matches("Modified: " + STAMP));
		// Pressing Done stores the typed text at once; the memo is found in the database before
		// the screen is left.
		assertNotNull(stored("buy milk"));

		detail.finish();
		returnToList();
		// The new memo is listed after the sample memo that the first start creates.
		assertEquals(Arrays.asList(SAMPLE, "buy milk"), noteTexts(memoList()));
	}

	@Test
	public void addMenuStartsAMemoFromAStockSentence() {
		storePref(CommonObjects.PREF_KEY_DEF_SENTENCE_STR + "2", "Call Bob");
		startList();
		click(list.get(), R.id.imgbMenuAdd);
		// The add menu has six items; the test picks the second stock sentence by its title.
		assertEquals(6, popupItems().getChildCount());
		clickPopupItem("Stock sentence 2");

		MemoDetailView detail = openNext(MemoDetailView.class).get();
		// The stored stock sentence becomes the starting text of the new memo.
		assertEquals("Call Bob", shownNote(detail));
		edit(detail, "Call Bob today");
		assertNotNull(stored("Call Bob today"));
	}

	@Test
	public void tapOnARowOpensItForEditing() {
		startList();
		// The list starts with only the sample memo, so row 0 is that memo.
		memoList().performItemClick(memoList().getChildAt(0), 0, 0);
		MemoDetailView detail = openNext(MemoDetailView.class).get();
		assertEquals(SAMPLE, shownNote(detail));
		assertTrue(text(detail, R.id.txtvCreYmd).matches("Created: " + STAMP));

		edit(detail, "changed");
		MemoDto memo = stored("changed");
		// Editing an opened memo updates it in place: the count stays 1.
		assertEquals(1, memoCount());
		// The stored modYmd (yyyyMMdd digits) and modTime (HHmm digits) are cut apart and rejoined
		// as "yyyy/MM/dd HH:mm" to match the label, e.g. 20240131 and 0905 give "Modified:
		// 2024/01/31 09:05".
		assertEquals("Modified: " + memo.modYmd.substring(0, 4) + "/" + memo.modYmd.substring(4, 6) + "/"
				+ memo.modYmd.substring(6, 8) + " " + memo.modTime.substring(0, 2) + ":" + memo.modTime.substring(2, 4),
				text(detail, R.id.txtvModYmd));
	}

	@Test
	public void actionMenuCopiesMailsAndDeletes() {
		storePref(CommonObjects.PREF_KEY_SEND_TO_MAIL_ADD, "me@example.com");
		startList();
		memoList().performItemClick(memoList().getChildAt(0), 0, 0);
		MemoDetailView detail = openNext(MemoDetailView.class).get();

		click(detail, R.id.btnAction);
		LinearLayout items = popupItems();
		// The detail screen's action menu uses the vertical list style, and its first item carries
		// an icon.
		assertEquals(LinearLayout.VERTICAL, items.getOrientation());
		assertNotNull(((ImageView) items.getChildAt(0).findViewById(R.id.icon)).getDrawable());
		clickPopupItem("Send mail");
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mail address comes from the stored setting and the memo text goes in EXTRA_TEXT.
		assertEquals("mailto:me@example.com", mail.getData().toString());
		assertEquals(SAMPLE, mail.getStringExtra(Intent.EXTRA_TEXT));

		click(detail, R.id.btnAction);
		clickPopupItem("Copy as new");
		// After "Copy as new" the edit is saved as a second memo; the sample memo is kept, so the
		// count becomes 2.
		edit(detail, SAMPLE + " 2");
		assertEquals(2, memoCount());

		click(detail, R.id.btnAction);
		clickPopupItem("Delete");
		// The negative answer cancels the delete, so the copy is still stored.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(stored(SAMPLE + " 2"));
		click(detail, R.id.btnAction);
		clickPopupItem("Delete");
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// Deleting removes only the copy shown on the screen, leaves the sample memo and closes
		// the detail screen.
		assertNull(stored(SAMPLE + " 2"));
		assertNotNull(stored(SAMPLE));
		assertTrue(detail.isFinishing());
	}

	/** Edit (unless the editor is open), type the text, Done. */
	private static void edit(MemoDetailView detail, String text) {
		LinearLayout right = (LinearLayout) detail.findViewById(R.id.llRightBtnArea);
		ScrollView noteArea = (ScrollView) detail.findViewById(R.id.scrlMemoNoteArea);
		if (!(noteArea.getChildAt(0) instanceof EditText)) {
			assertEquals("Edit", ((Button) right.getChildAt(0)).getText().toString());
			right.getChildAt(0).performClick();
		}
		((EditText) noteArea.getChildAt(0)).setText(text);
		assertEquals("Done", ((Button) right.getChildAt(0)).getText().toString());
		// Robolectric keeps the activity's current focus apart from the window's; a device does not
		shadowOf(detail).setCurrentFocus(detail.getWindow().getCurrentFocus());
		right.getChildAt(0).performClick();
		// Idling runs the work the Done click posted, so the save is finished before the caller
		// asserts.
		idle();
	}
}

/*
 * Drives the settings screen, which is opened from the list's settings button. A stock sentence is
 * edited on its own detail screen and the mail address is typed, then both are saved with Apply.
 * The test checks that the saved sentence reaches the add menu of the list, and that Cancel closes
 * the screen without saving.
 */
package jp.co.calnomex.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.co.calnomex.memo.activity.MemoDetailView;
import jp.co.calnomex.memo.activity.PrefDefSentenceDetailView;
import jp.co.calnomex.memo.activity.PreferenceView;
import jp.co.calnomex.memo.common.CommonObjects;

public class PreferenceViewTest extends ScreenTest {

	@Test
	public void editedSentenceAndAddressAreSavedOnApply() {
		storePref(CommonObjects.PREF_KEY_DEF_SENTENCE_STR + "2", "Call Bob");
		startList();
		click(list.get(), R.id.imgbMenuPref);
		ActivityController<PreferenceView> pref = openNext(PreferenceView.class);
		// The row for stock sentence 2 shows its number and the value stored before the list
		// started.
		assertEquals("2:", text(row(pref, 2), R.id.txtvDefSentenceNo));
		assertEquals("Call Bob", text(row(pref, 2), R.id.txtvDefSentence));

		row(pref, 2).findViewById(R.id.btnDetailDefSentence).performClick();
		PrefDefSentenceDetailView sentence = openNext(PrefDefSentenceDetailView.class).get();
		assertEquals("Stock sentence 2", text(sentence, R.id.txtvBarTitle));
		assertEquals("Call Bob", text(sentence, R.id.edtDetailDefSentence));
		((EditText) sentence.findViewById(R.id.edtDetailDefSentence)).setText("Call Ann");
		// Back on the sentence screen closes it; the changed sentence shows on the settings screen
		// once it resumes.
		click(sentence, R.id.btnBack);
		assertTrue(sentence.isFinishing());
		// Pause and resume bring the settings screen to the front again, as happens when the
		// sentence screen closes.
		pref.pause().resume();
		assertEquals("Call Ann", text(row(pref, 2), R.id.txtvDefSentence));

		((EditText) pref.get().findViewById(R.id.edtSendToMailAdd)).setText("ann@example.com");
		click(pref.get(), R.id.btnApply);
		assertEquals("Settings saved.", ShadowToast.getTextOfLatestToast());
		SharedPreferences stored = pref.get().getSharedPreferences(CommonObjects.PREF_KEY, 0);
		assertEquals("Call Ann", stored.getString("def_sentence2", null));
		// Sentence 1 was never set, yet Apply stores it as an empty string.
		assertEquals("", stored.getString("def_sentence1", null));
		assertEquals("ann@example.com", stored.getString("send_to_mail_add", null));

		pref.get().finish();
		returnToList();
		click(list.get(), R.id.imgbMenuAdd);
		clickPopupItem("Stock sentence 2");
		// After going back to the list, the add menu's stock sentence 2 starts a memo with the
		// saved text.
		assertEquals("Call Ann", shownNote(openNext(MemoDetailView.class).get()));
	}

	@Test
	public void cancelClosesWithoutSaving() {
		startList();
		click(list.get(), R.id.imgbMenuPref);
		ActivityController<PreferenceView> pref = openNext(PreferenceView.class);
		((EditText) pref.get().findViewById(R.id.edtSendToMailAdd)).setText("ann@example.com");

		click(pref.get(), R.id.btnCancel);

		assertTrue(pref.get().isFinishing());
		// Cancel stores nothing, so the address key is still absent.
		assertEquals("", pref.get().getSharedPreferences(CommonObjects.PREF_KEY, 0).getString("send_to_mail_add", ""));
	}

	private static View row(ActivityController<PreferenceView> pref, int no) {
		// The rows are found by resource name "incLlRowDefSentence" plus the number; getIdentifier
		// gives 0 for an unknown name.
		return pref.get().findViewById(pref.get().getResources().getIdentifier("incLlRowDefSentence" + no, "id", pref.get().getPackageName()));
	}
}

/*
 * Tests the search screen, which lists the memos matching the keyword after each text change.
 * Width, case and kana differences in the keyword and the memos are ignored, which CharacterUtil
 * provides. The search runs again when the screen resumes and when it is recreated. The last test
 * checks unifyCharacter itself with a worked example for each rule.
 */
package jp.co.calnomex.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import jp.co.calnomex.memo.activity.MemoDetailView;
import jp.co.calnomex.memo.activity.SearchView;
import jp.co.calnomex.memo.common.CommonObjects;
import jp.co.calnomex.memo.dto.MemoDto;
import jp.co.calnomex.util.CharacterUtil;

public class SearchViewTest extends ScreenTest {

	@Test
	public void eachKeystrokeListsTheMatchingMemos() {
		startList("ＴＯＤＯ: カレーを作る", "todo: wash the car");
		click(list.get(), R.id.imgbMenuSearch);
		ActivityController<SearchView> search = openNext(SearchView.class);
		EditText keyword = (EditText) search.get().findViewById(R.id.edtSearchKeyWord);
		ListView results = (ListView) search.get().findViewById(R.id.lstvMemoSearchResult);

		keyword.setText("todo");
		idle();
		assertEquals(Arrays.asList("ＴＯＤＯ: カレーを作る", "todo: wash the car"), noteTexts(results));
		keyword.setText("かれー");
		idle();
		// The hiragana keyword matches the katakana "カレー".
		assertEquals(Arrays.asList("ＴＯＤＯ: カレーを作る"), noteTexts(results));

		results.performItemClick(results.getChildAt(0), 0, 0);
		MemoDetailView detail = openNext(MemoDetailView.class).get();
		assertEquals("ＴＯＤＯ: カレーを作る", shownNote(detail));

		CommonObjects.DAO.insert(new MemoDto("カレー粉", null, null, null, null, null));
		search.pause().resume();
		idle();
		// A memo added while the screen was paused is found once it resumes, as the search runs
		// again.
		assertEquals(Arrays.asList("ＴＯＤＯ: カレーを作る", "カレー粉"), noteTexts(results));

		keyword.setText("");
		idle();
		// An empty keyword removes the adapter instead of listing every memo.
		assertNull(results.getAdapter());
	}

	@Test
	public void aRecreatedSearchListsTheMatchesOfItsRestoredKeyword() {
		startList("todo: wash the car");
		click(list.get(), R.id.imgbMenuSearch);
		ActivityController<SearchView> search = openNext(SearchView.class);
		((EditText) search.get().findViewById(R.id.edtSearchKeyWord)).setText("car");

		// After recreation the restored keyword is searched again, without a new text change.
		search.recreate();
		idle();
		assertEquals(Arrays.asList("todo: wash the car"),
				noteTexts((ListView) search.get().findViewById(R.id.lstvMemoSearchResult)));
	}

	@Test
	public void unifyMakesWidthCaseAndKanaOne() {
		CharacterUtil util = new CharacterUtil();
		assertEquals("abc123", util.unifyCharacter("ＡＢＣ１２３"));
		assertEquals("memo", util.unifyCharacter("MeMo"));
		assertEquals("かれーぱん", util.unifyCharacter("カレーパン"));
		assertEquals("かれーぱん", util.unifyCharacter("ｶﾚｰﾊﾟﾝ"));
		// "ヴ" lies inside the converted range and drops by 0x60 to "ゔ"; small "ァ" becomes "ぁ".
		assertEquals("ゔぁ", util.unifyCharacter("ヴァ"));
		// NFKC turns the full-width space into an ASCII space; kanji are left as they are.
		assertEquals("ひらがな 漢字", util.unifyCharacter("ひらがな　漢字"));
	}
}

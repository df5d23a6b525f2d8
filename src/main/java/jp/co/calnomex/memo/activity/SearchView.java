/*
 * Runs a live substring search over all memos. onResume reloads every memo in creation-date order
 * and searches again with the current keyword. The TextWatcher searches again on each text change.
 * search normalizes the query and each memo note with CharacterUtil.unifyCharacter, keeps the
 * memos whose note contains the query, and binds them to row_memo_list. A tap opens MemoDetailView
 * with the matched memo, found by the same position in searchDtoList.
 */
package jp.co.calnomex.memo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calnomex.memo.R;
import jp.co.calnomex.memo.common.CommonObjects;
import jp.co.calnomex.memo.dto.MemoDto;
import jp.co.calnomex.util.CharacterUtil;
import jp.co.calnomex.util.LogUtil;

public class SearchView extends Activity {

	private EditText mEdtSearchKeyWord;
	private ListView mLstvMemoSearchResult;

	/**
	 * Null until the first onResume; the watcher checks for this before searching.
	 */
	ArrayList<MemoDto> memoDtoList;
	/**
	 * Kept in the same order as the adapter rows, so a list position indexes it directly.
	 */
	ArrayList<MemoDto> searchDtoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 自動キーボード非表示
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// アクティビティをセット
		setContentView(R.layout.view_search);
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 検索キーワードを取得
		mEdtSearchKeyWord = (EditText)findViewById(R.id.edtSearchKeyWord);
		// The watcher is attached before any memos are loaded, which is why it checks memoDtoList.
		mEdtSearchKeyWord.addTextChangedListener(watchHandler);
		mLstvMemoSearchResult = (ListView)findViewById(R.id.lstvMemoSearchResult);

	}

	public void onResume() {
		// Reloading on every resume brings in memos that changed while another screen was open.
		super.onResume();

		// 全メモを取得
		memoDtoList = CommonObjects.DAO.findAll(CommonObjects.SORT_COLUMNS[CommonObjects.SORT_MODE_CRE_DATE_TIME]);
		String word = mEdtSearchKeyWord.getText().toString();

		// 入力ボックスが空なら表示X
		if (word != null && !word.equals("")) {
			// Repeats the search for a keyword that is still in the box when the screen returns.
			search(word);
		} else {
			// An empty keyword shows no rows at all, not every memo.
			mLstvMemoSearchResult.setAdapter(null);
		}
		
	}

	private void search(String queryString) {

		// 検索文字列を同一文字化
		CharacterUtil cutl = new CharacterUtil();
		// Both the query and each note go through the same normalization, so they are compared in
		// one form.
		String queryUnifyStr = cutl.unifyCharacter(queryString);
		// A new list on every search keeps positions in step with the adapter built below.
		searchDtoList = new ArrayList<>();

		// メモ帳を一行ずつ判定
		for (MemoDto memoDto : memoDtoList) {
			
			// 対象文字列を同一文字化
			String targetUnifyStr = cutl.unifyCharacter(memoDto.memoNote);

			// indexOf > -1 means the query appears anywhere in the note.
			if (targetUnifyStr.indexOf(queryUnifyStr) > -1) {
				searchDtoList.add(memoDto);
			}
			
		}

		// シンプルアダプター向け列名配列
		String[] dataNames = {
				"txtvId",
				"txtvMemoNote",
				"txtvDateTime"
		};

		// ViewBinder向けリソースID配列
		int[] resId = {
				R.id.txtvId,
				R.id.txtvMemoNote,
				R.id.txtvDateTime
		};

		// DBデータを加工しアダプターに格納
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (MemoDto memoDto : searchDtoList) {

			// DB格納データからリストの1行分を生成
			Map<String, Object> m = new HashMap<>();
			m.put(dataNames[0], memoDto._id);
			m.put(dataNames[1], memoDto.memoNote);

			// 日付＆時間を生成し格納
			String ymd = memoDto.modYmd;
			String time = memoDto.modTime;
			// Expects modYmd to have at least 8 characters and modTime at least 4; "YYYYMMDD" and
			// "hhmm" become "YYYY/MM/DD hh:mm". Shorter strings make substring throw.
			String dateTime =
					CommonObjects.RES.getString(R.string.mod_ymd) + ":" +
							ymd.substring(0, 4) + "/" +
							ymd.substring(4, 6) + "/" +
							ymd.substring(6, 8) + " " +
							time.substring(0, 2) + ":" +
							time.substring(2, 4)
			;
	
			m.put(dataNames[2], dateTime);

			data.add(m);
		}

		// シンプルアダプター作成
		SimpleAdapter adapter = new SimpleAdapter(
				this, data, R.layout.row_memo_list,
				dataNames, resId
		);
		// Each bound view gets data.toString() as its text, including the numeric _id.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {

				boolean isMatch = false;

				switch (view.getId()) {

				// メモ本文
				case R.id.txtvMemoNote:
					TextView txtvMemoNote = (TextView)view;
					txtvMemoNote.setText(data.toString());
					isMatch = true;
					break;

				case R.id.txtvDateTime:
					TextView txtvDateTime = (TextView)view;
					txtvDateTime.setText(data.toString());
					isMatch = true;
					break;
				case R.id.txtvId:
					TextView txtvId = (TextView)view;
					txtvId.setText(data.toString());
					isMatch = true;
					break;

				}

				// True tells SimpleAdapter the view is handled; other IDs fall back to its default
				// binding.
				return isMatch;
			}
		});

		mLstvMemoSearchResult.setAdapter(adapter);

		// クリックされたらメモ詳細画面へ遷移
		mLstvMemoSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.d("Item Slected");
				Intent intent = new Intent(SearchView.this, MemoDetailView.class);
				// position indexes searchDtoList, which lines up with the rows because data was
				// built from it in order.
				intent.putExtra("memoDto", searchDtoList.get(position));
				startActivity(intent);
			}
		});

	}

	// イベントハンドラー
	private TextWatcher watchHandler = new TextWatcher() {
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

		@Override
		public void afterTextChanged(Editable s) {

			// 検索キーワードを取得
			String word = mEdtSearchKeyWord.getText().toString();

			// 入力ボックスが空なら表示X
			// State restore sets the text before onResume has loaded the memos; onResume then
			// searches.
			if (word != null && !word.equals("") && memoDtoList != null) {
				// Every text change scans the list cached in onResume.
				search(word);
			} else {
				mLstvMemoSearchResult.setAdapter(null);
			}

		}
	};

}

/*
 * Edits five stored sample sentences and a send-to mail address. onCreate finds each of the five
 * row layouts by name, fills them from the values cached in CommonObjects, and gives each row a
 * detail button that opens PrefDefSentenceDetailView with the 1-based number and the row's current
 * text. When the static sTempSentenceNo/sTempSentence pair is set, onResume copies it into the
 * matching row and clears it. Apply writes every row and the address through the shared preference
 * editor and commits.
 */
package jp.co.calnomex.memo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.calnomex.memo.R;
import jp.co.calnomex.memo.common.CommonObjects;

public class PreferenceView extends Activity {

	// 一時保持用の文例番号
	public static Integer sTempSentenceNo = null;
	// 一時保持用の文例
	public static String sTempSentence = null;

	/**
	 * Five rows, the same count as CommonObjects.PREF_DEF_SENTENCES, because both loops index that
	 * array with this array's length.
	 */
	private TextView[] mTxtvDefSentence = new TextView[5];
	private EditText mEdtSendToMailAdd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 自動キーボード非表示
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// アクティビティをセット
		setContentView(R.layout.view_preference);
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 各行のレイアウトを取得し、初期値をセット
		for (int i = 0; i < mTxtvDefSentence.length; i++) {

			// 行レイアウトのリソースIDを名前から取得
			int resId = CommonObjects.RES.getIdentifier("incLlRowDefSentence" + (i + 1), "id", getPackageName());

			// The ID comes from the names "incLlRowDefSentence1" to "incLlRowDefSentence5"; for
			// example, i = 2 looks up "incLlRowDefSentence3".
			LinearLayout ll = (LinearLayout)findViewById(resId);
			
			// 文例番号をセット
			TextView txtvDefSentenceNo = (TextView)ll.findViewById(R.id.txtvDefSentenceNo);
			txtvDefSentenceNo.setText((i + 1) + ":");

			// 文例をセット
			mTxtvDefSentence[i] = (TextView)ll.findViewById(R.id.txtvDefSentence);

			Button btnDetailDefSentence = (Button)ll.findViewById(R.id.btnDetailDefSentence);
			
			// Copies the loop index into a final variable so each listener keeps its own row; row
			// i is sent as the string i + 1.
			final Integer idx = i;
			btnDetailDefSentence.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(PreferenceView.this, PrefDefSentenceDetailView.class);
					// intentのパラメーターで文例番号と文例を渡す。
					intent.putExtra("def_sentence_no", new Integer(idx + 1).toString());
					// Sends the text shown now, which may be an unsaved edit brought back by
					// onResume.
					intent.putExtra("def_sentence", mTxtvDefSentence[idx].getText());
					startActivity(intent);
				}

			});

		}
		
		// 文例をロード
		for (int i = 0; i < mTxtvDefSentence.length; i++) {
			// Shows the values cached by CommonObjects.loadPref, not a fresh read of the
			// preferences.
			mTxtvDefSentence[i].setText(CommonObjects.PREF_DEF_SENTENCES[i]);
		}
		
		// 送信メールアドレス
		mEdtSendToMailAdd = (EditText)findViewById(R.id.edtSendToMailAdd);
		mEdtSendToMailAdd.setText(CommonObjects.PREF_SEND_MAIL_ADD);
		// Puts the cursor after the last character of the address.
		mEdtSendToMailAdd.setSelection(CommonObjects.PREF_SEND_MAIL_ADD.length());
		
		// メニュー"登録"を設定
		LinearLayout llMenu = (LinearLayout)findViewById(R.id.incLlMenu);
		Button btnApply = (Button)llMenu.findViewById(R.id.btnApply);
		btnApply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// 文例を保存
				for (int i = 0; i < mTxtvDefSentence.length; i++) {
					// Writes the keys "def_sentence1" to "def_sentence5", which loadPref reads
					// back. The cached CommonObjects arrays are not updated here.
					CommonObjects.PREF_EDITOR.putString(CommonObjects.PREF_KEY_DEF_SENTENCE_STR + (i + 1), mTxtvDefSentence[i].getText().toString());
				}

				// 送信先メールアドレス
				CommonObjects.PREF_EDITOR.putString(CommonObjects.PREF_KEY_SEND_TO_MAIL_ADD, mEdtSendToMailAdd.getText().toString());

				// コミット
				CommonObjects.PREF_EDITOR.commit();

				// 保存しましたメッセージ
				Toast.makeText(PreferenceView.this, CommonObjects.RES.getString(R.string.msg_saved_pref), Toast.LENGTH_SHORT).show();
				
			}
		});

		// メニュー"キャンセル"を設定
		Button btnCancel = (Button)llMenu.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves without writing, so any unapplied edits are dropped.
				finish();
			}
		});
		
	}

	protected void onResume() {
		super.onResume();
		
		// 編集から戻ってきた時文例の内容をセット
		if (PreferenceView.sTempSentenceNo != null) {
			mTxtvDefSentence[PreferenceView.sTempSentenceNo - 1].setText(PreferenceView.sTempSentence);
			// Clearing the pair stops a later resume from applying the same text again.
			PreferenceView.sTempSentenceNo = null;
			PreferenceView.sTempSentence = null;
		}

	}
	
}

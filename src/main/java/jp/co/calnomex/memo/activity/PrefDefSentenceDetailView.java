/*
 * Edits one fixed sentence: it receives the sentence number and text as the string extras
 * "def_sentence_no" and "def_sentence", shows them, and on its Back button copies the number and
 * the edited text into PreferenceView's static fields before finishing.
 */
package jp.co.calnomex.memo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.calnomex.memo.R;
import jp.co.calnomex.memo.common.CommonObjects;

/**
 * 設定画面-定型文設定詳細画面
 */
public class PrefDefSentenceDetailView extends Activity {
	
	/** 定型文テキストエリア */
	private EditText mEdtDetailDefSentence;
	
	/** 定型文Noの退避エリア */
	private String mDefSentenceNo = "";
	
	/** 定型文テキストの退避エリア */
	private String mDefSentence = "";
	
	/**
	 * 画面を生成する。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_pref_def_sentence);
		
		// インテントから共通情報を一括で取得
		Intent intent = getIntent();
		
		// 詳細項目を一括で取得
		Bundle extras = intent.getExtras();
		// Without extras both fields stay "", so the title shows the label alone and the Back
		// handler's Integer parse throws NumberFormatException.
		if(extras != null){
			this.mDefSentenceNo = (String)extras.get("def_sentence_no");
			this.mDefSentence = (String)extras.get("def_sentence");
		}
		
		/* Layoutオブジェクト生成から画面初期化 */
		{
			// 画面タイトルのテキストエリア取得
			TextView txtvBarTitle = (TextView)findViewById(R.id.txtvBarTitle);
			// This uses CommonObjects.RES, which is assigned in MemoListView.onCreate.
			txtvBarTitle.setText(CommonObjects.RES.getString(R.string.pref_def_sentences) + mDefSentenceNo);
			// 定型文テキストエリア取得
			this.mEdtDetailDefSentence = (EditText)this.findViewById(R.id.edtDetailDefSentence);
			// 画面遷移元から本文テキストをセット
			this.mEdtDetailDefSentence.setText(this.mDefSentence);
			
			// 戻るボタン取得
			Button btnBack = (Button)this.findViewById(R.id.btnBack);
			// 戻るボタン動作落とし込み
			btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 定型文設定画面の定型文データ格納エリアにテキストをセット
					PreferenceView.sTempSentenceNo = new Integer(mDefSentenceNo);
					PreferenceView.sTempSentence = mEdtDetailDefSentence.getText().toString();

					PrefDefSentenceDetailView.this.finish();
				}
			});
		}
	}

}

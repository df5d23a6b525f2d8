/*
 * Holds process-wide static state: preference keys, sort modes and their column lists, resources,
 * display scale, the DAO, the preferences and their editor, and cached settings. RES, SCALE, DAO,
 * PREF and PREF_EDITOR start null or zero and are read without checks. loadPref needs PREF to be
 * set, and then copies the stored values into the cached fields.
 */
package jp.co.calnomex.memo.common;

import android.content.SharedPreferences;
import android.content.res.Resources;

import jp.co.calnomex.memo.dao.MemoDao;

public class CommonObjects {
	
	// ShardPreferenceのキー
	public static final String PREF_KEY = "PREF";
	public static final String PREF_KEY_SORT_MODE = "sort_mode";
	/**
	 * A base key; the numbers 1 to 5 are appended for the five sentences.
	 */
	public static final String PREF_KEY_DEF_SENTENCE_STR = "def_sentence";
	public static final String PREF_KEY_SEND_TO_MAIL_ADD = "send_to_mail_add";
	
	// ソート モード
	public static final int SORT_MODE_CRE_DATE_TIME = 0;
	public static final int SORT_MODE_MOD_DATE_TIME = 1;
	public static final int SORT_MODE_MEMO_NOTE     = 2;
	/**
	 * The sort-mode values are row indexes into SORT_COLUMNS.
	 */
	public static final int SORT_MODE_MOVE          = 3;

	// URL識別文字列
	public static final String MAIL_URL      = "mailto:";
	
	// 設定値
	public static Resources RES = null;
	public static float SCALE = 0f;
	public static MemoDao DAO = null;
	/**
	 * One row of column names per sort mode. The date modes list the date column and then the time
	 * column.
	 */
	public static final String[][] SORT_COLUMNS = new String[][]{
		{TMemo.COL_CRE_YMD,
			TMemo.COL_CRE_TIME},
		{TMemo.COL_MOD_YMD,
			TMemo.COL_MOD_TIME},
		{TMemo.COL_MEMO_NOTE},
		{TMemo.COL_SORT_NO},
	};

	// 保存データ（SharedPreference）
	public static SharedPreferences PREF;
	public static SharedPreferences.Editor PREF_EDITOR;

	// コンフィグデータ（SharedPreferenceから読込）
	public static int PREF_SORT_MODE = SORT_MODE_CRE_DATE_TIME;
	public static String[] PREF_DEF_SENTENCES = new String[5];
	public static String PREF_SEND_MAIL_ADD = ""; 

	// 空の値
	public static String NO_YMD = "        ";
	/**
	 * Blank placeholders of 8 and 4 spaces, the same widths as the date and time strings that
	 * SearchView slices.
	 */
	public static String NO_TIME = "    ";
	
	// 設定ファイルからコンフィグデータを読み込む
	public static void loadPref() {

		// Falls back to the creation-date mode when the key is missing.
		PREF_SORT_MODE = CommonObjects.PREF.getInt(CommonObjects.PREF_KEY_SORT_MODE, SORT_MODE_CRE_DATE_TIME);

		// 文例のロード
		for (int i = 0; i < PREF_DEF_SENTENCES.length; i++) {
			PREF_DEF_SENTENCES[i] = CommonObjects.PREF.getString(CommonObjects.PREF_KEY_DEF_SENTENCE_STR + (i + 1), "");
		}

		// 送信先メールアドレス
		CommonObjects.PREF_SEND_MAIL_ADD = CommonObjects.PREF.getString(CommonObjects.PREF_KEY_SEND_TO_MAIL_ADD, "");

	}
	
	
	// DIP値からピクセル値を取得します。
	public static int convertDipToPx(int dipNum) {
		// Rounds to the nearest pixel; for example, 10 dip at SCALE 2.25 gives 22.5 + 0.5, which
		// becomes 23. While SCALE is still 0, the result is 0.
		return (int)(dipNum * SCALE + 0.5f);
	}

}

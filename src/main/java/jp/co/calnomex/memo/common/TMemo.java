/*
 * Names the memo table and its column names for queries and for the sort column lists.
 */
package jp.co.calnomex.memo.common;

public class TMemo {
	public final static String TABLE_NAME = "t_memo";
	public final static String COL_ID = "_id";
	public final static String COL_CRE_YMD = "cre_ymd";
	public final static String COL_CRE_TIME = "cre_time";
	public final static String COL_MEMO_NOTE = "memo_note";
	public final static String COL_MOD_YMD = "mod_ymd";
	public final static String COL_MOD_TIME = "mod_time";
	public final static String COL_SORT_NO = "sort_no";
}

/*
 * Serializable record of one memo row: id, body, creation and update date and time, and display
 * order.
 */
package jp.co.calnomex.memo.entity;

import java.io.Serializable;

/**
 * DB用のTableのデータポジションに併せたエンティティクラスです。
 *
 */
public class Memo implements Serializable {

	public Integer _id;
	public String memoNote;
	public String creYmd;
	public String creTime;
	public String modYmd;
	public String modTime;
	public Integer sortNo;

}

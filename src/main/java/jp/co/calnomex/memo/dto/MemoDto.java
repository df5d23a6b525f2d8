package jp.co.calnomex.memo.dto;

import jp.co.calnomex.memo.common.CommonObjects;
import jp.co.calnomex.memo.entity.Memo;

/**
 * DAO用のTableのデータポジションに併せたエンティティクラスにおける情報提供クラス
 * エンティティクラスを継承することにより、ListViewの表示に必要な表示フラグを追加したクラスです。
 * （entity.Memoを継承し、chkFlgを追加）
 *
 */
public class MemoDto extends Memo {

	/** ListView選択状態管理フラグ */
    public boolean chkFlg = false;

    /**
     * Memo情報を初期化し、抜けている項目を初期値で補完するコンストラクターです。
     */
    public MemoDto() {
    	//Memo情報の妥当性チェック
    	//（イニシャライズされていない項目を初期値で補完します）
    	this.validate();
    }

    /**
     * MemoDtoの初期化を行うコンストラクターです。
     * （すべて初期値指定）
     *
     * @param memoNote 本文
     * @param creYmd 作成年月日
     * @param creTime 作成時刻
     * @param modYmd 更新年月日
     * @param modTime 更新時刻
     * @param sortNo 表示順
     *
     */
    public MemoDto(String memoNote
    	         , String creYmd
    	         , String creTime
    	         , String modYmd
    	         , String modTime
    	         , Integer sortNo) {

    	// Fields are assigned before validate() runs, so any null argument is replaced by its
    	// default rather than left null.
    	this.memoNote	= memoNote;
    	this.creYmd		= creYmd;
    	this.creTime	= creTime;
    	this.modYmd		= modYmd;
    	this.modTime	= modTime;
    	this.sortNo		= sortNo;

    	//Memo情報の妥当性チェック
    	//（イニシャライズされていない項目を初期値で補完します）
    	this.validate();
    }

    /**
     * Memo情報の妥当性チェック
     * （イニシャライズされていない項目を初期値で補完します）
     */
    public void validate(){

    	// Only null fields change. The note becomes an empty string, dates and times become NO_YMD
    	// and NO_TIME, and sortNo becomes 0. Non-null values are kept as given.
    	if (this.memoNote	== null){this.memoNote	= "";}
		if (this.creYmd		== null){this.creYmd	= CommonObjects.NO_YMD;}
		if (this.creTime	== null){this.creTime	= CommonObjects.NO_TIME;}
		if (this.modYmd		== null){this.modYmd	= CommonObjects.NO_YMD;}
		if (this.modTime	== null){this.modTime	= CommonObjects.NO_TIME;}
		if (this.sortNo		== null){this.sortNo	= 0;}

    }

}

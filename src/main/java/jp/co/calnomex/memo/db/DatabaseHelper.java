/*
 * Opens the nekotodo.db SQLite file through a single shared SQLiteOpenHelper instance and defines
 * the t_memo table that MemoDao reads and writes. When the file is first created, onCreate builds
 * the table and inserts one sample memo that the constructor prepared. onUpgrade drops the table,
 * losing all memos, and rebuilds it the same way.
 */
package jp.co.calnomex.memo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.calnomex.memo.R;
import jp.co.calnomex.memo.common.CommonObjects;
import jp.co.calnomex.memo.dto.MemoDto;

/**
 * データベースを作成するクラス.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** データベース名 */
    private static final String DB_FILE_NAME = "nekotodo.db";

    /** データベースバージョン */
    private static final int DB_VERSION = 1;

    /** インスタンス */
    private static DatabaseHelper datebaseHelper = null;
    
    
    // 作成年月日なので今日の日時が必要
    Date date = new Date();
    /**
     * Field initializers run when the instance is built, before the constructor body. So the
     * sample timestamps reflect construction time, not the time onCreate runs.
     */
    SimpleDateFormat sdfYmd = new SimpleDateFormat("yyyyMMdd");
    /**
     * Pattern "kkmm" counts hours 1-24, unlike "HHmm" in MemoDao, so 00:05 becomes "2405" here.
     */
    SimpleDateFormat sdfTime = new SimpleDateFormat("kkmm");
    
    String nowYmd = sdfYmd.format(date);
    String nowTime = sdfTime.format(date);
    
    
    /* 初回起動時に表示するサンプルデータ作成 */
    private ArrayList<MemoDto> MemoDtoList = new ArrayList<MemoDto>();
    
    /**
     * コンストラクタ.
     * @param context コンテキストクラス
     */
    private DatabaseHelper(Context context) {
        super(context, DB_FILE_NAME, null, DB_VERSION);
        // Reads the sample text from CommonObjects.RES, which must already be set when the first
        // instance is built.
        MemoDtoList.add(
                new MemoDto(CommonObjects.RES.getString(R.string.msg_memo_sample), nowYmd, nowTime, nowYmd, nowTime, null)
        );
    }
    
    /**
     * インスタンスを取得します.
     * @param ctx コンテキストクラス
     * @return DatabaseHelper
     */
    public static DatabaseHelper getInstance(Context ctx) {
        // DatabaseHelper化
        if (datebaseHelper == null) {
            // Later calls return this same instance and ignore their ctx argument.
            datebaseHelper = new DatabaseHelper(ctx);
        }
        return datebaseHelper;
    }

    /**
     * データベース(テーブル)を作成します.
     * 
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table creation and the sample inserts share one transaction, so a failure leaves
        // neither. With no catch, the exception propagates after endTransaction.
        db.beginTransaction();
        try {
            //テーブル作成
            StringBuilder createTableSql = new StringBuilder();

            createTableSql.append("create table t_memo (");
            // autoincrement keeps _id values from being reused after deletes, which
            // findNewEntryData relies on when it takes the highest _id as the newest row.
            createTableSql.append("_id integer primary key autoincrement not null,");
            createTableSql.append("memo_note text not null,");
            createTableSql.append("cre_ymd text not null,");
            createTableSql.append("cre_time text not null,");
            createTableSql.append("mod_ymd text not null,");
            createTableSql.append("mod_time text not null,");
            createTableSql.append("sort_no integer not null");
            createTableSql.append(")");

            db.execSQL(createTableSql.toString());
            
            //サンプルデータ追加
            for(MemoDto data: MemoDtoList)
            {
                ContentValues values = new ContentValues();
                values.put("memo_note", data.memoNote);
                values.put("cre_ymd", data.creYmd);
                values.put("cre_time", data.creTime);
                values.put("mod_ymd", data.modYmd);
                values.put("mod_time", data.modTime);
                values.put("sort_no", data.sortNo);
                db.insert("t_memo", null, values);
            }
            
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * データベース(テーブル)を更新します.
     * 
     * @param db SQLiteDatabase
     * @param oldVersion 昔のバージョン
     * @param newVersion 新しいバージョン
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      //テーブル削除
        String dropTable = "drop table if exists t_memo";
        // Dropping first lets onCreate's create table succeed, since it has no "if not exists"
        // clause. All stored memos are discarded and replaced by the sample row.
        db.execSQL(dropTable);
        onCreate(db);
    }
}

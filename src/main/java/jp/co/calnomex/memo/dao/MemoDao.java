/*
 * Reads and writes memo rows in the t_memo table through the shared DatabaseHelper fetched in the
 * constructor. Each method opens the database from that helper, runs its query or statement, and
 * closes the database (and any cursor) before returning, so no connection is held between calls.
 * Reads copy each row's columns onto MemoDto fields. Writes build ContentValues or a compiled
 * statement and run inside a transaction, and those that add or change rows stamp the modification
 * columns with the current date as yyyyMMdd and HHmm. Each write method returns -1 when the
 * writable database can't be opened, and otherwise a row ID or a row count.
 */
package jp.co.calnomex.memo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.calnomex.memo.db.DatabaseHelper;
import jp.co.calnomex.memo.dto.MemoDto;
import jp.co.calnomex.util.LogUtil;

/**
 * MemoDaoクラス
 */
public class MemoDao {

    /** 取得対象の全カラム */
    private static final String[] ALL_COLS = {"_id", "memo_note", "cre_ymd", "cre_time", "mod_ymd", "mod_time",
            "sort_no"};

    /** データベースヘルパークラス */
    private DatabaseHelper dbHelper = null;

    /**
     * Takes the process-wide helper from DatabaseHelper.getInstance. The field starts null, so
     * each new MemoDao fetches it here once.
     */
    public MemoDao(Context ctx) {
        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getInstance(ctx);
        }
    }

    /**
     * Returns the row whose _id equals id, or null if none matches. Since _id is the primary key,
     * at most one row comes back, and the loop keeps the last row read.
     */
    public MemoDto findById(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selection = "_id = " + id;

        Cursor cursor = db.query("t_memo", ALL_COLS, selection, null, null, null, null);

        MemoDto memoDto = null;

        while (cursor.moveToNext()) {
            memoDto = new MemoDto();
            memoDto._id = cursor.getInt(cursor.getColumnIndex("_id"));
            memoDto.memoNote = cursor.getString(cursor.getColumnIndex("memo_note"));
            memoDto.creYmd = cursor.getString(cursor.getColumnIndex("cre_ymd"));
            memoDto.creTime = cursor.getString(cursor.getColumnIndex("cre_time"));
            memoDto.modYmd = cursor.getString(cursor.getColumnIndex("mod_ymd"));
            memoDto.modTime = cursor.getString(cursor.getColumnIndex("mod_time"));
            memoDto.sortNo = cursor.getInt(cursor.getColumnIndex("sort_no"));
        }

        // The cursor is closed before the database it was read from.
        cursor.close();
        db.close();

        return memoDto;
    }

    /**
     * メモの一覧を取得する
     * 
     * @return ArrayList<MemoDto>
     */
    public ArrayList<MemoDto> findAll(String[] orderBy) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<MemoDto> memoDtoList = new ArrayList<MemoDto>();
        String StrOrderBy = "";

        // ORDERBY句の作成
        for (int i = 0; i < orderBy.length; i++) {
            // Joins the terms with commas, so {"sort_no", "_id DESC"} becomes "sort_no, _id DESC".
            // An empty array leaves the string empty, which query treats as having no ORDER BY.
            // orderBy must not be null.
            StrOrderBy += ((StrOrderBy.equals("")) ? orderBy[i] : ", " + orderBy[i]);
        }

        Cursor cursor = db.query("t_memo", ALL_COLS, null, null, null, null, StrOrderBy, null);

        while (cursor.moveToNext()) {
            MemoDto memoDto = new MemoDto();
            memoDto._id = cursor.getInt(cursor.getColumnIndex("_id"));
            memoDto.memoNote = cursor.getString(cursor.getColumnIndex("memo_note"));
            memoDto.creYmd = cursor.getString(cursor.getColumnIndex("cre_ymd"));
            memoDto.creTime = cursor.getString(cursor.getColumnIndex("cre_time"));
            memoDto.modYmd = cursor.getString(cursor.getColumnIndex("mod_ymd"));
            memoDto.modTime = cursor.getString(cursor.getColumnIndex("mod_time"));
            memoDto.sortNo = cursor.getInt(cursor.getColumnIndex("sort_no"));
            memoDtoList.add(memoDto);
        }

        cursor.close();
        db.close();

        LogUtil.printDto(memoDtoList);

        return memoDtoList;
    }

    /**
     * 新規登録データを取得する
     * 
     * @return MemoDto
     */
    public MemoDto findNewEntryData() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Sorting by _id descending puts the highest _id first, and only that first row is read.
        // With autoincrement, that row is the most recently inserted memo.
        String sql = "select * from t_memo ORDER BY _id DESC;";
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToNext();
        MemoDto memoDto = new MemoDto();
        memoDto._id = cursor.getInt(cursor.getColumnIndex("_id"));
        memoDto.memoNote = cursor.getString(cursor.getColumnIndex("memo_note"));
        memoDto.creYmd = cursor.getString(cursor.getColumnIndex("cre_ymd"));
        memoDto.creTime = cursor.getString(cursor.getColumnIndex("cre_time"));
        memoDto.modYmd = cursor.getString(cursor.getColumnIndex("mod_ymd"));
        memoDto.modTime = cursor.getString(cursor.getColumnIndex("mod_time"));

        cursor.close();
        db.close();

        return memoDto;
    }

    /**
     * メモデータの登録を行う。
     * 
     * @param memoDto memoDto
     * @return 登録行ID SQL実行失敗:-1
     */
    public long insert(MemoDto memoDto) {
        SQLiteDatabase db;

        long rowID = -1;

        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException sqle) {
            // rowID is still -1 here, so a database that can't be opened returns -1 before any
            // values are built.
            return rowID;
        }

        // Creation and modification stamps come from one Date, so a new row's cre and mod fields
        // are identical. With "HHmm", hours run 00-23, so 00:05 is stored as "0005".
        Date date = new Date();
        SimpleDateFormat sdfYmd = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HHmm");

        String nowYmd = sdfYmd.format(date);
        String nowTime = sdfTime.format(date);

        ContentValues values = new ContentValues();
        values.put("memo_note", memoDto.memoNote);
        values.put("cre_ymd", nowYmd);
        values.put("cre_time", nowTime);
        values.put("mod_ymd", nowYmd);
        values.put("mod_time", nowTime);
        values.put("sort_no", memoDto.sortNo);

        // db.insert returns -1 when the row is rejected, while an exception sets 0 instead. In
        // either case, endTransaction and close run in finally.
        db.beginTransaction();
        try {
            rowID = db.insert("t_memo", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            rowID = 0;
        } finally {
            db.endTransaction();
            db.close();
        }

        return rowID;
    }

    /**
     * メモデータの更新を行う。
     * 
     * @param MemoDto memoDto
     * @return 更新件数 SQL実行失敗:-1
     */
    public int update(MemoDto memoDto) {
        SQLiteDatabase db;

        int rowID = -1;

        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException sqle) {
            return rowID;
        }

        Date date = new Date();
        SimpleDateFormat sdfYmd = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HHmm");

        String nowYmd = sdfYmd.format(date);
        String nowTime = sdfTime.format(date);

        // Only memo_note, the modification stamp and sort_no are written, so cre_ymd and cre_time
        // keep the values set at insert.
        ContentValues values = new ContentValues();
        values.put("memo_note", memoDto.memoNote);
        values.put("mod_ymd", nowYmd);
        values.put("mod_time", nowTime);
        values.put("sort_no", memoDto.sortNo);

        // WHERE句の条件式
        String where = "_id = " + memoDto._id;

        rowID = 0;
        db.beginTransaction();
        try {
            // The result is the number of rows matched by _id: 1 when the memo exists, and 0 when
            // it doesn't or when an exception occurs.
            rowID = db.update("t_memo", values, where, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            rowID = 0;
        } finally {
            db.endTransaction();
            db.close();
        }

        return rowID;
    }

    /**
     * メモデータを削除する。
     * 
     * @param MemoDto memoDto
     * @return 削除件数 SQL実行失敗:-1
     */
    public int delete(MemoDto memoDto) {
        SQLiteDatabase db;

        // WHERE句の条件式
        String where = "_id = " + memoDto._id;

        // Starts at 0 so that an exception inside the transaction yields 0. Only a failure to open
        // the database returns -1.
        int rowID = 0;

        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            return -1;
        }

        db.beginTransaction();
        try {

            rowID = db.delete("t_memo", where, null);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            rowID = 0;
        } finally {
            db.endTransaction();
            db.close();
        }

        return rowID;
    }

    /**
     * メモデータ一覧を削除する。
     * 
     * @param ArrayList<MemoDto> memoDtoList
     * @return 削除件数 SQL実行失敗:-1
     */
    public long deleteMemoDtoList(ArrayList<MemoDto> memoDtoList) {
        SQLiteDatabase db;

        long rowID = -1;

        // SQL実行処理
        String sql = "DELETE FROM t_memo WHERE _id = ? ";

        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            return rowID;
        }

        db.beginTransaction();
        rowID = 0;

        try {
            // ステートメントの作成
            SQLiteStatement stmt;
            // One compiled statement is reused for the whole list. Each pass rebinds parameter 1
            // to the next _id and adds the rows it deleted, so ids {3, 5, 9} where 5 is already
            // gone give 2.
            stmt = db.compileStatement(sql);

            // 一覧分の削除処理
            for (MemoDto memoDto : memoDtoList) {

                /* データをbind */
                stmt.bindLong(1, memoDto._id);

                /* 削除を実行 */
                rowID += stmt.executeUpdateDelete();
            }
            stmt.close();

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Returning from catch still runs finally. The transaction ends without
            // setTransactionSuccessful, so every delete already run in this batch is rolled back.
            return -1;
        } finally {
            db.endTransaction();
            db.close();
        }

        // This is the number of rows deleted, 0 for an empty list.
        return rowID;
    }

    /**
     * メモデータの一覧を更新する。
     * 
     * @param ArrayList<MemoDto> memoDtoList
     * @return 更新件数 SQL実行失敗:-1
     */
    public long updateMemoDtoList(ArrayList<MemoDto> memoDtoList) {
        SQLiteDatabase db;
        long result = -1;

        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException sqle) {
            return result;
        }

        // One timestamp is taken before the loop, so every row in the batch gets the same mod_ymd
        // and mod_time.
        Date date = new Date();
        SimpleDateFormat sdfYmd = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HHmm");

        String nowYmd = sdfYmd.format(date);
        String nowTime = sdfTime.format(date);

        int rowID;

        db.beginTransaction();
        try {

            rowID = 0;
            // Each memo is updated by its own _id and the matched counts are summed, so an empty
            // list gives 0.
            for (MemoDto memoDto : memoDtoList) {

                ContentValues values = new ContentValues();
                values.put("memo_note", memoDto.memoNote);
                values.put("mod_ymd", nowYmd);
                values.put("mod_time", nowTime);
                values.put("sort_no", memoDto.sortNo);

                // WHERE句の条件式
                String where = "_id = " + memoDto._id;

                // 更新処理
                rowID += db.update("t_memo", values, where, null);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception fails the whole batch. The transaction is not marked successful, so
            // earlier updates in the loop are rolled back, and -1 is returned.
            rowID = -1;
        } finally {
            db.endTransaction();
            db.close();
        }
        result = rowID;
        return result;
    }

    /**
     * メモデータの並び順を更新する。
     * 
     * @param ArrayList<MemoDto> memoDtoList
     * @return 更新件数 SQL実行失敗:-1
     */
    public long updateSortNo(ArrayList<MemoDto> memoDtoList) {
        SQLiteDatabase db;
        long result = -1;

        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException sqle) {
            return result;
        }

        Date date = new Date();
        SimpleDateFormat sdfYmd = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HHmm");

        String nowYmd = sdfYmd.format(date);
        String nowTime = sdfTime.format(date);

        int rowID;
        db.beginTransaction();

        try {

            rowID = 0;

            for (MemoDto memoDto : memoDtoList) {

                // Unlike updateMemoDtoList, this leaves memo_note untouched; only sort_no and the
                // modification stamp change.
                ContentValues values = new ContentValues();
                values.put("mod_ymd", nowYmd);
                values.put("mod_time", nowTime);
                values.put("sort_no", memoDto.sortNo);

                // WHERE句の条件式
                String where = "_id = " + memoDto._id;

                // 更新処理
                rowID += db.update("t_memo", values, where, null);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // As in updateMemoDtoList, an exception rolls back every update in the loop and yields
            // -1.
            rowID = -1;
        } finally {
            db.endTransaction();
            db.close();
        }
        result = rowID;
        return result;
    }
}

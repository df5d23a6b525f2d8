/*
 * Shows one memo passed in through the intent and lets the user edit it, copy it as a new memo,
 * delete it or mail it. The read-only TextView and the EditText are inflated once and swapped in
 * and out of the same ScrollView. changeShowMode and changeEditMode also rebuild the right button
 * area and set mEditModeFlg, which the copy action reads. Saving goes through CommonObjects.DAO:
 * an insert when memoDto has no _id, an update otherwise. The DTO is then reloaded and the screen
 * is redrawn with setData, which must run after any change to memoDto.
 */
package jp.co.calnomex.memo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.calnomex.memo.R;
import jp.co.calnomex.memo.common.CommonObjects;
import jp.co.calnomex.memo.dto.MemoDto;
import jp.co.calnomex.memo.quickaction.lib.ActionItem;
import jp.co.calnomex.memo.quickaction.lib.QuickAction;

/**
 * 選択したメモの詳細表示・編集Viewクラス
 *
 */
public class MemoDetailView extends Activity{
    /**
     * Used only to create the two note views with no parent, so that either one can be added to
     * the ScrollView later.
     */
    private LayoutInflater inflater = null;

    /** 表示メモDto */
    private MemoDto memoDto = null;

    /** 右ボタンエリア */
    private LinearLayout llRightBtnArea = null;

    /** 編集モード時のメモ内容編集エリア */
    private EditText mEdtMemoNote;
    /** 非編集状態でのメモ内容表示エリア */
    private TextView mTxtvMemoNote;
    /** メモ内容表示エリア */
    private ScrollView mScrlMemoNoteArea;

    /** 作成日時表示テキストビュー */
    private TextView mTxtvCreYmd;

    /** 更新日時表示テキストビュー */
    private TextView mTxtvModYmd;

    /** メール本文 */
    private String mailBody = "";
    /** メール件名 */
    private String mailSubject = "";

    /** 編集モード状態フラグ */
    private boolean mEditModeFlg = false;

    /** 入力メソッドマネージャ */
    private InputMethodManager inputMethodManager;

    /**
     * コンストラクタ<br>
     */
    public MemoDetailView() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any of the findViewById calls below can find their
        // views.
        setContentView(R.layout.view_memo_detail);

        // 設定読み込み
        CommonObjects.loadPref();

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each view is a single instance that moves between modes, so its text set by setData
        // survives every mode switch.
        mEdtMemoNote = (EditText)inflater.inflate(R.layout.part_edt_memo_note, null);
        mTxtvMemoNote = (TextView)inflater.inflate(R.layout.part_txtv_memo_note, null);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        llRightBtnArea = (LinearLayout) findViewById(R.id.llRightBtnArea);

        // メモ内容表示エリア
        mScrlMemoNoteArea = (ScrollView)findViewById(R.id.scrlMemoNoteArea);
        mScrlMemoNoteArea.setVerticalFadingEdgeEnabled(true);
        mScrlMemoNoteArea.setHorizontalFadingEdgeEnabled(false);

        mTxtvCreYmd = (TextView)findViewById(R.id.txtvCreYmd);
        mTxtvModYmd = (TextView)findViewById(R.id.txtvModYmd);

        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        // The caller must put a MemoDto under the key "memoDto", because setData reads it straight
        // away.
        if(extras != null) {
            memoDto = (MemoDto) extras.get("memoDto");
        }

        // The screen always opens in read-only mode. setData then fills both note views so that
        // either mode shows the same text.
        changeShowMode();
        setData();

        // 戻るボタン
        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // その他アクションボタン
        Button btnAction = (Button)findViewById(R.id.btnAction);
        btnAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup anchored to the pressed button is built on each click, with three
                // action items added in order.
                final QuickAction qa = new QuickAction(v);
                // 複製
                ActionItem btnCopyNew = new ActionItem();
                btnCopyNew.setIcon(CommonObjects.RES.getDrawable(R.drawable.ic_menu_add));
                btnCopyNew.setTitle(CommonObjects.RES.getString(R.string.copy_new));
                btnCopyNew.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null _id makes the Done handler insert a new row instead of updating.
                        // The NO_YMD and NO_TIME values are sliced by substring in setData, so
                        // they need at least 8 and 4 characters.
                        memoDto._id = null;
                        memoDto.creYmd = CommonObjects.NO_YMD;
                        memoDto.creTime = CommonObjects.NO_TIME;
                        memoDto.modYmd = CommonObjects.NO_YMD;
                        memoDto.modTime = CommonObjects.NO_TIME;
                        // The text is taken from whichever view is showing, so unsaved edits carry
                        // over into the copy.
                        if(mEditModeFlg) {
                            memoDto.memoNote = mEdtMemoNote.getText().toString();
                        } else {
                            memoDto.memoNote = mTxtvMemoNote.getText().toString();
                        }
                        // The copy is not stored yet; it is saved only when Done is pressed in
                        // edit mode.
                        changeEditMode();
                        setData();
                        qa.dismiss();
                    }
                });
                qa.addActionItem(btnCopyNew);
                // 削除
                ActionItem btnDelete = new ActionItem();
                btnDelete.setIcon(CommonObjects.RES.getDrawable(R.drawable.ic_menu_delete));
                btnDelete.setTitle(CommonObjects.RES.getString(R.string.delete));
                btnDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // delete only opens the confirmation dialog, so the popup can be dismissed
                        // at once while the dialog stays up.
                        delete();
                        qa.dismiss();
                    }
                });
                qa.addActionItem(btnDelete);
                // メール送信
                ActionItem btnSendMail = new ActionItem();
                btnSendMail.setIcon(CommonObjects.RES.getDrawable(R.drawable.sym_action_email));
                btnSendMail.setTitle(CommonObjects.RES.getString(R.string.send_mail));
                btnSendMail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The body comes from memoDto.memoNote, which changes only on Done, so
                        // text still being edited is not included.
                        mailBody = memoDto.memoNote;
                        // The recipient is built by appending the address from the preferences to
                        // the mail URL prefix.
                        Uri uri = Uri.parse(CommonObjects.MAIL_URL + CommonObjects.PREF_SEND_MAIL_ADD);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
                        intent.putExtra(Intent.EXTRA_TEXT, mailBody);
                        startActivity(intent);
                        qa.dismiss();
                    }
                });
                qa.addActionItem(btnSendMail);

                qa.setAnimStyle(1);
                qa.setLayoutStyle(2);
                qa.setItemLayoutId(R.layout.action_item_list);
                qa.show();
            }
        });

    }

    /**
     * 表示設定時のウィンドウフォーカス操作イベント
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 編集モードに変更<br>
     * 現在表示されている情報を元に編集エディットテキストを表示し、<br>
     * 編集ボタンは表示から隠蔽する。<br>
     */
    private void changeEditMode() {
        // メモ内容表示エリア
        mEdtMemoNote.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // A ScrollView can hold only one child, so the old view must be removed before the editor
        // is added.
        mScrlMemoNoteArea.removeAllViews();
        mScrlMemoNoteArea.addView(mEdtMemoNote);
        // Puts the cursor at the start of the note and forces the soft keyboard open so typing can
        // begin at once.
        mEdtMemoNote.setSelection(0);
        mEdtMemoNote.requestFocus();
        inputMethodManager.showSoftInput(mEdtMemoNote, InputMethodManager.SHOW_FORCED);

        // 編集ボタンを非表示にし、編集完了ボタンを追加
        llRightBtnArea.removeAllViews();
        Button btnDone = new Button(this);
        btnDone.setText(getString(R.string.done));
        btnDone.setTextColor(Color.WHITE);
        btnDone.setBackgroundDrawable(CommonObjects.RES.getDrawable(R.drawable.my_button_menu_trans_mid8));
        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                memoDto.memoNote = mEdtMemoNote.getText().toString();
                // A null _id means the memo has never been stored, as after a copy. After the
                // insert, the row is read back with findNewEntryData so memoDto gets its id and
                // timestamps. After an update, it is read back by id so the shown dates come from
                // storage.
                if(memoDto._id == null) {
                    CommonObjects.DAO.insert(memoDto);
                    memoDto = CommonObjects.DAO.findNewEntryData();
                } else {
                    CommonObjects.DAO.update(memoDto);
                    memoDto = CommonObjects.DAO.findById(memoDto._id);
                }
                // Closes the keyboard using the window token of the focused view, normally the
                // editor.
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                // Back to read-only mode, then both views and the date labels are refreshed from
                // the reloaded DTO.
                changeShowMode();
                setData();
            }
        });
        llRightBtnArea.addView(btnDone);

        // The copy action reads this flag to decide which view holds the current text.
        mEditModeFlg = true;
    }

    /**
     * 非編集モードに変更<br>
     */
    private void changeShowMode() {
        // メモ内容表示エリア
        mTxtvMemoNote.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mScrlMemoNoteArea.removeAllViews();
        mScrlMemoNoteArea.addView(mTxtvMemoNote);

        // 編集完了ボタンを非表示にし、編集ボタンを追加
        llRightBtnArea.removeAllViews();
        Button btnEdit = new Button(this);
        btnEdit.setText(getString(R.string.edit));
        btnEdit.setTextColor(Color.WHITE);
        btnEdit.setBackgroundDrawable(CommonObjects.RES.getDrawable(R.drawable.my_button_menu_trans_mid8));
        btnEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEditMode();
            }
        });
        llRightBtnArea.addView(btnEdit);

        // Marks read-only mode, so a copy made now takes its text from the TextView.
        mEditModeFlg = false;
    }

    /**
     * メモ削除
     */
    private void delete(){
        // 現在開いている該当メモを削除
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The memo is deleted only if the user confirms with OK.
        alertDialogBuilder.setMessage(getString(R.string.msg_ask_delete));
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the memo, shows a short notice and closes this screen.
                CommonObjects.DAO.delete(memoDto);
                Toast.makeText(MemoDetailView.this, CommonObjects.RES.getString(R.string.msg_deleted), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // Cancel has an empty handler, so the dialog simply closes and nothing changes.
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * 表示データセット
     */
    private void setData(){
        // メモ内容セット
        mEdtMemoNote.setText(memoDto.memoNote);
        mTxtvMemoNote.setText(memoDto.memoNote);

        // 作成日時セット
        String ymd = memoDto.creYmd;
        String time = memoDto.creTime;
        String tmpDateTime = CommonObjects.RES.getString(R.string.cre_ymd_label) +
                ymd.substring(0, 4) + "/" +
                ymd.substring(4, 6) + "/" +
                ymd.substring(6, 8) + " " +
                time.substring(0, 2) + ":" +
                time.substring(2, 4);
        mTxtvCreYmd.setText(tmpDateTime);
        // 更新日時セット
        ymd = memoDto.modYmd;
        // The update date and time are formatted the same way, using the update label.
        time = memoDto.modTime;
        tmpDateTime = CommonObjects.RES.getString(R.string.mod_ymd_label) +
                ymd.substring(0, 4) + "/" +
                ymd.substring(4, 6) + "/" +
                ymd.substring(6, 8) + " " +
                time.substring(0, 2) + ":" +
                time.substring(2, 4);
        mTxtvModYmd.setText(tmpDateTime);

    }

}

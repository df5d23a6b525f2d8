/*
 * Shows every memo in a list and swaps the menu area between three menus: normal (add, delete,
 * search, sort, settings), delete mode with a checkbox per row, and custom-sort mode. onCreate
 * fills the shared CommonObjects fields (resources, density, DAO, preferences) and then switches
 * to normal mode. loadAllMemoData reads the memos in the chosen sort order into the static
 * sMemoDtoList and passes the adapter, the row maps and that list to SortableListViewLayout. The
 * current mode is held in three static flags, readable through static getters, which
 * switchNormalMode clears and the delete and custom-sort switches set. Check state is kept in each
 * memo's chkFlg, so it is restored when rows are redrawn while scrolling.
 */
package jp.co.calnomex.memo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calnomex.memo.R;
import jp.co.calnomex.memo.common.CommonObjects;
import jp.co.calnomex.memo.comp.SortableListViewLayout;
import jp.co.calnomex.memo.dao.MemoDao;
import jp.co.calnomex.memo.dto.MemoDto;
import jp.co.calnomex.memo.quickaction.lib.ActionItem;
import jp.co.calnomex.memo.quickaction.lib.QuickAction;
import jp.co.calnomex.util.LogUtil;

/**
 * メモリスト画面
 */
public class MemoListView extends Activity{
	
	/** Layoutインフレーター */
	private LayoutInflater inflater = null;
	
	/** メモリストメニューエリア */
	private LinearLayout mLlMenuArea = null;
	
	/** メモリストメニュー */
	private LinearLayout mLlMenuMemoList = null;
	
	/** メモ削除時メニュー */
	private LinearLayout mLlMenuDelete = null;
	
	/** 並び順カスタムモードメニュー */
	private LinearLayout mLlMenuSortCustom = null;
	
	/** メモリストタイトル */
	private TextView mTxtvMemoListTitle = null;
	
	/** メモリスト */
	private static ListView sLstvMemoList = null;
	
	/** 既存並び順の退避エリア（キャンセル用） */
	private int mTempSortMode = 0;
	
	/** メモデータリスト */
	private static ArrayList<MemoDto> sMemoDtoList = new ArrayList<MemoDto>();
	
	/** リスト表示数 */
	private int mLstVisibleCount = 0;
	
	/** リスト表示先頭位置 */
	private int mLstFirstPosition = 0;
	
	/** メモ選択モード */
	private static boolean sSelectModeFlg = false;
	
	/** メモ削除モード */
	private static boolean sDeleteModeFlg = false;
	
	/** 並び順ソートモード */
	private static boolean sSortCustomModeFlg = false;
	
	/** 削除対象メモデータリスト */
	private ArrayList<MemoDto> mDelMemoDtoList;
	
	/** 選択された既存並び順の退避エリア */
	private int mSelectedExistSortMode;
	
	/** ソート機能コンポーネント */
	private SortableListViewLayout mSortListViewLayout;

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_memo_list);
        
        // ロガーインスタンス生成
        new LogUtil(getApplicationContext());
        
        // リソース取得
        CommonObjects.RES = getResources();
        // Density is the pixels-per-dp factor, so a value of 2.0 means one dp is drawn as 2
        // pixels.
        CommonObjects.SCALE = CommonObjects.RES.getDisplayMetrics().density;
        
        // DAOインスタンス生成
        CommonObjects.DAO = new MemoDao(getApplicationContext());
        
        // レイアウトオブジェクト取得
        mLlMenuArea = (LinearLayout)findViewById(R.id.llMemoListMenuArea);
        // メモリスト画面メニューをセット
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The three menus are inflated once with no parent so they can be detached and reattached
        // to mLlMenuArea each time the mode changes.
        mLlMenuMemoList = (LinearLayout)inflater.inflate(R.layout.ll_menu_memo_list, null);
        
        // メモ削除時メニュー取得
        mLlMenuDelete = (LinearLayout)inflater.inflate(R.layout.ll_menu_delete, null);
        
        // 並び順カスタムモードメニュー取得
        mLlMenuSortCustom = (LinearLayout)inflater.inflate(R.layout.ll_menu_sort_custom, null);
        
        // メモリストタイトル
        mTxtvMemoListTitle = (TextView)findViewById(R.id.txtvMemoListTitle);
        
        // メモリストを取得
        sLstvMemoList = (ListView)findViewById(R.id.lstvMemoList);
        // スクロール発生時のリスン定義
        sLstvMemoList.setOnScrollListener(new AbsListView.OnScrollListener() {
			/** スクロール状態変化時 */
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// ない
			}
			/** スクロール中に呼ばれる */
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scrolling lays out new rows, so checkboxes are reapplied while select mode is
				// on; changeItemSelectMode returns early unless the visible rows have changed.
				if(isSelectMode()){
					changeItemSelectMode();
				}
			}
		});
        
        // 設定情報Dao生成
        CommonObjects.PREF = getSharedPreferences(CommonObjects.PREF_KEY, Context.MODE_PRIVATE);
        // A single shared editor is kept; the sort handlers and the custom-sort apply button write
        // through it and then call commit.
        CommonObjects.PREF_EDITOR = CommonObjects.PREF.edit();
        
        // 設定ファイル読み込み
        CommonObjects.loadPref();
        // The saved mode is used as an index into CommonObjects.SORT_COLUMNS by loadAllMemoData,
        // so it has to be a valid index into that array.
        mSelectedExistSortMode = CommonObjects.PREF_SORT_MODE;
        
        // 通常時モード切替
        switchNormalMode();
    }
	
	@Override
    public void onResume() {
		// The memos are reloaded each time the screen comes to the front, so edits made on other
		// screens appear in the list; the load uses mSelectedExistSortMode as it stands.
		super.onResume();
		
		// メモデータ全件読み込み
		loadAllMemoData();
		// 設定ファイル再読込
		CommonObjects.loadPref();
	}
	
	/**
	 * キーイベント発生時の処理
	 */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	
    	// デフォルト値falseをセット
    	boolean result = false;
    	
    	// バックボタンが押され、かつ、メモ削除モードの場合、キャンセル処理
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// In delete mode, Back reloads the memos from the DAO, which replaces the list holding
			// the chkFlg values, and returns to normal mode; super is not called, so the key does
			// not close the screen and result stays false.
			if (isDeleteMode()) {
				// メモデータ全件読み込み
				loadAllMemoData();
				// 通常処理表示に戻す
				switchNormalMode();
			} else {
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}

    	return result;
    }
	
	/**
	 * メモデータ全件読み込み
	 */
	public void loadAllMemoData(){

		// 既存ソートカラムからソート対象を取得
		sMemoDtoList = CommonObjects.DAO.findAll(CommonObjects.SORT_COLUMNS[mSelectedExistSortMode]);
		
		// 読み込み項目定義
		String[] dataNames = {"txtvId", "txtvMemoNote", "txtvDateTime"};
		
		// The ids are matched to dataNames by position: key index 0 fills R.id.txtvId, index 1
		// fills the note and index 2 fills the date, so both arrays must keep the same order.
		int[] resId = {R.id.txtvId, R.id.txtvMemoNote, R.id.txtvDateTime};
		
		// データセットを取得
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();

		// SimpleAdapterのリスト項目にセット
		for (MemoDto memoDto : sMemoDtoList) {
			// Each map is built in the order of sMemoDtoList, so adapter row i and
			// sMemoDtoList.get(i) are the same memo; changeItemSelectMode depends on this to find
			// a row's memo.
			Map<String,Object> m = new HashMap<String,Object>();
			// Map m に 項目を埋め込む
			m.put(dataNames[0], memoDto._id);
			m.put(dataNames[1], memoDto.memoNote);
			String ymd = memoDto.modYmd;
			String time = memoDto.modTime;
			// modYmd is cut at characters 0-4, 4-6 and 6-8 and modTime at 0-2 and 2-4, giving the
			// label followed by "yyyy/MM/dd HH:mm"; a date shorter than 8 characters or a time
			// shorter than 4 throws StringIndexOutOfBoundsException.
			String dateTime = CommonObjects.RES.getString(R.string.mod_ymd_label) + ymd.substring(0, 4) + "/" +
					ymd.substring(4, 6) + "/" + ymd.substring(6, 8) + " " + time.substring(0, 2) + ":" + 
					time.substring(2, 4);
			m.put(dataNames[2], dateTime);
			data.add(m);
		}
			
		// SimpleAdapter
		SimpleAdapter adapter = new SimpleAdapter(MemoListView.this, data, R.layout.row_memo_list, dataNames, resId);
		
		// リスト項目に設定
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean result = false;

				// For the three known ids the value is shown through toString, and true tells
				// SimpleAdapter that the view is already bound; any other id returns false, so
				// SimpleAdapter applies its default binding to it.
				switch (view.getId()) {
				case R.id.txtvId:
            		((TextView) view).setText(data.toString());
            		result = true;
            		break;
				case R.id.txtvMemoNote:
					((TextView) view).setText(data.toString());
	            	result = true;
	            	break;
            	case R.id.txtvDateTime:
            		((TextView) view).setText(data.toString());
            		result = true;
            		break;
				}
				return result;
			}
		});
        
        // ソートコンポーネントインスタンス取得
        mSortListViewLayout = (SortableListViewLayout)findViewById(R.id.gridlayout);
        // The component is looked up and given the data again on every load, because sMemoDtoList
        // is reassigned to the list the DAO returns each time.
        mSortListViewLayout.setData(adapter, data, sMemoDtoList);
	}
	
	/**
	 * 通常時モード切替
	 */
	private void switchNormalMode(){
		
		// リスト項目を通常表示に戻す
		changeItemNormaleMode();
		
		// 並び順カスタムモードOFF
		sSortCustomModeFlg = false;
		
		// メモ選択モードOFF
		sSelectModeFlg = false;

		// メモ削除モードOFF
		sDeleteModeFlg = false;

		// スクロールリスト表示数初期化
		mLstVisibleCount = 0;
		
		// メニューエリアクリア
		mLlMenuArea.removeAllViews();
		
		// メニュー「ADD」生成
		ImageButton imgbMenuAdd = (ImageButton) mLlMenuMemoList.findViewById(R.id.imgbMenuAdd);
		// メニュー「ADD」ボタン動作落とし込み
		imgbMenuAdd.setOnClickListener(new View.OnClickListener() {
			// Each tap builds a new popup anchored on the pressed button, with one item for a
			// blank memo followed by one item per fixed sentence.
			public void onClick(View v) {
				/* QuickActionオブジェクト宣言・生成 */
				final QuickAction qa = new QuickAction(v);
				
				// 新規追加ボタン生成
				ActionItem btnNewMemo = new ActionItem();
				btnNewMemo.setTitle(CommonObjects.RES.getString(R.string.add_new));
				btnNewMemo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MemoListView.this, MemoDetailView.class);
						// All fields of the new memo are null; the fixed-sentence items below
						// differ only in passing the sentence as the first argument.
						MemoDto newMemoDto = new MemoDto(null, null, null, null, null, null);
						intent.putExtra("memoDto", newMemoDto);
						startActivity(intent);
						qa.dismiss();
					}
				});
				qa.addActionItem(btnNewMemo);
				
				// 定型文挿入ボタン生成
				for(int i = 0; i < CommonObjects.PREF_DEF_SENTENCES.length; i++){
					ActionItem btn = new ActionItem();
					// Titles count from 1, so index 0 is shown as the label followed by "1"; idx
					// copies i into a final variable so each listener keeps its own index.
					btn.setTitle(CommonObjects.RES.getString(R.string.pref_def_sentences) + (i + 1));
					final int idx = i;
					btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(MemoListView.this, MemoDetailView.class);
							MemoDto newMemoDto = new MemoDto(CommonObjects.PREF_DEF_SENTENCES[idx], null, null, null, null, null);
							intent.putExtra("memoDto", newMemoDto);
							startActivity(intent);
							qa.dismiss();
						}
					});
					qa.addActionItem(btn);
				}
				
				// 表示形式をセット
				qa.setAnimStyle(1);
				qa.setLayoutStyle(1);
				qa.setItemLayoutId(R.layout.action_item_btn);
				
				// ボタン表示
				qa.show();
			}
		});
		
		// メニュー「DELETE」生成
		ImageButton imgbMenuDelete = (ImageButton) mLlMenuMemoList.findViewById(R.id.imgbMenuDelete);
		// メニュー「DELETE」ボタン動作落とし込み
		imgbMenuDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Delete mode adds checkboxes to the rows and replaces the menu with the delete
				// and cancel buttons.
				switchDeleteMode();
			}
		});

		// メニュー「SEARCH」生成
		ImageButton imgbMenuSearch = (ImageButton) mLlMenuMemoList.findViewById(R.id.imgbMenuSearch);
		// メニュー「SEARCH」ボタン動作落とし込み
		imgbMenuSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MemoListView.this, SearchView.class);
				startActivity(intent);
			}
		});
		
		// メニュー「SORT」生成
		ImageButton imgbMenuSort = (ImageButton) mLlMenuMemoList.findViewById(R.id.imgbMenuSort);
		// メニュー「SORT」ボタン動作落とし込み
		imgbMenuSort.setOnClickListener(new View.OnClickListener() {
			// The popup offers three fixed orders, each of which reloads and saves at once, plus
			// the custom move mode, which only saves when Apply is pressed.
			public void onClick(View v) {
				/* QuickActionオブジェクト宣言・生成 */
				final QuickAction qa = new QuickAction(v);
				
				// メモ作成日時ソートボタン生成
				ActionItem btnSortCreYmd = new ActionItem();
				btnSortCreYmd.setTitle(CommonObjects.RES.getString(R.string.cre_ymd));
				btnSortCreYmd
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// 既存並び順Noに対応するソートモードをセット
								mSelectedExistSortMode = CommonObjects.SORT_MODE_CRE_DATE_TIME;
								// 既存ソートカラムからソート対象を取得
								loadAllMemoData();
								// 設定ファイル書込み
								CommonObjects.PREF_EDITOR.putInt(CommonObjects.PREF_KEY_SORT_MODE, mSelectedExistSortMode);
								// commit writes the preference synchronously, so the chosen mode
								// is stored before the popup closes and loadPref can read it back
								// on the next start.
								CommonObjects.PREF_EDITOR.commit();
								qa.dismiss();
							}
						});
				qa.addActionItem(btnSortCreYmd);

				// メモ更新日時ソートボタン生成
				ActionItem btnSortModYmd = new ActionItem();
				btnSortModYmd.setTitle(CommonObjects.RES.getString(R.string.mod_ymd));
				btnSortModYmd.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 既存並び順Noに対応するソートモードをセット
						mSelectedExistSortMode = CommonObjects.SORT_MODE_MOD_DATE_TIME;
						// 既存ソートカラムからソート対象を取得
						loadAllMemoData();
						// 設定ファイル書込み
						CommonObjects.PREF_EDITOR.putInt(CommonObjects.PREF_KEY_SORT_MODE, mSelectedExistSortMode);
						CommonObjects.PREF_EDITOR.commit();
						qa.dismiss();
					}
				});
				qa.addActionItem(btnSortModYmd);

				// メモ本文ソートボタン生成
				ActionItem btnSortMemoBody = new ActionItem();
				btnSortMemoBody.setTitle(CommonObjects.RES.getString(R.string.memo_body));
				btnSortMemoBody.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 既存並び順Noに対応するソートモードをセット
						mSelectedExistSortMode = CommonObjects.SORT_MODE_MEMO_NOTE;
						// 既存ソートカラムからソート対象を取得
						loadAllMemoData();
						// 設定ファイル書込み
						CommonObjects.PREF_EDITOR.putInt(CommonObjects.PREF_KEY_SORT_MODE, mSelectedExistSortMode);
						CommonObjects.PREF_EDITOR.commit();
						qa.dismiss();
					}
				});
				qa.addActionItem(btnSortMemoBody);

				// ソート（カスタムモード）ボタン生成
				ActionItem btnSortMove = new ActionItem();
				btnSortMove.setTitle(CommonObjects.RES.getString(R.string.sort_move));
				btnSortMove.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 現在並び順No退避
						mTempSortMode = mSelectedExistSortMode;
						// The previous mode is kept in mTempSortMode so that the cancel button in
						// custom-sort mode can restore it and reload in that order.
						LogUtil.d("mTempSortMode:" + mTempSortMode);
						// 既存並び順Noに対応するソートモードをセット
						mSelectedExistSortMode = CommonObjects.SORT_MODE_MOVE;
						// The list is not reloaded here, so the rows are rearranged starting from
						// the order currently on screen.
						switchMenuSortCustom();
						qa.dismiss();
					}
				});
				qa.addActionItem(btnSortMove);
				
				// 表示形式をセット
				qa.setAnimStyle(1);
				qa.setLayoutStyle(1);
				qa.setItemLayoutId(R.layout.action_item_btn);
				
				qa.show();
			}
		});
		
		// 設定ボタン生成
		ImageButton imgbMenuPref = (ImageButton) mLlMenuMemoList.findViewById(R.id.imgbMenuPref);
		// 設定ボタン動作落とし込み
		imgbMenuPref.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MemoListView.this, PreferenceView.class);
				startActivity(intent);
			}
		});
		// メニューエリア表示
		mLlMenuMemoList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A view can have only one parent, so the earlier removeAllViews is required before the
		// menu is added to the area again.
		mLlMenuArea.addView(mLlMenuMemoList);

		// メモリストタイトル設定
		mTxtvMemoListTitle.setText(getString(R.string.title_memo_list));

	}
	
	/**
	 * メモ削除モード
	 */
	private void switchDeleteMode(){
		
		// メモアイテム　チェックボックス付与
		changeItemSelectMode();
		
		// アラートダイアログビルダー生成
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The builder is created each time delete mode starts and shown from the delete button;
		// its OK handler reads mDelMemoDtoList as filled by the most recent delete press.
		alertDialogBuilder.setMessage(getString(R.string.msg_ask_delete));
		alertDialogBuilder.setPositiveButton(getString(R.string.ok), 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 選択されたメモデータを削除
					CommonObjects.DAO.deleteMemoDtoList(mDelMemoDtoList);
					// メモデータ全件読み込み
					loadAllMemoData();
					// 通常モードに戻す
					switchNormalMode();
					// The memos are reloaded before switching to normal mode, so the deleted memos
					// are already gone when the normal menu appears.
					Toast.makeText(MemoListView.this, CommonObjects.RES.getString(R.string.msg_deleted), Toast.LENGTH_SHORT).show();
				}
		});
		alertDialogBuilder.setNegativeButton(getString(R.string.cancel), 
			new DialogInterface.OnClickListener() {
				// Cancel only closes the dialog; delete mode and the checkmarks stay as they were.
				public void onClick(DialogInterface dialog, int which) { 
					// ない
				}
		});
		
		// メモ削除ボタン取得
		Button btnDelete = (Button)mLlMenuDelete.findViewById(R.id.btnDelete);
		// メモ削除ボタン動作落とし込み
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// メモデータリスト初期化
				mDelMemoDtoList = new ArrayList<MemoDto>();
				
				// 選択されたメモデータを抽出
				for(MemoDto memoDto : sMemoDtoList){
					if(memoDto.chkFlg){
						mDelMemoDtoList.add(memoDto);
					}
				}
				// With nothing checked, only a toast is shown and the dialog does not open.
				if(mDelMemoDtoList.size() > 0){
					alertDialogBuilder.show();
				}else{
					Toast.makeText(MemoListView.this, CommonObjects.RES.getString(R.string.msg_no_select_delete_memo), 
						Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// キャンセルボタン取得
		Button btnCancel = (Button)mLlMenuDelete.findViewById(R.id.btnCancel);
		// キャンセルボタン動作落とし込み
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// メモデータ全件読み込み
				loadAllMemoData();
				// 通常モードに戻す
				switchNormalMode();
			}
		});
		// メニュー削除モード表示
		mLlMenuArea.removeAllViews();
		mLlMenuDelete.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The title and delete flag are set after the menu is added; dispatchKeyEvent reads the
		// flag to decide how Back behaves.
		mLlMenuArea.addView(mLlMenuDelete);
		
		// メモリストタイトル設定
		mTxtvMemoListTitle.setText(getString(R.string.title_memo_list_delete_mode));
		
		// メモ削除モードON
		sDeleteModeFlg = true;
	}
	
	/**
	 * 並び替えボタン機能追加
	 */
	private void switchMenuSortCustom(){
		
		// 決定ボタン取得
		Button btnSortCustomApply = (Button)mLlMenuSortCustom.findViewById(R.id.btnApply);
		// 決定ボタン動作落とし込み
		btnSortCustomApply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ソートデータ格納用リスト
				ArrayList<MemoDto> sortDataMemoDtoList = new ArrayList<MemoDto>();
				// Ids are read from the memo list in display order, rows off screen included, and
				// sortNo is 1-based: the first memo gets 1.
				for(int i = 0; i < sMemoDtoList.size(); i++){
					// 項目idとソートNoセット
					MemoDto memoDto = new MemoDto();
					memoDto._id = sMemoDtoList.get(i)._id;
					memoDto.sortNo = i + 1;
					
					sortDataMemoDtoList.add(memoDto);
				}
				// 並び順NoをDB更新（アップデート）
				CommonObjects.DAO.updateSortNo(sortDataMemoDtoList);
				// The move mode is saved only here, after updateSortNo has stored the new order,
				// so later loads use the SORT_COLUMNS entry for that mode.
				CommonObjects.PREF_EDITOR.putInt(CommonObjects.PREF_KEY_SORT_MODE, mSelectedExistSortMode);
				CommonObjects.PREF_EDITOR.commit();
				Toast.makeText(MemoListView.this, CommonObjects.RES.getString(R.string.msg_applied), 
					Toast.LENGTH_SHORT).show();
				// 通常処理表示に戻す
				switchNormalMode();
			}
		});
		
		// キャンセルボタン取得
		Button btnSortCustomCancel = (Button)mLlMenuSortCustom.findViewById(R.id.btnCancel);
		// キャンセルボタン動作落とし込み
		btnSortCustomCancel.setOnClickListener(new View.OnClickListener() {
			// Cancel restores the mode saved before entering custom sort and reloads, which drops
			// any rows moved on screen.
			public void onClick(View v) {
				// 選択されていた並び順Noに戻す
				mSelectedExistSortMode = mTempSortMode;
				// メモデータ全件読み込み
				loadAllMemoData();
				// 通常モードに戻す
				switchNormalMode();
			}
		});
		
		// メニューエリアクリア
		mLlMenuArea.removeAllViews();
		// 並び順カスタムモードメニューをメニューエリアに表示
		mLlMenuSortCustom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLlMenuArea.addView(mLlMenuSortCustom);
		
		// メモリストタイトル設定
		mTxtvMemoListTitle.setText(getString(R.string.title_memo_list_sort_custom_mode));
		
		// 並び順カスタムモードON
		sSortCustomModeFlg = true;
	}
	
	
	/**
	 * メモ選択モード（メモ削除モード時のみ）
	 */
	public void changeItemSelectMode(){
		
		// 表示数と先頭位置が変わっていない場合は何もしない
		if(mLstVisibleCount != 0 && mLstVisibleCount == sLstvMemoList.getChildCount()
				&& mLstFirstPosition == sLstvMemoList.getFirstVisiblePosition()){
			// A stored count of 0 forces a rebuild; switchNormalMode resets it, so entering delete
			// mode always draws the checkboxes. For example, with 8 rows shown from position 3, a
			// scroll that still shows 8 rows from 3 returns here, while one that starts at 4
			// rebuilds.
			return;
		}
		// スクロール項目の動作切替
		for(int i = 0; i < sLstvMemoList.getChildCount(); i++){
			// スクロールリスト表示数を保持
			mLstVisibleCount = sLstvMemoList.getChildCount();
			// These values are the same on every pass; if the list has no rows the loop body never
			// runs and the count stays 0, so the next call tries again.
			mLstFirstPosition = sLstvMemoList.getFirstVisiblePosition();

			// スクロールリスト項目動作切替
			FrameLayout fl = (FrameLayout)sLstvMemoList.getChildAt(i);
			// Each row's root must be a FrameLayout that contains llCmpDrawArea, or the casts
			// throw ClassCastException.
			LinearLayout llCmpDrawArea = (LinearLayout)fl.findViewById(R.id.llCmpDrawArea);
			// 初期化
			llCmpDrawArea.removeAllViews();
			
			// チェックボックス生成（表示中のメモのチェック状態を引き継ぐ）
			final int idx = mLstFirstPosition + i;
			final CheckBox chk = new CheckBox(MemoListView.this);
			// A new checkbox replaces the removed one on each rebuild and takes its state from
			// chkFlg, so a redrawn row shows its own memo's check.
			chk.setChecked(sMemoDtoList.get(idx).chkFlg);
			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// チェックボックスオン
						sMemoDtoList.get(idx).chkFlg = true;
					} else {
						// チェックボックスオフ
						sMemoDtoList.get(idx).chkFlg = false;
					}
				}
			});
			
			// チェックボックスをセット
			llCmpDrawArea.addView(chk);
			// Tapping anywhere on the row toggles the checkbox, and its listener then updates
			// chkFlg for that memo.
			fl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chk.setChecked(!chk.isChecked());
				}
			});
		}
		
		// メモ選択モードON
		sSelectModeFlg = true;
	}
	
	/**
	 * 既存モード（スクロールリスト項目動作をもとに戻す）
	 */
	public void changeItemNormaleMode(){

		// スクロール項目の動作初期化
		for(int i = 0; i < sLstvMemoList.getChildCount(); i++){
			// Only the visible rows have their checkboxes removed, by clearing the draw area the
			// same way changeItemSelectMode does before it adds a checkbox.
			FrameLayout fl = (FrameLayout)sLstvMemoList.getChildAt(i);
			LinearLayout llCmpDrawArea = (LinearLayout)fl.findViewById(R.id.llCmpDrawArea);
			// 初期化
			llCmpDrawArea.removeAllViews();
		}
	}

	/**
	 * 選択モードの場合、trueを返却
	 * 
	 * @return sSelectModeFlg 選択モードチェック
	 */
	public static boolean isSelectMode(){
		// The flags are static, so these getters can be called without an instance, and every
		// instance of the screen shares the same mode.
		return sSelectModeFlg;
	}
	
	/**
	 * 並び替えモードの場合、trueを返却
	 * 
	 * @return sSortCustomModeFlg 並び替えモードチェック
	 */
	public static boolean isSortCustomMode(){
		return sSortCustomModeFlg;
	}
	
	/**
	 * 削除モードの場合、trueを返却
	 * 
	 * @return sDeleteModeFlg 削除モード
	 */
	public static boolean isDeleteMode(){
		return sDeleteModeFlg;
	}
}

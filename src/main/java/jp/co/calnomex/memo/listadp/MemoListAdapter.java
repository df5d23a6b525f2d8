/*
 * Feeds MemoDto items to a list and switches rows between plain, select (checkbox) and sort
 * (image) modes. getView inflates or reuses a row, tags it with its memo, wires the tap action and
 * saves the row; the mode methods walk the saved rows and rebuild each row's component area. In
 * select mode the box state lives in each memo's chkFlg, so it survives row reuse and mode
 * changes.
 */
package jp.co.calnomex.memo.listadp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.calnomex.memo.R;
import jp.co.calnomex.memo.activity.MemoDetailView;
import jp.co.calnomex.memo.dto.MemoDto;

public class MemoListAdapter extends ArrayAdapter<MemoDto> {

	//削除モードとソートモードのView(チェックボックスとD&Dアイコン)をremoveAllViewsで削除しても、
	//コンポーネントの制御がしたいので保存しておく変数
	private ArrayList<View> memoListViewList = new ArrayList<View>();

	//ビューインフレイター、表示対象Context
	private LayoutInflater mInflater;
	private Context context;

	//選択モードフラグ
	private boolean deleteModeFlg = false;

	public MemoListAdapter(Context context, ArrayList<MemoDto> objects) {
		super(context, 0, objects);

		//ビューインフレイターを取得
		mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//行Viewの生成
        if (convertView == null) {
			// Only a fresh row is inflated; a recycled convertView keeps its views, including any
			// checkbox left in its component area.
			convertView = mInflater.inflate( R.layout.row_memo_list, null );
		}

        //position目のデータ
		final MemoDto memoDto = getItem(position);

		if (memoDto != null){

			// The row keeps the memo it shows now, for its checkbox in select mode.
			convertView.setTag(memoDto);

			FrameLayout flRowMemoList = (FrameLayout)convertView.findViewById(R.id.flRowMemoList);
			LinearLayout llRowMemo = (LinearLayout)convertView.findViewById(R.id.llRowMemo);
			TextView txtvDateTime = (TextView)convertView.findViewById(R.id.txtvDateTime);
			TextView txtvMemoNote = (TextView)convertView.findViewById(R.id.txtvMemoNote);

			//メモ本文を表示
			txtvMemoNote.setText(memoDto.memoNote);

			//row_memo_list.xmlにあるコンポーネント描写エリアのインスタンスを取得
			final LinearLayout llCmpDrawArea = (LinearLayout)convertView.findViewById(R.id.llCmpDrawArea);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Outside select mode the tap opens the detail screen with this memo as the
					// extra; in select mode it toggles the row's checkbox.
					if (!isDeleteMode()){
						//削除モードでない場合は詳細画面へ遷移
						Intent intent = new Intent(context, MemoDetailView.class);
						intent.putExtra("memoDto", memoDto);
						context.startActivity(intent);

					} else {
						//削除モードの場合
						CheckBox chk = (CheckBox)llCmpDrawArea.getChildAt(0);

						//選択フラグを反転させる
						boolean chkFlg = chk.isChecked();
						// Changing the box fires its OnCheckedChangeListener, which writes the new
						// state into the memo tagged on the row.
						chk.setChecked(!chkFlg);
					}
				}
			});

		}

		//行Viewを保存
		memoListViewList.add(convertView);

		//選択モード中は、新しい行にもチェックボックスを付け、表示中のメモのチェック状態を表示する
		LinearLayout llCmpDrawArea = (LinearLayout)convertView.findViewById(R.id.llCmpDrawArea);
		if (isDeleteMode()) {
			// A row with no checkbox in select mode is newly inflated, so every saved row's
			// checkbox is rebuilt, this one included, before its box is set from its memo.
			if (llCmpDrawArea.getChildCount() == 0) {changeSelectMode();}
			((CheckBox)llCmpDrawArea.getChildAt(0)).setChecked(memoDto.chkFlg);
		}

		return convertView;
	}


	@Override
	public boolean isEnabled(int position) {
		// Returning false makes the list treat no row as enabled for its own item clicks, so taps
		// are handled only by the listener set on each row in getView.
		return false;
	}


	/**
	 * 選択モードに切り替えます。
	 */
	public void changeSelectMode(){

		// Each saved row gets a fresh checkbox that starts from its memo's chkFlg, so selections
		// made earlier survive a switch into select mode.
		for (int i=0; i<memoListViewList.size();i++){

			//row_memo_list.xmlにあるコンポーネント描写エリアのインスタンスを取得
			LinearLayout llCmpDrawArea = (LinearLayout)memoListViewList.get(i).findViewById(R.id.llCmpDrawArea);
			//initialize
			llCmpDrawArea.removeAllViews();

			//選択モードのコンポーネント（表示中のメモのチェック状態を引き継ぐ）
			final CheckBox chk = new CheckBox(context);
			// The row is copied because the anonymous listener can only capture an effectively
			// final value; its tag is the memo it shows when the box is ticked.
			final View row = memoListViewList.get(i);
			chk.setChecked(((MemoDto)row.getTag()).chkFlg);
			// The tag is read when the box changes, so the flag lands on whichever memo the row
			// shows at that moment.
			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					//チェック時、選択フラグを変更
					if (isChecked){((MemoDto)row.getTag()).chkFlg = true;}
					else		  {((MemoDto)row.getTag()).chkFlg = false;}
				}
			});

			//コンポーネント表示
			llCmpDrawArea.addView(chk);

		}

		deleteModeFlg = true;
	}

	/**
	 * 通常モードに切り替えします。
	 */
	public void changeNormaleMode(){

		//（選択・ソートモード共通）
		for (View view : memoListViewList){

			LinearLayout llCmpDrawArea = (LinearLayout)view.findViewById(R.id.llCmpDrawArea);
			llCmpDrawArea.removeAllViews();
		}

		deleteModeFlg = false;
	}

	/**
	 * 選択モードかどうかを返します。
	 */
	public boolean isDeleteMode(){return deleteModeFlg;}

	/**
	 * 並べ替えモードに切り替えます。
	 */
	public void changeSortMode(){

		for (int i=0; i<memoListViewList.size();i++){

			//row_memo_list.xmlにあるコンポーネント描写エリアのインスタンスを取得
			LinearLayout llCmpDrawArea = (LinearLayout)memoListViewList.get(i).findViewById(R.id.llCmpDrawArea);
			llCmpDrawArea.removeAllViews();

			//並べ替えモードのコンポーネント
			ImageView imgvSort = new ImageView(context);

			imgvSort.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

			//コンポーネント貼り付け
			llCmpDrawArea.addView(imgvSort);
		}

		// Sort mode is not select mode, so taps open the detail screen as in plain mode.
		deleteModeFlg = false;
	}



}

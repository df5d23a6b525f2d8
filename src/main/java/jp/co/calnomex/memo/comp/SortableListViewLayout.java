/*
 * Wraps the memo list view lstvMemoList and adds a per-row action menu, long-press drag
 * reordering, and taps that open MemoDetailView. setData must run first; it shares the adapter's
 * row list and the memo list by reference. A drag moves entries in both lists together so their
 * indexes stay aligned. While dragging, a bitmap of the pressed row floats in a separate window,
 * moved by onInterceptTouchEvent. Near an edge the list scrolls through posted runnables, and on
 * up or cancel the row is dropped.
 */
package jp.co.calnomex.memo.comp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.calnomex.memo.R;
import jp.co.calnomex.memo.activity.MemoDetailView;
import jp.co.calnomex.memo.activity.MemoListView;
import jp.co.calnomex.memo.common.CommonObjects;
import jp.co.calnomex.memo.dto.MemoDto;
import jp.co.calnomex.util.LogUtil;

public class SortableListViewLayout extends LinearLayout implements
		AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = SortableListViewLayout.class
			.getSimpleName();

	// フィールド

	/** リストデータ */
	private List<Map<String, Object>> mList;

	/** DB格納データ（メモ） */
	private ArrayList<MemoDto> memoDtoList;

	/** リストビュー */
	private AbsListView mListView;
	/**
	 * The floating drag image, created once and reused for every drag.
	 */
	private ImageView mImage;
	private WindowManager mWm;
	private WindowManager.LayoutParams mParams;
	/**
	 * True from the long-press until the drop. moveDragItem also uses it to choose between adding
	 * the overlay and moving it.
	 */
	private boolean isDrag = false;
	/**
	 * The adapter position of the row being dragged.
	 */
	private int mDragPos = -1;
	private View mClickView;
	/**
	 * The last touch point, relative to this layout.
	 */
	private PointF mPoint = new PointF();
	/**
	 * The overlay's fixed left offset in dip, converted to pixels when each drag starts.
	 */
	private int baseXDip = 10;
	private int baseX = 0;
	/**
	 * True while an auto-scroll chain is posted.
	 */
	private boolean isLoop = false;

	/** コンテキスト */
	private Context context;

	/**
	 * コンストラクタ
	 */
	public SortableListViewLayout(Context context) {
		super(context, null);

		this.context = context;

		// 背景色は白
		setBackgroundColor(0xffffffff);
	}

	/**
	 * コンストラクタ
	 */
	public SortableListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// 背景色は白
		setBackgroundColor(0xffffffff);
	}

	/**
	 * Both lists must be in the same order as the adapter's rows. They are kept by reference, so
	 * changes in drop show through to the caller.
	 */
	public void setData(SimpleAdapter adapter, List<Map<String, Object>> list, ArrayList<MemoDto> memoDtoList) {
		getListView().setAdapter(adapter);
		getListView().setOnItemLongClickListener(this);
		getListView().setOnItemClickListener(this);

		// 参照渡しのオブジェクトを保持（DBとの連携用）
		this.memoDtoList = memoDtoList;

		// 参照渡しのオブジェクトを保持（ドラッグ&ドロップ＆再描写用）
		this.mList = list;
	}

	public void clearAdapter() {
		getListView().setAdapter(null);
	}

	private AbsListView getListView() {
		if (mListView == null) {
			// Looked up once and cached; lstvMemoList must be inside this layout.
			mListView = (AbsListView) findViewById(R.id.lstvMemoList);
		}
		return mListView;
	}

	private ImageView getDragItem() {
		if (mImage == null) {
			mImage = new ImageView(getContext());
		}
		return mImage;
	}

	private WindowManager getWM() {
		if (mWm == null) {
			mWm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
		}
		return mWm;
	}

	private WindowManager.LayoutParams getParams() {
		if (mParams == null) {
			mParams = new WindowManager.LayoutParams();
			mParams.gravity = Gravity.LEFT|Gravity.TOP;
			mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			// The overlay takes neither focus nor touches, so the finger's events keep arriving
			// here.
			mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			mParams.format = PixelFormat.TRANSLUCENT;
			mParams.windowAnimations = 0;
			mParams.x = 0;
			mParams.y = 0;
		}
		return mParams;
	}

	/**
	 * Always returns true, which uses up the long-press.
	 */
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos, long id) {

		// ソートモード：コマンドモードなら
		if (MemoListView.isSortCustomMode()){
			LogUtil.d(TAG + "start drag");
			mClickView = view;
			baseX = CommonObjects.convertDipToPx(baseXDip);
			mClickView.setDrawingCacheEnabled(true);
			mClickView.buildDrawingCache();
			// Takes a snapshot of the pressed row to use as the floating image.
			getDragItem().setImageBitmap(mClickView.getDrawingCache());
			// Must run before isDrag becomes true, so the overlay is added rather than updated.
			moveDragItem();
			mDragPos = pos;
			isDrag = true;
			LogUtil.d(TAG + "pos:" + pos);
			// Hides the real row so only the floating copy is visible.
			mClickView.setVisibility(View.INVISIBLE);
		} 
		// 選択モード、コマンドモードでない場合
		else if (!MemoListView.isSelectMode()
					&&
				!MemoListView.isSortCustomMode()) {
			final int idx = pos;

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

			// リスト選択肢を定義
			final CharSequence[] items = {
					CommonObjects.RES.getString(R.string.copy_new),
					CommonObjects.RES.getString(R.string.delete),
					CommonObjects.RES.getString(R.string.send_mail)
			};
			alertDialogBuilder.setTitle(CommonObjects.RES.getString(R.string.title_select_action));
			alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						// コピーして新規作成
						case 0:
							Intent intent = new Intent(SortableListViewLayout.this.context, MemoDetailView.class);

							// メモ帳DTO（表示用）に格納後、パラメーターにセット
							MemoDto newMemoDto = new MemoDto(memoDtoList.get(idx).memoNote, null, null, null, null, null);
							intent.putExtra("memoDto", newMemoDto);
							context.startActivity(intent);
							break;

						// 削除
						case 1:
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
							alertDialogBuilder.setMessage(CommonObjects.RES.getString(R.string.msg_ask_delete));

							// 確認OKの場合は削除実行
							alertDialogBuilder.setPositiveButton(CommonObjects.RES.getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									CommonObjects.DAO.delete(memoDtoList.get(idx));

									// 再読込して反映
									((MemoListView)context).loadAllMemoData();

									// 削除しましたメッセージ
									Toast.makeText(context, CommonObjects.RES.getString(R.string.msg_deleted), Toast.LENGTH_SHORT).show();
								}
							});

							// 確認キャンセルの場合はキャンセル
							alertDialogBuilder.setNegativeButton(CommonObjects.RES.getString(R.string.cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// なにもしない
								}
							});

							alertDialogBuilder.show();
							break;
	
						// メール送信
						case 2:

							// メールアドレスにメール送信
							Uri uri = Uri.parse(CommonObjects.MAIL_URL + CommonObjects.PREF_SEND_MAIL_ADD);
							Intent intent2 = new Intent(Intent.ACTION_SENDTO, uri);
							intent2.putExtra(Intent.EXTRA_SUBJECT, "");
							intent2.putExtra(Intent.EXTRA_TEXT, memoDtoList.get(idx).memoNote);
							context.startActivity(intent2);
							break;
					}
				}
			});
			alertDialogBuilder.create().show();
		}
		
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// コマンドモードなら
		if (MemoListView.isSortCustomMode()){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// 移動中
				mPoint.x = ev.getX();
				mPoint.y = ev.getY();
				if (isDrag){
					moveDragItem();
					// Auto-scroll starts when the finger is within half the image height of the
					// top or bottom edge, once while the finger stays there. Moving back inside
					// stops it.
					if (mPoint.y - getDragItem().getHeight() / 2 < 0) {
						if (!isLoop)
							startPrevScroll();
						isLoop = true;
					} else if (mPoint.y + getDragItem().getHeight() / 2 > getHeight()) {
						if (!isLoop)
							startNextScroll();
						isLoop = true;
					} else {
						stopScroll();
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				mPoint.x = ev.getX();
				mPoint.y = ev.getY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mPoint.x = ev.getX();
				mPoint.y = ev.getY();
				if (isDrag) {
					stopScroll();
					// Scrolling is stopped before the drop so no posted scroll runs after it.
					drop();
				}
				break;
			}
		}
		
		// This method never takes over the gesture itself, so the list still gets the events.
		return super.onInterceptTouchEvent(ev);
	}

	private void moveDragItem() {
		getParams().x = baseX;
		// Centers the image vertically on the finger; for example, y = 300 with height 80 gives
		// 260.
		getParams().y = (int) mPoint.y - getDragItem().getHeight() / 2;
		LogUtil.d("drag start x:" + mPoint.x);
		LogUtil.d("drag start y:" + mPoint.y);
		if (!isDrag) {
			getWM().addView(getDragItem(), getParams());
		} else {
			getWM().updateViewLayout(getDragItem(), getParams());
		}
	}

	private void drop() {

		// ドラッグ中の画像を削除する
		getWM().removeView(getDragItem());

		AbsListView v = getListView();

		// ドロップ位置のアイテムを取得し
		// ドラッグ開始アイテムとの入れ替えを行う。
		int pos = getListView().pointToPosition(
				(int) mPoint.x,
				(int) mPoint.y
		);
		LogUtil.d(TAG + " pos:" + pos);
		// Off any row, pointToPosition gives -1 and nothing moves. Moving index 1 to index 3 turns
		// [A,B,C,D,E] into [A,C,D,B,E].
		if (pos < mList.size() && pos >= 0) {

			// リストアイテムの入れ替え
			Map<String,Object> map = mList.remove(mDragPos);
			mList.add(pos, map);

			// DB格納データの入れ替え
			MemoDto memoDto = memoDtoList.remove(mDragPos);
			// The same move on the memo list keeps it aligned with the rows for clicks and the
			// menu.
			memoDtoList.add(pos, memoDto);

		}

		// ドラッグを完了させる。
		isDrag = false;

		// ドラッグ開始アイテムを再表示する。
		mClickView.setVisibility(View.VISIBLE);

		// データを変更したので更新させる
		v.invalidateViews();

	}

	/**
	 * リストを上にスクロールする。
	 */
	private void startPrevScroll() {
		// Each run scrolls 100 px over 400 ms and posts itself again after 200 ms while isLoop
		// stays true.
		getHandler().postDelayed(prevScroll, 200);
	}

	private Runnable prevScroll = new Runnable() {
		public void run() {
			getListView().smoothScrollBy(-100, 400);
			if (isLoop)
				startPrevScroll();
		}
	};

	/**
	 * リストを下にスクロールする。
	 */
	private void startNextScroll() {
		getHandler().postDelayed(nextScroll, 200);
	}

	private Runnable nextScroll = new Runnable() {
		public void run() {
			getListView().smoothScrollBy(100, 400);
			if (isLoop)
				startNextScroll();
		}
	};

	/**
	 * リストのスクロールを止める。
	 */
	private void stopScroll() {
		// The pending scroll is dropped too, so a new start never runs beside an old chain.
		isLoop = false;
		// Also removes any run already posted, so no stale run goes on after a stop.
		removeCallbacks(prevScroll);
		removeCallbacks(nextScroll);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// コマンドモード、選択モードでないなら、メモ詳細画面に遷移
		if (!MemoListView.isSortCustomMode()
				&&
			!MemoListView.isSelectMode()) {
			Intent intent = new Intent(this.context, MemoDetailView.class);
			// position indexes memoDtoList, which drop keeps in row order.
			intent.putExtra("memoDto", memoDtoList.get(position));
			context.startActivity(intent);
		}
		
	}

}

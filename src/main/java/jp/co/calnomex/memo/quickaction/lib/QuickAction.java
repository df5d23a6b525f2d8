/*
 * Shows a list of ActionItems in a PopupWindow under an anchor view. Items are collected with
 * addActionItem and the setters choose the row layout, the direction of the rows and the
 * animation. Nothing is built until show is called. Each show inflates a fresh root and fresh rows
 * from the current list, then opens the one window that was created with the anchor's context.
 * dismiss closes that same window, so it has an effect only after show.
 */
package jp.co.calnomex.memo.quickaction.lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.calnomex.memo.R;

/**
 * アンカーViewの位置にポップアップ表示するアクションメニュー。
 * 各ActionItemはitemLayoutIdのレイアウトから生成され、tracksに並ぶ。
 * レイアウトスタイル 1: ボタンを横に並べる、2: 縦のリスト。
 */
public class QuickAction {

	/** 表示位置の基準View */
	private final View anchor;

	/** ポップアップウィンドウ */
	private final PopupWindow window;

	/** 表示項目 */
	private final ArrayList<ActionItem> actionList = new ArrayList<ActionItem>();

	/** 項目のレイアウト */
	private int itemLayoutId = R.layout.action_item_btn;

	/** レイアウトスタイル */
	private int layoutStyle = 1;

	/** アニメーションスタイル（0: なし） */
	private int animStyle = 0;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		// The window is created once per QuickAction and reused by every show; only its content
		// view is replaced.
		this.window = new PopupWindow(anchor.getContext());
	}

	public void addActionItem(ActionItem action) {
		actionList.add(action);
	}

	public void setItemLayoutId(int itemLayoutId) {
		this.itemLayoutId = itemLayoutId;
	}

	public void setLayoutStyle(int layoutStyle) {
		this.layoutStyle = layoutStyle;
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * 項目を生成してアンカーの位置に表示する。項目のタップで、その項目のリスナーが呼ばれる。
	 */
	public void show() {
		LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
		// A new root is inflated on every show, so rows from an earlier show are never carried
		// over or duplicated.
		View root = inflater.inflate(R.layout.quickaction, null);
		LinearLayout tracks = (LinearLayout) root.findViewById(R.id.tracks);
		// Only the value 2 gives a vertical list; 1 and any other value give a horizontal row.
		tracks.setOrientation(layoutStyle == 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

		for (ActionItem action : actionList) {
			// Passing tracks with attachToRoot false gives the row the container's layout
			// parameters without adding it yet; addView below adds it, once per item, in list
			// order.
			View item = inflater.inflate(itemLayoutId, tracks, false);
			ImageView icon = (ImageView) item.findViewById(R.id.icon);
			if (action.getIcon() != null) {
				icon.setImageDrawable(action.getIcon());
			} else {
				// GONE rather than INVISIBLE, so a row without an icon keeps no empty space where
				// the icon would be.
				icon.setVisibility(View.GONE);
			}
			((TextView) item.findViewById(R.id.title)).setText(action.getTitle());
			// The item's own listener is put on the whole row, so a tap anywhere in the row runs
			// it; the popup is not closed here.
			item.setOnClickListener(action.getListener());
			tracks.addView(item);
		}

		window.setContentView(root);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// Only 1 selects the pop-up menu animation; 0 and any other value leave the window's
		// default animation.
		if (animStyle == 1) {
			window.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
		}
		// The window opens as a drop-down from the anchor, with the size wrapping the rows set
		// above.
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}

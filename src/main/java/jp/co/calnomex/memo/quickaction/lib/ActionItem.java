/*
 * Holds one menu entry: a title, an optional icon and the listener to run on a tap.
 * QuickAction.show reads all three through the getters each time it builds its rows, so a change
 * made here shows only at the next show.
 */
package jp.co.calnomex.memo.quickaction.lib;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * QuickActionに表示する1項目（タイトル、アイコン、クリック時の動作）
 */
public class ActionItem {

	/** タイトル */
	private String title;

	/** アイコン（無い場合はnull） */
	private Drawable icon;

	/** クリック時の動作 */
	private View.OnClickListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}

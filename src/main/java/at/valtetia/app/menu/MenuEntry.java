/*
 * Mutable model of one clickable drawer row: text, icon, pro flag, badge count and the row view
 * last bound to it.
 */
package at.valtetia.app.menu;

import android.view.View;

public final class MenuEntry {
	public String title;
	public int iconRes;

	public View rowView;

	public boolean pro = false;
	public int badgeCount = 0;

	public MenuEntry(String text, int icon) {
		this.title = text;
		this.iconRes = icon;
	}

	public MenuEntry(String text, int icon, boolean pro) {
		this(text, icon);
		this.pro = pro;
	}
}

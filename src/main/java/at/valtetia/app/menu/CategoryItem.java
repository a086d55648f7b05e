/*
 * Holds the header text shown by a non-clickable category row in the drawer menu.
 */
package at.valtetia.app.menu;

public final class CategoryItem {
	String title;

	public CategoryItem(String text) {
		this.title = text;
	}
}

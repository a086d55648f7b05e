/*
 * Shows a list in the dialog panel. The constructor sets the like icon, swaps the panel content
 * for the list layout and finds its ListView. The setters pass the adapter and the item-click
 * listener straight to that list.
 */
package at.valtetia.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import at.valtetia.common.AppResources;

/**
 * List dialog
 */
public final class ListDialog extends BaseDialog {

	/**
	 * Layout
	 */
	private View		listLayout;

	/**
	 * List
	 */
	public ListView		listView;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ListDialog(Context context) {
		super(context);
		setIconResource(AppResources.drawable.ic_menu_like);
		// inflate with a root attaches the layout and returns that root, so listLayout is the
		// panel itself and the lookup searches inside it.
		listLayout = inflateContent(AppResources.layout.dialog_list);
		listView = (ListView) listLayout.findViewById(AppResources.id.dialog_list_listview);
	}

	/**
	 * Set list adapter
	 * 
	 * @param adapter
	 */
	public final void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/**
	 * Set item click listener
	 * 
	 * @param listener
	 */
	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}


	public final void setHeaderIcon(int icon) {
		setIconResource(icon);
	}

	/**
	 * The OK button takes the button2 slot, the one setPositiveButton also uses.
	 */
	public final void setOkButton(String label, OnClickListener listener) {
		setButton2(label, listener);
	}
}

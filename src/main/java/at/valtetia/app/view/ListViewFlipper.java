/*
 * Switches a list row between two children of a ViewFlipper by index.
 */
package at.valtetia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A list row with two faces: its content (child 0) and its sub actions (child 1).
 */
public class ListViewFlipper extends ViewFlipper {

	public ListViewFlipper(Context context) {
		super(context);
	}

	public ListViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isSubActions() {
		return getDisplayedChild() == 1;
	}

	public void toggleSubActions() {
		// Child 1 goes to 0; any other shown child goes to 1.
		setDisplayedChild(isSubActions() ? 0 : 1);
	}
}

/*
 * Puts the support library's pager under the app's own package, passing both view constructors
 * straight through and changing no behaviour.
 */
package at.valtetia.app.view.pager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager, on the support library's ViewPager (whose OnPageChangeListener it passes on).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Gives the app's pager a class of its own, adding nothing beyond the two constructors Android
 * uses to build a view from code and from layout XML.
 */
package at.valtetia.app.view.pager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the main tabs, the favourites and the route pages.
 */
public class ValteTiaViewPager extends ViewPager {

	public ValteTiaViewPager(Context context) {
		super(context);
	}

	public ValteTiaViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

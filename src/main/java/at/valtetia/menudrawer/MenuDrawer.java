/*
 * Builds a DrawerLayout at run time and inserts it between the activity's content frame and the
 * views already in that frame, with a fixed-width menu container on the chosen side. Menu content
 * is inflated into that container, and the open, close, lock and listener calls all act on it.
 * attach must come after setContentView, because it moves only the views already present.
 */
package at.valtetia.menudrawer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu over an activity's content, on the support library's DrawerLayout. {@link #attach}
 * moves the activity's content into the drawer and adds the menu beside it.
 */
public class MenuDrawer extends DrawerLayout {

	public enum Type {
		BEHIND, OVERLAY
	}

	/** State given to the listener when the menu is fully open. */
	public static final int STATE_OPEN = 8;
	/** State given to the listener when the menu is closed. */
	public static final int STATE_CLOSED = 0;

	/** Drawer listener: onDrawerSlide while it slides, onDrawerStateChange when it opens or closes. */
	public interface OnDrawerStateChangeListener {
		void onDrawerSlide(float offset);

		void onDrawerStateChange(int state);
	}

	private final FrameLayout menuContainer;
	private final int gravity;
	private View activeView;

	private MenuDrawer(Activity activity, Position position) {
		super(activity);
		// START and END follow the layout direction, so in a right-to-left locale LEFT opens from
		// the right.
		gravity = position == Position.RIGHT ? Gravity.END : Gravity.START;
		menuContainer = new FrameLayout(activity);
		menuContainer.setBackgroundColor(0xFF263238);
		// A clickable container consumes touches on empty parts of the menu, so they do not reach
		// the content underneath.
		menuContainer.setClickable(true);
	}

	public static MenuDrawer attach(Activity activity, Type type, Position position, int dragMode) {
		MenuDrawer drawer = new MenuDrawer(activity, position);
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		FrameLayout content = new FrameLayout(activity);
		// Always takes child 0, because each removal shifts the rest down; the loop ends once the
		// content frame is empty.
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeView(child);
			content.addView(child);
		}
		// DrawerLayout treats its child without gravity as the content, and the content is added
		// first, before the menu.
		drawer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 280 dp in pixels, e.g. 840 px at density 3.
		int width = (int) (280 * activity.getResources().getDisplayMetrics().density);
		drawer.addView(drawer.menuContainer, new LayoutParams(width, LayoutParams.MATCH_PARENT, drawer.gravity));
		// The drawer now fills android.R.id.content and holds the former content inside it.
		contentParent.addView(drawer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		drawer.setTouchMode(dragMode);
		return drawer;
	}

	public void setMenuView(int layout) {
		// Replaces any earlier menu, and the inflated views become children of the container.
		menuContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layout, menuContainer, true);
	}

	/** The drawer has no indicator of its own; the activity's action bar shows it. */
	public void setDrawerIndicatorEnabled(boolean enabled) {
	}

	/** DrawerLayout times its own animation. */
	public void setMaxAnimationDuration(int duration) {
	}

	/** 0: the menu opens only on request; other modes also open it by a swipe. */
	public void setTouchMode(int mode) {
		setDrawerLockMode(mode == 0 ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED, menuContainer);
	}

	/**
	 * Each call adds another DrawerLayout listener, and earlier ones keep being called. listener
	 * must not be null, or the first slide throws.
	 */
	public void setOnDrawerStateChangeListener(final OnDrawerStateChangeListener listener) {
		addDrawerListener(new SimpleDrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				listener.onDrawerSlide(slideOffset);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				listener.onDrawerStateChange(STATE_OPEN);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				listener.onDrawerStateChange(STATE_CLOSED);
			}
		});
	}

	/** Marks the menu row of the content shown now. */
	public void setActiveView(View view, int position) {
		// Passing the same view again deactivates it and then reactivates it, so it stays active.
		// view must not be null.
		if (activeView != null)
			activeView.setActivated(false);
		activeView = view;
		view.setActivated(true);
	}

	public boolean isMenuVisible() {
		return isDrawerOpen(menuContainer);
	}

	public void openMenu() {
		openDrawer(menuContainer);
	}

	public void closeMenu() {
		closeDrawer(menuContainer);
	}

	public void toggleMenu() {
		if (isMenuVisible())
			closeMenu();
		else
			openMenu();
	}
}

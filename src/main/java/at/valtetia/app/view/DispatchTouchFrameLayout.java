/*
 * Routes each touch event first through the optional listener, then through normal FrameLayout
 * dispatch.
 */
package at.valtetia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows every touch to a listener before its children get it.
 */
public class DispatchTouchFrameLayout extends FrameLayout {

	private OnTouchListener touchListener;

	public DispatchTouchFrameLayout(Context context) {
		super(context);
	}

	public DispatchTouchFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTouchListener(OnTouchListener listener) {
		touchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A true answer consumes the event, so neither the children nor the layout itself receive
		// it; false or no listener passes it on unchanged.
		if (touchListener != null && touchListener.onTouch(this, ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}
}

/*
 * Keeps the end compound drawable in step with the text: a text watcher added in init and
 * setClearButton both call updateClearButton, and onTouchEvent catches a finger lifted over the
 * button.
 */
package at.valtetia.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView with a clear button at its end, shown while it holds text. A tap on the
 * button empties the field and tells the clear callback.
 */
public class ClearableAutoCompleteTextView extends AutoCompleteTextView {

	private Drawable clearButton;
	private OnClickListener clearCallBack;

	public ClearableAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearButton();
			}
		});
	}

	public void setClearButton(int drawable) {
		clearButton = getResources().getDrawable(drawable);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first.
		clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
		updateClearButton();
	}

	public void setClearCallBack(OnClickListener callBack) {
		clearCallBack = callBack;
	}

	private void updateClearButton() {
		boolean show = clearButton != null && getText().length() > 0;
		// Replaces all four compound drawables, so any start, top or bottom drawable set elsewhere
		// is removed.
		setCompoundDrawables(null, null, show ? clearButton : null, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on ACTION_UP while the button shows; the hit strip is measured from the left
		// edge, e.g. width 400, right padding 10 and a 40-wide button accept x above 350.
		if (clearButton != null && getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > getWidth() - getPaddingRight() - clearButton.getIntrinsicWidth()) {
			setText("");
			if (clearCallBack != null)
				clearCallBack.onClick(this);
			// Consuming the event keeps the base view from handling the lift.
			return true;
		}
		return super.onTouchEvent(event);
	}
}

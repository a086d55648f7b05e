package at.valtetia.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.valtetia.common.AppResources;

public class BaseDialog extends Dialog {

	/**
	 * Context
	 */
	public Context		context;

	/**
	 * Layout inflater
	 */
	protected LayoutInflater	inflater;

	/**
	 * The dialog
	 */
	private View		dialogLayout;

	/**
	 * The panel
	 */
	private ViewGroup	panelLayout;

	/**
	 * Container for the icon and title
	 */
	private View		titleLayout;

	/**
	 * Icon
	 */
	private ImageView	iconView;

	/**
	 * The title
	 */
	private TextView	titleView;

	/**
	 * The buttons
	 */
	Button				button1;
	private Button		button2;
	Button				button3;
	LinearLayout		buttonLayout;

	public BaseDialog(Context context) {
		this(context, AppResources.style.BaseDialogStyle);
	}
	/**
	 * Subclasses can only use BaseDialogStyle.
	 */
	private BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

		// Set content view
		setContentView(getLayoutId());

		// Layout inflater
		this.inflater = LayoutInflater.from(this.context);

		// (Special) layouts
		dialogLayout = findViewById(AppResources.id.dialog_layout);
		// Lookups return null if the layout lacks an id; the setters below require their views to
		// exist.
		panelLayout = (ViewGroup) findViewById(AppResources.id.dialog_panel_layout);
		titleLayout = findViewById(AppResources.id.dialog_titel_layout);

		// (Special) fields
		iconView = (ImageView) findViewById(AppResources.id.dialog_icon);
		// The icon stays hidden until setIconResource is called.
		if (iconView != null) iconView.setVisibility(View.GONE);
		titleView = (TextView) findViewById(AppResources.id.dialog_title);

		// Buttons
		button1 = (Button) findViewById(AppResources.id.dialog_btn_one);
		button2 = (Button) findViewById(AppResources.id.dialog_btn_two);
		button3 = (Button) findViewById(AppResources.id.dialog_btn_three);
		buttonLayout = (LinearLayout) findViewById(AppResources.id.dialog_btn_layout);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Override to return your own layout
	 * 
	 * @return
	 */
	protected int getLayoutId() {
		return AppResources.layout.dialog_base;
	}

	/**
	 * Replaces the panel content with the given layout
	 * 
	 * @param layout
	 * @return the inflated view, or null if there is no panel
	 */
	public final View inflateContent(int layout) {
		View v = null;
		if (inflater != null && panelLayout != null) {
			panelLayout.removeAllViews();
			// With a root given, inflate attaches the layout and returns panelLayout itself, not
			// the new child.
			v = inflater.inflate(layout, panelLayout);
		}
		return v;
	}

	@Override
	public void show() {
		try {
			// Showing is skipped for a finishing activity, and any exception from show is printed
			// and ignored.
			if (context != null && (context instanceof Activity)) {
				if (!((Activity) context).isFinishing()) super.show();
			}
			else {
				super.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
	}

	public final void setIconResource(int icon) {
		iconView.setImageResource(icon);
		iconView.setVisibility(View.VISIBLE);
	}

	public final void setButton1(String label, final OnClickListener listener) {
		button1.setText(label);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons pass which = 3, so listeners cannot tell them apart by which. A
				// dialog whose listener was lost with its recreated fragment just closes.
				if (listener != null) listener.onClick(BaseDialog.this, 3);
				else dismiss();
			}
		});
		button1.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
	}

	public final void setButton2(String label, final OnClickListener listener) {
		button2.setText(label);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onClick(BaseDialog.this, 3);
				else dismiss();
			}
		});
		button2.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
	}

	public final void setButton1(String label, View.OnClickListener listener) {
		showButton(button1, label, listener);
	}

	public final void setButton2(String label, View.OnClickListener listener) {
		showButton(button2, label, listener);
	}

	private void showButton(Button button, String label, View.OnClickListener listener) {
		button.setText(label);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
		buttonLayout.setVisibility(View.VISIBLE);
	}

	public final void setNegativeButton(String label, OnClickListener listener) {
		setButton1(label, listener);
	}

	public final void setPositiveButton(String label, OnClickListener listener) {
		setButton2(label, listener);
	}

	public final void setIcon(int icon) {
		setIconResource(icon);
	}

	public final void setDefaultButton() {
		addOkButton();
	}

	public final void addOkButton() {
		setButton1(getContext().getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Get String from context
	 * 
	 * @param id
	 * @return
	 */
	public final String getString(int id) {
		return context.getString(id);
	}

	/**
	 * Set the dialog message text, causing the dialog to inflate and add the
	 * message text view if needed.
	 *
	 * @see android.app.AlertDialog.Builder#setMessage(CharSequence)
	 * @param resId
	 *            the text to display in the message view, or null to hide it
	 */
	public final void setMessage(String resId) {

		// An existing message view anywhere in the window is reused; otherwise the panel's current
		// content is replaced.
		View v = getWindow().getDecorView().findViewById(AppResources.id.dialog_message);
		if (v == null) {
			v = inflateContent(AppResources.layout.dialog_message);
		}
		final TextView tv = (TextView) v.findViewById(AppResources.id.dialog_message);
		if (tv != null) {
			if (resId != null) {
				tv.setText(resId);
				tv.setVisibility(View.VISIBLE);
			}
			else {
				tv.setText("");
				tv.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Layout buttons
	 */
	public final void layoutButtons() {
		if (buttonLayout != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
			lp.gravity = Gravity.CENTER;
			buttonLayout.setLayoutParams(lp);
			buttonLayout.invalidate();
		}
		// Removing and re-adding puts button2 last in the row. buttonLayout must exist whenever
		// button2 does.
		if (button2 != null) {
			buttonLayout.removeView(button2);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button2.getLayoutParams();
			lp.gravity = Gravity.CENTER;
			button2.setLayoutParams(lp);
			button2.invalidate();
			buttonLayout.addView(button2);
		}

	}

}

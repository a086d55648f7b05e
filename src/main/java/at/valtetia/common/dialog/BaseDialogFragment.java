/*
 * Builds one of the BaseDialog kinds from the fragment's argument bundle. newInstance writes the
 * type ordinal and the nonzero resource ids into the bundle and keeps the first button's listener
 * on the instance. onCreateDialog reads them back and picks the dialog class. It then applies
 * message, title, icon and buttons, and finally passes the dialog to the callback, a public field
 * set by the caller.
 */
package at.valtetia.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

public class BaseDialogFragment extends DialogFragment {

	/**
	 * Callback called to allow us to manipulate the dialog after it's created
	 */
	public OnDialogCreatedListener	callback;

	/**
	 * Listeners
	 */
	private DialogInterface.OnClickListener	button1Listener;
	private DialogInterface.OnClickListener	button2Listener;
	private DialogInterface.OnClickListener	button3Listener;

	/**
	 * Actual instance of the dialog
	 */
	private BaseDialog				dialog;

	/**
	 * Static instance creator
	 */
	public static BaseDialogFragment newInstance(TYPE type, int title, int message, int icon, DialogInterface.OnClickListener button1Listener,
			int button1) {
		final BaseDialogFragment frag = new BaseDialogFragment();

		// A listener cannot go into the Bundle, so it lives only on this instance.
		frag.button1Listener = button1Listener;

		final Bundle args = new Bundle();
		// Stored as an ordinal and turned back with TYPE.values(), so reordering TYPE changes what
		// saved bundles mean. With no type the key is absent and reads back as 0, which is normal.
		if (type != null) args.putInt("type", type.ordinal());
		// Zero means unset: such ids are left out, and onCreateDialog skips any id that reads back
		// as 0.
		if (title != 0) args.putInt("title", title);
		if (message != 0) args.putInt("message", message);
		if (icon != 0) args.putInt("icon", icon);
		if (button1 != 0) args.putInt("button1", button1);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void dismiss() {
		try {
			// Any Throwable from dismissing is printed and swallowed, so callers never see it.
			super.dismiss();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final Bundle args = getArguments();
		// getInt returns 0 for any key that was never put.
		final int type = args.getInt("type");
		final int icon = args.getInt("icon");
		final int title = args.getInt("title");
		final int message = args.getInt("message");
		final int button1 = args.getInt("button1");
		final int button2 = args.getInt("button2");
		final int button3 = args.getInt("button3");

		try {
			// edit has no case and falls to default, so it gets a plain BaseDialog.
			switch (TYPE.values()[type]) {
			case normal:
			default:
				dialog = new BaseDialog(getActivity());
				break;
			case progress:
				dialog = new ProgressDialog(getActivity());
				break;
			case list:
				dialog = new ListDialog(getActivity());
				break;
			case about:
				dialog = new AboutDialog(getActivity());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set data
		if (message != 0) dialog.setMessage(getString(message));
		if (title != 0) dialog.setTitle(getString(title));
		if (icon != 0) dialog.setIconResource(icon);
		if (button1 != 0) dialog.setButton1(getString(button1), button1Listener);
		if (button2 != 0) dialog.setButton2(getString(button2), button2Listener);
		if (button3 != 0) {
			// BaseDialog has no setter for button3, so this does setButton1's work through its
			// package-private fields.
			final BaseDialog baseDialog = dialog;
			final String label = getString(button3);
			final DialogInterface.OnClickListener listener = button3Listener;
			baseDialog.button3.setText(label);
			baseDialog.button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Button3 reports which = 3 and passes the BaseDialog as the DialogInterface. A
					// fragment recreated by the framework has lost its listeners and just closes.
					if (listener != null) listener.onClick(baseDialog, 3);
					else baseDialog.dismiss();
				}
			});
			baseDialog.button3.setVisibility(View.VISIBLE);
			baseDialog.buttonLayout.setVisibility(View.VISIBLE);
		}

		// Runs last so the callback sees the fully set up dialog and can override anything set
		// above.
		if (callback != null) callback.onDialogCreated(dialog);
		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Listener
	 */
	public interface OnDialogCreatedListener {
		public void onDialogCreated(BaseDialog dialog);
	}

	public enum TYPE {
		normal, progress, list, about, edit
	}

}

/*
 * Uses the progress layout instead of the base one and keeps references to its progress bar and
 * advert image view.
 */
package at.valtetia.common.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import at.valtetia.common.AppResources;

/**
 * Progress dialog
 */
public final class ProgressDialog extends BaseDialog {
	/**
	 * The progress bar
	 */
	private ProgressBar	progressBar;

	/**
	 * The advertisement container
	 */
	public ImageView	advertView;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ProgressDialog(Context context) {
		super(context);
		progressBar = (ProgressBar) findViewById(AppResources.id.progress);
		advertView = (ImageView) findViewById(AppResources.id.dialog_process_advert);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see at.valtetia.common.dialog.BaseDialog#getLayoutId()
	 */
	@Override
	protected final int getLayoutId() {
		// BaseDialog's constructor calls this before ProgressDialog's fields are assigned, so it
		// must return a constant without touching instance state.
		return AppResources.layout.dialog_base_progress;
	}

}

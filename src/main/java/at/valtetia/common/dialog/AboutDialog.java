/*
 * Builds the about dialog on BaseDialog. It sets the title, replaces the panel content with the
 * about layout and fills that layout's message view. It then adds an OK button that dismisses the
 * dialog and reports an "impressum" view to the application's tracker. The base layout must
 * contain the panel, because inflateContent returns null without it.
 */
package at.valtetia.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.valtetia.common.AppResources;
import at.valtetia.common.app.ValteTiaApplication;

/**
 * More about dialog
 */
public final class AboutDialog extends BaseDialog {
	private View	aboutView;

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	public AboutDialog(Activity activity) {
		super(activity);

		setTitle(getString(AppResources.string.dialog_about_title));

		aboutView = inflateContent(AppResources.layout.dialog_about);
		((TextView) aboutView.findViewById(AppResources.id.dialog_message)).setText(getString(AppResources.string.dialog_about_msg));

		addOkButton();
		ValteTiaApplication.getInstance((Context) activity).getTracker().trackView(activity, "impressum");

	}
}

package at.valtetia.app.activities;

import android.view.MenuItem;

import at.valtetia.app.controllers.DialogController;
import at.valtetia.common.app.ValteTiaActionBarActivity;

/**
 * Base of the app's activities: their dialogs, and the map page that some of them show.
 */
public class AActivity extends ValteTiaActionBarActivity {

	/** Set once the map of this activity is set up. */
	public boolean mapsInitialized;
	private DialogController dialogController;

	public DialogController getDialogController() {
		if (dialogController == null)
			dialogController = new DialogController(this);
		return dialogController;
	}

	/** Shows the map page of this activity; those without one have nothing to show. */
	public void showMap() {
	}

	public boolean isMapVisible() {
		return false;
	}

	/** The action bar's up button leaves the screen. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The map's back button. */
	public void navigateBack() {
		onBackPressed();
	}
}

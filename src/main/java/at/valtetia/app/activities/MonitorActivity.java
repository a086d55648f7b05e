package at.valtetia.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import at.nextstop.mannheim.R;
import at.valtetia.app.controllers.MonitorController;
import at.valtetia.app.fragments.MonitorFragment;
import at.valtetia.app.viewmodel.MonitorViewModel;
import at.valtetia.common.dialog.BaseDialog;

/**
 * The departure monitor of one stop.
 */
public class MonitorActivity extends AActivity {

	/** The monitor on screen, for the purchase dialog. */
	private static MonitorActivity current;

	public MonitorController monitorController;
	private MonitorFragment fragment;
	private MenuItem favouriteItem;
	private int favouriteIcon = R.drawable.ic_menu_fav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.tab_departure);
		monitorController = new MonitorController(this);
		fragment = (MonitorFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (fragment == null) {
			fragment = new MonitorFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitNow();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (current == this)
			current = null;
	}

	public MonitorViewModel getMonitorViewModel() {
		return fragment == null ? null : (MonitorViewModel) fragment.getViewModel();
	}

	public int getMonitorLayoutResId() {
		return R.layout.fragment_monitor;
	}

	public int getListEntryLayoutId() {
		return R.layout.ui_dm_list_entry;
	}

	/** The monitor shows again: its content follows the stored stations. */
	public void onMonitorResumed() {
		monitorController.refreshContent();
	}

	/** The alarm and the line filter need a purchase: offers to go to the purchase screen. */
	public static void showPurchaseDialog() {
		final MonitorActivity activity = current;
		if (activity == null)
			return;
		final BaseDialog dialog = new BaseDialog(activity);
		dialog.setIcon(R.drawable.ic_menu_google_play_store);
		dialog.setTitle(activity.getString(R.string.dialog_buy_title));
		dialog.setMessage(activity.getString(R.string.dialog_buy_message));
		dialog.setNegativeButton(activity.getString(R.string.cancle), (d, which) -> dialog.dismiss());
		dialog.setPositiveButton(activity.getString(R.string.ok), (d, which) -> {
			dialog.dismiss();
			Intent buy = new Intent(activity, MainActivity.class);
			buy.putExtra(MainActivity.EXTRA_OPEN_BUY, true);
			activity.startActivity(buy);
		});
		dialog.show();
	}

	public void setMenuIcon(int icon) {
		favouriteIcon = icon;
		if (favouriteItem != null)
			favouriteItem.setIcon(icon);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.monitor, menu);
		favouriteItem = menu.findItem(R.id.menu_favourite);
		favouriteItem.setIcon(favouriteIcon);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_favourite) {
			getMonitorViewModel().switchFavourite();
			return true;
		}
		if (item.getItemId() == R.id.menu_share) {
			startActivity(monitorController.createShareIntent());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

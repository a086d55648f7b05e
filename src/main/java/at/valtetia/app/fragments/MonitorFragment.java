package at.valtetia.app.fragments;

import at.valtetia.app.controllers.MonitorController;

import android.os.Bundle;

import at.valtetia.app.Application;
import at.valtetia.app.activities.MonitorActivity;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.viewmodel.BaseViewModel;
import at.valtetia.app.viewmodel.MonitorViewModel;
import at.nextstop.mannheim.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * MonitorFragment, hier werden nächste Abfahrtszeiten für eine Haltestelle angezeigt
 *
 */
public class MonitorFragment extends AFragment {

	/** TimerTask, der die Abfahrten aktualisiert */
	private TimerTask updateTask;
	/** Timer für das Starten von <code>updateTask</code> */
	private Timer updateTimer;

	
	private Application app;
	private MonitorViewModel viewModel;
	MonitorActivity monitorActivity;
	
	private long lastStationId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		monitorActivity = (MonitorActivity)getActivity();
		app = (Application) monitorActivity.getApplication();

		viewModel = new MonitorViewModel(monitorActivity);
	}	
	@Override
	public void onPause() {
		super.onPause();
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Polls the departure monitor every 5 s (5000 ms), first run at once. onPause cancels it
		// and each resume creates a fresh Timer.
		updateTimer = new Timer("UpdateDeparturesTimer");

		updateTask = new TimerTask() {
			@Override
			public void run() {
				if (monitorActivity.getMonitorViewModel() != null) {
					monitorActivity.getMonitorViewModel().doUpdateTask();
				}
			}
		};

		updateTimer.schedule(updateTask, 0L, 5000L);
		if (monitorActivity != null) {
			monitorActivity.onMonitorResumed();
		}
		// If the intent starts no new load, the station of the last response is set again and the
		// data is refreshed.
		if (!loadStationFromIntent()) {
			MonitorController controller = monitorActivity != null ? monitorActivity.monitorController : null;
			if (controller != null && controller.getDepartureResponse() != null
					&& controller.getDepartureResponse().station != null) {
				controller.requestStation(controller.getDepartureResponse().station);
			}
		}
	}
	@Override
	public final int getIconResId() {
		return R.drawable.ic_menu_time;
	}
	@Override
	public final int getTitleResId() {
		return R.string.tab_departure;
	}

	@Override
	protected final int getLayoutResId() {
		// The layout is chosen by the hosting MonitorActivity, so monitorActivity must already be set in
		// onCreate.
		return monitorActivity.getMonitorLayoutResId();
	}

	@Override
	public final BaseViewModel getViewModel() {
		return viewModel;
	}

	/**
	 * Versuche beim Starten einer neuen Aktivity die Haltestelle aus den
	 * Extras des Intents zu holen und deren Abfahrten zu laden
	 * @return <code>true</code>, wenn ein neuer Task zum Laden der Abfahrten gestartet wurde
	 */
	private boolean loadStationFromIntent() {
		// Returns true only when a new load was started. A repeated id, an unknown station or an
		// unparsable id returns false.
		try {
			String stadiumId = monitorActivity.getIntent().getStringExtra("BUNDLE_STATION_DEPARTURES");
			if (stadiumId != null) {
				long idLong = Long.parseLong(stadiumId);
				Station s = app.findStationById(idLong);
				// load only if not yet loaded -> handle by lastStationId
				if (s != null && lastStationId != idLong) {
					lastStationId = idLong;
					monitorActivity.monitorController.handleDepartureRequest(s, DepartureResponse.REQUEST_TYPE.NORMAL);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
}

package at.valtetia.app;

import android.os.Handler;

import at.valtetia.app.database.ProviderDatabase;
import at.valtetia.app.database.StationDatabase;
import at.valtetia.app.database.TripDatabase;
import at.valtetia.app.database.beans.LineFilter;
import at.valtetia.app.database.beans.Provider;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.net.AbstractDepartureClient;
import at.valtetia.app.net.efa.EfaRequest;
import at.valtetia.app.net.hafasclient.HafasClient;
import at.valtetia.app.net.wienerlinien.WienerLinienDepartureClient;
import at.valtetia.app.preferences.AppSettings;
import at.valtetia.common.app.ValteTiaApplication;

import java.util.List;

/**
 * The app: its provider, the provider's stations, the trip database and the network client.
 */
public class Application extends ValteTiaApplication {

	public static boolean debugMode = false;

	public Provider provider;
	public List<Provider> providers;
	public ProviderDatabase providerDatabase;
	public StationDatabase stationDatabase;
	public TripDatabase database;
	private List<Station> stations;

	public static boolean isDebugMode() {
		return debugMode;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		at.valtetia.app.AppSettings.setContext(this);
		providerDatabase = new ProviderDatabase(this, "providers.db");
		providers = providerDatabase.getProviders();
		database = new TripDatabase(this, "trips.db");
		int providerId = AppSettings.providerId.value;
		if (providerId < 0)
			providerId = at.valtetia.app.AppSettings.getDefaultProvider();
		setProvider(providerDatabase.getProvider(providerId));
	}

	/** Switches to the provider and opens its station database. */
	public void setProvider(Provider p) {
		provider = p;
		if (p == null)
			return;
		AppSettings.providerId.set(p.getId());
		if (stationDatabase != null)
			stationDatabase.close();
		stationDatabase = new StationDatabase(this, p.getDatabase());
		stations = stationDatabase.getStations();
	}

	public List<Station> getStations() {
		return stations;
	}

	/** The stored station with this stop id, or null. */
	public Station getStationById(Integer stopId) {
		if (stations != null && stopId != null) {
			for (Station s : stations) {
				if (s.getStopID() == stopId)
					return s;
			}
		}
		return null;
	}

	public LineFilter getLineFilter(Station station) {
		return database == null ? null : database.getLineFilter(station.getStopID());
	}

	/**
	 * The client of the provider's server, reporting to the handler: the realtime client where the
	 * provider has a realtime API, HAFAS where it names a HAFAS query path, else EFA.
	 */
	public AbstractDepartureClient createNetworkFetcher(Handler handler) {
		if (provider != null && provider.getRealtimeapi() != null && provider.getRealtimeapi().length() > 0)
			return new WienerLinienDepartureClient(getTracker(), handler, this);
		if (provider != null && provider.getQuery() != null && provider.getQuery().length() > 0)
			return new HafasClient(getTracker(), handler, this);
		return new EfaRequest(getTracker(), handler, this);
	}
}

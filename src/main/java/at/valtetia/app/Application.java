package at.valtetia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import at.nextstop.mannheim.R;
import at.valtetia.app.controllers.DepartureManager;
import at.valtetia.app.database.ProviderDatabase;
import at.valtetia.app.database.StationDatabase;
import at.valtetia.app.database.TripDatabase;
import at.valtetia.app.database.beans.Info;
import at.valtetia.app.database.beans.LineFilter;
import at.valtetia.app.database.beans.Provider;
import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.TripHistory;
import at.valtetia.app.internal.DepartureResponse;
import at.valtetia.app.net.AbstractDepartureClient;
import at.valtetia.app.net.efa.EfaRequest;
import at.valtetia.app.net.hafasclient.HafasClient;
import at.valtetia.app.net.provider.ProviderDatabaseLoader;
import at.valtetia.app.net.wienerlinien.WienerLinienDepartureClient;
import at.valtetia.app.preferences.AppSettings;
import at.valtetia.common.app.ValteTiaApplication;
import at.valtetia.common.billing.BillingHelper;
import at.valtetia.common.billing.util.Inventory;
import at.valtetia.common.dialog.AboutDialog;
import at.valtetia.common.dialog.RateDialog;
import at.valtetia.common.gcm.GCM;
import at.valtetia.common.intro.IntroductionActivity;
import at.valtetia.common.intro.IntroductionViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The app: its providers and the chosen one, the provider's stations (downloaded when missing),
 * trip history, traffic infos, line filters, the purchases and the client of the provider's server.
 */
public class Application extends ValteTiaApplication {

	public static boolean debugMode = false;
	public static boolean animationsEnabled = true;

	public static String noAdsSku;
	public static String premiumSku;
	public static String bundleSku;

	/** Told when the stations change. */
	public interface StationListener {
		void onStationUpdated(List<Station> stations);

		void onStationsAdded(Vector<Station> stations);
	}

	/** Told when a purchase changes what the app offers. */
	public interface PremiumListener {
		void onAdUpdate();

		void onPremiumFeatureUpdate();
	}

	public Provider provider;
	public List<Provider> providers;
	public ProviderDatabase providerDatabase;
	public StationDatabase stationDatabase;
	public TripDatabase database;
	public DepartureManager locationTracker;
	public DepartureResponse departureResponse;
	public List<TripHistory> tripHistories = new ArrayList<>();
	public BillingHelper billingHelper;
	public Inventory inventory;
	/** The push registration, made when the app starts. */
	public GCM gcm;
	/**
	 * The provider's stations. The list stays the same object, empty until the station database is
	 * open, so the screens made before that show the stations once they arrive.
	 */
	private final List<Station> stations = new ArrayList<>();
	private final List<StationListener> stationListeners = new ArrayList<>();
	private final List<PremiumListener> premiumListeners = new ArrayList<>();

	public static boolean isDebugMode() {
		return debugMode;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		at.valtetia.app.AppSettings.setContext(this);
		noAdsSku = at.valtetia.app.AppSettings.getPremiumFeatureNoAds();
		premiumSku = at.valtetia.app.AppSettings.getPremiumFeatureAllFunctions();
		bundleSku = at.valtetia.app.AppSettings.getPremiumFeaturePremium();
		locationTracker = new DepartureManager(this);
		billingHelper = new BillingHelper(this);
		billingHelper.setPurchaseListener(new Runnable() {
			@Override
			public void run() {
				for (PremiumListener l : new ArrayList<>(premiumListeners)) {
					l.onAdUpdate();
					l.onPremiumFeatureUpdate();
				}
			}
		});
		providerDatabase = new ProviderDatabase(this, "providers.db");
		providers = providerDatabase.getProviders();
		database = new TripDatabase(this, "trips.db");
		int providerId = AppSettings.providerId.value;
		if (providerId < 0)
			providerId = at.valtetia.app.AppSettings.getDefaultProvider();
		setProvider(providerDatabase.getProvider(providerId));
		gcm = new GCM(this, at.valtetia.app.AppSettings.getC2dmHost(), at.valtetia.app.AppSettings.getC2dmConsoleId(), at.valtetia.app.AppSettings.getC2dmAppId());
	}

	/**
	 * Switches to the provider: its trip history, and its station database, which is fetched from
	 * the provider server first when this device has none yet.
	 */
	public void setProvider(final Provider p) {
		provider = p;
		if (p == null)
			return;
		AppSettings.providerId.set(p.getId());
		AppSettings.defaultProviderLoaded.set(true);
		List<TripHistory> histories = database.getTripHistories(p.getId());
		tripHistories.clear();
		if (histories != null)
			tripHistories.addAll(histories);
		if (stationDatabase != null)
			stationDatabase.close();
		stationDatabase = null;
		stations.clear();
		if (getDatabasePath(p.getDatabase()).exists()) {
			openStations(p);
		} else {
			new ProviderDatabaseLoader(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 101 && p == provider)
						openStations(p);
				}
			}, p).start();
		}
	}

	private void openStations(Provider p) {
		stationDatabase = new StationDatabase(this, p.getDatabase());
		List<Station> stored = stationDatabase.getStations();
		if (stored != null)
			stations.addAll(stored);
		updateLocation(null);
		notifyStationsUpdated();
	}

	public void addStationListener(StationListener listener) {
		stationListeners.add(listener);
	}

	public void addPremiumListener(PremiumListener listener) {
		premiumListeners.add(listener);
	}

	public void removeStationListener(StationListener listener) {
		stationListeners.remove(listener);
	}

	public void removePremiumListener(PremiumListener listener) {
		premiumListeners.remove(listener);
	}

	/** Tells the station listeners, on the main thread, that the stations changed. */
	public void notifyStationsUpdated() {
		Runnable tell = new Runnable() {
			@Override
			public void run() {
				for (StationListener l : new ArrayList<>(stationListeners))
					l.onStationUpdated(stations);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			tell.run();
		else
			new Handler(Looper.getMainLooper()).post(tell);
	}

	/** A screen found its view model missing: the station listeners show the stations again. */
	public void notifyListeners(Activity activity) {
		notifyStationsUpdated();
	}

	/** A screen rebuilt without its view model (after the process was ended) starts anew. */
	public void handleMissingViewModel(Activity activity) {
		activity.startActivity(new Intent(activity, activity.getClass()));
		activity.finish();
	}

	public List<Station> getStations() {
		return stations;
	}

	/** The stored station with this stop id, or null. */
	public Station getStationById(Integer stopId) {
		return stopId == null ? null : findStationById(stopId);
	}

	public Station findStationById(long stopId) {
		for (Station s : stations) {
			if (s.getStopID() == stopId)
				return s;
		}
		return null;
	}

	/** The stored station of exactly this name (with or without its place), or null. */
	public Station findStationByName(String name) {
		if (name != null) {
			for (Station s : stations) {
				if (name.equalsIgnoreCase(s.getName()) || name.equalsIgnoreCase(s.getPlace() + " " + s.getName()))
					return s;
			}
		}
		return null;
	}

	/** Stations that the server named (autocomplete) and that are not stored yet are added. */
	public void addStations(Vector<Station> found) {
		if (found == null)
			return;
		Vector<Station> added = new Vector<>();
		for (Station s : found) {
			if (s.getStopID() > 0 && findStationById(s.getStopID()) == null)
				added.add(s);
		}
		if (added.isEmpty())
			return;
		stations.addAll(added);
		for (StationListener l : new ArrayList<>(stationListeners))
			l.onStationsAdded(added);
	}

	/** The departures of a station of the list arrived: they are shown with its line filter. */
	public void departureUpdated(Station station) {
		Station stored = findStationById(station.getStopID());
		if (stored != null && stored != station) {
			stored.setLines(station.getLines());
			stored.setListOutput(getLineFilter(stored));
		}
		notifyStationsUpdated();
	}

	public void saveStationsAsync(final List<Station> list) {
		if (list == null || stationDatabase == null)
			return;
		final List<Station> copy = new ArrayList<>(list);
		new Thread() {
			@Override
			public void run() {
				for (Station s : copy)
					stationDatabase.saveStation(s);
			}
		}.start();
	}

	public void setStationFavourite(Station station, boolean favourite) {
		station.setfavourite(favourite);
		if (stationDatabase != null)
			stationDatabase.saveStation(station);
		notifyStationsUpdated();
	}

	/**
	 * Takes the position (the device's last known one when none is given) and sorts the stations
	 * nearest first. False when there is no position.
	 */
	public boolean updateLocation(Location location) {
		if (location == null)
			location = lastKnownLocation();
		if (location == null)
			return false;
		locationTracker.currentLocation = location;
		for (Station s : stations)
			s.calcDistOrthodrome(location.getLatitude(), location.getLongitude());
		Collections.sort(stations);
		return true;
	}

	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null)
					return l;
			} catch (RuntimeException e) {
				// provider missing or not allowed
			}
		}
		return null;
	}

	/** Sorts the providers nearest first, from the last known position. */
	public void updateProviderDistances(List<Provider> list) {
		Location here = lastKnownLocation();
		if (list == null || here == null)
			return;
		for (Provider p : list) {
			double km = at.valtetia.app.internal.GeoPoint.distanceKm(here.getLatitude(), here.getLongitude(),
					p.getLatitude() / 1E6, p.getLongitude() / 1E6);
			p.setDistance((int) (km * 1000));
		}
		Collections.sort(list, new Comparator<Provider>() {
			@Override
			public int compare(Provider a, Provider b) {
				return Integer.compare(a.getDistance(), b.getDistance());
			}
		});
	}

	public LineFilter getLineFilter(Station station) {
		return database == null ? null : database.getLineFilter(station.getStopID());
	}

	/** The traffic infos of the provider, deleted ones included. */
	public List<Info> getInfos() {
		return provider == null ? null : database.getInfos(provider.getId());
	}

	public void saveInfo(Info info) {
		database.updateInfo(info);
	}

	/** Stores the infos the server sent for the provider; known ones are kept as they are. */
	public void saveInfos(List<Info> infos) {
		if (provider == null || infos == null)
			return;
		for (Info info : infos) {
			info.setProviderid(provider.getId());
			database.addInfo(info);
		}
		AppSettings.lastTrafficInformationUpdate.set(new Date().getTime());
	}

	/** Stores a searched trip, or its new settings when it is stored already. */
	public void saveTripHistory(TripHistory history) {
		if (history.getId() == null)
			database.addTripHistory(history);
		else
			database.updateTripHistory(history);
		List<TripHistory> histories = database.getTripHistories(history.getProviderId());
		if (histories != null) {
			Collections.sort(histories, new Comparator<TripHistory>() {
				@Override
				public int compare(TripHistory a, TripHistory b) {
					return Long.compare(b.getLastTime(), a.getLastTime());
				}
			});
			tripHistories.clear();
			tripHistories.addAll(histories);
		}
	}

	/** Deletes a stored trip that is no longer a favourite; true when it was deleted. */
	public boolean deleteTripHistory(TripHistory history) {
		if (history.isFavorite())
			return false;
		tripHistories.remove(history);
		return database.deleteTripHistory(history);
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

	// ---- purchases

	private boolean owns(String sku) {
		return sku != null && billingHelper.isPurchased(sku);
	}

	public boolean hasNoAdsPurchase() {
		return owns(noAdsSku);
	}

	/** The all-functions feature. */
	public boolean hasSubscription() {
		return owns(premiumSku);
	}

	/** The all-in-one package. */
	public boolean isPremium() {
		return owns(bundleSku);
	}

	public boolean hasAnyPurchase() {
		return hasNoAdsPurchase() || hasSubscription() || isPremium();
	}

	public boolean isFullVersion() {
		return hasSubscription() || isPremium();
	}

	public boolean canRemoveAds() {
		return hasNoAdsPurchase() || isPremium();
	}

	public boolean isAdPurchased() {
		return hasSubscription() || isPremium();
	}

	public boolean isPremiumUnlocked() {
		return isPremium();
	}

	// ---- screens and outside apps

	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void showRateDialog(Activity activity, boolean force) {
		RateDialog.APP_STORE store = RateDialog.APP_STORE.PLAY;
		String name = at.valtetia.app.AppSettings.getStore();
		if ("amazon".equalsIgnoreCase(name))
			store = RateDialog.APP_STORE.AMAZON;
		else if ("blackberry".equalsIgnoreCase(name))
			store = RateDialog.APP_STORE.BLACKBERRY;
		RateDialog.show(activity, activity.getString(R.string.app_name), store, force);
	}

	public static void showAbout(Activity activity) {
		new AboutDialog(activity).show();
	}

	/** The help pages, the last one the licence; then nextClass starts. */
	public void showIntro(Activity activity, Class<?> nextClass) {
		Vector<IntroductionViewModel> pages = new Vector<>();
		pages.add(new IntroductionViewModel(R.drawable.ic_menu_route, getString(R.string.intro_trip_title), getString(R.string.intro_trip_text)));
		pages.add(new IntroductionViewModel(R.drawable.ic_menu_time, getString(R.string.intro_departures_title), getString(R.string.intro_departures_text)));
		pages.add(new IntroductionViewModel(R.drawable.ic_menu_layer, getString(R.string.intro_map_title), getString(R.string.intro_map_text)));
		pages.add(new IntroductionViewModel(R.drawable.ic_menu_info_general, getString(R.string.settings_disclaimer),
				at.valtetia.app.AppSettings.getLicenceUrl(), true));
		IntroductionActivity.launch(activity, pages, nextClass, true, getString(R.string.settings_disclaimer));
	}

	/** Opens a navigation or map link in the app that handles it. */
	public static void startNavigation(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void navigateToStation(Station station) {
		startNavigation(this, navigationUrl(station));
	}

	/** A geo link to the station, with its name as the label. */
	public static String navigationUrl(Station station) {
		String position = station.getNavigationString();
		return "geo:" + position + "?q=" + position + "(" + Uri.encode(station.getName()) + ")";
	}

	public void openAppStore() {
		startNavigation(this, "market://details?id=" + getPackageName());
	}

	/** A long line or station name shortened to its last word, e.g. "TRAM 5" to "5". */
	public static String shortenStationName(String name) {
		if (name == null)
			return null;
		String trimmed = name.trim();
		int space = trimmed.lastIndexOf(' ');
		return space > 0 ? trimmed.substring(space + 1) : trimmed;
	}

	/** A picture of the view with the app's name written into its corner, for sharing. */
	public Bitmap captureWithWatermark(View view, boolean bottom) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setTextSize(24);
		canvas.drawText(getString(R.string.app_name), 8, bottom ? bitmap.getHeight() - 8 : 28, paint);
		return bitmap;
	}
}

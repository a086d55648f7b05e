/*
 * Keeps a typed value in memory and mirrors it to one SharedPreferences store that all instances
 * share. Each constructor adds its instance to a static list. setStore later reloads every listed
 * value, and a change listener reloads the instance whose key the store reports as changed. Reads
 * and writes branch on the declared type: Boolean, Integer and Long use their own store methods,
 * and every other type is handled as a String.
 */
package at.valtetia.common.preferences;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * One stored setting. The fields are created statically, so the value is read from the store that
 * the application hands in with {@link #setStore(SharedPreferences)}; until then it is the default.
 */
public class Preference<T> {

	private static SharedPreferences store;
	/**
	 * Access to this list, and the store assignment in setStore, are synchronized on the list.
	 */
	private static final List<Preference<?>> all = new ArrayList<>();
	/** Reloads a preference that the settings screen changed. */
	private static final SharedPreferences.OnSharedPreferenceChangeListener changes = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
			synchronized (all) {
				for (Preference<?> p : all)
					if (p.key.equals(key))
						p.reload();
			}
		}
	};

	public final String key;
	private final T defaultValue;
	private final Class<T> type;
	public T value;

	public Preference(String key, T defaultValue, Class<T> type) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.type = type;
		synchronized (all) {
			all.add(this);
			value = load();
		}
	}

	/** Sets the store and reloads every preference from it. */
	public static void setStore(SharedPreferences preferences) {
		synchronized (all) {
			store = preferences;
			for (Preference<?> p : all)
				p.reload();
		}
		preferences.registerOnSharedPreferenceChangeListener(changes);
	}

	private void reload() {
		value = load();
	}

	private T load() {
		// A missing key gives the declared default, not the type's zero. A flag declared with true
		// therefore reads true until it is first written.
		if (store == null || !store.contains(key))
			return defaultValue;
		Object v;
		if (type == Boolean.class)
			v = store.getBoolean(key, false);
		else if (type == Integer.class)
			v = store.getInt(key, 0);
		else if (type == Long.class)
			v = store.getLong(key, 0L);
		else
			v = store.getString(key, null);
		return type.cast(v);
	}

	/** Keeps the value and writes it to the store. */
	public void set(T newValue) {
		value = newValue;
		// Without a store, the new value lives only in memory, and a later setStore replaces it
		// with the stored one.
		if (store == null)
			return;
		SharedPreferences.Editor editor = store.edit();
		// Null removes the key, so the next load returns the default.
		if (newValue == null)
			editor.remove(key);
		else if (type == Boolean.class)
			editor.putBoolean(key, (Boolean) newValue);
		else if (type == Integer.class)
			editor.putInt(key, (Integer) newValue);
		else if (type == Long.class)
			editor.putLong(key, (Long) newValue);
		else
			editor.putString(key, (String) newValue);
		// apply writes in the background and reports no failure; the in-memory value has already
		// changed.
		editor.apply();
	}

	public void setValue(T newValue) {
		set(newValue);
	}
}

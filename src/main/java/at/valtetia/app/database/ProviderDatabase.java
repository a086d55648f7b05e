/*
 * Keeps the list of transport providers in an ORMLite SQLite helper whose single table is rebuilt
 * on any schema upgrade. Creation seeds the table by parsing a bundled JSON asset with Gson and
 * inserting each parsed entry. Later reads go through a DAO that is fetched once and cached in a
 * field. Both read methods swallow SQL errors, so callers get null instead of an exception.
 */
package at.valtetia.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.valtetia.app.database.beans.Provider;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;

/**
 * SQLite helper that holds only the Provider table, at schema version 1. The table is filled from
 * the providers that ship with the app (assets/providers.json) when it is created.
 */
public class ProviderDatabase extends OrmLiteSqliteOpenHelper {

    public static final String PROVIDERS_ASSET = "providers.json";

    /**
     * Kept only so onCreate can open the bundled asset.
     */
    private final Context context;
    private Dao<Provider, Integer> providerDao;

    public ProviderDatabase(Context context, String databaseName) {
        super(context, databaseName, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        try {
            // create db tables
            TableUtils.createTable(connectionSource, Provider.class);
            // Try-with-resources closes the asset stream even when parsing or inserting fails, and
            // the explicit UTF-8 avoids depending on the platform charset.
            try (Reader reader = new InputStreamReader(context.getAssets().open(PROVIDERS_ASSET), StandardCharsets.UTF_8)) {
                Dao<Provider, Integer> dao = getDao(Provider.class);
                // The table already exists by now, so a missing asset or malformed JSON lands in
                // the catch below and leaves it empty or partly filled.
                for (Provider provider : new Gson().fromJson(reader, Provider[].class))
                    dao.create(provider);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(ProviderDatabase.class.getName(),
                    "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // drop tables if they alredy exists
            TableUtils.dropTable(connectionSource, Provider.class, true);
            // onCreate catches its own errors, so this catch only ever sees a failure from
            // dropTable.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(ProviderDatabase.class.getName(),
                    "Unable to upgrade database from version " + oldVersion
                            + " to new " + newVersion, e);
        }
    }

    /**
     * Fetched on first use and reused for every later query.
     */
    private Dao<Provider, Integer> getProviderDao() throws SQLException {
        if (providerDao == null) {
            providerDao = getDao(Provider.class);
        }

        return providerDao;
    }


    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public final Provider getProvider(Integer id) {
        try {
            return getProviderDao().queryForId(id);
        } catch (final SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The query has no where clause, so every provider row is returned; on an SQL error the result
     * is null rather than an empty list.
     */
    public final List<Provider> getProviders() {
        List<Provider> providers = null;
        try {
            Dao<Provider, Integer> _providerDao = getProviderDao();
            QueryBuilder<Provider, Integer> queryBuilder = _providerDao.queryBuilder();
            PreparedQuery<Provider> preparedQuery = queryBuilder.prepare();
            providers = _providerDao.query(preparedQuery);
        } catch (final SQLException e) {
            e.printStackTrace();
        }

        return providers;
    }
}

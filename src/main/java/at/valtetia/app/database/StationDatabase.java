/*
 * Stores saved stations in an ORMLite SQLite helper at schema version 1 and also looks up
 * real-time RBL records through a second DAO. onCreate creates only the Station table, and an
 * upgrade drops that table and recreates it empty. Both DAOs are fetched lazily on first use and
 * cached in fields. Read methods return null on any exception, and saveStation either updates an
 * existing row or inserts a new one, depending on the station's id.
 */
package at.valtetia.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.valtetia.app.database.beans.Station;
import at.valtetia.app.database.beans.WLRealTimeRBL;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class StationDatabase extends OrmLiteSqliteOpenHelper {

    /**
     * Both DAOs start null and are filled on first use, by getStationDao and by getRealTimeRbl
     * respectively.
     */
    private Dao<Station, Integer> stationDao;
    private Dao<WLRealTimeRBL, Long> rblDao;

    public StationDatabase(Context context, String databaseName) {
        super(context, databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        try {
            // create db tables
            TableUtils.createTable(connectionSource, Station.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(StationDatabase.class.getName(),
                    "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // drop tables if they alredy exists
            TableUtils.dropTable(connectionSource, Station.class, true);
            onCreate(database, connectionSource);
        } catch (Exception e) {
            Log.e(StationDatabase.class.getName(),
                    "Unable to upgrade database from version " + oldVersion
                            + " to new " + newVersion, e);
        }
    }

    /**
     * Public so callers can build their own queries on the cached DAO; it throws instead of
     * swallowing errors.
     */
    public final Dao<Station, Integer> getStationDao() throws SQLException {
        if (stationDao == null) {
            stationDao = getDao(Station.class);
        }

        return stationDao;
    }

    /**
     * Looks the record up by its RBL number as the primary key; it returns null when no row
     * matches or when any exception occurs.
     */
    public final WLRealTimeRBL getRealTimeRbl(long rbl) {
        try {
            if (rblDao == null) {
                rblDao = getDao(WLRealTimeRBL.class);
            }
            return rblDao.queryForId(rbl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns every station row, because the query has no where clause, or null after an
     * exception.
     */
    public final List<Station> getStations() {
        List<Station> providers = null;
        try {
            Dao<Station, Integer> _providerDao = getStationDao();
            QueryBuilder<Station, Integer> queryBuilder = _providerDao.queryBuilder();
            PreparedQuery<Station> preparedQuery = queryBuilder.prepare();
            providers = _providerDao.query(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return providers;
    }

    /**
     * Works as an upsert: a non-null id that is already stored leads to an update, while a null id
     * or an unknown id leads to a create. For example, id 5 present means update, and id 5 absent
     * means insert. The result is false only when an exception is thrown.
     */
    public final boolean saveStation(Station station) {
        boolean result = false;
        try {
            Dao<Station, Integer> _providerDao = getStationDao();
            Station s = null;
            boolean found = false;

            if (station.getId() != null) {
                // Checking that the row exists first decides between update and create.
                s = _providerDao.queryForId(station.getId());
                if (s != null) {
                    _providerDao.update(station);
                    found = true;
                }
            }

            if (found) {
                result = true;
            } else {
                _providerDao.create(station);
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the lookup, update or create ends here, so the caller gets false.
            result = false;
        }
        return result;
    }
}

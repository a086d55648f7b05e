/*
 * Stores trip history, info entries and line filters in an ORMLite SQLite helper at schema version
 * 8, where any upgrade drops all three tables and recreates them empty. Each table's DAO is
 * fetched lazily and cached. Next to the DAOs, the helper holds in-memory lists that the add
 * methods fill on first use and append to after each insert. addInfo and addTripHistory check
 * those lists for duplicates, so rows written by other paths are not seen until a list is
 * reloaded. Line filters are passed through prepairForDB before writing and through prepair after
 * reading.
 */
package at.valtetia.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import at.valtetia.app.database.beans.Info;
import at.valtetia.app.database.beans.LineFilter;
import at.valtetia.app.database.beans.TripHistory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class TripDatabase extends OrmLiteSqliteOpenHelper {


    /**
     * Cache shared by getTripHistories, addTripHistory and deleteTripHistory. Every
     * getTripHistories call replaces it with that provider's rows.
     */
    private List<TripHistory> tripHistories;
    /**
     * Loaded across all providers, through getInfos(-1), the first time addInfo runs.
     */
    public List<Info> infos;
    /**
     * Loaded by addLineFilter the first time it runs, with each loaded item passed through
     * prepair.
     */
    private List<LineFilter> lineFilters;

    private Dao<TripHistory, Integer> tripHistoryDao;
    private Dao<Info, Integer> infoDao;
    private Dao<LineFilter, Integer> lineFilterDao;

    public TripDatabase(Context context, String databaseName) {
        super(context, databaseName, null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        // Each table is created in its own try, so a failure on one table still lets the other two
        // be created.
        try {
            // create db tables
            TableUtils.createTable(connectionSource, TripHistory.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TripDatabase.class.getName(),
                    "Unable to create datbases", e);
        }
        try {
            // create db tables
            TableUtils.createTable(connectionSource, Info.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TripDatabase.class.getName(),
                    "Unable to create datbases", e);
        }
        try {
            // create db tables
            TableUtils.createTable(connectionSource, LineFilter.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TripDatabase.class.getName(),
                    "Unable to create datbases", e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // drop tables if they alredy exists
            TableUtils.dropTable(connectionSource, TripHistory.class, true);
            TableUtils.dropTable(connectionSource, Info.class, true);
            TableUtils.dropTable(connectionSource, LineFilter.class, true);
            // onCreate handles its own exceptions, so this catch covers only the three drops; a
            // failed drop skips the remaining drops and the recreation.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(TripDatabase.class.getName(),
                    "Unable to upgrade database from version " + oldVersion
                            + " to new " + newVersion, e);
        }
    }

    private Dao<LineFilter, Integer> getLineFilterDao() throws SQLException {
        if (lineFilterDao == null) {
            lineFilterDao = getDao(LineFilter.class);
        }

        return lineFilterDao;
    }

    private Dao<TripHistory, Integer> getTripHistoryDao() throws SQLException {
        if (tripHistoryDao == null) {
            tripHistoryDao = getDao(TripHistory.class);
        }

        return tripHistoryDao;
    }

    private Dao<Info, Integer> getInfoDao() throws SQLException {
        if (infoDao == null) {
            infoDao = getDao(Info.class);
        }

        return infoDao;
    }

    /**
     * True only when at least one row changed; an item whose id is not stored gives 0 and so
     * false.
     */
    public final boolean updateTripHistory(TripHistory item) {
        try {
            if (getTripHistoryDao().update(item) > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean updateInfo(Info item) {
        try {
            if (getInfoDao().update(item) > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Filters on the providerid column. The result also becomes the tripHistories cache, so a
     * later addTripHistory compares against this provider's rows. Returns null on error.
     */
    public final List<TripHistory> getTripHistories(int providerId) {
        try {

            Dao<TripHistory, Integer> _tripHistoryDao = getTripHistoryDao();
            QueryBuilder<TripHistory, Integer> queryBuilder = _tripHistoryDao.queryBuilder();

            queryBuilder.where().eq("providerid", providerId);
            PreparedQuery<TripHistory> preparedQuery = queryBuilder.prepare();
            tripHistories = _tripHistoryDao.query(preparedQuery);
            return tripHistories;
        } catch (final SQLException e) {
            e.printStackTrace();
        }

        return null;
    }


    public final List<Info> getInfos(int providerId) {
        List<Info> list = null;
        try {
            Dao<Info, Integer> _infoDao = getInfoDao();

            QueryBuilder<Info, Integer> queryBuilder = _infoDao.queryBuilder();
            // A providerId of -1 skips the filter and returns the info rows of all providers.
            if (providerId != -1) {
                queryBuilder.where().eq("providerid", providerId);
            }

            PreparedQuery<Info> preparedQuery = queryBuilder.prepare();
            list = _infoDao.query(preparedQuery);
        } catch (final SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the rows as read from the database; callers that need prepared filters must call
     * prepair on each one themselves.
     */
    private List<LineFilter> getLineFilters() {
        List<LineFilter> list = null;
        try {
            Dao<LineFilter, Integer> _lineFilterDao = getLineFilterDao();
            QueryBuilder<LineFilter, Integer> queryBuilder = _lineFilterDao.queryBuilder();

            PreparedQuery<LineFilter> preparedQuery = queryBuilder.prepare();
            list = _lineFilterDao.query(preparedQuery);
        } catch (final SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Skips the insert and returns false when an equal Info is already in the cache; otherwise it
     * inserts the row and appends it to the cache.
     */
    public final boolean addInfo(Info info) {
        try {
            if (infos == null)
                infos = getInfos(-1);

            if (infos != null && infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    Info h = infos.get(i);
                    if (h.equals(info)) {
                        return false;
                    }
                }
            }

            getInfoDao().create(info);
            // The row is inserted before the append, so the return value reports the list append
            // and not the database insert.
            return infos.add(info);
        } catch (final SQLException e) {
            e.printStackTrace();

        }
        return false;
    }

    public final boolean addLineFilter(LineFilter lineFilter) {
        try {

            // Converted for storage before create, the same way updateLineFilter does before
            // update.
            lineFilter.prepairForDB();
            Dao<LineFilter, Integer> lineFilterDao = getLineFilterDao();
            lineFilterDao.create(lineFilter);

            if (lineFilters == null) {
                lineFilters = getLineFilters();
                // Rows read from the database are passed through prepair so the cached objects
                // match the prepared state of filters already in memory.
                for (int i = 0; i < lineFilters.size(); i++) {
                    LineFilter l = lineFilters.get(i);
                    l.prepair();
                }
            }
            return lineFilters.add(lineFilter);
        } catch (final SQLException e) {
            e.printStackTrace();

        }
        return false;
    }

    public final boolean updateLineFilter(LineFilter item) {
        try {
            // The filter must be converted with prepairForDB before each write; the result is true
            // only when a row changed.
            item.prepairForDB();
            if (getLineFilterDao().update(item) > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The duplicate check runs on the cache, which is loaded for the item's provider when no list
     * was loaded yet. A match by equals takes the new item's settings and is updated in place,
     * returning false even when that update succeeds. True means a new row was created and
     * appended.
     */
    public final boolean addTripHistory(TripHistory history) {
        try {
            // The cache is loaded only when it is null, so a list loaded earlier for another
            // provider stays as it is and is used for the check.
            if (tripHistories == null)
                tripHistories = getTripHistories(history.getProviderId());

            if (tripHistories != null) {
                if (tripHistories != null && tripHistories.size() > 0) {
                    for (int i = 0; i < tripHistories.size(); i++) {
                        TripHistory h = tripHistories.get(i);
                        if (h.equals(history)) {
                            h.takeSettings(history);
                            // The cached instance is written back, so after takeSettings the
                            // object in memory and the stored row hold the same settings.
                            int result = getTripHistoryDao().update(h);
                            Log.e("DEBUG", "Update trip histroy:" + result);
                            return false;
                        }
                    }
                }
            }

            Log.e("DEBUG", "add Trip history:" + history.toString());
            int result = getTripHistoryDao().create(history);
            // create returns the number of inserted rows; only a single-row insert is appended to
            // the cache.
            if (result == 1) {
                return tripHistories.add(history);
            }
        } catch (final SQLException e) {
            e.printStackTrace();

        }
        Log.e("DEBUG", "add Trip history failed");
        return false;
    }

    /**
     * Deletes the row and drops it from the cache. True when a row was deleted.
     */
    public final boolean deleteTripHistory(TripHistory history) {
        try {
            if (tripHistories != null)
                tripHistories.remove(history);
            return getTripHistoryDao().delete(history) > 0;
        } catch (final SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the first line filter whose stopID column equals the argument, already passed
     * through prepair, or null when none matches or the query fails.
     */
    public final LineFilter getLineFilter(long stopID) {
        try {


            Dao<LineFilter, Integer> _lineFilterDao = getLineFilterDao();
            QueryBuilder<LineFilter, Integer> queryBuilder = _lineFilterDao.queryBuilder();
            queryBuilder.where().eq("stopID", stopID);

            PreparedQuery<LineFilter> preparedQuery = queryBuilder.prepare();
            List<LineFilter> l = _lineFilterDao.query(preparedQuery);

            if (l.size() > 0) {
                LineFilter f = l.get(0);
                if (f != null) {
                    f.prepair();
                }
                return f;
            }

        } catch (final SQLException e) {
            e.printStackTrace();

        }

        return null;
    }

}

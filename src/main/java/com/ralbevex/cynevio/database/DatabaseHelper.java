/*
 * Manages the "customer.db" SQLite file through ORMLite, with tables for customers,
 * login-to-customer links, crash records and drafts. getHelper hands out one shared instance bound
 * to the application context, and getDao caches one DAO per entity class. A version change drops
 * and recreates all four tables, so stored rows are not carried over. SQL errors from creating or
 * dropping tables are printed, not rethrown.
 */
package com.ralbevex.cynevio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralbevex.cynevio.database.model.CrashDB;
import com.ralbevex.cynevio.database.model.DraftsDB;
import com.ralbevex.cynevio.database.model.LoginToCustomerDB;
import com.ralbevex.cynevio.model.Customer;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    // name of the database file for your application -- change to something appropriate for your app
    private static final String DATABASE_NAME = "customer.db";

    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 5;
    /**
     * Keyed by simple class name, so two entity classes with the same simple name would share one
     * cached DAO.
     */
    private Map<String, Dao> daos = new HashMap<>();

    /**
     * Shared instance created lazily by getHelper.
     */
    private static DatabaseHelper instance;
    private Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Customer.class);
            TableUtils.createTable(connectionSource, LoginToCustomerDB.class);
            TableUtils.createTable(connectionSource, CrashDB.class);
            TableUtils.createTable(connectionSource, DraftsDB.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The final argument tells ORMLite to ignore errors, so a missing table does not stop
            // the rest of the drops.
            TableUtils.dropTable(connectionSource, Customer.class, true);
            TableUtils.dropTable(connectionSource, LoginToCustomerDB.class, true);
            TableUtils.dropTable(connectionSource, CrashDB.class, true);
            TableUtils.dropTable(connectionSource, DraftsDB.class, true);
            // Recreation goes through onCreate, so any table added there is also rebuilt on
            // upgrade.
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据库所有内容
     */
    public void deleteDB() {
        if (mContext != null) {
            // If the file exists at the database path it is deleted directly; otherwise the
            // platform's deleteDatabase is asked to remove it.
            File file = mContext.getDatabasePath(DATABASE_NAME);
            if (file.exists()) {
                file.delete();
            } else {
                mContext.deleteDatabase(DATABASE_NAME);
            }
            // getReadableDatabase opens the database, or reuses the open one, to get its path, and
            // the file at that path is deleted if present.
            File databaseFile = mContext.getDatabasePath(getReadableDatabase().getPath());
            if (databaseFile.exists()) {
                databaseFile.delete();
            }
        }
    }

    public static synchronized DatabaseHelper getHelper(Context context)
    {
        // Only the application context is stored, so the singleton does not hold on to the
        // caller's Activity.
        context = context.getApplicationContext();
        if (instance == null)
            synchronized (DatabaseHelper.class)
            {
                if (instance == null)
                    instance = new DatabaseHelper(context);
            }

        return instance;
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        // A cached DAO is reused; otherwise ORMLite builds one, and it is stored for later calls.
        if(daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if(dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    /**
     * Close the database connections.
     */
    @Override
    public void close() {
        super.close();
        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
    }
}

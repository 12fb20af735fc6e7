/*
 * Provides storage for CrashDB crash reports through an ORMLite DAO obtained from DatabaseHelper
 * in the constructor. Callers add reports with an insert-or-update, read every stored report back
 * through a query builder, and wipe the table by loading all rows and deleting that list. Every
 * method catches its own exceptions and prints them, so a database failure shows up only as a null
 * result or a write that did nothing. A private raw-SQL reader maps result columns by position
 * into CrashDB objects.
 */
package com.ralbevex.cynevio.database.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.ralbevex.cynevio.database.DatabaseHelper;
import com.ralbevex.cynevio.database.model.CrashDB;
import com.ralbevex.cynevio.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 崩溃日志
 * 
 */
public class CrashDao {
	private DatabaseHelper helper;
	private Context context;
	private Dao<CrashDB, String> dao;

	/**
	 * Resolves the helper and the typed DAO once per instance and logs the database file path; if
	 * getDao throws, the exception is printed and dao stays unset.
	 */
	public CrashDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			Log.e("========", helper.getReadableDatabase().getPath());
			dao = helper.getDao(CrashDB.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each raw row purely by column position (0 to 16) and ignores the column names, so the
	 * SELECT must return the columns in exactly the order the setters below expect.
	 */
	private List<CrashDB> querySQL(String SQL) {
		List<CrashDB> crashs = new ArrayList<CrashDB>();
		try {
			GenericRawResults<CrashDB> rawResults = dao.queryRaw(SQL, new RawRowMapper<CrashDB>() {
				public CrashDB mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
					CrashDB crashDB = new CrashDB();
					crashDB.setAccount(Strings.text(resultColumns[0]));
					crashDB.setApiVersion(Strings.text(resultColumns[1]));
					crashDB.setAppType(Strings.text(resultColumns[2]));
					crashDB.setAppVersion(Strings.text(resultColumns[3]));
					crashDB.setCpuType(Strings.text(resultColumns[4]));
					crashDB.setDeviceCode(Strings.text(resultColumns[5]));
					crashDB.setExceptionInfo(Strings.text(resultColumns[6]));
					crashDB.setLevel(Strings.text(resultColumns[7]));
					crashDB.setMemory(Strings.text(resultColumns[8]));
					crashDB.setMemoryFree(Strings.text(resultColumns[9]));
					crashDB.setModel(Strings.text(resultColumns[10]));
					crashDB.setOccurTime(Strings.text(resultColumns[11]));
					crashDB.setOs(Strings.text(resultColumns[12]));
					crashDB.setSource(Strings.text(resultColumns[13]));
					crashDB.setStorage(Strings.text(resultColumns[14]));
					crashDB.setStorageFree(Strings.text(resultColumns[15]));
					crashDB.setVersion(Strings.text(resultColumns[16]));
					return crashDB;
				}
			});
			// Copies every mapped row into the list so the result set can be closed before
			// returning; on an exception the rows gathered so far are still returned.
			for (CrashDB result : rawResults) {
				crashs.add(result);
			}
			rawResults.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crashs;
	}

	/**
	 * Returns null when the query throws, which callers must tell apart from an empty list for an
	 * empty table.
	 */
	public List<CrashDB> queryAll() {
		try {
			return dao.queryBuilder().query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * createOrUpdate inserts the report when its id is not yet stored and overwrites the existing
	 * row otherwise.
	 */
	public void add(CrashDB crashDB) {
		try {
			dao.createOrUpdate(crashDB);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by loading every row first and passing that collection to delete, rather than
	 * issuing a single delete statement.
	 */
	public void clear() {
		try {
			List<CrashDB> crashs = dao.queryBuilder().query();
			dao.delete(crashs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

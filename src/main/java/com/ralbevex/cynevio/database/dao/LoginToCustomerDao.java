/*
 * Keeps one LoginToCustomerDB row per String id, holding a date and a demonstration flag, in an
 * ORMLite DAO from DatabaseHelper. add upserts a row, queryFetchDate looks up a row's date by
 * login name, and clear reads all rows with raw SQL and deletes them. Errors are printed instead
 * of thrown.
 */
package com.ralbevex.cynevio.database.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.ralbevex.cynevio.database.DatabaseHelper;
import com.ralbevex.cynevio.database.model.LoginToCustomerDB;
import com.ralbevex.cynevio.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoginToCustomerDao {
	private DatabaseHelper helper;
	private Context context;
	private Dao<LoginToCustomerDB, String> dao;

	public LoginToCustomerDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			Log.e("========", helper.getReadableDatabase().getPath());
			dao = helper.getDao(LoginToCustomerDB.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads columns by position: 0 is parsed as the date, 1 becomes true only for "1", and 2 is
	 * the login name.
	 */
	private List<LoginToCustomerDB> querySQL(String SQL) {
		List<LoginToCustomerDB> list = new ArrayList<LoginToCustomerDB>();
		try {
			GenericRawResults<LoginToCustomerDB> rawResults = dao.queryRaw(SQL, new RawRowMapper<LoginToCustomerDB>() {
				public LoginToCustomerDB mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
					LoginToCustomerDB db = new LoginToCustomerDB();
					db.setDate(Strings.parseUTCDateWithoutT(resultColumns[0]));
					db.setDemonstration("1".equals(resultColumns[1]));
					db.setLoginName(resultColumns[2]);
					return db;
				}
			});
			for (LoginToCustomerDB result : rawResults) {
				list.add(result);
			}
			rawResults.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Saving again with the same id replaces the stored date and flag, so at most one row exists
	 * per id.
	 */
	public void add(LoginToCustomerDB db) {
		try {
			dao.createOrUpdate(db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the row whose id equals loginName and returns null both when no row exists and when
	 * the lookup throws.
	 */
	public Date queryFetchDate(String loginName) {
		try {
			LoginToCustomerDB db = dao.queryForId(loginName);
			return db == null ? null : db.getDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void clear() {
		try {
			List<LoginToCustomerDB> list = querySQL("select * from LoginToCustomerDB");
			dao.delete(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

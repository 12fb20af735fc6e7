/*
 * Keeps DraftsDB draft records, filtered by a type and a login name, in an ORMLite DAO from
 * DatabaseHelper. queryOneByType returns the whole list of drafts matching a type and login,
 * newest crateDate first, and clearByOne deletes that same set. clear removes every row of
 * tb_drafts, read through a positional raw-SQL mapper. Errors are printed, and reads then return
 * null or a partial list.
 */
package com.ralbevex.cynevio.database.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.ralbevex.cynevio.database.DatabaseHelper;
import com.ralbevex.cynevio.database.model.DraftsDB;
import com.ralbevex.cynevio.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DraftsDao {
	private DatabaseHelper helper;
	private Context context;
	private Dao<DraftsDB, String> dao;

	public DraftsDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			Log.e("========", helper.getReadableDatabase().getPath());
			dao = helper.getDao(DraftsDB.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Column 0 is parsed as a date with parseUTCDateWithoutT and column 4 as the integer id, so
	 * select * must yield the columns in this order.
	 */
	private List<DraftsDB> querySQL(String SQL) {
		List<DraftsDB> list = new ArrayList<DraftsDB>();
		try {
			GenericRawResults<DraftsDB> rawResults = dao.queryRaw(SQL,
					new RawRowMapper<DraftsDB>() {
						public DraftsDB mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
							DraftsDB db = new DraftsDB();
							db.setCrateDate(Strings.parseUTCDateWithoutT(resultColumns[0]));
							db.setData(Strings.text(resultColumns[1]));
							db.setLoginName(Strings.text(resultColumns[2]));
							db.setType(Strings.text(resultColumns[3]));
							db.setId(Strings.parseInt(resultColumns[4]));
							return db;
						}
					});
			for (DraftsDB result : rawResults) {
				list.add(result);
			}
			rawResults.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * orderBy with false sorts descending, so element 0 is the most recent draft; returns null if
	 * the query throws.
	 */
	public List<DraftsDB> queryOneByType(String type, String loginName) {
		try {
			return dao.queryBuilder()
					.orderBy("crateDate", false)
					.where()
					.eq("type", type)
					.and().eq("loginName", loginName)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void add(DraftsDB draftsDB) {
		try {
			dao.createOrUpdate(draftsDB);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same type and login filter as queryOneByType without ordering, then deletes the
	 * matched rows.
	 */
	public void clearByOne(String type, String loginName) {
		try {
			List<DraftsDB> list = dao.queryBuilder()
					.where()
					.eq("type", type)
					.and().eq("loginName", loginName)
					.query();
			dao.delete(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the rows with raw SQL on tb_drafts, so any row the mapper cannot parse ends the read
	 * early and is left undeleted.
	 */
	public void clear() {
		try {
			List<DraftsDB> list = querySQL("select * from tb_drafts");
			dao.delete(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

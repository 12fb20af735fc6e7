/*
 * Reads and writes Customer rows through an ORMLite DAO taken from DatabaseHelper. The two lookup
 * methods build SQL that filters by company or shop code, NORMAL status and the current
 * demonstration flag from Local, optionally narrowed to one level, then pass the code as a bound
 * argument to a positional row mapper. Writes use insert-or-update, and clear reads every row and
 * deletes those rows. SQL errors are printed and yield an empty or partial list, or leave the
 * table unchanged.
 */
package com.ralbevex.cynevio.database.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.ralbevex.cynevio.database.DatabaseHelper;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CustomerDao {
	private DatabaseHelper helper;
	private Context context;
	private Dao<Customer, String> dao;

	public CustomerDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			Log.e("========", helper.getReadableDatabase().getPath());
			dao = helper.getDao(Customer.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The args are bound to the ? placeholders in order. Columns are read by position, so the
	 * select must return all 17 in this order.
	 */
	private List<Customer> querySQL(String SQL, String... args) {
		List<Customer> list = new ArrayList<Customer>();
		try {
			GenericRawResults<Customer> rawResults = dao.queryRaw(SQL,
					new RawRowMapper<Customer>() {
						public Customer mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
							Customer customer = new Customer();
							customer.setAvatar(resultColumns[0]);
							customer.setBirthday(Strings.parseDate(resultColumns[1]));
							customer.setCode(resultColumns[2]);
							customer.setCompanyCode(resultColumns[3]);
							customer.setCustomerName(resultColumns[4]);
							customer.setCustomerType(resultColumns[5]);
							// The flag is true only for the text "1"; "0", any other value or null
							// give false.
							customer.setDemonstration("1".equals(resultColumns[6]));
							// Integer.parseInt throws on a null or non-numeric gender or level;
							// the exception ends the read, and the customers mapped before it are
							// returned.
							customer.setGender(Integer.parseInt(resultColumns[7]));
							customer.setLastOrderDate(Strings.parseDateHour(resultColumns[8]));
							customer.setLastTradeDate(Strings.parseDateHour(resultColumns[9]));
							customer.setLastVisitDate(Strings.parseDateHour(resultColumns[10]));
							customer.setLevel(Integer.parseInt(resultColumns[11]));
							customer.setMobile(resultColumns[12]);
							customer.setOwnerName(resultColumns[13]);
							customer.setShopCode(resultColumns[14]);
							customer.setShopName(resultColumns[15]);
							customer.setStatus(resultColumns[16]);
							return customer;
						}
					}, args);
			// The finally block closes the result set even when mapping fails partway through the
			// iteration.
			try {
				for (Customer customer : rawResults) {
					list.add(customer);
				}
			} finally {
				rawResults.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * A level of 0 drops the level filter. For example, level 2 with demonstration on gives "...
	 * where level = 2 and companyCode = ? and status = 'NORMAL' and demonstration = '1'", with
	 * companyCode bound to the ?.
	 */
	public List<Customer> queryByLevelAndCompanyCode(int level, String companyCode) {
		String SQL;
		if (level == 0) {// 全部
			SQL = String.format("select * from customer where companyCode = ? and status = '%s' and demonstration = '%s'",
					"NORMAL", Local.getDemonstration() ? "1" : "0");
		} else {
			SQL = String.format(
					"select * from customer where level = %d and companyCode = ? and status = '%s' and demonstration = '%s'",
					level, "NORMAL", Local.getDemonstration() ? "1" : "0");
		}
		Log.e("SQL:", SQL);
		return querySQL(SQL, companyCode);
	}

	/**
	 * Same rules as the company lookup, filtering on shopCode instead: level 0 means all levels,
	 * otherwise level = N is added.
	 */
	public List<Customer> queryByLevelAndShopCode(int level, String shopCode) {
		String SQL;
		if (level == 0) {// 全部
			SQL = String.format("select * from customer where shopCode = ? and status = '%s' and demonstration = '%s'",
					"NORMAL", Local.getDemonstration() ? "1" : "0");
		} else {
			SQL = String.format(
					"select * from customer where level = %d and shopCode = ? and status = '%s' and demonstration = '%s'",
					level, "NORMAL", Local.getDemonstration() ? "1" : "0");
		}
		Log.e("SQL:", SQL);
		return querySQL(SQL, shopCode);
	}

	/**
	 * Counts every customer row whatever its status or demonstration flag by mapping all of them,
	 * so one unparsable row makes the count short.
	 */
	public int getSize() {
		return querySQL("select * from customer").size();
	}

	public void add(Customer orderTask) {
		try {
			dao.createOrUpdate(orderTask);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes only the rows that querySQL managed to map, and skips the delete call entirely when
	 * there are none.
	 */
	public void clear() {
		try {
			List<Customer> list = querySQL("select * from customer");
			if (list != null && !list.isEmpty()) {
				dao.delete(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeDB() {
		helper.close();
	}
}

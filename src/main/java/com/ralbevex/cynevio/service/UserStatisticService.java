/*
 * Fetches per-user day and month statistics from the /statistics endpoints through BaseDao's GET
 * helper, with the date formatted by Strings.textDate into the query string. Single-user lookups
 * are parsed into a Statistic.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Statistic;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.List;

public class UserStatisticService extends BaseDao<Statistic> {
	private static UserStatisticService instance = new UserStatisticService();

	public static UserStatisticService getInstance() {
		return instance;
	}

	public Statistic getByDay(Integer userId, Date date) {
		// userId is formatted with %d, so user 5 gives user_id=5, followed by the formatted date.
		String json = doGet(String.format("/statistics/user_day_statistic.json?user_id=%d&date=%s", userId, Strings.textDate(date)));
		return Statistic.getFromJson(json);
	}

	public List<Statistic> findByDay(Date date) {
		String json = doGet(String.format("/statistics/user_day_statistics.json?date=%s", Strings.textDate(date)));
		return null;
	}

	public Statistic getByMonth(Integer userId, Date date) {
		String json = doGet(String.format("/statistics/user_month_statistic.json?user_id=%d&date=%s", userId, Strings.textDate(date)));
		return Statistic.getFromJson(json);
	}

	public List<Statistic> findByMonth(Date date) {
		String json = doGet(String.format("/statistics/user_month_statistics.json?date=%s", Strings.textDate(date)));
		return null;
	}

}

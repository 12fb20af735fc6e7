/*
 * Singleton data access object that fetches one day's commission records for the employee. The
 * date is formatted with Strings.textDate into the query string, and the JSON reply is parsed into
 * a simple list.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.AccountCommission;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.List;

public class AccountCommissionService extends BaseDao<AccountCommission> {
	private static final AccountCommissionService INSTANCE = new AccountCommissionService();
    
    public static final AccountCommissionService getInstance(){
    	return INSTANCE;
    }
    
    public List<AccountCommission> findByDay(Date date){
		// The formatted date goes straight into the URL as the date query parameter, for example
		// ?date= followed by the textDate output.
		String result = doGet(String.format("/account_commissions/of_employee.json?date=%s",Strings.textDate(date)));
        return AccountCommission.getSimpleListFromJson(result);
	}
}

/*
 * Models one commission tier: a money range from startMoney to endMoney with the rate that applies
 * in it. JSON text is parsed with org.json, either as one object or as an array of tiers, and
 * every path goes through getFromJSONObject. toMap goes the other way and flattens a list of tiers
 * into indexed form-style keys.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommissionRate {
    private Integer id;

    private BigDecimal startMoney;

    private BigDecimal endMoney;

    private BigDecimal rate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public BigDecimal getStartMoney() {
        return startMoney;
    }

    public void setStartMoney(BigDecimal startMoney) {
        this.startMoney = startMoney;
    }

    public BigDecimal getEndMoney() {
        return endMoney;
    }

    public void setEndMoney(BigDecimal endMoney) {
        this.endMoney = endMoney;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    /**
     * Any failure is caught and the list built so far is returned, never null. Bad JSON gives an
     * empty list, and a bad element at index 2 keeps only the tiers at indexes 0 and 1.
     */
    public static List<CommissionRate> getListFromJson(String data) {
        List<CommissionRate> result = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            CommissionRate model;
            for (int i = 0; i < jsonArray.length(); i++) {
                model = getFromJSONObject(jsonArray.getJSONObject(i));
                result.add(model);
            }
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Returns null instead of throwing when the text is not a valid JSON object.
     */
    public static CommissionRate getFromJson(String data) {
        try {
            return getFromJSONObject(new JSONObject(data));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the snake_case keys id, start_money, end_money and rate. The three amounts go through
     * Strings.getMoney so they become BigDecimal.
     */
    private static CommissionRate getFromJSONObject(JSONObject data) {
        CommissionRate model = new CommissionRate();
        model.id = Strings.getInt(data, "id");
        model.startMoney = Strings.getMoney(data, "start_money");
        model.endMoney = Strings.getMoney(data, "end_money");
        model.rate = Strings.getMoney(data, "rate");
        return model;
    }

	/**
	 * List position becomes the index in each key, so the tier at position 1 yields
	 * commission_rate[1][start_money], commission_rate[1][end_money] and commission_rate[1][rate].
	 * A null list throws NullPointerException, and an empty list gives an empty map.
	 */
	public static Map<String,Object> toMap(List<CommissionRate> commissionRates){
		Map<String,Object> map = new HashMap<>();
		for(int i = 0;i < commissionRates.size();i++){
			CommissionRate commissionRate = commissionRates.get(i);
			map.put(String.format("commission_rate[%d][start_money]",i),commissionRate.getStartMoney());
			map.put(String.format("commission_rate[%d][end_money]",i),commissionRate.getEndMoney());
			map.put(String.format("commission_rate[%d][rate]",i),commissionRate.getRate());
		}
		return map;
	}
}

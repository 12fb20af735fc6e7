/*
 * Reads, creates, updates and deletes trades on the /trades JSON resource through BaseDao's GET,
 * POST, PUT and DELETE helpers, with getInstance handing out one shared instance. Query methods
 * format their filters into the URL and parse the responses with Trade's JSON helpers; the shop
 * and customer listings use the simple list form. insert and update flatten a trade and its line
 * items into Rails-style nested form keys, and insert can also attach a file.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.Trade;
import com.ralbevex.cynevio.model.TradeItem;
import com.ralbevex.cynevio.util.Strings;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TradeService extends BaseDao<Trade> {
	private final static TradeService INSTANCE = new TradeService();
	
	public static final TradeService getInstance() {
		return INSTANCE;
	}
	
	@Override
	public Trade get(Integer id) {
		String json = doGet(String.format("/trades/%d.json", id));
		return Trade.getFromJson(json);
	}
	
	@Override
	public List<Trade> findAll() {
		String json = doGet("/trades.json");
		return Trade.getListFromJson(json);
	}
	
	public List<Trade> findTradesOfShop(int tradeType, Date date) {
		// tradeType goes in with %d and the date is formatted by Strings.textDate; both are placed
		// straight into the query string.
		String json = doGet(String.format("/trades/of_shop.json?trade_type=%d&date=%s", tradeType, Strings.textDate(date)));
		return Trade.getSimpleListFromJson(json);
	}
	
	public List<Trade> findTradesOfCustomer(Integer customerId, int page) {
		// Each page of a customer's trades is a separate request, and page is sent exactly as
		// given.
		String json = doGet(String.format("/trades/of_customer.json?customer_id=%d&page=%d", customerId, page));
		return Trade.getSimpleListFromJson(json);
	}

	@Override
	public String delete(Trade entity) {
		return doDelete(String.format("/trades/%d.json", entity.getId()));
	}

	/**
	 * 添加交易
	 */
	public String insert(Trade trade, File file) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("trade[coupon_id]", trade.getCouponId());
		map.put("trade[coupon_money]", trade.getCouponMoney());
		map.put("trade[deposit_money]", trade.getDepositMoney());
		map.put("trade[customer_id]", trade.getCustomerId());
		map.put("trade[owe_money]", trade.getOweMoney());
		map.put("trade[free_money]", trade.getFreeMoney());
		map.put("trade[trade_type]", trade.getTradeType());
		map.put("trade[charge_money]", trade.getChargeMoney());
		map.put("trade[charge_payment_method]", trade.getChargePayment());
		map.put("trade[order_id]", trade.getOrderId());

		// Each item at index i becomes a group of keys trade[trade_items_attributes][i][...], so
		// the second item's price goes under trade[trade_items_attributes][1][price]. The order of
		// getTradeItems fixes the indexes, and up to three employees with their rates are sent per
		// item.
		for (int i = 0, count = trade.getTradeItems().size(); i < count; i++) {
			TradeItem item = trade.getTradeItems().get(i);
			map.put(String.format("trade[trade_items_attributes][%d][trade_item_type]", i), item.getTradeItemType());
			map.put(String.format("trade[trade_items_attributes][%d][card_id]", i), item.getCardId());
			map.put(String.format("trade[trade_items_attributes][%d][category_id]", i), item.getCategoryId());
			map.put(String.format("trade[trade_items_attributes][%d][product_id]", i), item.getProductId());
			map.put(String.format("trade[trade_items_attributes][%d][price]", i), item.getPrice());
			map.put(String.format("trade[trade_items_attributes][%d][commission_rate]", i), item.getCommissionRate());
			map.put(String.format("trade[trade_items_attributes][%d][product_name]", i), item.getProductName());
			map.put(String.format("trade[trade_items_attributes][%d][count]", i), item.getCount());
			map.put(String.format("trade[trade_items_attributes][%d][discount]", i), item.getDiscount());
			map.put(String.format("trade[trade_items_attributes][%d][money]", i), item.getMoney());
			map.put(String.format("trade[trade_items_attributes][%d][unit_handwork_money]", i), item.getUnitHandworkMoney());
			map.put(String.format("trade[trade_items_attributes][%d][employee1_id]", i), item.getEmployee1Id());
			map.put(String.format("trade[trade_items_attributes][%d][employee1_rate]", i), item.getEmployee1Rate());
			map.put(String.format("trade[trade_items_attributes][%d][employee2_id]", i), item.getEmployee2Id());
			map.put(String.format("trade[trade_items_attributes][%d][employee2_rate]", i), item.getEmployee2Rate());
			map.put(String.format("trade[trade_items_attributes][%d][employee3_id]", i), item.getEmployee3Id());
			map.put(String.format("trade[trade_items_attributes][%d][employee3_rate]", i), item.getEmployee3Rate());
		}

		// The file goes under "file[]" only when it is given; otherwise the trade is posted with
		// form fields alone.
		if (file != null) {
			map.put("file[]", file);
		}

		return doPost("/trades.json", map);
	}
	
	
	/**
	 * Sends customer, time, total money and type, and builds the item attributes from the given
	 * products rather than from the trade's own items. Each product contributes its category, its
	 * id as product_id, its price and its commission.
	 */
	public String update(Trade trade, List<Product> lstProduct) {
		HashMap<String, Object> map = new HashMap<String, Object>();		   
		String requestUrl = String.format("/trades/%d.json", trade.getId());
		
		map.put("trade[customer_id]", trade.getCustomerId());
		map.put("trade[time]", Strings.textDate(trade.getTime()));
		map.put("trade[money]", trade.getMoney());
		map.put("trade[trade_type]", trade.getTradeType());
		
		// With an empty product list, no item keys are sent at all.
		for (int i = 0; i < lstProduct.size(); i++) {
			map.put(String.format("trade[trade_items_attributes][%d][category_id]", i), lstProduct.get(i).getCategoryId());
			map.put(String.format("trade[trade_items_attributes][%d][product_id]", i), lstProduct.get(i).getId());
			map.put(String.format("trade[trade_items_attributes][%d][price]", i), lstProduct.get(i).getPrice());
			map.put(String.format("trade[trade_items_attributes][%d][commission]", i), lstProduct.get(i).getCommission());
		}
		
		return doPut(requestUrl, map);
	}
}

/*
 * Reads and writes trade items and lists course card log entries through BaseDao's REST helpers.
 * get, findAll, insert, update and delete address the /trade_items JSON resource with Rails-style
 * "trade_item[...]" form keys. The card log methods build filter maps for /card/courseCardLog/list
 * and parse the results with TradeItem.getFromJs. The short getCardLogList overload delegates to
 * the full one with page 1 and page size 10.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.TradeItem;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TradeItemService extends BaseDao<TradeItem> {
	private static final TradeItemService INSTANCE = new TradeItemService();
	
	public static final TradeItemService getInstance() {
		return INSTANCE;
	}

	@Override
	public TradeItem get(Integer id) {
		String json = doGet(String.format("/trade_items/%d.json", id));
		return TradeItem.getFromJson(json);
	}
	
	@Override
	public List<TradeItem> findAll() {
		String json = doGet("/trade_items.json");
		return TradeItem.getListFromJson(json);
	}
	
	/**
	 * 获取日志列表
	 * @param cardCode 卡code
	 * @param type 0 消费日志，其他值为卡的其他操作记录
	 */
    public BaseListModel<TradeItem> getCardLogList(String cardCode, int type,
    		boolean isCustomer, String customerCode, int curPage, int pageSize) {
        // 获取参数
        HashMap<String, Object> map = new HashMap<>();
        // Customer mode queries by customer code and shows both normal and canceled entries; card
        // mode queries by card code and shows only normal ones.
        if(isCustomer) {
        	map.put("apiType", "BY_CUSTOM");
        	map.put("customCode", customerCode);
        } else {
	        map.put("objCourseCardCode", cardCode);
	        map.put("apiType", "BY_CARD");
        }
        List<String> status = new ArrayList<>();
        if(isCustomer) {
        	status.add("NORMAL");
        	status.add("CANCELED");
        } else {
        	status.add("NORMAL");
        }
        map.put("status", status);
        // With type 0 the single string CONSUME_CARD is sent; any other value sends a list of five
        // card operation types. operateTypes is therefore a string in one case and a list in the
        // other.
        if (type == 0) {
            // 类型 ：消费日志
            map.put("operateTypes", "CONSUME_CARD");
        } else {
            // 类型 ：其他信息
            List<String> infoTypes = new ArrayList<>();
            infoTypes.add("RETURN_CARD"); // 退卡
            infoTypes.add("UNLOCK_CARD"); // 解锁
            infoTypes.add("LOCK_CARD"); // 锁卡
            infoTypes.add("OPEN_CARD"); // 开卡
            infoTypes.add("CANCEL_CONSUME_CARD"); // 取消消费
            map.put("operateTypes", infoTypes);
        }
        map.put("page", curPage);
        map.put("pageSize", pageSize);
        String json = doGet("/card/courseCardLog/list", map);
        // 请求后的JSON
        return TradeItem.getFromJs(json);
    }
    
    /**
     * Lists consumption entries, both regular and monthly, for the current user's shop, including
     * canceled ones.
     */
    public BaseListModel<TradeItem> getCardLogShopList(String beginDate,
            String endDate, int curPage, int pageSize) {
        // 获取参数
        HashMap<String, Object> map = new HashMap<>();
        List<String> status = new ArrayList<>();
        status.add("NORMAL");
        status.add("CANCELED");
        map.put("status", status);
        List<String> infoTypes = new ArrayList<>();
        infoTypes.add("CONSUME_CARD");
        infoTypes.add("MONTH_CONSUME_CARD");
        map.put("operateTypes", infoTypes);
        map.put("apiType", "BY_SHOP");
        map.put("shopCode", Local.getUser().getShopCode());
        map.put("page", curPage);
        map.put("pageSize", pageSize);
        // The date range is sent only when both bounds are given; if either is null, no date keys
        // are added to the request.
        if (beginDate != null && endDate != null) {
            map.put("date", beginDate);
            map.put("endDate", endDate);
        }
        String json = doGet("/card/courseCardLog/list", map);
        // 请求后的JSON
        return TradeItem.getFromJs(json);
    }

    /**
     * For example, getCardLogList(code, 0, false, null) asks for the first 10 consumption entries
     * of that card.
     */
    public BaseListModel<TradeItem> getCardLogList(String cardCode, int type, 
    		boolean isCustomer, String customerCode) {
        return  getCardLogList(cardCode, type, isCustomer, customerCode, 1, 10);
    }

	@Override
	public String insert(TradeItem entity) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("trade_item[product_id]", entity.getProductId());
		map.put("trade_item[money]", entity.getMoney());
		
		return doPost("/trade_items.json", map);
	}

	@Override
	public String update(TradeItem entity) {
		HashMap<String, Object> map = new HashMap<String, Object>();		   
		// The id is formatted with %d, so id 42 gives /trade_items/42.json; the same id is
		// repeated in the body as trade_item[id].
		String requestUrl = String.format("/trade_items/%d.json", entity.getId());
		
		map.put("trade_item[product_id]", entity.getProductId());
		map.put("trade_item[money]", entity.getMoney());
		map.put("trade_item[id]", entity.getId());
		
		return doPut(requestUrl, map);
	}

	@Override
	public String delete(TradeItem entity) {
		String requestUrl = String.format("/trade_items/%d.json", entity.getId());
		return doDelete(requestUrl);
	}

}

/*
 * Parses a paged stock movement reply into a StockInAndOutLogDetail. getFromJson builds the detail
 * and sets its head, then getLogPage reads the same JSON text again. getLogPage returns a
 * BaseListModel page that carries a head from a second getHead call and the movements found under
 * body.pageList.content. Both levels return null only when Strings.isNull rejects the JSON text.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in/out log of one product, one page at a time.
 */
public class StockInAndOutLogDetail extends BaseModel implements Serializable {
    /**
     * Null on a fresh instance until setStockInAndOutLogs is called; getFromJson fills it with the
     * parsed page.
     */
    private BaseListModel<StockInAndOutLog> stockInAndOutLogs;

    public BaseListModel<StockInAndOutLog> getStockInAndOutLogs() {
        return stockInAndOutLogs;
    }

    public void setStockInAndOutLogs(BaseListModel<StockInAndOutLog> stockInAndOutLogs) {
        this.stockInAndOutLogs = stockInAndOutLogs;
    }

    /**
     * Reads body.pageList.content as the page of movements.
     */
    private static BaseListModel<StockInAndOutLog> getLogPage(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<StockInAndOutLog> lists = new ArrayList<StockInAndOutLog>();
            try {
                if (!isEmptyBody(body)) {
                    // optJSONObject gives null when pageList is absent or not an object, so such a
                    // body yields an empty page rather than an error. A body that is not a JSON
                    // object makes new JSONObject throw JSONException, which is printed and leaves
                    // lists as the empty ArrayList.
                    JSONObject pageList = new JSONObject(body).optJSONObject("pageList");
                    if (pageList != null && pageList.optJSONArray("content") != null) {
                        lists = JsonUtil.getListFromJSON(pageList.optJSONArray("content").toString(), StockInAndOutLog[].class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseListModel<StockInAndOutLog> result = new BaseListModel<StockInAndOutLog>();
            result.setHead(head);
            result.setLists(lists);
            return result;
        }
        return null;
    }

    /**
     * Reads a page of movements (body.pageList.content); the page, with the head, is in
     * getStockInAndOutLogs().
     */
    public static StockInAndOutLogDetail getFromJson(String json) {
        if (!Strings.isNull(json)) {
            StockInAndOutLogDetail result = new StockInAndOutLogDetail();
            result.setHead(getHead(json));
            result.setStockInAndOutLogs(getLogPage(json));
            return result;
        }
        return null;
    }
}

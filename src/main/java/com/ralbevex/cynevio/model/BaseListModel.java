package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表结果：head 与一页数据 lists（PagedListListener 读取 getLists()）；
 * 按分组返回的列表放在 map（分组名 -> 该组数据），附带的零散值放在 mapData。
 */
public class BaseListModel<T> extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<T> lists;
	private Map<String, List<T>> map;
	private Map<String, String> mapData;

	/** The rows; for a reply that came grouped (only the map set), the groups' rows one after another. */
	public List<T> getLists() {
		if (lists == null && map != null) {
			List<T> all = new ArrayList<T>();
			for (List<T> group : map.values()) {
				all.addAll(group);
			}
			return all;
		}
		return lists;
	}

	public void setLists(List<T> lists) {
		this.lists = lists;
	}

	public Map<String, List<T>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<T>> map) {
		this.map = map;
	}

	public Map<String, String> getMapData() {
		return mapData;
	}

	public void setMapData(Map<String, String> mapData) {
		this.mapData = mapData;
	}
}

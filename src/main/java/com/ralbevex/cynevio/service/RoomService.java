/*
 * Creates, updates and lists rooms for a shop through one shared instance, parsing replies into a
 * BaseModel or a Room list.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Room;

import java.util.HashMap;

/**
 * 房间管理
 *
 */
public class RoomService extends BaseDao<Room> {

    private static final RoomService INSTANCE = new RoomService();

    public static final RoomService getInstance() {
        return INSTANCE;
    }

    @Override
    public BaseModel update(Room room) {
        // Update uses PUT with room.toParams(false), while insert uses POST with toParams(true);
        // the flag passed to Room is the only other difference.
        return BaseModel.getFormBaseModel(doPut("/company/room/update", room.toParams(false)));
    }

    @Override
    public BaseModel insert(Room room) {
        return BaseModel.getFormBaseModel(doPost("/company/room/add", room.toParams(true)));
    }

    public BaseListModel<Room> findByShopCode(String shopCode, String[] status) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("shopCode", shopCode);
        // status is sent as an array, so several statuses can be asked for in one call.
        params.put("status", status);
        return Room.getListFromJson(doGet("/company/room/list", params));
    }
}

/*
 * Sends the live-stream requests to the server: recommended and past stream lists, stream detail,
 * chat comments, likes, ordering and payment details, entering a room, sharing, subscription logs,
 * bills, a teacher's streams and the banner live room. Each method builds a fresh parameter map,
 * posts it with the inherited doPost, and parses the response with a LiveItemEntity, LiveComment,
 * LiveOrder or LiveLogItem parser. The clerk identity comes from Local, sometimes through
 * getUser().getClerkCode() and sometimes through getUid(). Methods that call Local.getUser()
 * dereference it directly, so they need a logged-in user to be stored first.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.LiveComment;
import com.ralbevex.cynevio.model.LiveItemEntity;
import com.ralbevex.cynevio.model.LiveLogItem;
import com.ralbevex.cynevio.model.LiveOrder;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播
 */
public class LiveService extends BaseDao {

    /**
     * Created when the class loads and handed out by getInstance.
     */
    private static final LiveService INSTANCE = new LiveService();

    public static final LiveService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取推荐列表数据
     *
     * @param pageIndex 页码
     * @param pageSize  size
     */
    public BaseListModel<LiveItemEntity> getList(int pageIndex, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageIndex", pageIndex);
        // Local.getUser() is dereferenced without a null check, so this list needs a logged-in
        // user.
        map.put("clerkCode", Local.getUser().getClerkCode());

        return LiveItemEntity.getListFromJson(doPost("/liveClient/recommendList.jhtml", map));
    }

    /**
     * 获取历史直播数据
     */
    public BaseListModel<LiveItemEntity> getHistory(int pageIndex, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageIndex", pageIndex);
        map.put("clerkCode", Local.getUser().getClerkCode());
        // Same parameters and parser as getList; only the server path differs.
        return LiveItemEntity.getListFromJson(doPost("/liveClient/performedList.jhtml", map));
    }

    /**
     * 获取直播详情
     */
    public LiveItemEntity getLiveDetail(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        // The detail request identifies the clerk through Local.getUid(), not through the user
        // object's clerk code.
        map.put("clerkCode", Local.getUid());
        return LiveItemEntity.getFromJson(doPost("/liveClient/loadDetail.jhtml", map));
    }

    /**
     * 发送聊天数据
     */
    public BaseModel sendComment(String code, String comment) {
        Map<String, Object> map = new HashMap<>();
        map.put("clerkCode", Local.getUser().getClerkCode());
        map.put("code", code);
        map.put("content", comment);
        return BaseModel.getFormBaseModel(doPost("/liveClient/comment.jhtml", map));
    }

    /**
     * 用户点赞
     */
    public BaseModel dianzan(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("clerkCode", Local.getUser().getClerkCode());
        map.put("code", code);
        return BaseModel.getFormBaseModel(doPost("/liveClient/favour.jhtml", map));
    }

    /**
     * 查询聊天信息
     */
    public BaseListModel<LiveComment> getCommentList(String id, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("liveInfoCode", code);
        map.put("id", id);
        // The page size is fixed at 50 and no page index is sent; id is passed to the server as
        // given.
        map.put("pageSize", 50);
        return LiveComment.getCommentListFromJson(doPost("/liveClient/queryComments.jhtml", map));
    }

    /**
     * 下单
     */
    public LiveOrder checkLiveOrder(String code, String type) {
        Map<String, Object> map = new HashMap<>();
        // The payment type is hard-coded, and the caller's type argument is sent as subscribeType.
        map.put("paymentType", "WECHAT_APP");
        map.put("clerkCode", Local.getUid());
        map.put("code", code);
        map.put("subscribeType", type);
        // The order response is parsed with getFromPayInfo, whereas getPayInfo parses its response
        // with getFromJson.
        return LiveOrder.getFromPayInfo(doPost("/liveClient/order.jhtml", map));
    }

    /**
     * 获取支付凭证
     */
    public LiveOrder getPayInfo(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", code);
        // The payment details are looked up only by the order code that the caller passes in.
        return LiveOrder.getFromJson(doPost("/liveClient/fetchPayInfo.jhtml", map));
    }

    /**
     * Enters a live room: the stored login name is sent as "mobile" together with the stream code,
     * and the reply is parsed as a LiveComment.
     */
    public LiveComment getEnterLive(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", Local.getLoginName());
        map.put("code", code);
        return LiveComment.getFromJson(doPost("/liveClient/enter.jhtml", map));
    }

    /**
     * Requests share data for a stream, with the current uid recorded as the creator and the fixed
     * party type "CLERK"; the reply is parsed as a LiveItemEntity.
     */
    public LiveItemEntity getShareInfo(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("createBy", Local.getUid());
        map.put("liveInfoCode", code);
        map.put("createPartyType", "CLERK");
        return LiveItemEntity.getFromJson(doPost("/liveClient/share.jhtml", map));
    }

    /**
     * 获取预约日志
     */
    public BaseListModel<LiveLogItem> getLiveLog(int page, String subscribeType) {
        Map<String, Object> map = new HashMap<>();
        map.put("clerkCode", Local.getUid());
        // Subscription logs and bills both use a fixed page size of 20 and take only the page
        // index from the caller.
        map.put("pageSize", 20);
        map.put("pageIndex", page);
        map.put("subscribeType", subscribeType);
        return LiveLogItem.getListFromJson(doPost("/liveClient/querySubscriptions.jhtml", map));
    }

    /**
     * 获取账单
     */
    public BaseListModel<LiveLogItem> getBillList(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("clerkCode", Local.getUid());
        map.put("pageSize", 20);
        map.put("pageIndex", page);
        return LiveLogItem.getListFromJson(doPost("/liveClient/listBills.jhtml", map));
    }

    /**
     * Loads the detail of one bill by its order code and parses it as a single LiveLogItem.
     */
    public LiveLogItem getBillDetail(String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", code);
        return LiveLogItem.getFromJson(doPost("/liveClient/orderDetail.jhtml", map));
    }

    /**
     * 获取老师的直播视频数据
     */
    public BaseListModel<LiveItemEntity> getListByTeacher(int pageIndex, int pageSize, String teacherCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("pageIndex", pageIndex);
        map.put("teacherCode", teacherCode);
        // No clerk code is sent here; the teacher code selects the streams.
        return LiveItemEntity.getListFromJson(doPost("/liveClient/queryLiveItemsByTeacher.jhtml", map));
    }

    /**
     * 获取直播间
     */
    public LiveItemEntity getLiveInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("clerkCode", Local.getUid());
        // Takes only the current uid and uses the separate getLiveInfoFromJson parser.
        return LiveItemEntity.getLiveInfoFromJson(doPost("/liveClient/bannerTrigger.jhtml", map));
    }
}

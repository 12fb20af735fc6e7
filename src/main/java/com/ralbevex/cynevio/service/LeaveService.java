/*
 * Sends leave (rest) requests for clerks to the server: adding a request, listing requests,
 * approving or rejecting one, cancelling one, listing the clerks of a shop, and loading one
 * request's detail. Every method follows the same path: it fills a fresh parameter map, posts it
 * to one server path through the inherited doPost, and turns the response string into a model with
 * that model's own parser. The only shared state is the single INSTANCE. Approval, cancellation
 * and the clerk list take the acting clerk from Local.getUid() instead of from a parameter.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Leave;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假
 */
public class LeaveService extends BaseDao {
    /**
     * Created when the class loads and handed out by getInstance.
     */
    private static final LeaveService INSTANCE = new LeaveService();

    public static final LeaveService getInstance() {
        return INSTANCE;
    }

    /**
     * 新增请假记录
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param reason    休息原因
     */
    public BaseModel addLeave(String clerkCode, List<String> powerClerkCodes, String startTime, String endTime, String reason, String houseCount, String dayCount, String leaveType) {
        Map<String, Object> map = new HashMap<>();
        map.put("clerkCode", clerkCode);
        // Seconds are appended to both times, so callers pass times without seconds; for example
        // "09:30" is sent as "09:30:00".
        map.put("startTime", startTime + ":00");
        map.put("endTime", endTime + ":00");
        map.put("reason", reason);
        map.put("houseCount", houseCount);
        map.put("dayCount", dayCount);
        // The approver code list is put into the map as one list value under the key
        // clerksRestApproversList.
        map.put("clerksRestApproversList", powerClerkCodes);
        map.put("leaveType", leaveType);

        return BaseModel.getFormBaseModel(doPost("/newapi/clerk/rest/add.jhtml", map));
    }

    /**
     * 获取请假记录
     *
     * @param type     0:我发出的，1:我收到的
     * @param status   status
     */
    public BaseListModel<Leave> getList(String code, int page, int pageSize, String type, List<String> status) {
        Map<String, Object> map = new HashMap<>();
        map.put("clerkCode", code);
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("type", type);
        map.put("status", status);

        // Unlike the other methods here, the response is parsed by Leave.getLeaveList into a paged
        // list of Leave items.
        return Leave.getLeaveList(doPost("/newapi/clerk/rest/list.jhtml", map));
    }

    /**
     * 请假审核，同意或者不同意
     */
    public BaseModel leaveCheck(String restCode, String isCheck) {
        Map<String, Object> map = new HashMap<>();
        map.put("restCode", restCode);
        // The approve or reject decision is sent under the key "type".
        map.put("type", isCheck);
        // The approving clerk is always the locally stored user, so this call depends on Local
        // holding a logged-in identity.
        map.put("clerkCode", Local.getUid());
        return BaseModel.getFormBaseModel(doPost("/newapi/clerk/rest/approval.jhtml", map));
    }

    /**
     * 撤销请假
     */
    public BaseModel cancelRest(String restCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("restCode", restCode);
        // Only the current local user's code is sent as the cancelling clerk.
        map.put("clerkCode", Local.getUid());
        return BaseModel.getFormBaseModel(doPost("/newapi/clerk/rest/cancel.jhtml", map));
    }

    /**
     * 获取员工列表
     */
    public BaseListModel<User> getClerksList(String shopCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("clerkCode", Local.getUid());
        map.put("shopCode", shopCode);
        return User.getListFromJson(doPost("/newapi/clerk/rest/clerks.jhtml", map));
    }

    /**
     * 查询单个请假详情
     *
     * @param restCode 请假code
     */
    public Leave getBeauticianRestDetail(String restCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("restCode", restCode);
        // No clerk code is sent; the rest code alone identifies the record.
        return Leave.getLeaveFromJson(doPost("/newapi/clerk/rest/info.jhtml", map));
    }

}

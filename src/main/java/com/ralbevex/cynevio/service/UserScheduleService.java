/*
 * Manages schedule entries on the /user_schedules JSON resource through BaseDao helpers and one
 * shared instance. get and the weekly query parse JSON into UserSchedule objects, while insert and
 * delete return the raw response text. findAll defers to BaseDao's own implementation.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.UserSchedule;
import com.ralbevex.cynevio.util.Strings;

import java.util.HashMap;
import java.util.List;

public class UserScheduleService extends BaseDao<UserSchedule> {
    private static final UserScheduleService INSTANCE = new UserScheduleService();

    public static final UserScheduleService getInstance() {
        return INSTANCE;
    }

    @Override
    public UserSchedule get(Integer id) {
        String json = doGet(String.format("/user_schedules/%d.json", id));
        return UserSchedule.getFromJson(json);
    }

    @Override
    public List<UserSchedule> findAll() {
        return super.findAll();
    }

    public List<UserSchedule> findUserSchedulesForUser(int userId, String accurateTime) {
        // Fetches one employee's schedules for a week; accurateTime is placed into the URL
        // unchanged, so it must already be in the form the server expects.
        String json = doGet(String.format("/user_schedules/of_employee_week.json?user_id=%d&date=%s", userId, accurateTime));
        return UserSchedule.getListFromJson(json);
    }

    @Override
    public String insert(UserSchedule userSchedule) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_schedule[user_schedule_type]", userSchedule.getUserScheduleType());
        map.put("user_schedule[order_id]", userSchedule.getOrderId());
        // Start and end are formatted as yyyy-MM-dd HH:mm:ss, which gives second precision, so
        // both must be set before insert is called.
        map.put("user_schedule[start_time]", Strings.textDate(userSchedule.getStartTime().getTime(), "yyyy-MM-dd HH:mm:ss"));
        map.put("user_schedule[end_time]", Strings.textDate(userSchedule.getEndTime().getTime(), "yyyy-MM-dd HH:mm:ss"));
        map.put("user_schedule[content]", userSchedule.getContent());

        return doPost("/user_schedules.json", map);
    }

    @Override
    public String delete(UserSchedule userSchedule) {
        return doDelete(String.format("/user_schedules/%d.json", userSchedule.getId()));
    }
}

/*
 * Reads, lists, creates and deletes notifications over JSON REST paths through one shared
 * instance, turning response strings into Notification objects with the model's static parsers.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Notification;

import java.util.HashMap;
import java.util.List;

public class NotificationService extends BaseDao<Notification> {
    /**
     * Created once when the class loads; every caller shares this instance.
     */
    private static final NotificationService INSTANCE = new NotificationService();

    public static final NotificationService getInstance() {
        return INSTANCE;
    }

    @Override
    public Notification get(Integer id) {
        // The id is formatted with %d, so id 42 requests "/notifications/42.json".
        String str = doGet(String.format("/notifications/%d.json", id));
        return Notification.getFromJson(str);
    }

    @Override
    public List<Notification> findAll() {
        String str = doGet("/notifications.json");
        return Notification.getListFromJson(str);
    }
    /**
     * Paged variant on a different path from findAll(); page 3 requests
     * "/notifications/of_employee.json?page=3".
     */
    public List<Notification> findAll(Integer page) {
        String str = doGet(String.format("/notifications/of_employee.json?page=%d",page));
        return Notification.getListFromJson(str);
    }
    @Override
    public String insert(Notification entity) {
        HashMap map = new HashMap();
        return doPost("/notifications.json", map);
    }


    @Override
    public String delete(Notification entity) {
        // Only the entity's id is used to build the delete path; no other fields are sent.
        return doDelete(String.format("/notifications/%d.json", entity.getId()));
    }


}

/*
 * Fetches the subject list for the current user's company. findTopics sends the company code, with
 * the fixed party type COMPANY and status NORMAL, through the inherited doGet to
 * /feed/subject/list, then converts the result with Subject.getListFromJson. One shared instance
 * is created at class load.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Subject;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;

public class SubjectService extends BaseDao<Subject> {
    public SubjectService() {
    }

    private static final SubjectService INSTANCE = new SubjectService();

    public static final SubjectService getInstance() {
        return INSTANCE;
    }

    public BaseListModel<Subject> findTopics() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyCode", Local.getUser().getCompanyCode());
        params.put("belongToPartyType", "COMPANY");
        params.put("status", "NORMAL");
        return Subject.getListFromJson(doGet("/feed/subject/list", params));
    }
}

/*
 * Sends user feedback through a shared instance: insert builds a map from the app's version code
 * and the feedback's user id and content, sends it with a GET to /feedback/add, and parses the
 * reply into a BaseModel.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Feedback;
import com.ralbevex.cynevio.util.Tools;

import java.util.HashMap;

public class FeedbackService extends BaseDao<Feedback> {

    private static final FeedbackService instance = new FeedbackService();

    public final static FeedbackService getInstance() {
        return instance;
    }

    @Override
    public BaseModel insert(Feedback feedback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("clientVersionCode", Tools.getVersion().versionCode);
        hashMap.put("contact", feedback.getUserId());
        hashMap.put("content", feedback.getContent());
        return BaseModel.getFormBaseModel(doGet("/feedback/add", hashMap));
    }
}

/*
 * Fetches the current user's unread message count with one parameterless GET and parses the reply
 * into a Message.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Message;

/**
 * 消息
 */
public class MessageService extends BaseDao<Message> {

    private static final MessageService INSTANCE = new MessageService();

    public static final MessageService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取未读消息总数
     */
    public Message getNewMessageCount() {
        return Message.getFromJson(doGet("/message_counts/of_user.json"));
    }

}

package com.norvador.ksx.utils;

import com.alibaba.fastjson.JSONObject;
import com.norvador.ksx.model.JPushMessage;
import com.norvador.ksx.model.Messages;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the extras of a custom push message into the app's message model. The extras carry one
 * message: type (the message kind, "0" to "6"), inTime, msgId, title, content, imageUrl, url,
 * courseId, courseMainId, orderNo.
 */
public class MessageParser {

    public static Set<JPushMessage> parseMessages(JSONObject extras) {
        Set<JPushMessage> messages = new LinkedHashSet<>();
        if (extras == null) {
            return messages;
        }
        String type = extras.getString("type");
        Messages message = new Messages(type == null ? "" : type, extras.getString("inTime"));
        message.setMsgId(extras.getLongValue("msgId"));
        message.setTitle(extras.getString("title"));
        message.setContent(extras.getString("content"));
        message.setImageUrl(extras.getString("imageUrl"));
        message.setUrl(extras.getString("url"));
        message.setCourseId(extras.getLongValue("courseId"));
        message.setCourseMainId(extras.getLongValue("courseMainId"));
        message.setOrderNo(extras.getString("orderNo"));
        messages.add(message);
        return messages;
    }
}

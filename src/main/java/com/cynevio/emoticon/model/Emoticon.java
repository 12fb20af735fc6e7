package com.cynevio.emoticon.model;

import java.io.Serializable;

/**
 * One emoticon: the code typed into the text (e.g. "[微笑]"), its name, and the colour of its
 * placeholder picture.
 */
public class Emoticon implements Serializable {

    private static final long serialVersionUID = 1L;

    /** an emoticon key */
    public static final int FACE_TYPE_NORMAL = 0;
    /** the delete key */
    public static final int FACE_TYPE_DEL = 1;

    private int eventType = FACE_TYPE_NORMAL;
    private String name;
    private String content;
    private int color;

    public Emoticon() {
    }

    public Emoticon(String name, String content, int color) {
        this.name = name;
        this.content = content;
        this.color = color;
    }

    public Emoticon(int eventType, String name, String content, int color) {
        this(name, content, color);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public boolean isDelete() {
        return eventType == FACE_TYPE_DEL;
    }

    /** the emoticon's name, e.g. "微笑" */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** the text that stands for it in a message, e.g. "[微笑]" */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** colour of its placeholder picture */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return content;
    }
}

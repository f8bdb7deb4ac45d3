package com.lorlavio.liveroom.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One drawing of one user on the whiteboard: type 0 pen, 1 eraser, 2 rectangle, 7 text, in a
 * colour "#RRGGBB" and a width (the text size for a text). CMD 18 carries a stroke in progress in
 * rounds (the segments since the last round, under the drawing's id); CMD 8 carries it finished.
 */
public class Annotations {
    private String id;
    private String userId;
    private int type;
    private String color;
    private int width;
    private String text;
    private List<AnnotationData> data = new ArrayList<>();
    /** Drawn on this board by this user; never sent. */
    public transient boolean isLocal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<AnnotationData> getData() {
        return data;
    }

    public void setData(List<AnnotationData> data) {
        this.data = data;
    }
}

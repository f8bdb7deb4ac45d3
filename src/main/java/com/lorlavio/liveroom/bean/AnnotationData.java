package com.lorlavio.liveroom.bean;

/**
 * One segment of a drawing, from (x1, y1) to (x2, y2), as fractions of the board's width and
 * height. A rectangle is one segment from corner to corner; a text has its top-left corner in
 * (x1, y1).
 */
public class AnnotationData {
    private float x1;
    private float y1;
    private float x2;
    private float y2;

    public AnnotationData() {
    }

    public AnnotationData(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public void setX2(float x2) {
        this.x2 = x2;
    }

    public float getY2() {
        return y2;
    }

    public void setY2(float y2) {
        this.y2 = y2;
    }
}

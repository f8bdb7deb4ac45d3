/*
 * Mutable content object for a media command, made up of a type string, an id, a seek position, a
 * pause value, a URL, a MIME string and two flags. The four TYPE_ constants give string values for
 * type. equals and hashCode use the same eight fields, so instances that compare equal also hash
 * alike and can serve as set or map keys.
 */
package com.lorlavio.liveroom.socket.receive;

import java.util.Objects;

public class CmdMessage13Content {

    /**
     * Compare type against these constants with equals, because a type value set from parsed input
     * is a separate String instance and == would fail.
     */
    public static String TYPE_OPEN = "open";
    public static String TYPE_SEEK = "seek";
    public static String TYPE_PAUSE = "pause";
    public static String TYPE_CLOSE = "close";

    private int id;
    private String MIME;
    private String type;
    /**
     * Stored as a double, so equals compares it with Double.compare rather than ==.
     */
    private double seek;
    private int pause;
    private String url;
    private boolean fromHistory;
    private int mediaFlag;

    public boolean isFromHistory() {
        return fromHistory;
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

    public int getMediaFlag() {
        return mediaFlag;
    }

    public void setMediaFlag(int mediaFlag) {
        this.mediaFlag = mediaFlag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMIME() {
        return MIME;
    }

    public void setMIME(String MIME) {
        this.MIME = MIME;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getSeek() {
        return seek;
    }

    public void setSeek(double seek) {
        this.seek = seek;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "CmdMessage13Content{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", seek=" + seek +
                ", pause=" + pause +
                ", url='" + url + '\'' +
                ", fromHistory=" + fromHistory +
                ", mediaFlag=" + mediaFlag +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CmdMessage13Content that = (CmdMessage13Content) o;
        // Double.compare treats NaN as equal to NaN and treats 0.0 and -0.0 as different. This
        // matches how Double hashes, which keeps equals consistent with hashCode for every seek
        // value.
        return id == that.id &&
                Double.compare(that.seek, seek) == 0 &&
                pause == that.pause &&
                fromHistory == that.fromHistory &&
                mediaFlag == that.mediaFlag &&
                Objects.equals(MIME, that.MIME) &&
                Objects.equals(type, that.type) &&
                Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each field, and Double hashes by its bit pattern. So seek values of
        // 0.0 and -0.0 give different hashes, just as equals finds them unequal.
        return Objects.hash(id, MIME, type, seek, pause, url, fromHistory, mediaFlag);
    }
}

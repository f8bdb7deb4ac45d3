package com.lorlavio.liveroom.http.bean;

import java.util.Map;

/**
 * Answer of the signal poll: the course state, when it began (ms) and the latest signal of each
 * cmd (cmd to the signal's JSON, which holds its timestamp).
 */
public class PPLatestSignalResponse {

    private Integer courseState;

    private long stateTime;

    private Map<String, Map<String, Object>> latestSignalState;

    public Integer getCourseState() {
        return courseState;
    }

    public long getStateTime() {
        return stateTime;
    }

    public Map<String, Map<String, Object>> getLatestSignalState() {
        return latestSignalState;
    }
}

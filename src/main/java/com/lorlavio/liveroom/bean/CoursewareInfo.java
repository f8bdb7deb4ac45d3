package com.lorlavio.liveroom.bean;

import java.util.List;

/**
 * The courseware list of a room.
 */
public class CoursewareInfo {

    private List<Courseware> list;

    public List<Courseware> getList() {
        return list;
    }
}

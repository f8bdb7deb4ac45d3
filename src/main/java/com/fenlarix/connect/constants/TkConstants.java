/*
 * Named integer codes for kick-out, same identity, course end and course cancel.
 */
package com.fenlarix.connect.constants;

public interface TkConstants {

    int KICK_OUT = 0;

    int SAME_IDENTITY = 1;

    /**
     * 结束课程
     */
    int COURSE_END = 401;

    /**
     * 课程取消
     */
    int COURSE_CANCEL = 402;

}

package com.lorlavio.android.courseware.config;

/**
 * The kind of courseware a CoursewareView message is meant for.
 */
public enum CoursewareType {
    Unity
}

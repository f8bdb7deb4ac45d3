/*
 * Rating-config response: a string-to-string files map plus raw config text.
 */
package com.lorlavio.liveroom.http.bean;

import java.util.Map;

/**
 * PP课中评分配置 - 接口响应
 */
public class PPAppraiseConfigResponse {
    public Map<String, String> files;

    /**
     * 评分选项配置
     */
    public String config;
}

/*
 * Holds one after-class rating option read by fastjson from the score, appraise and fileId keys,
 * while imageUrl is kept out of JSON; getLabel picks display text from the requested language,
 * then "en", then any entry, else the score as text.
 */
package com.lorlavio.liveroom.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * 课后评价选项
 */
public class AppraiseOption {

    /** json 里的分数 */
    @JSONField(name = "score")
    public int score;
    /** json 里的文案，按语言 map */
    @JSONField(name = "appraise")
    public Map<String, String> appraise;
    /** json 里的 fileId */
    @JSONField(name = "fileId")
    public int fileId;
    /** 图片地址，不参与序列化 */
    @JSONField(serialize = false, deserialize = false)
    public String imageUrl;

    /**
     * 按语言解析展示文案，找不到时依次回退到英文、任一文案、分数
     * @param language 语言
     * @return 展示文案
     **/
    public String getLabel(String language) {
        if (appraise == null || appraise.isEmpty()) {
            return String.valueOf(score);
        }
        String label = appraise.get(language);
        if (label != null) {
            return label;
        }
        label = appraise.get("en");
        if (label != null) {
            return label;
        }
        // Reached only with a non-empty map, so next() has an element; which entry comes first
        // depends on the map's iteration order.
        return appraise.values().iterator().next();
    }
}

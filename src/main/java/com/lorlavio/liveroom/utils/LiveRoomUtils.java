/*
 * Room-level helpers that average per-user stream statistics, pick the remark for a courseware's
 * current page, check roles and line types against the LiveRoom singleton, shorten hot counts for
 * display and map role codes to Cocos role values. Each method is static and reads only its
 * arguments or LiveRoom's current state.
 */
package com.lorlavio.liveroom.utils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.NumberUtils;
import com.lorlavio.android.livestream.model.UserStats;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.view.VideoViewContext;

import java.util.Collection;
import java.util.Map;

public class LiveRoomUtils {
    public static String genUUID() {
        // Joins three randomAlphabetic results of 4, 4 and 6 characters with hyphens.
        return RandomStringUtils.randomAlphabetic(4) + "-" + RandomStringUtils.randomAlphabetic(4) + "-" + RandomStringUtils.randomAlphabetic(6);
    }


    /**
     * 获取平均数据
     */
    public static float avgJitterBufferDelayValue(Collection<UserStats> list) {
        float v = 0;
        // A null or empty collection returns 0 without dividing; otherwise the sum is divided by
        // the element count, so delays 10, 20 and 30 average to 20. The three methods below follow
        // the same pattern on other fields.
        if (list != null && list.size() != 0) {
            int n = 0;
            for (UserStats x : list) {
                v += x.jitterBufferDelay;
                n++;
            }
            v /= n;
        }
        return v;
    }

    /**
     * 获取平均数据
     */
    public static float avgNetworkTransportDelayValue(Collection<UserStats> list) {
        float v = 0;
        if (list != null && list.size() != 0) {
            int n = 0;
            for (UserStats x : list) {
                v += x.networkTransportDelay;
                n++;
            }
            v /= n;
        }
        return v;
    }

    /**
     * 获取平均数据
     */
    public static float avgAudiofrozenRateValue(Collection<UserStats> list) {
        float v = 0;
        if (list != null && list.size() != 0) {
            int n = 0;
            for (UserStats x : list) {
                v += x.audioFrozenRate;
                n++;
            }
            v /= n;
        }
        return v;
    }

    /**
     * 获取平均数据
     */
    public static float avgVideofrozenRateValue(Collection<UserStats> list) {
        float v = 0;
        if (list != null && list.size() != 0) {
            int n = 0;
            for (UserStats x : list) {
                v += x.videoFrozenRate;
                n++;
            }
            v /= n;
        }
        return v;
    }


    /**
     * 获取PPT当前页的cocos备注
     */
    public static String getPPtCocosRemark(Courseware pptCourseware) {
        String cocosRemark = "";
        if (pptCourseware != null && pptCourseware.getRemark() != null) {
            Map<String, Object> objectMap = null;
            Object pttRemark = null;
            try {
                // The remark is serialized with fastjson and read back through MapUtils.getMap,
                // keyed by the page number as text, so current page 3 looks up "3"; a null map or
                // any other failure is caught and printed, and the result stays the empty string.
                objectMap = MapUtils.getMap(JSON.toJSONString(pptCourseware.getRemark()));
                if (pptCourseware.getCurrentPage() != null) {
                    pttRemark = objectMap.get(String.valueOf(pptCourseware.getCurrentPage()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pttRemark != null) {
                cocosRemark = (String) pttRemark;
            }
        }

        return cocosRemark;
    }

    public static boolean isMySelf(VideoViewContext viewContext) {
        // Both ids are compared as primitive longs rather than as boxed references; any null along
        // the way gives false.
        return viewContext != null && viewContext.getUserId() != null && LiveRoom.getInstance() != null && LiveRoom.getInstance().getUserId() != null && viewContext.getUserId().longValue() == LiveRoom.getInstance().getUserId().longValue();
    }

    public static boolean isTeacher(VideoViewContext viewContext) {
        return viewContext != null && viewContext.getRole() == 0;
    }

    public static boolean isShowMirror() {
        if (LiveRoom.getInstance().getRoomInfo() == null || LiveRoom.getInstance().getRoomInfo().line == null) {
            return false;
        }
        int lineType = LiveRoom.getInstance().getRoomInfo().line.lineType;
        // Only line types 0, 1 and 4 return true; missing room info or a missing line returns
        // false.
        return lineType == 1 || lineType == 0 || lineType == 4;
    }

    public static boolean isRoomTypeByPara(int checkRoomType) {
        return LiveRoom.getInstance().getRoomInfo() != null && LiveRoom.getInstance().getRoomInfo().getRoom() != null && LiveRoom.getInstance().getRoomInfo().getRoom().getType() == checkRoomType;
    }

    /**
     * 缩短hot数据的展示效果
     */
    public static String formatStar(int hotCount) {
        if (hotCount > 9999) {
            // 12345 becomes 1.2345 formatted to one decimal with 万, and 1500 becomes 1.5 with 千;
            // counts up to 999, negatives included, print as they are.
            return NumberUtils.format(hotCount / 10000f, 1, false) + "万";
        } else if (hotCount > 999) {
            return NumberUtils.format(hotCount / 1000f, 1, false) + "千";
        } else {
            return hotCount + "";
        }
    }

    /**
     * 获取 Cocos 身份值
     * 0老师，1学生，2游客
     *
     * @param role 之前的角色值
     */
    public static int getCocosRole(int role) {
        // Maps 1 to 2, 0 to 0, 3 and 7 to 4, 2 to 1, and every other value to 2.
        if (role == 1) {
            return 2;
        } else if (role == 0) {
            return 0;
        } else if (role == 7 || role == 3) {
            // 巡课 和 督学
            return 4;
        } else if (role == 2) {
            return 1;
        } else {
            return 2;
        }
    }
}

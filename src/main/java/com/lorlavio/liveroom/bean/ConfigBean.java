/*
 * Carries the room's on/off switches and settings, such as AI, audio/video subscription, echo
 * cancellation, tickets, polling and timeouts, plus nested groups for the Agora channel profile,
 * answer resources, Unity and interactive-lesson packages, vie timing, weak-network detection and
 * late-teacher handling. Some fields are private behind getter/setter pairs, others are public and
 * used directly. pollingInterval, enterRoomTimeout and skipCountdownSeconds start at 5, 10 and 5
 * through their initializers. getListByLangue combines answerLanguage with a DetailAnswerBean to
 * choose one language list.
 */
package com.lorlavio.liveroom.bean;

import java.util.List;

/**
 * 总开关等配置
 */
public class ConfigBean {

    /** AI 开关 */
    private boolean aiOn;
    /** 音视频订阅开关 */
    private boolean avSubscribe;
    /** 是否消除回声 */
    private boolean echoEliminate;
    /** 声网配置 */
    public AgoraConfig agora;
    /** 票务开关 */
    private boolean ticketOn;
    /** 答案url */
    private AnswerBean answer;
    /** 答案的语言 */
    private String answerLanguage;
    /** unity */
    private UnityBean unity;

    /** vie 投骰子 */
    private VieAnswerBean vieAnswer;

    /** 互动课 */
    private BridgeBean bridge;

    /** 异常监测配置 */
    public DemoteConfig demote;

    /** 拉取最新信令记录开关 */
    public boolean latestSignal;

    /**
     * Public with no accessor, like latestSignal, so it is read and assigned directly.
     */
    public boolean studentTicketEnable;

    /** 拉取用户状态数据的时间间隔(单位秒), 默认 5 秒 */
    public long pollingInterval = 5;

    /** 进入房间超时时间（秒），默认 10 秒 */
    public long enterRoomTimeout = 10;

    /** 跳过倒计时秒数，默认 5 秒 */
    public int skipCountdownSeconds = 5;

    /** 老师晚到配置 */
    public TeacherLate teacherLate;

    /**
     * Unset primitive boolean switches read as false, Java's default for such fields.
     */
    public boolean isAiOn() {
        return aiOn;
    }

    public void setAiOn(boolean aiOn) {
        this.aiOn = aiOn;
    }
    public boolean isEchoEliminate() {
        return echoEliminate;
    }

    public void setEchoEliminate(boolean echoEliminate) {
        this.echoEliminate = echoEliminate;
    }

    public boolean isAvSubscribe() {
        return avSubscribe;
    }

    public void setAvSubscribe(boolean avSubscribe) {
        this.avSubscribe = avSubscribe;
    }

    /**
     * agora is public and also wrapped here, so callers can use either the field or these
     * accessors.
     */
    public AgoraConfig getAgora() {
        return agora;
    }

    public void setAgora(AgoraConfig agora) {
        this.agora = agora;
    }

    public boolean isTicketOn() {
        return ticketOn;
    }

    public void setTicketOn(boolean ticketOn) {
        this.ticketOn = ticketOn;
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerBean answer) {
        this.answer = answer;
    }

    public String getAnswerLanguage() {
        return answerLanguage;
    }

    public void setAnswerLanguage(String answerLanguage) {
        this.answerLanguage = answerLanguage;
    }

    public UnityBean getUnity() {
        return unity;
    }

    public void setUnity(UnityBean unity) {
        this.unity = unity;
    }

    public VieAnswerBean getVieAnswer() {
        return vieAnswer;
    }

    public void setVieAnswer(VieAnswerBean vieAnswer) {
        this.vieAnswer = vieAnswer;
    }

    public BridgeBean getBridge() {
        return bridge;
    }

    public void setBridge(BridgeBean bridge) {
        this.bridge = bridge;
    }

    /**
     * Picks the list of the given DetailAnswerBean that matches answerLanguage: "th" returns
     * getTh(), "en" returns getEn(), and "cn" or anything else returns getCn().
     */
    public List<String> getListByLangue(ConfigBean.AnswerBean.DetailAnswerBean answerBean){
        // equals is called on answerLanguage, so it must be set before this runs; matching is
        // case-sensitive, so "EN" falls through to the cn list.
        if (answerLanguage.equals("cn")) {
            return answerBean.getCn();
        } else if (answerLanguage.equals("en")) {
            return answerBean.getEn();
        } else if (answerLanguage.equals("th")) {
            return answerBean.getTh();
        } else {
            // The result may still be null if the chosen language list was never set.
            return answerBean.getCn();
        }
    }

    /**
     * 声网配置对象
     */
    public static class AgoraConfig {
        /**
         * 频道场景
         */
        public Integer channelProfile;
    }

    /**
     * 答案对象
     */
    public static class AnswerBean {
        private String baseUrl;
        /**
         * Three outcome cases, each with per-language string lists and a star count; callers pass
         * one of them to getListByLangue.
         */
        private DetailAnswerBean noAnswer;
        private DetailAnswerBean right;
        private DetailAnswerBean wrong;

        /** 英文版本号列表 */
        private List<Integer> enVersion;

        public String getBaseUrl() {
            return baseUrl;
        }
        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }
        public DetailAnswerBean getNoAnswer() {
            return noAnswer;
        }
        public void setNoAnswer(DetailAnswerBean noAnswer) {
            this.noAnswer = noAnswer;
        }
        public DetailAnswerBean getRight() {
            return right;
        }
        public void setRight(DetailAnswerBean right) {
            this.right = right;
        }
        public DetailAnswerBean getWrong() {
            return wrong;
        }
        public void setWrong(DetailAnswerBean wrong) {
            this.wrong = wrong;
        }
        public List<Integer> getEnVersion() {
            return enVersion;
        }
        public void setEnVersion(List<Integer> enVersion) {
            this.enVersion = enVersion;
        }


        /**
         * One string list per supported language plus a star count; cn, en and th match the three
         * codes getListByLangue checks, and unset lists stay null.
         */
        public static class DetailAnswerBean {
            private List<String> cn;
            private List<String> en;
            private List<String> th;
            private int starCount;

            public int getStarCount() {
                return starCount;
            }

            public void setStarCount(int starCount) {
                this.starCount = starCount;
            }

            public List<String> getEn() {
                return en;
            }

            public void setEn(List<String> en) {
                this.en = en;
            }

            public List<String> getCn() {
                return cn;
            }

            public void setCn(List<String> cn) {
                this.cn = cn;
            }

            public List<String> getTh() {
                return th;
            }

            public void setTh(List<String> th) {
                this.th = th;
            }
        }
    }

    /**
     * unity对象
     */
    public static class UnityBean {
        /**
         * Only stores these strings; nothing here joins baseUrl with fileUrl or checks md5Value
         * against a file.
         */
        private String baseUrl;
        private String fileUrl;
        private String md5Value;

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getMd5Value() {
            return md5Value;
        }

        public void setMd5Value(String md5Value) {
            this.md5Value = md5Value;
        }
    }

    /**
     * vie触发答案时间设置对象
     */
    public static class VieAnswerBean {
        /**
         * Three timing values for the vie answer flow, 0 when unset; no unit is fixed in this
         * class.
         */
        private int readyTime;
        private int showTime;
        private int vieTime;

        public int getReadyTime() {
            return readyTime;
        }

        public void setReadyTime(int readyTime) {
            this.readyTime = readyTime;
        }

        public int getShowTime() {
            return showTime;
        }

        public void setShowTime(int showTime) {
            this.showTime = showTime;
        }

        public int getVieTime() {
            return vieTime;
        }

        public void setVieTime(int vieTime) {
            this.vieTime = vieTime;
        }
    }

    /**
     * Interactive-lesson package address paired with an md5 string, both stored as given.
     */
    public static class BridgeBean {
        private String md5;
        private String url;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * functionSwitch starts false, so weak-network detection stays off unless the config turns it
     * on; the other ints stay 0 when unset.
     */
    public static class DemoteConfig {
        /**
         * 弱网检测功能开关，true为开
         */
        public boolean functionSwitch = false;
        /**
         * 持续时间
         */
        public int continueTime;
        /**
         * 检查间隔时间
         */
        public int intervalTime;
        /**
         * 上报次数
         */
        public int reportTimes;
    }

    /**
     * enable starts false; firstMinutes and secondMinutes are in minutes and stay 0 when unset.
     */
    public static class TeacherLate {
        /**
         * 老师晚到功能，true:开启
         */
        public boolean enable;
        /**
         * 补偿
         */
        public String compensate;
        /**
         * 首次时间 单位：分钟
         */
        public int firstMinutes;
        /**
         * 再次时间 单位：分钟
         */
        public int secondMinutes;
    }
}

package com.eduhdsdk.tools;

/** Stand-in for the TalkCloud classroom SDK's app settings (not served): the name and logo its room shows. */
public class FunctionSetManage {
    private static final FunctionSetManage INSTANCE = new FunctionSetManage();
    private int appName;
    private int appLogo;
    private String crashEnterprise;

    public static FunctionSetManage getInstance() {
        return INSTANCE;
    }

    public void setAppName(int appName) {
        this.appName = appName;
    }

    public void setAppLogo(int appLogo) {
        this.appLogo = appLogo;
    }

    public void setCarshEnterprise(String crashEnterprise) {
        this.crashEnterprise = crashEnterprise;
    }
}

package com.eduhdsdk.plusfunction;

import android.content.Context;

/** Stand-in for the TalkCloud classroom SDK's plug-in set-up (not served): keeps the settings it is given. */
public class TKPluginsManager {
    private static final TKPluginsManager INSTANCE = new TKPluginsManager();
    private Context context;
    private int shareType;
    private int statisticsType;
    private boolean initialized;

    public static TKPluginsManager getInstance() {
        return INSTANCE;
    }

    public TKPluginsManager setContext(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public TKPluginsManager setPluginShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    public TKPluginsManager setPluginStatisticsType(int statisticsType) {
        this.statisticsType = statisticsType;
        return this;
    }

    /** Pre-initializes the SDK; it needs the context set first. */
    public boolean preInit() {
        initialized = context != null;
        return initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }
}

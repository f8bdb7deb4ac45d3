package skin.support;

import android.app.Application;

/**
 * Stand-in for skin-support's manager (not served). This app ships no skin, so loading one leaves
 * the default resources in use.
 */
public class SkinCompatManager {
    private static SkinCompatManager instance;
    private final Application application;
    private boolean skinAllActivityEnable = true;
    private boolean skinLoaded;

    private SkinCompatManager(Application application) {
        this.application = application;
    }

    public static SkinCompatManager withoutActivity(Application application) {
        instance = new SkinCompatManager(application);
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public void loadSkin() {
        skinLoaded = true;
    }

    public boolean isSkinLoaded() {
        return skinLoaded;
    }

    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        skinAllActivityEnable = enable;
        return this;
    }
}

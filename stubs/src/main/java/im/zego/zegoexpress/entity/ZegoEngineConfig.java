// Stand-in for the Zego Express SDK (im.zego.zegoexpress; a device engine served only with native libraries).
package im.zego.zegoexpress.entity;

import java.util.HashMap;

public class ZegoEngineConfig {
    public HashMap<String, String> advancedConfig = new HashMap<>();
}

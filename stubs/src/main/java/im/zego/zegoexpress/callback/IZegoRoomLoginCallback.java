// Stand-in for the Zego Express SDK (im.zego.zegoexpress; a device engine served only with native libraries).
package im.zego.zegoexpress.callback;

import org.json.JSONObject;

public interface IZegoRoomLoginCallback {
    void onRoomLoginResult(int errorCode, JSONObject extendedData);
}

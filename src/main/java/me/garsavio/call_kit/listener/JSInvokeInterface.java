/*
 * Lists the native actions the H5 page can trigger: generic commands and host methods, image
 * viewing, starting a video call, showing and dismissing a popup web page, the unread count,
 * doctor info and leaving the room.
 */
package me.garsavio.call_kit.listener;

import java.util.ArrayList;

import org.json.JSONObject;

import me.garsavio.call_kit.storage.DoctorInfoBean;

/** H5 通过 GarsavioNativeBridge 调起的原生能力 */
public interface JSInvokeInterface {
    void invokeCommand(String command, JSONObject jsonObject);

    void invokeHostMethod(String type, ArrayList<String> data);

    void viewImage(String imageUrl);

    void viewImageList(ArrayList<String> imageUrls, int position);

    void startVideoCall(int sdkAppId, int roomId, String strRoomId, String userId, String userSig, long time, long durationTime);

    void showPopupWebView(String url);

    void dismissPopupWebView();

    void setUnreadMessageCount(int count);

    void setDoctorInfo(DoctorInfoBean infoBean);

    void exitRoom(JSONObject jsonObject);
}

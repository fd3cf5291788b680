/*
 * Callbacks for the video area switching to full screen, or to a half-screen height given as the
 * argument.
 */
package me.garsavio.call_kit.listener;

/** 视频区在全屏与半屏（与聊天页并排）之间切换 */
public interface OnSwitchVideoHeight {
    void onFullScreen();

    void onHalfScreen(int height);
}

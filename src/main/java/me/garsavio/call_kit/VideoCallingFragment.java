/*
 * Runs a two-party TRTC video call inside a resizable fragment. newInstance packs the credentials
 * and time budget into arguments, onCreate unpacks them and builds a Handler, and onCreateView
 * inflates the layout and joins the room straight away. When the remote user enters, the room
 * listener starts the call clock, a 200 ms ticker refreshes the elapsed-time labels, and a chain
 * of delayed messages counts down to an automatic hang-up at the end of the purchased duration.
 * The view switches between a full-screen layout and a compact strip for chat, and reports its
 * height to OnSwitchVideoHeight. The hang-up, cancel and interrupt flows each confirm in a dialog,
 * leave the room and then notify OnVideoCallingChange.
 */
package me.garsavio.call_kit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.Locale;

import me.garsavio.call_kit.listener.OnSwitchVideoHeight;
import me.garsavio.call_kit.listener.OnVideoCallingChange;
import com.squareup.picasso.Picasso;
import me.garsavio.call_kit.storage.CallKitStorage;
import me.garsavio.call_kit.storage.DoctorInfoBean;
import me.garsavio.call_kit.util.CropCircleTransformation;
import me.garsavio.call_kit.util.Log;
import me.garsavio.call_kit.util.ScreenUtil;
import me.garsavio.call_kit.view.CommonDialog;

/**
 * 视频通话界面
 */

public class VideoCallingFragment extends Fragment {
    private ImageView doctorAvatar;
    private TextView doctorClinic;
    private TextView doctorHospital;
    private TextView doctorName;
    private TextView doctorTitle;
    private TextView endCallingTip;
    private TextView remoteUserEnterRoomTip;
    /**
     * Both clock labels get the same text. Only one of them is visible at a time, depending on
     * whether the full or the half layout is shown.
     */
    private TextView fullScreenTimeCount;
    private TextView halfScreenTimeCount;
    // 自己的预览画面
    private TXCloudVideoView mTXCVVLocalPreviewView;
    // 对方的预览画面
    private TXCloudVideoView mTXCVVRemotePreviewView;
    /**
     * Holds the confirmation dialog shown most recently, so that its button handlers and
     * onDestroyView can dismiss it.
     */
    private CommonDialog commonDialog;
    private OnVideoCallingChange onVideoCallingChange;
    private OnSwitchVideoHeight onSwitchVideoHeight;
    // 切换前后置摄像头
    private LinearLayout switchCameraLL;
    // 切换到全屏的按钮
    private LinearLayout switchToFullScreenLL;
    private LinearLayout switchToChatLL;
    private LinearLayout fullScreenBottomFunctionArea;
    private RelativeLayout halfScreenFunctionArea;
    private RelativeLayout doctorInfoRl;
    // 在聊天按钮显示未读消息数
    private TextView unreadMessageCount;
    /**
     * getTXDeviceManager fills this lazily from mTRTCCloud, so it is only usable once the room
     * engine exists.
     */
    private TXDeviceManager mTXDeviceManager;
    private TRTCCloud mTRTCCloud;
    /**
     * Created in onCreate. It drives the clock ticker, the join tip and the countdown chain, and
     * onDestroy clears it.
     */
    private Handler handler;
    /**
     * Milliseconds of call time spent before the current remote session. It starts from the "time"
     * argument and grows each time the remote user leaves.
     */
    private long callingTimeCount;
    /**
     * Total purchased call length in milliseconds. Remaining time is this value minus
     * callingTimeCount minus the live session.
     */
    private long durationTime;
    /**
     * Start of the current remote session, or 0 while no remote user is present. It is set on
     * remote entry and reset to 0 on remote leave.
     */
    private long startCallingTimeStamp;
    /**
     * Moment the local join callback arrived, or 0 before that. The cancel-waiting dialog compares
     * it with a 180 s threshold.
     */
    private long localEnterRoomTime;
    /**
     * A nonzero roomId takes precedence over strRoomId in enterRoom.
     */
    private int roomId;
    private int sdkAppId;
    private String strRoomId;
    private String userId;
    private String userSign;
    private boolean mIsFrontCamera = true;
    /**
     * Set when the remote user enters and not cleared when they leave. It chooses between the
     * in-call and waiting dialogs, and it gates the reminder toasts and the automatic hang-up.
     */
    private boolean isCalling;
    private boolean remoteUserInRoom = false;
    private boolean hasSetDoctorInfo = false;
    /**
     * Current layout mode. The doctor panel check and the join tip only show content while this is
     * true.
     */
    private boolean isFullScreen = true;

    public VideoCallingFragment() {
        // Required empty public constructor
    }

    /**
     * Looks up every view and wires its clicks. Tapping either video surface returns to full
     * screen, which does nothing if the full layout is already shown. The doctor views must be
     * found before the final setDoctorInfo call, which writes into them.
     */
    private void initView(View rootView) {
        mTXCVVLocalPreviewView = rootView.findViewById(R.id.txcvv_local_view_full);
        mTXCVVLocalPreviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToFullScreenView();
            }
        });
        mTXCVVRemotePreviewView = rootView.findViewById(R.id.txcvv_remote_view_full);
        mTXCVVRemotePreviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToFullScreenView();
            }
        });
        switchCameraLL = rootView.findViewById(R.id.switch_camera);

        rootView.findViewById(R.id.switch_camera_click_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before switching, so onResume also restarts the preview with
                // the camera chosen last.
                mIsFrontCamera = !mIsFrontCamera;
                getTXDeviceManager().switchCamera(mIsFrontCamera);
            }
        });

        rootView.findViewById(R.id.end_calling_click_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves both states. Before the remote user has ever entered it
                // cancels waiting; after that it ends the call.
                if (isCalling) {
                    // 挂断会话
                    showEndCallingTipDialog();
                } else {
                    // 退出等待
                    showCancelWaitingTipDialog();
                }
            }
        });

        halfScreenFunctionArea = rootView.findViewById(R.id.half_screen_function_area);

        switchToFullScreenLL = rootView.findViewById(R.id.switch_to_full_screen);
        switchToFullScreenLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToFullScreenView();
            }
        });

        // Unlike the full-screen button, this one skips the isCalling check and always offers the
        // end-call dialog.
        endCallingHalf = rootView.findViewById(R.id.end_calling_half);
        endCallingHalf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEndCallingTipDialog();
            }
        });

        switchToChatLL = rootView.findViewById(R.id.switch_to_chat);
        unreadMessageCount = rootView.findViewById(R.id.unread_message_count);
        rootView.findViewById(R.id.switch_to_chat_click_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToChatView();
            }
        });
        fullScreenBottomFunctionArea = rootView.findViewById(R.id.full_screen_video_calling_function_ll);

        endCallingTip = rootView.findViewById(R.id.end_calling_tip);
        fullScreenTimeCount = rootView.findViewById(R.id.time_count_full);
        halfScreenTimeCount = rootView.findViewById(R.id.time_count_half);

        doctorInfoRl = rootView.findViewById(R.id.doctor_info_rl);
        doctorName = rootView.findViewById(R.id.doctor_name);
        doctorClinic = rootView.findViewById(R.id.doctor_clinic);
        doctorTitle = rootView.findViewById(R.id.doctor_title);
        doctorHospital = rootView.findViewById(R.id.doctor_hospital);
        doctorAvatar = rootView.findViewById(R.id.doctor_avatar);

        remoteUserEnterRoomTip = rootView.findViewById(R.id.remote_user_enter_room_tip);

        // Applies any doctor info stored before this view existed. setDoctorInfo then clears the
        // stored copy.
        setDoctorInfo(CallKitStorage.getInstance().getDoctorInfoBean());
    }

    private LinearLayout endCallingHalf;

    /**
     * 医生信息面板是否显示
     */
    private boolean needShowDoctorInfoView() {
        // All four must hold: full-screen mode, doctor data set, remote user present, and a host
        // package name different from the hardcoded one compared here.
        return isFullScreen && hasSetDoctorInfo && remoteUserInRoom
                && !TextUtils.equals(getContext().getPackageName(), "me.garsavio.GarsavioDoctorClient");
    }

    /**
     * 新建实例化对象,参数由上个界面进行传递
     */
    public static VideoCallingFragment newInstance(int sdkAppId, String userId, int roomId, String strRoomId, String userSig, long time, long durationTime) {
        // These keys must match the ones onCreate reads, including the exact casing of "roomid"
        // and "strRoomID".
        VideoCallingFragment fragment = new VideoCallingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userSig", userSig);
        bundle.putInt("roomid", roomId);
        bundle.putString("strRoomID", strRoomId);
        bundle.putInt("sdkAppId", sdkAppId);
        bundle.putLong("time", time);
        bundle.putLong("durationTime", durationTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 计时效果
     */
    private void setTimeCount() {
        // Elapsed time is the live session plus earlier sessions. For example, 90 000 ms earlier
        // plus 35 000 ms live gives 125 000 ms, shown as 02:05. Only the ticker message calls
        // this, and it runs only while startCallingTimeStamp is set.
        String timeCountStr = formatDuration(System.currentTimeMillis() - startCallingTimeStamp + callingTimeCount);
        Log.e("已用时长--> " + timeCountStr + " ,剩余时长--> " + formatDuration(durationTime - callingTimeCount - (System.currentTimeMillis() - startCallingTimeStamp)));
        fullScreenTimeCount.setText(timeCountStr);
        halfScreenTimeCount.setText(timeCountStr);
    }

    private String formatDuration(long ms) {
        // Integer division drops partial seconds, and minutes are not wrapped at 60, so 3 725 000
        // ms prints as 62:05.
        long seconds = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 取消等待时的提示弹框
     */
    private void showCancelWaitingTipDialog() {
        // A new dialog replaces the field each time this runs.
        commonDialog = new CommonDialog(getContext());
        String contentStr;
        // For the doctor client the text depends on how long it has waited. More than 180 s after
        // the join callback it offers a plain confirm; otherwise it urges more waiting. A join
        // that has not completed yet (localEnterRoomTime 0) also gets the urging text.
        if (TextUtils.equals(getContext().getPackageName(), "me.garsavio.GarsavioDoctorClient")) {
            if (localEnterRoomTime > 0 && (System.currentTimeMillis() - localEnterRoomTime) > 180 * 1000) {
                contentStr = "确定退出等待？患者发起视频后会向您发送通知";
            } else {
                contentStr = "建议您多等待一会，平台正在通知患者尽快赶来，退出后，视频可能无法接通";
            }
        } else {
            contentStr = "确认退出？退出后医生接诊可能无法及时响应，建议您再多等待一会，医生正在赶来的路上";
        }
        commonDialog.setContentStr(contentStr)
                .setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                }).setRightButton("确定离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room is left before the listener is told, so the listener runs after the
                // engine has already been released.
                commonDialog.dismiss();
                exitRoom();
                if (onVideoCallingChange != null) {
                    onVideoCallingChange.onCancelWaiting();
                }
            }
        }).show();
    }

    /**
     * 通话过程中主动挂断提示弹框
     */
    private void showEndCallingTipDialog() {
        // A confirmed end takes the same exit path as the automatic hang-up: exitRoom, then
        // onEndCalling.
        commonDialog = new CommonDialog(getContext());
        commonDialog.setContentStr("挂断后，本次视频问诊结束，不可再次连接")
                .setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                }).setRightButton("结束", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                exitRoom();
                if (onVideoCallingChange != null) {
                    onVideoCallingChange.onEndCalling();
                }
            }
        }).show();
    }

    /**
     * 通话过程中中断问诊提示弹框
     */
    private void showInterruptCallingTipDialog() {
        // Reached through showBackPressTip during a call. It differs from the end-call dialog only
        // in its text and in reporting onInterruptCalling.
        commonDialog = new CommonDialog(getContext());
        commonDialog.setContentStr("确认中断本次问诊？中断后可再次连接，中断一小时后，问诊将自动完成")
                .setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                }).setRightButton("确定离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                exitRoom();
                Log.e("showInterruptCallingTipDialog confirm");
                if (onVideoCallingChange != null) {
                    onVideoCallingChange.onInterruptCalling();
                }
            }
        }).show();
    }

    /**
     * 将视频通话页面切换到聊天页面
     */
    private void switchToChatView() {
        if (remoteUserEnterRoomTip != null && remoteUserEnterRoomTip.getVisibility() == View.VISIBLE) {
            // 切换页面前如果提示框显示了,则将其隐藏
            remoteUserEnterRoomTip.setVisibility(View.GONE);
        }
        // The visibility of the full-screen bottom bar acts as the mode test. Switching only
        // happens from full mode, so repeated taps are ignored.
        if (fullScreenBottomFunctionArea.getVisibility() == View.VISIBLE) {
            fullScreenBottomFunctionArea.setVisibility(View.GONE);
            isFullScreen = false;
            halfScreenFunctionArea.setVisibility(View.VISIBLE);
            halfScreenTimeCount.setVisibility(View.VISIBLE);
            fullScreenTimeCount.setVisibility(View.GONE);
            // In the doctor client both clock labels are overwritten with a waiting message. While
            // a call is running, the 200 ms ticker replaces that text again.
            if (TextUtils.equals(getContext().getPackageName(), "me.garsavio.GarsavioDoctorClient")) {
                fullScreenTimeCount.setText("患者连线中,请耐心等待…");
                halfScreenTimeCount.setText("患者连线中,请耐心等待…");
            }
            if (needShowDoctorInfoView()) {
                doctorInfoRl.setVisibility(View.VISIBLE);
            } else {
                doctorInfoRl.setVisibility(View.GONE);
            }

            mTXCVVLocalPreviewView.clearAnimation();
            // Shrinks the local preview to the chat size of 110 x 195 dp with 8 dp top and left
            // margins. It is moved from the parent's end edge to sit to the right of the
            // half-screen clock.
            RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) mTXCVVLocalPreviewView.getLayoutParams();
            int targetWidth = ScreenUtil.dp2px(getContext(), video_width_on_chat);
            int targetHeight = ScreenUtil.dp2px(getContext(), video_height_on_chat);
            localParams.leftMargin = ScreenUtil.dp2px(getContext(), 8);
            localParams.topMargin = ScreenUtil.dp2px(getContext(), 8);
            localParams.width = targetWidth;
            localParams.height = targetHeight;
            Log.e("自己视频左边距-> " + localParams.leftMargin + " , 宽度-> " + targetWidth + " , 高度-> " + targetHeight);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            localParams.addRule(RelativeLayout.RIGHT_OF, R.id.time_count_half);
            mTXCVVLocalPreviewView.setLayoutParams(localParams);

            // The remote preview gets the same size and sits left of the half-screen controls,
            // with a 3 dp gap.
            RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) mTXCVVRemotePreviewView.getLayoutParams();
            remoteParams.width = targetWidth;
            remoteParams.height = targetHeight;
            remoteParams.rightMargin = ScreenUtil.dp2px(getContext(), 3);
            remoteParams.topMargin = ScreenUtil.dp2px(getContext(), 8);
            remoteParams.addRule(RelativeLayout.LEFT_OF, R.id.half_screen_function_area);
            mTXCVVRemotePreviewView.setLayoutParams(remoteParams);

            // The fragment height becomes the video height plus 8 dp above and below. At 3 px per
            // dp that is 585 + 24 + 24 = 633 px, and this value is what onHalfScreen receives.
            ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
            layoutParams.height = targetHeight + ScreenUtil.dp2px(getContext(), 8) * 2;
            getView().setLayoutParams(layoutParams);
            if (onSwitchVideoHeight != null) {
                onSwitchVideoHeight.onHalfScreen(layoutParams.height);
            }
        }
    }

    /**
     * Reverses switchToChatView, but only when the bottom bar is hidden, i.e. in half mode. The
     * fragment and the remote preview are set to fill the parent. The local preview regains end
     * alignment with a 15 dp top margin and keeps its small chat size.
     */
    private void switchToFullScreenView() {
        if (fullScreenBottomFunctionArea.getVisibility() == View.GONE) {
            isFullScreen = true;
            getView().getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

            RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) mTXCVVRemotePreviewView.getLayoutParams();
            remoteParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            remoteParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            remoteParams.leftMargin = 0;
            remoteParams.rightMargin = 0;
            remoteParams.topMargin = 0;

            RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) mTXCVVLocalPreviewView.getLayoutParams();
            localParams.topMargin = ScreenUtil.dp2px(getContext(), 15);
            localParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mTXCVVLocalPreviewView.setLayoutParams(localParams);

            fullScreenBottomFunctionArea.setVisibility(View.VISIBLE);
            halfScreenTimeCount.setVisibility(View.GONE);
            fullScreenTimeCount.setVisibility(View.VISIBLE);
            halfScreenFunctionArea.setVisibility(View.GONE);
            if (needShowDoctorInfoView()) {
                doctorInfoRl.setVisibility(View.VISIBLE);
            } else {
                doctorInfoRl.setVisibility(View.GONE);
            }
            // Fires onFullScreen, the same callback enterRoom sends on entry.
            if (onSwitchVideoHeight != null) {
                onSwitchVideoHeight.onFullScreen();
            }
        }
    }

    // 聊天界面中视频窗口宽高
    final int video_width_on_chat = 110;
    /**
     * Both chat sizes are in dp and are converted with ScreenUtil.dp2px wherever they are used.
     * They are also the target size of the local preview's shrink animation.
     */
    final int video_height_on_chat = 195;

    /**
     * 进入房间
     */
    public void enterRoom() {
        Log.e("enterRoom");
        // The listener is told the layout is full screen before joining, because the fragment
        // starts in the full layout.
        if (onSwitchVideoHeight != null) {
            onSwitchVideoHeight.onFullScreen();
        }
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = sdkAppId;
        trtcParams.userId = userId;
        // TRTC takes either a numeric or a string room id; a roomId of 0 makes it use strRoomId.
        if (roomId != 0) {
            trtcParams.roomId = roomId;
        } else {
            trtcParams.strRoomId = strRoomId;
        }
        trtcParams.userSig = userSign;
        Log.e("进入房间使用的参数:sdkAppId-> " + trtcParams.sdkAppId + " ,userId-> " + trtcParams.userId + " ,roomId-> " + trtcParams.roomId
                + " ,strRoomId-> " + trtcParams.strRoomId);
        // The shared engine instance is tied to the application context. exitRoom destroys it, so
        // any later enterRoom obtains a new instance.
        mTRTCCloud = TRTCCloud.sharedInstance(getContext().getApplicationContext());
        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                Log.e("onEnterRoom: result -> " + result);
                // Stamps the join time that the cancel-waiting dialog checks against 180 s.
                localEnterRoomTime = System.currentTimeMillis();
            }

            @Override
            public void onExitRoom(int reason) {
                Log.e("onExitRoom: reason -> " + reason);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                Log.e("onRemoteUserEnterRoom: userId -> " + userId);
                remoteUserInRoom = true;
                isCalling = true;
                // Remote video is rendered into the large surface, and the camera-switch and chat
                // controls become visible only at this point.
                mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, mTXCVVRemotePreviewView);
                switchCameraLL.setVisibility(View.VISIBLE);
                switchToChatLL.setVisibility(View.VISIBLE);
                endCallingTip.setText(R.string.end_calling);
                // 对方进入房间时,计时开始
                startCallingTimeStamp = System.currentTimeMillis();
                if (handler != null) {
                    handler.sendEmptyMessage(ConstKey.HANDLER_CALLING_TIME_COUNT);
                    // 延迟3秒显示提示框
                    handler.sendEmptyMessageDelayed(ConstKey.HANDLER_SHOW_USER_ENTER_ROOM_TIP, 1000 * 3);
                    // Only the first reminder that is due gets scheduled, and each handler case
                    // chains the next. With 10 min left, the 3-min reminder fires after 7 min, the
                    // 2-min and 1-min reminders follow at 60 s steps, the 10-s reminder 50 s
                    // later, and the hang-up 10 s after that. With 2.5 min left the chain starts
                    // at the 2-min reminder after 30 s. With under 10 s left nothing is scheduled.
                    long remainingTime = durationTime - callingTimeCount;
                    Log.e("剩余时长-> " + remainingTime);
                    if (remainingTime > 0) {
                        if (remainingTime >= 3 * 60 * 1000) {
                            handler.sendEmptyMessageDelayed(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_3_MIN, remainingTime - 3 * 60 * 1000);
                        } else if (remainingTime >= 2 * 60 * 1000) {
                            handler.sendEmptyMessageDelayed(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_2_MIN, remainingTime - 2 * 60 * 1000);
                        } else if (remainingTime >= 60 * 1000) {
                            handler.sendEmptyMessageDelayed(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_1_MIN, remainingTime - 60 * 1000);
                        } else if (remainingTime >= 10 * 1000) {
                            handler.sendEmptyMessageDelayed(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_10_SEC, remainingTime - 10 * 1000);
                        }
                    }
                }
                fullScreenTimeCount.setVisibility(View.VISIBLE);
                if (needShowDoctorInfoView()) {
                    doctorInfoRl.setVisibility(View.VISIBLE);
                } else {
                    doctorInfoRl.setVisibility(View.GONE);
                }
                // Shrinks the local preview into a small tile at the parent's end edge over the
                // remote video.
                startAnimalOnUserEnterRoom();
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                Log.e("onRemoteUserLeaveRoom: userId -> " + userId + " ,reason -> " + reason);
                remoteUserInRoom = false;
                // Folding the session into callingTimeCount and zeroing the start stamp stops a
                // later rejoin from counting the same span twice. It also keeps the remaining time
                // correct when the next entry schedules reminders.
                if (startCallingTimeStamp > 0) {
                    callingTimeCount += System.currentTimeMillis() - startCallingTimeStamp;
                    startCallingTimeStamp = 0;
                }
                if (handler != null) {
                    // Removing the ticker freezes both clock labels at their last value until the
                    // remote user returns.
                    handler.removeMessages(ConstKey.HANDLER_CALLING_TIME_COUNT);
                    handler.removeMessages(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_3_MIN);
                    handler.removeMessages(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_2_MIN);
                    handler.removeMessages(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_1_MIN);
                    handler.removeMessages(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_10_SEC);
                    // A pending hang-up (9) is kept: with under 10 s left a rejoin schedules none.
                }
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                Log.e("onUserVideoAvailable: userId -> " + userId + " , available -> " + available);
            }
        });
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    /**
     * 退出房间
     */
    public void exitRoom() {
        // Stops local media before leaving, and drops the listener so no more room callbacks reach
        // this fragment. This can run more than once (after a dialog, then in onDestroy); the null
        // check skips the engine calls the second time.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    /**
     * 获取设备管理对象
     */
    public TXDeviceManager getTXDeviceManager() {
        // Cached after the first fetch. It needs mTRTCCloud, which enterRoom sets during
        // onCreateView.
        if (mTXDeviceManager == null) {
            mTXDeviceManager = mTRTCCloud.getDeviceManager();
        }
        return mTXDeviceManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, all ids stay zero or null and both times stay 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 房间号
            roomId = bundle.getInt("roomid");
            // 字符串房间号(与整型房间号只能二选一)
            strRoomId = bundle.getString("strRoomID");
            // sdkAPPid
            sdkAppId = bundle.getInt("sdkAppId");
            // 用户名
            userId = bundle.getString("userId");
            // 用户签名
            userSign = bundle.getString("userSig");
            // 已经通话的时长
            callingTimeCount = bundle.getLong("time");
            // 购买的问诊时长
            durationTime = bundle.getLong("durationTime");
        }
        Log.e("购买时长--> " + (durationTime / 1000) + " ,已用时长--> " + (callingTimeCount / 1000));
        // A Handler built with no arguments binds to the looper of the current thread. onCreate
        // runs on the main thread, so every case below runs on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ConstKey.HANDLER_CALLING_TIME_COUNT:
                        // 计时效果
                        setTimeCount();
                        // The clock reposts itself every 200 ms until the remote user leaves or
                        // onDestroy removes all messages.
                        sendEmptyMessageDelayed(ConstKey.HANDLER_CALLING_TIME_COUNT, 200);
                        break;
                    case ConstKey.HANDLER_SHOW_USER_ENTER_ROOM_TIP:
                        // The join tip appears only in full mode and hides itself 3 s later.
                        if (remoteUserEnterRoomTip != null && isFullScreen) {
                            remoteUserEnterRoomTip.setVisibility(View.VISIBLE);
                            sendEmptyMessageDelayed(ConstKey.HANDLER_HIDE_USER_ENTER_ROOM_TIP, 1000 * 3);
                        }
                        break;
                    case ConstKey.HANDLER_HIDE_USER_ENTER_ROOM_TIP:
                        if (remoteUserEnterRoomTip != null) {
                            remoteUserEnterRoomTip.setVisibility(View.GONE);
                        }
                        break;
                    case ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_3_MIN:
                        Log.e("剩余时长不足3分钟");
                        if (isCalling) {
                            Toast.makeText(getContext(), "视频剩余时长不足3分钟", Toast.LENGTH_SHORT).show();
                        }
                        // Each reminder schedules the next one at the gap between thresholds: 60 s
                        // from 3 to 2 min, 60 s from 2 to 1 min, 50 s from 1 min to 10 s, then 10
                        // s to the end. Toasts are skipped when isCalling is false, but the chain
                        // goes on.
                        handler.sendEmptyMessageDelayed(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_2_MIN, 60 * 1000);
                        break;
                    case ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_2_MIN:
                        Log.e("剩余时长不足2分钟");
                        if (isCalling) {
                            Toast.makeText(getContext(), "视频剩余时长不足2分钟", Toast.LENGTH_SHORT).show();
                        }
                        handler.sendEmptyMessageDelayed(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_1_MIN, 60 * 1000);
                        break;
                    case ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_1_MIN:
                        Log.e("剩余时长不足1分钟");
                        if (isCalling) {
                            Toast.makeText(getContext(), "视频剩余时长不足1分钟", Toast.LENGTH_SHORT).show();
                        }
                        handler.sendEmptyMessageDelayed(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_10_SEC, 50 * 1000);
                        break;
                    case ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_10_SEC:
                        Log.e("剩余时长不足10秒钟，本次视频即将结束，自动挂断");
                        if (isCalling) {
                            Toast.makeText(getContext(), "本次视频即将结束，自动挂断", Toast.LENGTH_SHORT).show();
                        }
                        handler.sendEmptyMessageDelayed(ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_END, 10 * 1000);
                        break;
                    case ConstKey.HANDLER_SHOW_REMAINING_TIME_REMINDER_END:
                        Log.e("自动挂断");
                        // The automatic hang-up follows the same steps as a confirmed end call.
                        if (isCalling) {
                            exitRoom();
                            if (onVideoCallingChange != null) {
                                onVideoCallingChange.onEndCalling();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_calling, container, false);
        // initView must run before enterRoom, because the room callbacks write to the views it
        // looks up. onResume, which follows, is where the camera preview and microphone first
        // start.
        initView(rootView);
        // 进入房间
        enterRoom();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Pending messages are dropped before leaving, so no queued tick or automatic hang-up
            // runs afterwards.
            handler.removeCallbacksAndMessages(null);
        }
        exitRoom();
        Log.e("VideoCallingFragment onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.e("VideoCallingFragment onDestroyView");
        // Dismissing here keeps a confirmation dialog from outliving the fragment's view.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Log.e("VideoCallingFragment onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Stops camera and microphone and mutes remote audio, but stays in the room. The call
        // therefore continues while the fragment is paused.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.muteAllRemoteAudio(true);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mTRTCCloud != null) {
            // Rotations stored in CallKitStorage are applied only when positive, so 0 leaves the
            // engine's default. The preview restarts with whichever camera mIsFrontCamera
            // currently selects.
            int rotation = CallKitStorage.getInstance().getLocalPreviewRotation();
            int encoderRotation = CallKitStorage.getInstance().getVideoEncoderRotation();
            if (encoderRotation > 0) {
                mTRTCCloud.setVideoEncoderRotation(encoderRotation);
            }
            if (rotation > 0) {
                mTRTCCloud.setLocalViewRotation(rotation);
            }
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mTXCVVLocalPreviewView);
            mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
            mTRTCCloud.muteAllRemoteAudio(false);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 设置医生信息
     */
    public void setDoctorInfo(DoctorInfoBean doctorInfoBean) {
        Log.e("setDoctorInfo");
        // Null hides the panel and marks the data as absent.
        if (doctorInfoBean == null) {
            doctorInfoRl.setVisibility(View.GONE);
            hasSetDoctorInfo = false;
            return;
        }
        // 将原先的数据置空
        CallKitStorage.getInstance().setDoctorInfoBean(null);
        doctorClinic.setText(doctorInfoBean.doctorClinic);
        doctorHospital.setText(doctorInfoBean.hospital);
        doctorName.setText(doctorInfoBean.doctorName);
        doctorTitle.setText(doctorInfoBean.doctorTitle);
        // An empty avatar URL hides the image view. Otherwise Picasso loads the image
        // asynchronously and crops it to a circle.
        if (TextUtils.isEmpty(doctorInfoBean.doctorAvatar)) {
            doctorAvatar.setVisibility(View.GONE);
        } else {
            doctorAvatar.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(doctorInfoBean.doctorAvatar).transform(new CropCircleTransformation())
                    .into(doctorAvatar);
        }
        hasSetDoctorInfo = true;
        // The panel shows only if the other display conditions hold right now. The same check runs
        // again on remote entry and on each mode switch.
        if (needShowDoctorInfoView()) {
            doctorInfoRl.setVisibility(View.VISIBLE);
        } else {
            doctorInfoRl.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听器
     */
    public void setOnSwitchVideoHeight(OnSwitchVideoHeight onSwitchVideoHeight) {
        this.onSwitchVideoHeight = onSwitchVideoHeight;
    }

    /**
     * 设置监听器
     */
    public void setOnVideoCallingChange(OnVideoCallingChange onVideoCallingChange) {
        this.onVideoCallingChange = onVideoCallingChange;
    }

    /**
     * 更新聊天按钮未读消息数
     */
    public void setUnreadMessageCount(int count) {
        // The badge view is null until initView runs, so counts sent before the view exists are
        // dropped.
        if (unreadMessageCount == null) {
            Log.e("unreadMessageCount is null");
            return;
        }
        Log.e("setUnreadMessageCount-> " + count);
        // Zero or a negative count hides the badge.
        if (count <= 0) {
            unreadMessageCount.setVisibility(View.GONE);
        } else {
            unreadMessageCount.setVisibility(View.VISIBLE);
            unreadMessageCount.setText(String.valueOf(count));
        }
    }

    /**
     * 点击返回时触发的提示框
     */
    public void showBackPressTip() {
        Log.e("showBackPressTip");
        // Chooses the interrupt dialog during a call and the cancel-waiting dialog otherwise.
        if (isCalling) {
            showInterruptCallingTipDialog();
        } else {
            showCancelWaitingTipDialog();
        }
    }

    /**
     * 远端用户进入房间后自己的视频框的动画效果
     */
    public void startAnimalOnUserEnterRoom() {
        // Scales the full-size local preview down to the chat size and shifts it. onAnimationEnd
        // then replaces the visual transform with real layout params of the same size. Scaling
        // pivots on the view's center, so the translation moves that center. For example, a 1080
        // px wide view with a 330 px target gives scaleX ≈ 0.306 and translationX = (1080 - 330) /
        // 2 - 45 = 330 px at 3 px per dp. That leaves the tile's right edge 15 dp from the view's
        // right edge.
        int localMeasuredHeight = mTXCVVLocalPreviewView.getMeasuredHeight();
        int localMeasuredWidth = mTXCVVLocalPreviewView.getMeasuredWidth();
        float scaleX = 1.0F * ScreenUtil.dp2px(getContext(), video_width_on_chat) / localMeasuredWidth;
        float scaleY = 1.0F * ScreenUtil.dp2px(getContext(), video_height_on_chat) / localMeasuredHeight;
        float translationX = 1.0F * (localMeasuredWidth - ScreenUtil.dp2px(getContext(), video_width_on_chat)) / 2
                - ScreenUtil.dp2px(getContext(), 15);
        // Moves up by half the height difference, then down 15 dp, so the scaled tile's top ends
        // 15 dp below the view's top.
        float translationY = -1.0F * (localMeasuredHeight - ScreenUtil.dp2px(getContext(), video_height_on_chat)) / 2
                + ScreenUtil.dp2px(getContext(), 15);
        ObjectAnimator translationXAnimal = ObjectAnimator.ofFloat(mTXCVVLocalPreviewView, "translationX", 0F, translationX);
        ObjectAnimator translationYAnimal = ObjectAnimator.ofFloat(mTXCVVLocalPreviewView, "translationY", 0F, translationY);
        ObjectAnimator scaleXAnimal = ObjectAnimator.ofFloat(mTXCVVLocalPreviewView, "scaleX", 1F, scaleX);
        ObjectAnimator scaleYAnimal = ObjectAnimator.ofFloat(mTXCVVLocalPreviewView, "scaleY", 1F, scaleY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimal).with(scaleYAnimal).with(translationXAnimal).with(translationYAnimal);
        animatorSet.setDuration(800);
        animatorSet.start();
        // The final size is computed here, so the end callback needs a context only for its
        // margins. Those margin lines are skipped when getContext() returns null.
        final int finalWidth = ScreenUtil.dp2px(getContext(), video_width_on_chat);
        final int finalHeight = ScreenUtil.dp2px(getContext(), video_height_on_chat);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The transform is reset to identity in the same step as the layout change. The
                // new 110 x 195 dp params, with 15 dp top and end margins, match where the
                // animation left the tile.
                mTXCVVLocalPreviewView.clearAnimation();
                mTXCVVLocalPreviewView.setScaleX(1F);
                mTXCVVLocalPreviewView.setScaleY(1F);
                mTXCVVLocalPreviewView.setTranslationX(0F);
                mTXCVVLocalPreviewView.setTranslationY(0F);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTXCVVLocalPreviewView.getLayoutParams();
                layoutParams.width = finalWidth;
                layoutParams.height = finalHeight;
                Context context = getContext();
                if (context != null) {
                    layoutParams.topMargin = ScreenUtil.dp2px(context, 15);
                    layoutParams.rightMargin = ScreenUtil.dp2px(context, 15);
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                mTXCVVLocalPreviewView.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}

/*
 * Holds one shared instance, created when the class loads, with two rotation values and the doctor
 * info to display. Callers reach it through getInstance and use the plain getters and setters.
 * Both rotations start at 0 and the doctor info at null until something sets them, and clean
 * resets only the doctor info.
 */
package me.garsavio.call_kit.storage;

/** 视频问诊的进程内配置：画面旋转角度与待显示的医生信息 */
public class CallKitStorage {
    private static final CallKitStorage INSTANCE = new CallKitStorage();

    private int localPreviewRotation;
    private int videoEncoderRotation;
    private DoctorInfoBean doctorInfoBean;

    public static CallKitStorage getInstance() {
        return INSTANCE;
    }

    public int getLocalPreviewRotation() { return localPreviewRotation; }
    public void setLocalPreviewRotation(int rotation) { localPreviewRotation = rotation; }
    public int getVideoEncoderRotation() { return videoEncoderRotation; }
    public void setVideoEncoderRotation(int rotation) { videoEncoderRotation = rotation; }
    public DoctorInfoBean getDoctorInfoBean() { return doctorInfoBean; }
    public void setDoctorInfoBean(DoctorInfoBean bean) { doctorInfoBean = bean; }

    /** 退出问诊时清空医生信息（旋转配置由宿主设置，保留） */
    public void clean() {
        doctorInfoBean = null;
    }
}

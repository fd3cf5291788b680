/*
 * Holds JSON key names, command names, a request code and handler message codes. CallKitJS reads
 * the room, caller, signature, time, duration and command keys when it parses payloads from the
 * page.
 */
package me.garsavio.call_kit;

public class ConstKey {
    public static final String KEY_INPUT_MODE = "input_mode";

    public static final String KEY_URL = "url";

    public static final int REQUEST_CODE_H5_CHOOSE_FILE = 1001;

    /**
     * The JSON field is "userId"; CallKitJS passes its value to startVideoCall as the user id.
     */
    public static final String KEY_CALLER_ID = "userId"; //callerID

    public static final String KEY_SDK_APP_ID = "sdkAppId";


    /**
     * A start_call payload can carry both room keys: strRoomID is read as a string and roomid as
     * an int. The casing must match the page's JSON exactly.
     */
    public static final String KEY_STR_ROOM_ID = "strRoomID";
    public static final String KEY_ROOM_ID = "roomid";
    public static final String KEY_TIME = "time";
    public static final String KEY_DURATION_TIME = "durationTime";
    public static final String KEY_WIDESCREEN = "widescreen";


    public static final String KEY_USER_SIG = "userSig";

    public static final String KEY_INVOKE_COMMAND = "command";
    public static final String KEY_INVOKE_COMMAND_PARAMS = "command_params";

    public static final String KEY_DOCTOR_AVATAR = "doctor_avatar";
    public static final String KEY_DOCTOR_NAME = "doctor_name";
    public static final String KEY_DOCTOR_TITLE = "doctor_title";
    public static final String KEY_DOCTOR_CLINIC = "doctor_clinic";
    public static final String KEY_DOCTOR_HOSPITAL = "doctor_hospital";

    public static final String KEY_VIDEO_AREA_HEIGHT_ON_KEYBOARD_SHOW = "video_area_height_on_keyboard_show";

    public static final String KEY_H5_METHOD_EXIT_ROOM = "exitRoom";
    /**
     * These two values include the parentheses, unlike the other names here.
     */
    public static final String KEY_H5_METHOD_START_FULL_SCREEN = "startFullScreen()";
    public static final String KEY_H5_METHOD_START_HALF_SCREEN = "startHalfScreen()";

    public static final String KEY_JS_FUNCTION_EXIT_ROOM_END_CALLING = "end_calling";
    public static final String KEY_JS_FUNCTION_EXIT_ROOM_CANCEL_WAITING = "cancel_waiting";
    public static final String KEY_JS_FUNCTION_EXIT_ROOM_INTERRUPT_CALLING = "interrupt_calling";

    public static final String COMMAND_OPEN_HOST_WEB = "open_host_web";
    public static final String COMMAND_CLOSE = "close";
    public static final String COMMAND_GO_BACK = "go_back";
    public static final String COMMAND_RELOAD = "reload";

    /**
     * Distinct message codes 2 through 9, so a handler can switch on them without collisions.
     */
    public static final int HANDLER_CALLING_TIME_COUNT = 2;
    public static final int HANDLER_SHOW_USER_ENTER_ROOM_TIP = 3;
    public static final int HANDLER_HIDE_USER_ENTER_ROOM_TIP = 4;
    public static final int HANDLER_SHOW_REMAINING_TIME_REMINDER_3_MIN = 5;
    public static final int HANDLER_SHOW_REMAINING_TIME_REMINDER_2_MIN = 6;
    public static final int HANDLER_SHOW_REMAINING_TIME_REMINDER_1_MIN = 7;
    public static final int HANDLER_SHOW_REMAINING_TIME_REMINDER_10_SEC = 8;
    public static final int HANDLER_SHOW_REMAINING_TIME_REMINDER_END = 9;

}

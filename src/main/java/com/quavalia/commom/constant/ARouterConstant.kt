/*
 * Holds the app's route path strings as compile-time constants, each a two-segment path whose
 * first segment groups it with related screens or services. The Chinese section comments do not
 * always match that first segment, so the path string decides the group. Every value is unique
 * except FINANCE_BALANCE_ACT, which repeats the path of FINANCE_BALANCE_RECHARGE_ACT so that its
 * callers reach the recharge page.
 */
package com.quavalia.commom.constant

object ARouterConstant {

    /**
     * 跨模块区分服务使用，全局唯一
     * module_login
     */
    const val SERVICE_UNIAPP="/uniapp/service_uniapp"
    /**
     * The first segment, login, groups this service with LOGIN_ACT, SETTING_ACT and
     * ROLE_SELECT_ACT rather than with the uniapp entry listed above it.
     */
    const val SERVICE_MEMBER="/login/member_service"
    /**
     * This is the only path in the splash group.
     */
    const val SPLASH_ACT="/splash/splash_act"

    /**
     * TTS服务，知道语音说话播报的地方
     */
    const val TTS_SERVICE="/voice/tts_service"

    /**
     * This is the only path in the share group.
     */
    const val WECHAT_SERVICE="/share/wechat_service"

    /**
     * module - main
     */
    /** 首页 **/
    const val MAIN_ACT="/main/act"
    /**
     * It is listed under the main-module heading, yet its path carries the login segment, so it
     * groups with LOGIN_ACT and not with MAIN_ACT.
     */
    const val ROLE_SELECT_ACT="/login/role"

    /** 用户服务 **/
    const val SERVICE_USER="/service/service_user"

    /** module – family **/
    const val FAMILY_HOME_ACT="/family/family_home_act"
    /**
     * It is listed with the family module, but its path is in the session group it shares with
     * HEALTH_SESSION_ACT and the SESSION_PHONE routes.
     */
    const val SESSION_ACT="/session/session_act"

    /**
     * module - session
     */
    const val HEALTH_SESSION_ACT="/session/health_session_act"


    /**
     * module - login
     */
    /** 登录 **/
    const val LOGIN_ACT="/login/login_act"
    /** 设置 **/
    const val SETTING_ACT="/login/setting_act"
    const val INTEREST_SELECT_ACT="/login/interest_select_act"

    /**
     * These three carry the session segment despite sitting under the login heading, and unlike
     * most screen constants their names have no _ACT suffix.
     */
    const val SESSION_PHONE="/session/phone"
    const val SESSION_PHONE_CALL="/session/phone_call"
    const val SESSION_RECORD="/session/record"

    /**
     * module – inspection
     */
    const val HEALTH_HOME_ACT="/inspection/health_home_act"
    /**
     * Its path segment reads calendar, so refer to it by this constant name exactly as it is
     * spelled.
     */
    const val MEDICAL_CALENDER_ACT="/inspection/medical_calendar_act"
    const val INSPECTION_LIST_ACT="/inspection/inspection_list_act"
    const val INSPECTION_DETAIL_ACT="/inspection/detail_act"
    const val INSPECTION_CAMERA_ACT="/inspection/camera_act"
    /**
     * Its path differs from MEDICAL_CALENDER_ACT, so the two calendar screens are separate routes.
     */
    const val HEALTH_CALENDAR_ACT="/inspection/health_calendar_act"
    const val HEALTH_CONSULTATION_LIST_ACT="/inspection/consultation_list_act"
    const val DIET_HISTORY_ACT="/inspection/diet_history_act"
    const val INSPECTION_GUIDE_ACT="/inspection/guide_act"
    /**
     * This is the only service path in the inspection group; every other entry there ends in _act.
     */
    const val SERVICE_INSPECTION="/inspection/inspection_service"
    const val BRAIN_TRAINING_ACT="/inspection/brain_training_act"
    const val CUSTOM_CAMERA_ACT="/inspection/custom_camera_act"
    /**
     * These four video-consult routes share the video_consult_ prefix within the inspection group.
     */
    const val VIDEO_CONSULT_HISTORY_ACT="/inspection/video_consult_history_act"
    const val VIDEO_CONSULT_DETAIL_ACT="/inspection/video_consult_detail_act"
    const val VIDEO_CONSULT_MEMBER_ADD_ACT="/inspection/video_consult_member_add_act"
    const val VIDEO_CONSULT_MEMBER_LIST_ACT="/inspection/video_consult_member_list_act"

    /**
     *  module - finance
     *  财务管理模块
     */
    const val FINANCE_FEATURED_ACT="/finance/featured_act"

    /** 助手管理 **/
    const val FINANCE_ASSISTANT_ACT="/finance/assistant_act"
    /** 支付不可用提示 **/
    const val FINANCE_UNAVAILABLE_ACT="/finance/unavailable_act"
    /** 支付Demo **/
    const val FINANCE_CASHIER_DEMO_ACT="/finance/cashier_demo_act"
    /** 支付页面 **/
    const val FINANCE_CASHIER_PAY_ACT="/finance/cashier_pay_act"
    /** 支付结果页 **/
    const val FINANCE_CASHIER_RESULT_ACT="/finance/cashier_result_act"

    /**
     * 充值页
     */
    const val FINANCE_BALANCE_RECHARGE_ACT="/finance/balance_recharge_act"

    /**
     * 余额页已下线，请使用 FINANCE_BALANCE_RECHARGE_ACT
     */
    @Deprecated("余额页已下线，请使用 FINANCE_BALANCE_RECHARGE_ACT", ReplaceWith("FINANCE_BALANCE_RECHARGE_ACT"))
    const val FINANCE_BALANCE_ACT="/finance/balance_recharge_act"

    /** WebView页面 **/
    const val FINANCE_WEB_ACT="/finance/web_act"

    /**
     * 开户相关页面
     */
    const val FINANCE_OPEN_ACCOUNT_APPLY_ACT="/finance/open_account_apply_act"
    const val FINANCE_IDENTITY_BASIC_ACT="/finance/identity_basic_act"
    const val FINANCE_ACCOUNT_SECURITY_ACT="/finance/account_security_act"
    const val FINANCE_OPEN_ACCOUNT_ID_CARD_ACT="/finance/open_account_id_card_act"
    const val FINANCE_OPEN_ACCOUNT_SUCCESS_ACT="/finance/open_account_success_act"

    /**
     * 充值结果页
     */
    const val FINANCE_BALANCE_RECHARGE_RESULT_ACT="/finance/balance_recharge_result_act"

    /**
     * 优惠券列表页
     */
    const val FINANCE_COUPON_LIST_ACT="/finance/coupon_list_act"

    /**
     * 消费记录
     */
    const val FINANCE_CONSUME_RECORD_ACT="/finance/consume_record_act"

    /** 自定义裁剪-头像 **/
    const val CROP_IMG_ACT="/user/crop_img_act"

    /**
     * 用户的我的一些操作
     */
    /** 我的消息通知 **/
    const val PUSH_ME_NOTIFY_ACT="/push/me_notify_act"
    /** 图片预览 **/
    const val IMAGE_PREVIEW_ACT="/common/img_preview_act"

    /**
     * module - medication
     */
    const val MEDICATION_ACT="/medication/medication_act"

    /**
     * module - user
     */
    /** 我的角色管理 **/
    const val USER_ROLE_MANAGEMENT="/user/role_management"
    /** 添加角色 **/
    const val USER_ROLE_SELECT="/user/role_select"

    /**
     * 我创建的助手
     */
    const val MY_CREATE_ASSISTANT_ACT="/user/my_create_assistant_act"

    /**
     * 创建助手
     */
    const val CREATE_ASSISTANT_ACT="/user/create_assistant_act"

    /**
     * 创建助手的语音混合使用
     */
    const val CREATE_ASSISTANT_VOICE_ACT="/user/create_assistant_voice_act"

    /**
     * 选择身份
     */
    const val APP_MODE_CHOOSE_ACT="/family/app_mode_choose_act"

    /**
     * Both screens share the family group with FAMILY_HOME_ACT and APP_MODE_CHOOSE_ACT.
     */
    const val FAMILY_MSG_GEN_ACT="/family/family_msg_gen_act"
    const val FAMILY_EDT_ACT="/family/family_edt_act"
}

package com.quavalia.feature_session;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}

        public static int act_session_single = 2131558430;
        public static int act_session_home = 2131558428;
        public static int act_session_phone_call = 2131558429;

        public static int item_news = 2131558484;
        public static int item_news_share = 2131558487;
        public static int item_news_card = 2131558485;
        public static int item_news_more = 2131558486;
        public static int item_trip_day = 2131558492;
        public static int item_session_operation = 2131558488;
        public static int view_card_share = 2131558605;
        public static int view_card_play = 2131558604;
        public static int view_session_opt_panel = 2131558614;
        public static int view_session_canvas = 2131558609;
        public static int view_session_record_button_host = 2131558617;
        public static int view_session_record_menu = 2131558618;

        public static int session_chat_item_un_know = 2131558563;
        public static int item_session_travel_content = 2131558490;
        public static int item_session_travel_suggestion = 2131558491;
        public static int item_session_sender_image = 2131558489;
        public static int view_session_travel_card = 2131558623;
        public static int view_session_store_card = 2131558620;
        public static int view_session_store_item = 2131558621;
        public static int view_session_product_card_item = 2131558616;
        public static int view_session_video_card_item = 2131558624;
        public static int view_session_product_card = 2131558615;
        public static int view_session_link_card = 2131558613;
        public static int view_session_inspection_list_card = 2131558611;
        public static int view_session_inspection_list_item = 2131558612;
        public static int view_phone_chat = 2131558607;

        public static int view_phone_chat_simple = 2131558608;
        public static int view_simple_session_bar = 2131558625;
        public static int view_session_text_holder = 2131558622;
        public static int view_session_scroll_to_bottom = 2131558619;
        public static int view_session_history_refresh_header = 2131558610;
        public static int button_enter_phone = 2131558438;
        public static int button_finish_phone = 2131558439;

    }

    public static final class attr {
        private attr() {}

        public static int crb_bgColor = 2130772345;
        public static int crb_startColor = 2130772347;
        public static int crb_endColor = 2130772346;
        public static int crb_warningColor = 2130772348;
        public static int ccb_cornerRadius = 2130772163;
        public static int ccb_topLeftRadius = 2130772165;
        public static int ccb_topRightRadius = 2130772166;
        public static int ccb_bottomLeftRadius = 2130772161;
        public static int ccb_bottomRightRadius = 2130772162;
        public static int ccb_borderColor = 2130772159;
        public static int ccb_borderWidth = 2130772160;
        public static int ccb_drawBorder = 2130772164;
        public static int gbb_fillColor = 2130772596;
        public static int gbb_drawBorder = 2130772595;
        public static int flickeringText = 2130772539;

        public static int name = 2130772993;
        public static int intimacy = 2130772657;
        public static int days = 2130772370;
        public static int showAvatar = 2130773169;
        public static int paddingHorizontal = 2130773022;
        public static int dynamicRoleEnabled = 2130772462;
    }

    public static final class drawable {
        private drawable() {}

        public static int circle_shape = 2131230921;
        public static int session_icon_close_phone = 2131231315;
        public static int session_icon_phone = 2131231328;
        public static int session_icon_phone_white = 2131231329;
        public static int session_icon_mic = 2131231324;
        public static int session_icon_mic_white = 2131231325;
        public static int session_icon_un_mic = 2131231337;
        public static int session_icon_finish_phone = 2131231319;
        public static int session_icon_finish_phone_red = 2131231320;
        public static int avatar_icon_jiajia = 2131230848;
        public static int record_menu_camera_icon = 2131231294;
        public static int record_menu_gallery_icon = 2131231295;
        public static int record_menu_phone_icon = 2131231296;

        public static int session_reback = 2131231341;
        public static int session_icon_chm_menu = 2131231314;
        public static int session_scroll_arrow_icon = 2131231348;
        public static int session_ic_close = 2131231303;
        public static int session_ic_remand = 2131231304;
        public static int session_icon_b_voice = 2131231313;
        public static int session_icon_arrow_down_blue = 2131231306;
        public static int session_icon_arrow_down = 2131231305;
        public static int session_icon_voice = 2131231339;
        public static int session_icon_more = 2131231326;
        public static int session_icon_video_play = 2131231338;
        public static int session_icon_share_selected = 2131231331;
        public static int session_icon_share = 2131231330;
        public static int session_role_bg = 2131231347;
        public static int ic_wechat = 2131231184;
        public static int ic_moments = 2131231117;
        public static int icon_short_trans_btn = 2131231190;
        public static int icon_long_trans_btn = 2131231188;
        public static int white_stroke_circle = 2131231472;
        public static int bg_circle_button_white_alpha = 2131230885;
        public static int session_icon_b_share = 2131231312;
        public static int session_icon_b_liked = 2131231311;
        public static int session_icon_b_like = 2131231310;
        public static int session_icon_b_disliked = 2131231309;
        public static int session_icon_b_dislike = 2131231308;
        public static int session_icon_b_copy = 2131231307;
        public static int bg_chat_answer = 2131230882;
        public static int bg_chat_sender = 2131230883;

        public static int bg_session_text_answer_bubble = 2131230906;
        public static int bg_session_text_sender_bubble = 2131230907;
        public static int bg_session_text_time_badge = 2131230908;
        public static int session_icon_subtitle_off = 2131231333;
        public static int session_icon_subtitle_on = 2131231334;
        public static int bg_session_product_card_container = 2131230897;
        public static int bg_session_product_card_image = 2131230898;
        public static int bg_session_product_card_item = 2131230899;
        public static int bg_session_history_refresh_header = 2131230896;
        public static int bg_session_single_gradient = 2131230905;
        public static int bg_session_sender_image_item = 2131230904;
        public static int bg_session_record_capsule_glass = 2131230900;
        public static int bg_session_record_menu_item_glass = 2131230901;

        public static int bg_capsule_session_operation_clip = 2131230881;
        public static int bg_session_scroll_to_bottom_circle = 2131230903;
        public static int bg_session_agent_tip_bar = 2131230894;
        public static int session_icon_simple = 2131231332;
        public static int session_icon_multi = 2131231327;
        public static int bg_mic_circle = 2131230890;
        public static int bg_blur_stroke = 2131230876;
        public static int session_icon_subtitle_selected = 2131231335;
        public static int session_icon_subtitle_un_selected = 2131231336;
        public static int session_record_send_icon = 2131231344;
        public static int session_record_add_icon = 2131231342;
        public static int session_record_close_icon = 2131231343;
        public static int session_record_switch_voice_icon = 2131231346;
        public static int session_record_switch_input_icon = 2131231345;


        public static int ripple_circle_custom = 2131231298;


        public static int session_icon_copy = 2131231316;
        public static int session_icon_liked = 2131231323;
        public static int session_icon_like = 2131231322;
        public static int session_icon_disliked = 2131231318;
        public static int session_icon_dislike = 2131231317;

        //图标
        public static int session_icon_hot = 2131231321;
        public static int session_image_placeholder = 2131231340;
        public static int bg_trans = 2131230911;
        public static int bg_brain_training_pop = 2131230878;
        public static int session_banner_icon_memery = 2131231300;
        public static int session_banner_icon_listening = 2131231299;
        public static int session_card_play = 2131231301;
        public static int session_card_stop = 2131231302;
        public static int bg_news_card_play = 2131230891;
        public static int bg_gradient_phone_call = 2131230888;
        public static int bg_circle_avatar = 2131230884;
        public static int bg_reselect_role = 2131230893;
        public static int bg_session_canvas = 2131230895;
        public static int bg_session_record_selected_images_glass = 2131230902;
        public static int bg_rectangle_white = 2131230892;
        public static int bg_blue_capsule = 2131230875;
        public static int ic_image_load_failed = 2131231109;
        public static int bg_store_type = 2131230909;

        public static int tab_indicator_custom = 2131231363;

    }

    public static final class id {
        private id() {}

        public static int phoneSubTitleButton = 2131362434;
        public static int sessionSubTitleButton = 2131362550;
        public static int phoneModelCloseButton = 2131362433;
        public static int phoneBottomView = 2131362428;


        public static int phone_call_bottom = 2131362435;
        public static int composeContentView = 2131361964;
        public static int linkIcon = 2131362289;
        public static int textView = 2131362641;
        public static int contentContainer = 2131361974;
        public static int cardView = 2131361939;
        public static int recyclerView = 2131362455;

        public static int voiceSwitchButton = 2131362772;
        public static int ziMuSwitchButton = 2131362810;
        public static int linkCard = 2131362288;
        public static int linkButton = 2131362287;




        //语音按钮
        public static int voiceRecordButton = 2131362771;


        public static int tvType = 2131362707;
        public static int tvRating = 2131362699;
        public static int dvRating = 2131362050;
        public static int tvSuggestion = 2131362703;
        public static int llPlay = 2131362294;
        public static int tvPlay = 2131362698;
        public static int ivPlay = 2131362240;

        public static int ivVoice = 2131362243;

        public static int phoneCanvas = 2131362429;
        public static int sessionCanvas = 2131362507;


        public static int sessionRecordButtonCompose = 2131362521;


        public static int tvName = 2131362697;
        public static int tvDes = 2131362693;
        public static int tvMore = 2131362696;
        public static int tvTimer = 2131362705;


        public static int tv_item_title = 2131362721;

        public static int ivConner = 2131362234;
        public static int ivIcon = 2131362237;
        public static int lbRating = 2131362274;
        public static int lbCost = 2131362273;
        public static int tvCost = 2131362691;
        public static int tvAddress = 2131362689;
        public static int tvDistance = 2131362694;



        public static int ivShareIndicator = 2131362242;
        public static int ivShare = 2131362241;
        public static int ivLike = 2131362238;
        public static int ivDislike = 2131362236;
        public static int ivCopy = 2131362235;
        public static int layoutBubbleSlot = 2131362263;
        public static int layoutControlBar = 2131362265;


        public static int layoutSessionTextRoot = 2131362268;
        public static int layoutBubbleBody = 2131362260;
        public static int layoutSessionTimeBadge = 2131362269;
        public static int tvSessionTime = 2131362701;
        public static int layoutBubbleContainer = 2131362261;
        public static int layoutBubbleForeground = 2131362262;
        public static int layoutContentHost = 2131362264;
        public static int layoutMessageRow = 2131362266;
        public static int layoutSenderImages = 2131362267;
        public static int scrollSenderImages = 2131362487;
        public static int tvSenderText = 2131362700;


        public static int ivPic = 2131362239;
        public static int sessionBar = 2131362505;
        public static int sessionOptionBlock = 2131362519;
        public static int sessionExpandBtn = 2131362509;
        public static int sessionExpandIcon = 2131362510;
        public static int sessionExpandStatus = 2131362511;
        public static int sessionRecordCapsuleRow = 2131362522;
        public static int sessionRecordLeftButton = 2131362528;
        public static int sessionRecordLeftIcon = 2131362529;
        public static int sessionRecordRightButton = 2131362539;
        public static int sessionRecordPressArea = 2131362538;
        public static int sessionRecordLoadingCompose = 2131362530;
        public static int sessionRecordSwitchButton = 2131362543;
        public static int sessionRecordRightIcon = 2131362540;
        public static int sessionRecordSwitchIcon = 2131362544;
        public static int sessionRecordContentContainer = 2131362524;
        public static int sessionRecordHintText = 2131362526;
        public static int sessionRecordInputEditText = 2131362527;


        public static int sessionRecordMenuView = 2131362536;
        public static int tabLayout = 2131362616;
        public static int tvSubtitle = 2131362702;


        public static int tvTitle = 2131362706;

        public static int tvDays = 2131362692;

        public static int sessionRootView = 2131362545;
        public static int sessionList = 2131362517;
        public static int sessionBottomBar = 2131362506;

        public static int sessionAgentTipBar = 2131362504;

        public static int btn_share_wechat = 2131361924;
        public static int btn_share_moments = 2131361923;

        public static int sessionScrollToBottomView = 2131362549;
        public static int requestLoadingView = 2131362459;
        public static int sttRunningView = 2131362602;
        public static int replyRunningView = 2131362457;
        public static int historyRefreshLayout = 2131362198;
        public static int sessionHistoryRefreshText = 2131362515;
        public static int sessionHistoryRefreshBlurView = 2131362513;
        public static int sessionHistoryRefreshCapsule = 2131362514;
        public static int sessionHistoryRefreshArrow = 2131362512;
        public static int sessionHistoryRefreshTintView = 2131362516;
        public static int operationBlurView = 2131362410;

        public static int shareView = 2131362551;
        public static int phoneChatSimpleView = 2131362431;
        public static int rippleAvatarView = 2131362469;
        public static int sessionChatRoleBg = 2131362508;
        public static int ivAvatar = 2131362232;
        public static int phoneChatListView = 2131362430;
        public static int phoneIcon = 2131362432;
        public static int sessionRecordContentStack = 2131362525;
        public static int sessionRecordContentBlurView = 2131362523;
        public static int sessionRecordOverlayCompose = 2131362537;
        public static int sessionRecordMenuContainer = 2131362533;
        public static int sessionRecordMenuCameraItem = 2131362532;
        public static int sessionRecordMenuCameraBlurView = 2131362531;
        public static int sessionRecordMenuGalleryItem = 2131362535;
        public static int sessionRecordMenuGalleryBlurView = 2131362534;
        public static int sessionRecordSelectedImagesCompose = 2131362541;
        public static int sessionRecordSelectedImagesContainer = 2131362542;
        public static int sessionScrollToBottomTintView = 2131362548;
        public static int sessionScrollToBottomBlurView = 2131362546;
        public static int sessionScrollToBottomIcon = 2131362547;

        public static int phoneBar = 2131362427;

        public static int iv_sender_image = 2131362252;

        public static int rv_news_list = 2131362476;
        public static int tv_news_card_title = 2131362724;
        public static int iv_news_image = 2131362248;
        public static int tv_news_card_date = 2131362723;

        public static int videoItemRoot = 2131362753;

        public static int productItemRoot = 2131362444;
        public static int productCardRoot = 2131362442;
        public static int productImage = 2131362443;
        public static int productPrice = 2131362445;
        public static int productRowsContainer = 2131362446;
        public static int productTitle = 2131362447;

        public static int cardPlayView = 2131361938;
        public static int contentClay = 2131361973;
        public static int contentLlay = 2131361975;
        public static int lineView = 2131362281;
        public static int llContent = 2131362292;
        public static int llInfo = 2131362293;
        public static int reback_role_tv = 2131362453;
        public static int sessionOperationPanel = 2131362518;
        public static int sessionPlayer = 2131362520;
        public static int smartRefreshLayout = 2131362563;
        public static int timelineBottomLine = 2131362662;
        public static int timelineCircle = 2131362663;
        public static int timelineTopLine = 2131362664;
        public static int tvIntimacy = 2131362695;
        public static int tv_headline = 2131362719;
        public static int tv_more = 2131362722;
        public static int tv_tag = 2131362731;
    }

    public static final class dimen {
        private dimen() {}

        public static int title_bar_height = 2131166027;
        public static int session_list_margin_shown = 2131166015;
        public static int session_list_margin_hidden = 2131166014;
    }

    public static final class anim {
        private anim() {}
        public static int slide_out_bottom = 2130837554;
        public static int slide_in_bottom = 2130837551;
        public static int fade_in = 2130837532;
        public static int fade_out = 2130837533;
    }

    public static final class string {
        private string() {}

        public static int feature_session_module = 2131951952;
        public static int session_history_refresh_pulling = 2131952318;
        public static int session_history_refresh_release = 2131952319;
        public static int session_history_refresh_loading = 2131952317;
    }

    public static final class style {
        private style() {}

        public static int AVLoadingIndicatorView_Custom = 2132017154;
        public static int BottomSheetDialogAnimation = 2132017458;
        public static int CustomBottomSheetStyle = 2132017463;
        public static int TabTextStyle = 2132017617;
        public static int TransparentBottomSheetStyle = 2132017966;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] CapsuleRecordButton = {2130772345, 2130772346, 2130772347, 2130772348};
        public static int CapsuleRecordButton_crb_bgColor = 0;
        public static int CapsuleRecordButton_crb_startColor = 2;
        public static int CapsuleRecordButton_crb_endColor = 1;
        public static int CapsuleRecordButton_crb_warningColor = 3;

        public static int[] CornerClipBlurView = {2130772159, 2130772160, 2130772161, 2130772162, 2130772163,
                2130772164, 2130772165, 2130772166};
        public static int CornerClipBlurView_ccb_cornerRadius = 4;
        public static int CornerClipBlurView_ccb_topLeftRadius = 6;
        public static int CornerClipBlurView_ccb_topRightRadius = 7;
        public static int CornerClipBlurView_ccb_bottomLeftRadius = 2;
        public static int CornerClipBlurView_ccb_bottomRightRadius = 3;
        public static int CornerClipBlurView_ccb_borderColor = 0;
        public static int CornerClipBlurView_ccb_borderWidth = 1;
        public static int CornerClipBlurView_ccb_drawBorder = 5;

        public static int[] GradientBorderButton = {2130772595, 2130772596};
        public static int GradientBorderButton_gbb_fillColor = 1;
        public static int GradientBorderButton_gbb_drawBorder = 0;

        public static int[] FlickeringText = {2130772539};
        public static int FlickeringText_flickeringText = 0;

        public static int[] SimpleSessionBar = {2130772370, 2130772657, 2130772993};
        public static int SimpleSessionBar_name = 2;
        public static int SimpleSessionBar_intimacy = 1;
        public static int SimpleSessionBar_days = 0;

        public static int[] SessionMessageHolder = {16843040, 2130773169};
        public static int SessionMessageHolder_android_maxHeight = 0;
        public static int SessionMessageHolder_showAvatar = 1;

        public static int[] VoiceRecordView = {2130773022};
        public static int VoiceRecordView_paddingHorizontal = 0;

        // SessionCanvasView 自定义属性
        public static int[] SessionCanvasView = {2130772462};
        public static int SessionCanvasView_dynamicRoleEnabled = 0;
    }
}

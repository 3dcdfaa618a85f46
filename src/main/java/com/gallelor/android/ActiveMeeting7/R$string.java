/*
 * Holds int identifier constants, one per named field, with no behaviour beyond a static
 * initializer. Fields come in two kinds. Those written with "= value" are compile-time constants,
 * so javac copies their numbers into every class that reads them. The rest are blank finals,
 * assigned once in the static block at the end and read as real fields at run time. Reading a
 * blank final makes the JVM initialize the class, which runs that block first; reading an inlined
 * constant does not touch the class at all.
 */
package com.gallelor.android.ActiveMeeting7;

/**
 * Final with a private constructor, so the class is neither subclassed nor instantiated from
 * outside, and callers use it only through its static fields.
 */
public final class R$string {
    /**
     * Each field declared with an initializer, starting here, is a constant variable. A caller
     * that reads it gets the number baked into its own bytecode. So if a value here changes, every
     * class that read it must be recompiled, or it keeps the old number. The values in this
     * opening run rise by one per field: 2131755009, 2131755010, 2131755011.
     */
    public static final int abc_action_bar_home_description = 2131755009;
    public static final int abc_action_bar_up_description = 2131755010;
    public static final int abc_action_menu_overflow_description = 2131755011;
    public static final int abc_action_mode_done = 2131755012;
    public static final int abc_activity_chooser_view_see_all = 2131755013;
    public static final int abc_activitychooserview_choose_application = 2131755014;
    public static final int abc_capital_off = 2131755015;
    public static final int abc_capital_on = 2131755016;
    public static final int abc_menu_alt_shortcut_label = 2131755017;
    public static final int abc_menu_ctrl_shortcut_label = 2131755018;
    public static final int abc_menu_delete_shortcut_label = 2131755019;
    public static final int abc_menu_enter_shortcut_label = 2131755020;
    public static final int abc_menu_function_shortcut_label = 2131755021;
    public static final int abc_menu_meta_shortcut_label = 2131755022;
    public static final int abc_menu_shift_shortcut_label = 2131755023;
    public static final int abc_menu_space_shortcut_label = 2131755024;
    public static final int abc_menu_sym_shortcut_label = 2131755025;
    public static final int abc_prepend_shortcut_label = 2131755026;
    public static final int abc_search_hint = 2131755027;
    public static final int abc_searchview_description_clear = 2131755028;
    public static final int abc_searchview_description_query = 2131755029;
    public static final int abc_searchview_description_search = 2131755030;
    public static final int abc_searchview_description_submit = 2131755031;
    public static final int abc_searchview_description_voice = 2131755032;
    public static final int abc_shareactionprovider_share_with = 2131755033;
    public static final int abc_shareactionprovider_share_with_application = 2131755034;
    public static final int abc_toolbar_collapse_description = 2131755035;
    /**
     * The sequence is not contiguous across groups. This field is 2131755036, but the
     * add_del_ipc_set field a few lines down is 2131755045. No code should derive one field's
     * value by adding an offset to another's.
     */
    public static final int acim_please_download_browser = 2131755036;
    public static final int acim_please_select_browser = 2131755037;
    public static final int acim_public_filing_ipc_number = 2131755038;
    public static final int acim_public_filing_ipc_success_copy = 2131755039;
    public static final int acim_public_filing_ipc_url = 2131755040;
    public static final int add_del_ipc_set = 2131755045;
    /**
     * Another gap: app_name is 2131755118, while the previous declared field, add_del_ipc_set, is
     * 2131755045. Ordering by name does not imply adjacent numbers.
     */
    public static final int app_name = 2131755118;
    public static final int appbar_scrolling_view_behavior = 2131755119;
    public static final int bottom_sheet_behavior = 2131755120;
    /**
     * camera (2131755132) and imm_camera further down (2131755603) are separate fields with
     * different values. Picking the wrong one yields a different identifier, not an error.
     */
    public static final int camera = 2131755132;
    public static final int character_counter_pattern = 2131755136;
    public static final int glassLoadingTitle = 2131755324;
    public static final int glassconnectFaile = 2131755325;
    public static final int glassconnectRejectPermission = 2131755326;
    public static final int glassconnectSuccess = 2131755327;
    public static final int iactive_add_del_ipc_set = 2131755360;
    public static final int iactive_add_del_ipcaddress_isagain = 2131755361;
    public static final int iactive_add_del_ipcaddress_isnull = 2131755362;
    public static final int iactive_add_del_vidiconname_isagain = 2131755363;
    public static final int iactive_add_del_vidiconname_isnull = 2131755364;
    public static final int iactive_add_ipc_address_add = 2131755365;
    public static final int iactive_add_ipc_address_cameraname = 2131755366;
    public static final int iactive_add_ipc_address_cancel = 2131755367;
    public static final int iactive_add_ipc_address_del = 2131755368;
    public static final int iactive_add_ipc_address_hint = 2131755369;
    public static final int iactive_add_ipc_address_modify = 2131755370;
    public static final int iactive_add_ipc_address_name = 2131755371;
    public static final int iactive_add_ipc_address_ok = 2131755372;
    public static final int iactive_add_ipc_address_pass = 2131755373;
    public static final int iactive_add_ipc_address_tv = 2131755374;
    public static final int iactive_add_ipc_name_tv = 2131755375;
    public static final int iactive_add_ipc_name_tvinput = 2131755376;
    public static final int iactive_add_ipc_name_tvinput1 = 2131755377;
    public static final int iactive_add_ipc_pass_tv = 2131755378;
    public static final int iactive_add_ipc_pass_tvinput = 2131755379;
    public static final int iactive_add_ipc_pass_tvinput1 = 2131755380;
    public static final int iactive_add_ipc_vidicon_name = 2131755381;
    /**
     * The five camara_setting_quality fields occupy 2131755382 to 2131755386 in name order (hd,
     * hight, low, middle, sd), not in any order suggested by the words.
     */
    public static final int iactive_camara_setting_quality_hd = 2131755382;
    public static final int iactive_camara_setting_quality_hight = 2131755383;
    public static final int iactive_camara_setting_quality_low = 2131755384;
    public static final int iactive_camara_setting_quality_middle = 2131755385;
    public static final int iactive_camara_setting_quality_sd = 2131755386;
    /**
     * iactive_demo_hall is 2131755388, and the next declared constant, iactive_ipc_address_chioce,
     * is 2131755396. The numbers 2131755389 to 2131755393 in between belong to the five blank
     * finals below, assigned in the static block. So the two kinds of fields interleave in value
     * even though they are set in different places.
     */
    public static final int iactive_demo_hall = 2131755388;
    /**
     * First blank final: no initializer here, so it is not a constant expression. The Java
     * compiler requires it to be definitely assigned exactly once in the static block. Dropping
     * that assignment, or adding a second one, is a compile error. Because it is not a constant,
     * it cannot be used as a switch case label or an annotation element value, unlike the
     * initialized fields.
     */
    public static final int iactive_edit_password_tv;
    public static final int iactive_edit_username_tv;
    public static final int iactive_image_file_not_generated;
    public static final int iactive_image_uploaded_fail;
    public static final int iactive_image_uploaded_successfully;
    /**
     * These three ipc_address_chioce fields are 2131755396, 2131755397 and 2131755398. The
     * _playvoice and _sendvoice variants sort after the bare name and take the next numbers.
     */
    public static final int iactive_ipc_address_chioce = 2131755396;
    public static final int iactive_ipc_address_chioce_playvoice = 2131755397;
    public static final int iactive_ipc_address_chioce_sendvoice = 2131755398;
    public static final int iactive_ipc_camera = 2131755399;
    public static final int iactive_ipc_no_h265 = 2131755400;
    public static final int iactive_ipc_video = 2131755401;
    /**
     * The suffixes skip numbers (no _07, _11, _12 …), but the values do not. _06 is 2131755407,
     * _08 is 2131755408, _09 is 2131755409, _10 is 2131755410 and _13 is 2131755411. Code that
     * maps a layout count to one of these fields must look it up by name, not compute base plus
     * suffix.
     */
    public static final int iactive_layout_count_01 = 2131755402;
    public static final int iactive_layout_count_02 = 2131755403;
    public static final int iactive_layout_count_03 = 2131755404;
    public static final int iactive_layout_count_04 = 2131755405;
    public static final int iactive_layout_count_05 = 2131755406;
    public static final int iactive_layout_count_06 = 2131755407;
    public static final int iactive_layout_count_08 = 2131755408;
    public static final int iactive_layout_count_09 = 2131755409;
    public static final int iactive_layout_count_10 = 2131755410;
    public static final int iactive_layout_count_13 = 2131755411;
    public static final int iactive_layout_count_16 = 2131755412;
    public static final int iactive_layout_count_24 = 2131755413;
    public static final int iactive_local_lists_tv = 2131755414;
    public static final int iactive_login_tv = 2131755415;
    public static final int iactive_menu_split_jietu = 2131755416;
    public static final int iactive_menu_split_status = 2131755417;
    public static final int iactive_p2pipc_address_chioce = 2131755418;
    /**
     * This blank final receives 2131755421 in the static block, just below
     * iactive_remote_assistance1 (2131755422) and assistance2 (2131755423). The _cancel blank
     * final gets 2131755424, filling the slot before iactive_reshoot_tv (2131755425).
     */
    public static final int iactive_remote_assistance;
    public static final int iactive_remote_assistance1 = 2131755422;
    public static final int iactive_remote_assistance2 = 2131755423;
    public static final int iactive_remote_assistance_cancel;
    public static final int iactive_reshoot_tv = 2131755425;
    public static final int iactive_search_meeting_name_number_tv = 2131755435;
    /**
     * The four AEC checkbox fields run 2131755436 to 2131755439 in name order: close, open,
     * strong, super_strong.
     */
    public static final int iactive_setting_checkbox_AEC_close = 2131755436;
    public static final int iactive_setting_checkbox_AEC_open = 2131755437;
    public static final int iactive_setting_checkbox_AEC_strong = 2131755438;
    public static final int iactive_setting_checkbox_AEC_super_strong = 2131755439;
    /**
     * iactive_setting_houzhi (2131755440) and iactive_setting_qianzhi (2131755442) are blank
     * finals that bracket the constant iactive_setting_ipc (2131755441).
     */
    public static final int iactive_setting_houzhi;
    public static final int iactive_setting_ipc = 2131755441;
    public static final int iactive_setting_qianzhi;
    public static final int iactive_setting_show_video_hide = 2131755443;
    public static final int iactive_setting_show_video_show = 2131755444;
    public static final int iactive_setting_video_compact_hight_quality = 2131755445;
    public static final int iactive_setting_video_compact_low_quality = 2131755446;
    public static final int iactive_setting_video_hardware_expedite_close = 2131755447;
    public static final int iactive_setting_video_hardware_expedite_open = 2131755448;
    public static final int iactive_smart_time_attendance_tv;
    public static final int iactive_template_info_auto_layout = 2131755450;
    public static final int iactive_template_info_manual_layout = 2131755451;
    public static final int iactive_upload_tv = 2131755452;
    public static final int iactive_user_authentication_tv = 2131755453;
    public static final int imm_MultiCast = 2131755457;
    /**
     * imm_TAG_Position and imm_TAG_Status are blank finals, 2131755458 and 2131755459. Any
     * reference to them is a field read that first forces this class to initialize.
     */
    public static final int imm_TAG_Position;
    public static final int imm_TAG_Status;
    public static final int imm_The_assistant_back = 2131755462;
    public static final int imm_The_teacher_back = 2131755463;
    public static final int imm_about_version_generatedtime = 2131755467;
    public static final int imm_add_substream_text = 2131755472;
    /**
     * A base field and its suffixed sibling can be of different kinds. imm_admin_allow_speak_wait
     * is a constant (2131755473), while imm_admin_allow_speak_wait_toast is a blank final
     * (2131755474). "case imm_admin_allow_speak_wait:" compiles; "case
     * imm_admin_allow_speak_wait_toast:" does not.
     */
    public static final int imm_admin_allow_speak_wait = 2131755473;
    public static final int imm_admin_allow_speak_wait_toast;
    public static final int imm_adminuserlist_text;
    public static final int imm_all_menu_attendees_text = 2131755476;
    public static final int imm_all_menu_doc_text = 2131755477;
    public static final int imm_all_menu_fenping_text = 2131755478;
    public static final int imm_all_menu_nvr_text = 2131755479;
    public static final int imm_all_menu_room_control_text = 2131755480;
    public static final int imm_all_menu_setting_text = 2131755481;
    public static final int imm_all_menu_voicetospeak_close = 2131755482;
    public static final int imm_all_menu_voicetospeak_open = 2131755483;
    public static final int imm_all_no_speak_text = 2131755484;
    public static final int imm_all_open_no_speak_text = 2131755485;
    public static final int imm_all_use_slices_tip;
    public static final int imm_all_user_close_play_voice;
    /**
     * imm_all_user_handdown is a constant (2131755488). Its neighbours handisnull, handup,
     * handupcancel and handupok are blank finals numbered 2131755489 to 2131755492.
     */
    public static final int imm_all_user_handdown = 2131755488;
    public static final int imm_all_user_handisnull;
    public static final int imm_all_user_handup;
    public static final int imm_all_user_handupcancel;
    public static final int imm_all_user_handupok;
    public static final int imm_all_user_jingyan = 2131755493;
    public static final int imm_all_user_lock;
    public static final int imm_all_user_open_play_voice;
    public static final int imm_all_video;
    public static final int imm_anonymous_user_vote;
    public static final int imm_api_method_contacts_get;
    public static final int imm_api_method_invite;
    /**
     * imm_api_request_pass and imm_api_request_uid are constants (2131755537, 2131755538).
     * imm_app_host and imm_app_host1 just below are blank finals (2131755540, 2131755541), then
     * imm_app_key is a constant again at 2131755542.
     */
    public static final int imm_api_request_pass = 2131755537;
    public static final int imm_api_request_uid = 2131755538;
    public static final int imm_app_host;
    public static final int imm_app_host1;
    public static final int imm_app_key = 2131755542;
    public static final int imm_app_name = 2131755543;
    public static final int imm_app_type;
    public static final int imm_application_type = 2131755546;
    public static final int imm_ar_glasses_audio_ctrl_change_camera = 2131755547;
    public static final int imm_ar_glasses_audio_ctrl_exit_meet = 2131755548;
    public static final int imm_att_adminmode_setspeaker = 2131755549;
    public static final int imm_att_isadmin_open_voice = 2131755550;
    public static final int imm_att_isadmin_setspeaker = 2131755551;
    public static final int imm_att_setspeaker_success = 2131755552;
    public static final int imm_att_setvoice_main = 2131755553;
    /**
     * The att_video fields mix kinds. Blank finals take 2131755554 to 2131755560 and 2131755566 to
     * 2131755568. The constants imm_att_video_open1Echo through open1Echotitle sit between them at
     * 2131755561 to 2131755565.
     */
    public static final int imm_att_user_video_close_status;
    public static final int imm_att_video_close;
    public static final int imm_att_video_close1;
    public static final int imm_att_video_closecast;
    public static final int imm_att_video_closecast1;
    public static final int imm_att_video_open;
    public static final int imm_att_video_open1;
    public static final int imm_att_video_open1Echo = 2131755561;
    public static final int imm_att_video_open1Echocancel = 2131755562;
    public static final int imm_att_video_open1Echoing = 2131755563;
    public static final int imm_att_video_open1Echoingnotmyself = 2131755564;
    public static final int imm_att_video_open1Echotitle = 2131755565;
    public static final int imm_att_video_open_max;
    public static final int imm_att_video_opencast;
    public static final int imm_att_video_opencast1;
    public static final int imm_att_voice_close = 2131755569;
    public static final int imm_att_voice_open = 2131755570;
    public static final int imm_buju_set = 2131755574;
    public static final int imm_call_answer = 2131755583;
    public static final int imm_call_change_audio = 2131755584;
    public static final int imm_call_change_audio_hint = 2131755585;
    public static final int imm_call_change_camera_id = 2131755586;
    public static final int imm_call_contact_third_party = 2131755587;
    /**
     * The hand-free, phone_failed, phone_success, rcv_audioing and sound_on/off call fields are
     * blank finals. The hang_up, rcv_audio, rcv_video and refuse fields are constants, so their
     * values alternate between the two kinds in name order.
     */
    public static final int imm_call_hand_free_phone_off;
    public static final int imm_call_hand_free_phone_on;
    public static final int imm_call_hang_up = 2131755590;
    public static final int imm_call_phone_failed;
    public static final int imm_call_phone_success;
    public static final int imm_call_rcv_audio = 2131755593;
    public static final int imm_call_rcv_audioing;
    public static final int imm_call_rcv_video = 2131755595;
    public static final int imm_call_refuse = 2131755596;
    public static final int imm_call_sound_off_btn;
    public static final int imm_call_sound_on_btn;
    public static final int imm_call_status_end_record = 2131755599;
    public static final int imm_call_status_my_camera_close_tip = 2131755600;
    public static final int imm_call_status_start_record = 2131755601;
    public static final int imm_call_status_start_recording1 = 2131755602;
    public static final int imm_camera = 2131755603;
    public static final int imm_can_not_set_meet_control = 2131755604;
    public static final int imm_cancel1;
    /**
     * The eight chat_free fields are blank finals with consecutive values, 2131755607 for _1 to
     * 2131755614 for _4_1. Each _N_1 is exactly one above its _N, but only because of name order.
     */
    public static final int imm_chat_free_1;
    public static final int imm_chat_free_1_1;
    public static final int imm_chat_free_2;
    public static final int imm_chat_free_2_1;
    public static final int imm_chat_free_3;
    public static final int imm_chat_free_3_1;
    public static final int imm_chat_free_4;
    public static final int imm_chat_free_4_1;
    public static final int imm_chioce_room = 2131755627;
    public static final int imm_close_audio_toast = 2131755628;
    public static final int imm_close_play_toast = 2131755629;
    /**
     * The comm_dialog fields alternate kinds. agree (2131755630), cancel (2131755631) and more
     * (2131755633) are constants, while i_see (2131755632) is a blank final set in the static
     * block.
     */
    public static final int imm_comm_dialog_agree = 2131755630;
    public static final int imm_comm_dialog_cancel = 2131755631;
    public static final int imm_comm_dialog_i_see;
    public static final int imm_comm_dialog_more = 2131755633;
    public static final int imm_comm_dialog_positive;
    public static final int imm_comm_dialog_read = 2131755635;
    public static final int imm_comm_dialog_refaus = 2131755636;
    public static final int imm_comm_dialog_refaus2 = 2131755637;
    public static final int imm_comm_dialog_title;
    public static final int imm_comm_dialog_title3 = 2131755639;
    public static final int imm_comm_dialog_title4;
    public static final int imm_comm_dialog_title_2 = 2131755641;
    public static final int imm_comm_input_phoneagain;
    public static final int imm_comm_input_phonenum;
    public static final int imm_company_copyright = 2131755655;
    public static final int imm_company_iactive_server_line = 2131755656;
    public static final int imm_company_record_icp = 2131755657;
    public static final int imm_company_server_line = 2131755658;
    public static final int imm_company_server_tel;
    public static final int imm_company_third_cug_server_line = 2131755660;
    public static final int imm_control_cancel_alluser_handup_status;
    /**
     * imm_control_exit_title (2131755721) is a constant and imm_control_exit_title1 (2131755722)
     * is a blank final. Both spellings exist, and they are different values.
     */
    public static final int imm_control_exit_title = 2131755721;
    public static final int imm_control_exit_title1;
    public static final int imm_control_permission_title1 = 2131755723;
    public static final int imm_control_user_change_name = 2131755724;
    public static final int imm_control_user_exituser = 2131755725;
    public static final int imm_control_user_handup;
    public static final int imm_control_user_handupordown;
    public static final int imm_control_user_modify_change_name = 2131755728;
    public static final int imm_control_user_norecoder = 2131755729;
    public static final int imm_count_online = 2131755731;
    public static final int imm_create_room_delete_tip = 2131755742;
    public static final int imm_create_room_end_time_before_currenttime = 2131755746;
    public static final int imm_create_room_go_room_url = 2131755749;
    public static final int imm_create_room_go_room_url_cug_value = 2131755750;
    public static final int imm_create_room_go_room_url_value = 2131755751;
    public static final int imm_create_room_list_item_copyinfo_copy_hint = 2131755767;
    public static final int imm_create_room_list_item_copyinfo_hint = 2131755768;
    public static final int imm_create_room_list_item_copyinfo_liveuc_hint = 2131755769;
    public static final int imm_create_room_list_item_copyinfo_mcuip = 2131755770;
    public static final int imm_create_room_list_item_copyinfo_room_starttime = 2131755771;
    public static final int imm_create_room_list_item_copyinfo_room_time_forever = 2131755772;
    public static final int imm_create_room_list_item_copyinfo_room_timelen = 2131755773;
    public static final int imm_create_room_list_item_copyinfo_room_timelen2 = 2131755774;
    public static final int imm_create_room_list_item_copyinfo_roomid = 2131755775;
    public static final int imm_create_room_list_item_copyinfo_roomname = 2131755776;
    public static final int imm_create_room_list_item_copyinfo_roompwd = 2131755777;
    public static final int imm_create_room_list_item_copyinfo_title = 2131755779;
    public static final int imm_create_room_list_item_download_hint = 2131755781;
    public static final int imm_create_room_list_item_download_liveuc_hint = 2131755782;
    public static final int imm_create_room_list_item_download_url = 2131755783;
    public static final int imm_create_room_list_item_download_url_cug = 2131755784;
    public static final int imm_create_room_list_item_download_url_liveuc_org = 2131755785;
    public static final int imm_create_room_list_item_invite_has_invite = 2131755789;
    public static final int imm_create_room_list_item_invite_not_invite = 2131755790;
    public static final int imm_create_room_list_item_invite_title = 2131755792;
    public static final int imm_create_room_start_time_too_early = 2131755827;
    public static final int imm_create_room_usercount_too_more = 2131755853;
    public static final int imm_ctrl_me = 2131755858;
    public static final int imm_ctrl_me_operation = 2131755859;
    /**
     * Within the ctrl_user fields, only the close_loadspeak and close_speak str fields
     * (2131755865, 2131755866) are constants. The rest between 2131755860 and 2131755871 are blank
     * finals.
     */
    public static final int imm_ctrl_user_my_close_loadspeak;
    public static final int imm_ctrl_user_my_open_loadspeak;
    public static final int imm_ctrl_user_speak_close;
    public static final int imm_ctrl_user_speak_open;
    public static final int imm_ctrl_user_str_chat;
    public static final int imm_ctrl_user_str_close_loadspeak = 2131755865;
    public static final int imm_ctrl_user_str_close_speak = 2131755866;
    public static final int imm_ctrl_user_str_exitapp;
    public static final int imm_ctrl_user_str_handup;
    public static final int imm_ctrl_user_str_open_loadspeak;
    public static final int imm_ctrl_user_str_relieve_speak;
    public static final int imm_ctrl_user_str_speaker;
    public static final int imm_curnet_udpchangetcp = 2131755872;
    public static final int imm_delete_cache = 2131755879;
    public static final int imm_delete_text = 2131755881;
    /**
     * In the dialog group, blank finals and constants take turns. auto_no_selected_attendee is
     * 2131755894 (blank), huikong_no_change 2131755895 (constant), jieping_dshare 2131755896
     * (blank), then layout_fail_setting_auto 2131755897 (constant).
     */
    public static final int imm_dialog_auto_no_selected_attendee;
    public static final int imm_dialog_huikong_no_change = 2131755895;
    public static final int imm_dialog_jieping_dshare;
    public static final int imm_dialog_layout_fail_setting_auto = 2131755897;
    public static final int imm_dialog_layout_fail_setting_manual = 2131755898;
    public static final int imm_dialog_layout_success_setting_auto;
    public static final int imm_dialog_layout_success_setting_manual;
    public static final int imm_dialog_not_add_bitstream_utmost;
    public static final int imm_dialog_not_selected = 2131755902;
    public static final int imm_dialog_selected = 2131755903;
    public static final int imm_dialog_selected_attendee = 2131755904;
    public static final int imm_dialog_text_auto = 2131755905;
    public static final int imm_dialog_text_btn_exit = 2131755906;
    public static final int imm_dialog_text_btn_ok = 2131755907;
    public static final int imm_dialog_text_setting_plus = 2131755908;
    public static final int imm_dialog_text_setting_zhumaliu = 2131755909;
    public static final int imm_dialog_text_setting_zhumaliu_01 = 2131755910;
    public static final int imm_dialog_text_setting_zhumaliu_02 = 2131755911;
    public static final int imm_dialog_text_setting_zimaliu = 2131755912;
    public static final int imm_dialog_text_shodong = 2131755913;
    public static final int imm_dialog_upload_error;
    public static final int imm_dialog_upload_success;
    public static final int imm_dlg_note_title = 2131755916;
    public static final int imm_doc_search_add = 2131755917;
    public static final int imm_doc_search_title = 2131755918;
    public static final int imm_doc_server_change_fail;
    public static final int imm_doc_server_change_now;
    public static final int imm_doc_server_upload_now;
    public static final int imm_donot_requestCapturePermission;
    public static final int imm_dshare_chioce_email = 2131755925;
    public static final int imm_dshare_invate = 2131755926;
    public static final int imm_dshare_invate_forever = 2131755927;
    public static final int imm_dshare_invate_forever1 = 2131755928;
    public static final int imm_dshare_invate_hour = 2131755929;
    public static final int imm_dshare_invate_initiator = 2131755930;
    public static final int imm_dshare_invate_link = 2131755931;
    public static final int imm_dshare_invate_name = 2131755932;
    public static final int imm_dshare_invate_name1 = 2131755933;
    public static final int imm_dshare_invate_roomid = 2131755934;
    public static final int imm_dshare_invate_roompass = 2131755935;
    public static final int imm_dshare_invate_time = 2131755936;
    public static final int imm_dshare_symbol1 = 2131755937;
    public static final int imm_dshare_symbol2 = 2131755938;
    public static final int imm_encode_set_text = 2131755967;
    public static final int imm_enterpris_name = 2131755969;
    public static final int imm_exit = 2131755972;
    public static final int imm_exit_meeting = 2131755973;
    public static final int imm_exit_meeting_btntext = 2131755974;
    public static final int imm_exit_meeting_btntextint = 2131755975;
    public static final int imm_exit_not1 = 2131755976;
    /**
     * imm_filename (2131755981) and imm_filesize (2131755983) are constants. imm_filesavepath
     * between them is a blank final with 2131755982.
     */
    public static final int imm_filename = 2131755981;
    public static final int imm_filesavepath;
    public static final int imm_filesize = 2131755983;
    public static final int imm_finish = 2131755984;
    public static final int imm_first_open_app = 2131755985;
    public static final int imm_forceKickoutuser = 2131755986;
    public static final int imm_forceKickoutuser1 = 2131755987;
    public static final int imm_get_data_from_fail;
    public static final int imm_handup_ing;
    public static final int imm_handup_ingcancel;
    public static final int imm_high_definition;
    public static final int imm_high_definition1 = 2131755999;
    public static final int imm_iativemeeting_login_roomlist_third_party = 2131756010;
    public static final int imm_input_message_content = 2131756016;
    public static final int imm_input_search_user;
    public static final int imm_input_search_user1 = 2131756023;
    public static final int imm_instant_message_send = 2131756024;
    public static final int imm_instant_message_title = 2131756025;
    public static final int imm_instant_message_title_set = 2131756026;
    public static final int imm_is_hide_room_invite = 2131756030;
    public static final int imm_is_hide_setting = 2131756031;
    public static final int imm_join_room_code = 2131756045;
    public static final int imm_join_room_id_value = 2131756052;
    public static final int imm_join_room_mcuip_isnull;
    public static final int imm_join_room_name_value = 2131756059;
    public static final int imm_join_room_time_title = 2131756071;
    public static final int imm_join_room_time_value = 2131756072;
    public static final int imm_join_room_title = 2131756073;
    public static final int imm_layout_text = 2131756081;
    public static final int imm_leave_call_end = 2131756082;
    public static final int imm_leave_meeting = 2131756083;
    public static final int imm_leave_meeting_btntext = 2131756084;
    public static final int imm_leave_meeting_new = 2131756085;
    public static final int imm_leave_meeting_new1 = 2131756086;
    public static final int imm_login_anonymous = 2131756089;
    public static final int imm_login_autologin = 2131756090;
    /**
     * The login_error fields are blank finals from 2131756093 to 2131756105, except
     * not_ipt_roompass (2131756097) and the forceKickout1/forceKickout2 pair (2131756103,
     * 2131756104), which are constants.
     */
    public static final int imm_login_error_countlimit;
    public static final int imm_login_error_internet;
    public static final int imm_login_error_nopower;
    public static final int imm_login_error_noslaver;
    public static final int imm_login_error_not_ipt_roompass = 2131756097;
    public static final int imm_login_error_pass_max;
    public static final int imm_login_error_pass_max_locked;
    public static final int imm_login_error_room_locked;
    public static final int imm_login_error_userlogined;
    public static final int imm_login_error_userlogined_forceKickout;
    public static final int imm_login_error_userlogined_forceKickout1 = 2131756103;
    public static final int imm_login_error_userlogined_forceKickout2 = 2131756104;
    public static final int imm_login_error_userwrong;
    public static final int imm_login_hint_RoomID = 2131756116;
    public static final int imm_login_hint_enterprise_name = 2131756117;
    public static final int imm_login_hint_password = 2131756118;
    public static final int imm_login_hint_server_name = 2131756119;
    public static final int imm_login_hint_username = 2131756120;
    public static final int imm_login_huikongnew_meeting = 2131756121;
    public static final int imm_login_liveUC = 2131756124;
    public static final int imm_login_meeting_bg_third_party = 2131756126;
    public static final int imm_login_new_meeting = 2131756129;
    public static final int imm_login_please_out = 2131756135;
    /**
     * The login_room_error fields are ordered as strings, not as numbers: _10 is 2131756137, _1000
     * is 2131756138, _1001 is 2131756139 and _11 is 2131756140. Mapping an error number to its
     * field therefore needs an explicit lookup. Subtracting a base from the value would give wrong
     * results.
     */
    public static final int imm_login_room_error_10 = 2131756137;
    public static final int imm_login_room_error_1000 = 2131756138;
    public static final int imm_login_room_error_1001 = 2131756139;
    public static final int imm_login_room_error_11 = 2131756140;
    public static final int imm_login_room_error_12 = 2131756141;
    public static final int imm_login_room_error_13 = 2131756142;
    public static final int imm_login_room_error_14 = 2131756143;
    public static final int imm_login_room_error_15 = 2131756144;
    public static final int imm_login_room_error_17 = 2131756145;
    public static final int imm_login_room_error_18 = 2131756146;
    public static final int imm_login_room_error_19 = 2131756147;
    public static final int imm_login_room_error_20 = 2131756148;
    public static final int imm_login_room_error_21 = 2131756149;
    public static final int imm_login_room_error_22 = 2131756150;
    public static final int imm_login_room_error_23 = 2131756151;
    public static final int imm_login_room_error_24 = 2131756152;
    public static final int imm_login_room_error_25 = 2131756153;
    /**
     * _3 (2131756154) and _4 (2131756155) come after _25 because the digit 3 sorts after 2. _9 at
     * 2131756161 is the last of the group.
     */
    public static final int imm_login_room_error_3 = 2131756154;
    public static final int imm_login_room_error_4 = 2131756155;
    public static final int imm_login_room_error_40 = 2131756156;
    public static final int imm_login_room_error_5 = 2131756157;
    public static final int imm_login_room_error_50 = 2131756158;
    public static final int imm_login_room_error_51 = 2131756159;
    public static final int imm_login_room_error_7 = 2131756160;
    public static final int imm_login_room_error_9 = 2131756161;
    public static final int imm_login_save_password = 2131756162;
    public static final int imm_login_serverip_default = 2131756164;
    public static final int imm_login_serverport_default = 2131756165;
    public static final int imm_login_set_advance = 2131756166;
    public static final int imm_login_text_LoginButton = 2131756169;
    public static final int imm_login_text_Protocol = 2131756170;
    public static final int imm_login_text_RoomID = 2131756171;
    public static final int imm_login_text_enterprise_name = 2131756172;
    public static final int imm_login_text_password = 2131756173;
    public static final int imm_login_text_password_meeting = 2131756174;
    public static final int imm_login_text_server_name = 2131756175;
    public static final int imm_login_text_serverport = 2131756176;
    public static final int imm_login_text_username = 2131756177;
    public static final int imm_login_text_username2 = 2131756178;
    public static final int imm_login_title = 2131756179;
    public static final int imm_m_host_online;
    public static final int imm_m_host_outline;
    public static final int imm_master_model_only_set_speaker = 2131756202;
    public static final int imm_meet_content_power_tv = 2131756210;
    public static final int imm_meet_curtime_frame_tate = 2131756211;
    /**
     * The five priority fields are consecutive, 2131756212 to 2131756216. Here value = 2131756211
     * + n happens to hold for priority_n. Nothing in the class keeps that relation if fields are
     * added or renamed.
     */
    public static final int imm_meet_curtime_network_state_priority_1 = 2131756212;
    public static final int imm_meet_curtime_network_state_priority_2 = 2131756213;
    public static final int imm_meet_curtime_network_state_priority_3 = 2131756214;
    public static final int imm_meet_curtime_network_state_priority_4 = 2131756215;
    public static final int imm_meet_curtime_network_state_priority_5 = 2131756216;
    public static final int imm_meet_curtime_rcv_flow = 2131756217;
    public static final int imm_meet_curtime_rcv_lostrate = 2131756218;
    public static final int imm_meet_curtime_send_flow = 2131756219;
    public static final int imm_meet_curtime_send_lostrate = 2131756220;
    public static final int imm_meet_curtime_videosize = 2131756221;
    public static final int imm_meet_set_dengbi_show = 2131756222;
    public static final int imm_meet_set_down_flow_resize = 2131756223;
    public static final int imm_meet_set_fenpin_auto_look = 2131756224;
    public static final int imm_meet_set_please_check = 2131756225;
    /**
     * rcv_network_protocol (2131756226) and send_network_protocol (2131756227) are blank finals
     * between the constants set_please_check (2131756225) and set_show_video_info (2131756228).
     */
    public static final int imm_meet_set_rcv_network_protocol;
    public static final int imm_meet_set_send_network_protocol;
    public static final int imm_meet_set_show_video_info = 2131756228;
    public static final int imm_meet_set_up_flow_resize = 2131756229;
    public static final int imm_meetapp_name;
    /**
     * The meeting fields from all_user_setting to chat_status3 are blank finals numbered
     * 2131756231 to 2131756234. Then meeting_check_fenping is a constant at 2131756235.
     */
    public static final int imm_meeting_all_user_setting;
    public static final int imm_meeting_chat_status1;
    public static final int imm_meeting_chat_status2;
    public static final int imm_meeting_chat_status3;
    public static final int imm_meeting_check_fenping = 2131756235;
    public static final int imm_meeting_close_ewb_screen = 2131756236;
    public static final int imm_meeting_content_stop_toast = 2131756237;
    public static final int imm_meeting_dsahre_over = 2131756238;
    public static final int imm_meeting_goback_popwindow_permission_tip = 2131756239;
    public static final int imm_meeting_have_dsahre = 2131756240;
    public static final int imm_meeting_idhao = 2131756241;
    public static final int imm_meeting_is_encryption = 2131756242;
    public static final int imm_meeting_is_imcall_watting = 2131756243;
    public static final int imm_meeting_is_starting;
    public static final int imm_meeting_module_not_switch_layout = 2131756245;
    public static final int imm_meeting_network_disconnect;
    public static final int imm_meeting_no_network = 2131756247;
    public static final int imm_meeting_nofinduser;
    public static final int imm_meeting_noopen_message = 2131756249;
    public static final int imm_meeting_only_admin_dshare;
    public static final int imm_meeting_only_admin_setting;
    public static final int imm_meeting_open_full_ewb_screen = 2131756252;
    public static final int imm_meeting_pass = 2131756253;
    public static final int imm_meeting_password_title;
    public static final int imm_meeting_sign_ack;
    public static final int imm_meeting_sign_ack2 = 2131756256;
    public static final int imm_meeting_user = 2131756257;
    public static final int imm_meeting_user_list = 2131756258;
    public static final int imm_menu_show_video = 2131756259;
    public static final int imm_menu_show_video_all = 2131756260;
    public static final int imm_message_all_usermessage;
    public static final int imm_message_back_tianyi = 2131756262;
    public static final int imm_message_exit_dshare_text;
    public static final int imm_message_me;
    public static final int imm_message_onopen_message = 2131756265;
    public static final int imm_message_other_username;
    public static final int imm_message_send_to = 2131756267;
    public static final int imm_message_stop_dshare = 2131756268;
    public static final int imm_message_tip = 2131756269;
    public static final int imm_mueu_camara_change_text = 2131756272;
    public static final int imm_mueu_chat_text = 2131756273;
    public static final int imm_mueu_dshare_text;
    public static final int imm_mueu_dshare_text_stop;
    public static final int imm_mueu_hangup = 2131756276;
    public static final int imm_mueu_meeting_speak__change;
    public static final int imm_mueu_meeting_video_change;
    public static final int imm_mueu_mettingset_text = 2131756279;
    public static final int imm_mueu_more_text = 2131756280;
    public static final int imm_mueu_video_controll_close_nchannal_text = 2131756281;
    public static final int imm_mueu_video_controll_close_text = 2131756282;
    public static final int imm_mueu_video_controll_open_nchannal_text = 2131756283;
    public static final int imm_mueu_video_controll_open_text = 2131756284;
    public static final int imm_mueu_video_model_change_hd = 2131756285;
    public static final int imm_mueu_video_model_change_sd = 2131756286;
    public static final int imm_my;
    public static final int imm_my_speaker_cancel_toast;
    public static final int imm_my_speaker_success_toast;
    public static final int imm_net_error;
    public static final int imm_network_info = 2131756293;
    public static final int imm_network_infoaudio;
    public static final int imm_network_infodaikuan = 2131756295;
    public static final int imm_network_infodiubaolv = 2131756296;
    public static final int imm_network_infomalv = 2131756297;
    public static final int imm_network_inforecive = 2131756298;
    public static final int imm_network_infosend = 2131756299;
    public static final int imm_network_infovideo;
    public static final int imm_network_infoyanshi = 2131756301;
    public static final int imm_network_infozongdaikuan = 2131756302;
    public static final int imm_network_nogood_change_video = 2131756303;
    /**
     * imm_no_device (2131756305) is a different field from no_device near the end (2131756881).
     * The two names are not interchangeable.
     */
    public static final int imm_no_device = 2131756305;
    public static final int imm_no_heping_change = 2131756306;
    public static final int imm_no_login_room = 2131756307;
    public static final int imm_nologin_new_meeting = 2131756308;
    public static final int imm_nopower_dsahre = 2131756309;
    public static final int imm_noset_speaker_teacher = 2131756310;
    public static final int imm_noset_speaker_teacher2 = 2131756311;
    public static final int imm_noset_speaker_teacher3 = 2131756312;
    public static final int imm_note_empty = 2131756315;
    public static final int imm_note_exit = 2131756316;
    public static final int imm_note_load = 2131756317;
    public static final int imm_note_not_fond = 2131756318;
    public static final int imm_note_path_default;
    public static final int imm_note_save = 2131756320;
    public static final int imm_note_save_success = 2131756321;
    public static final int imm_notification_content = 2131756324;
    public static final int imm_notification_nologin = 2131756325;
    public static final int imm_nvr_department_title;
    /**
     * The three nvr_dept_type fields are blank finals, 2131756327 for _0 to 2131756329 for _2.
     * Here the suffix and the offset from 2131756327 happen to match.
     */
    public static final int imm_nvr_dept_type_0;
    public static final int imm_nvr_dept_type_1;
    public static final int imm_nvr_dept_type_2;
    public static final int imm_nvr_dlg_btn_exit = 2131756330;
    public static final int imm_nvr_isnot_inroom;
    public static final int imm_nvr_isnot_online;
    public static final int imm_nvr_remove_user_in_room;
    /**
     * The nvr_status fields are blank finals, 2131756334 to 2131756339. nvr_user_title
     * (2131756340) and nvr_view_channel_title (2131756341) right after them are constants.
     */
    public static final int imm_nvr_status_calling;
    public static final int imm_nvr_status_is_inroom;
    public static final int imm_nvr_status_is_joinroom_failed;
    public static final int imm_nvr_status_is_outroom;
    public static final int imm_nvr_status_is_ring;
    public static final int imm_nvr_status_is_user_offline;
    public static final int imm_nvr_user_title = 2131756340;
    public static final int imm_nvr_view_channel_title = 2131756341;
    public static final int imm_nvr_view_list_is_full;
    public static final int imm_nvrproxy_needuserpass;
    public static final int imm_nvrproxy_userpassidfaild;
    public static final int imm_nvrproxy_userpassloginerror;
    public static final int imm_off_set_speaker_success1 = 2131756346;
    public static final int imm_off_set_speaker_success2 = 2131756347;
    public static final int imm_off_set_speaker_success3 = 2131756348;
    public static final int imm_off_set_speaker_success4 = 2131756349;
    public static final int imm_ok;
    public static final int imm_onload_please_wait = 2131756351;
    public static final int imm_only_compere_open_or_close_video = 2131756352;
    public static final int imm_only_compere_open_or_close_voice = 2131756353;
    public static final int imm_only_compere_set_speaker = 2131756354;
    public static final int imm_only_compere_set_speakeronchange = 2131756355;
    public static final int imm_open_audio_toast = 2131756356;
    public static final int imm_open_play_toast = 2131756357;
    /**
     * imm_opt_no1 (2131756360) and imm_opt_ok (2131756362) are constants. imm_opt_no2 (2131756361)
     * and imm_opt_ok1 (2131756363) are blank finals, so the no/ok pairs alternate in kind.
     */
    public static final int imm_opt_no1 = 2131756360;
    public static final int imm_opt_no2;
    public static final int imm_opt_ok = 2131756362;
    public static final int imm_opt_ok1;
    public static final int imm_password_no_null;
    public static final int imm_permission_audio = 2131756389;
    public static final int imm_permission_audio_recording_request = 2131756390;
    public static final int imm_permission_camera_request = 2131756391;
    public static final int imm_permission_ext_storage = 2131756392;
    public static final int imm_permission_ext_storage_request = 2131756393;
    public static final int imm_permission_network = 2131756394;
    public static final int imm_permission_network_request = 2131756395;
    public static final int imm_permission_title = 2131756396;
    public static final int imm_personnel_arrangement_text = 2131756398;
    public static final int imm_pickcolor = 2131756400;
    public static final int imm_please_at_main_checked_btn_speaker = 2131756401;
    public static final int imm_please_check_uvc_devices_hint = 2131756402;
    public static final int imm_please_chioce_copy_meetinginfo = 2131756403;
    public static final int imm_please_chioce_email_send = 2131756404;
    public static final int imm_please_input_newname = 2131756405;
    public static final int imm_please_insert_the_headset = 2131756406;
    public static final int imm_please_mueu_meeting_video_change;
    public static final int imm_please_open_camera_change;
    public static final int imm_please_quit;
    public static final int imm_please_quit1;
    public static final int imm_please_quit_closeroom = 2131756411;
    public static final int imm_prompt;
    public static final int imm_prompt_select_algorithm = 2131756418;
    public static final int imm_prompt_select_flow = 2131756419;
    public static final int imm_prompt_select_fps = 2131756420;
    public static final int imm_prompt_select_hardware_expedite = 2131756421;
    public static final int imm_prompt_select_quality = 2131756422;
    public static final int imm_prompt_select_size = 2131756423;
    public static final int imm_prompt_select_video_compact = 2131756424;
    public static final int imm_protocol_multicast = 2131756425;
    public static final int imm_quick_selection_btn = 2131756428;
    public static final int imm_receive = 2131756429;
    public static final int imm_received_gk_invite_content_1 = 2131756430;
    public static final int imm_received_gk_invite_content_2 = 2131756431;
    public static final int imm_received_gk_invite_title = 2131756432;
    /**
     * imm_refresh (2131756437) is separate from the unprefixed refresh field below (2131756919).
     * Likewise imm_select is 2131756503 and select is 2131756947.
     */
    public static final int imm_refresh = 2131756437;
    public static final int imm_refuse = 2131756438;
    public static final int imm_request_permission_audio_camera_tip;
    public static final int imm_request_permission_external_sdcard_tip = 2131756465;
    public static final int imm_request_permission_ipcfg_tip = 2131756466;
    public static final int imm_return_text = 2131756468;
    public static final int imm_room_invent = 2131756470;
    public static final int imm_room_mode_close_master = 2131756473;
    /**
     * Room mode fields alternate kinds. free (2131756474) is blank, free_no (2131756475) is
     * constant, master (2131756476) is blank and master_free (2131756477) is constant.
     */
    public static final int imm_room_mode_free;
    public static final int imm_room_mode_free_no = 2131756475;
    public static final int imm_room_mode_master;
    public static final int imm_room_mode_master_free = 2131756477;
    public static final int imm_room_mode_open_master = 2131756478;
    public static final int imm_room_no_use;
    public static final int imm_room_no_use1;
    public static final int imm_room_notexist;
    public static final int imm_room_password_error;
    public static final int imm_room_user_max = 2131756486;
    public static final int imm_roomscope1 = 2131756487;
    public static final int imm_roomscope2 = 2131756488;
    public static final int imm_roomtype1 = 2131756489;
    public static final int imm_roomtype2 = 2131756490;
    public static final int imm_say = 2131756492;
    /**
     * The sdk Tag and api_method third_party fields are blank finals, 2131756493 to 2131756498.
     * imm_sdk_call_upper_interface_clsname (2131756499) is a constant.
     */
    public static final int imm_sdk_Tag_ClickType;
    public static final int imm_sdk_Tag_Position;
    public static final int imm_sdk_api_method_room_info_third_party;
    public static final int imm_sdk_api_method_user_login_third_party;
    public static final int imm_sdk_call_constact_interface_clsname;
    public static final int imm_sdk_call_org_constact_interface_clsname;
    public static final int imm_sdk_call_upper_interface_clsname = 2131756499;
    public static final int imm_select = 2131756503;
    public static final int imm_send = 2131756508;
    public static final int imm_sender = 2131756509;
    public static final int imm_sendfile_title;
    public static final int imm_server_report_error = 2131756511;
    public static final int imm_server_update = 2131756512;
    /**
     * The four set_dlg definition fields are constants from 2131756516 to 2131756519. Their
     * shorter counterparts imm_high_definition, imm_standard_definition and imm_super_clear are
     * blank finals, each followed by a constant with suffix 1.
     */
    public static final int imm_set_dlg_high_definition = 2131756516;
    public static final int imm_set_dlg_standard_definition = 2131756517;
    public static final int imm_set_dlg_super_clear = 2131756518;
    public static final int imm_set_dlg_super_high_vision = 2131756519;
    public static final int imm_set_layout_text = 2131756520;
    public static final int imm_set_playvoice_close;
    public static final int imm_set_playvoice_open;
    public static final int imm_set_speaker;
    public static final int imm_set_speaker_success1 = 2131756525;
    public static final int imm_set_speaker_success2 = 2131756526;
    public static final int imm_set_speakercancel;
    public static final int imm_setting_audio_aec;
    public static final int imm_setting_audio_aecvalue = 2131756531;
    public static final int imm_setting_audio_algorithm = 2131756532;
    public static final int imm_setting_audio_title = 2131756533;
    public static final int imm_setting_camara_cancel = 2131756534;
    public static final int imm_setting_camara_defult = 2131756535;
    public static final int imm_setting_camara_flow;
    public static final int imm_setting_camara_fps;
    public static final int imm_setting_camara_hardware_expedite = 2131756538;
    public static final int imm_setting_camara_ok = 2131756539;
    public static final int imm_setting_camara_quality = 2131756540;
    public static final int imm_setting_camara_size;
    public static final int imm_setting_camara_title = 2131756542;
    public static final int imm_setting_hard_solution = 2131756548;
    public static final int imm_setting_opengl = 2131756558;
    public static final int imm_setting_roominfo_pass_format_error = 2131756597;
    public static final int imm_setting_video_compact = 2131756619;
    public static final int imm_settingencodeh265 = 2131756620;
    public static final int imm_share_to_copy = 2131756621;
    public static final int imm_share_to_email = 2131756622;
    public static final int imm_share_to_info = 2131756623;
    public static final int imm_share_to_weixin = 2131756624;
    public static final int imm_show_video_tv = 2131756625;
    public static final int imm_speaker;
    public static final int imm_speaker_all_user_jingyin_title = 2131756627;
    public static final int imm_speaker_user_jiechu_jingyin = 2131756628;
    public static final int imm_speaker_user_jingyin = 2131756629;
    public static final int imm_split_screen_text = 2131756631;
    public static final int imm_standard_definition;
    public static final int imm_standard_definition1 = 2131756633;
    public static final int imm_start_android_head = 2131756634;
    public static final int imm_stream_set_no_full_heping;
    public static final int imm_substream_set_text_01 = 2131756638;
    public static final int imm_substream_set_text_02 = 2131756639;
    public static final int imm_super_clear;
    public static final int imm_super_clear1 = 2131756641;
    public static final int imm_surface_ewb_line_width_set = 2131756642;
    /**
     * The ten sysperm fields are blank finals. The cn_name group runs 2131756643 to 2131756647 and
     * the info group 2131756649 to 2131756653, with one number skipped between them.
     */
    public static final int imm_sysperm_cn_name_audio;
    public static final int imm_sysperm_cn_name_camera;
    public static final int imm_sysperm_cn_name_gps_location;
    public static final int imm_sysperm_cn_name_phone;
    public static final int imm_sysperm_cn_name_storage;
    public static final int imm_sysperm_info_audio;
    public static final int imm_sysperm_info_camera;
    public static final int imm_sysperm_info_gps_location;
    public static final int imm_sysperm_info_phone;
    public static final int imm_sysperm_info_storage;
    public static final int imm_tcp = 2131756658;
    public static final int imm_the_assistant_name;
    public static final int imm_the_teacher_name;
    public static final int imm_theacher_set_free_chat_toast = 2131756663;
    public static final int imm_theacher_set_free_chat_toast1 = 2131756664;
    public static final int imm_theacher_set_free_chat_toast2 = 2131756665;
    public static final int imm_theacher_set_free_chat_toast3 = 2131756666;
    public static final int imm_tip_inputRoomID;
    public static final int imm_tip_password_error = 2131756677;
    public static final int imm_title_video_select = 2131756680;
    public static final int imm_toast_admin_only_ctrl = 2131756681;
    public static final int imm_token_error;
    public static final int imm_tv_cancel;
    public static final int imm_tv_cancel_close = 2131756684;
    public static final int imm_tv_electronic_hands = 2131756687;
    public static final int imm_tv_electronic_hands_cancle = 2131756688;
    public static final int imm_tv_electronic_hands_cancle_request;
    public static final int imm_tv_main_quit = 2131756699;
    public static final int imm_tv_ok;
    public static final int imm_tv_wait_admin_agreewith_speak;
    public static final int imm_type_education = 2131756709;
    public static final int imm_type_meeting = 2131756710;
    public static final int imm_type_uc = 2131756711;
    public static final int imm_udp = 2131756712;
    public static final int imm_update_info_tip = 2131756715;
    public static final int imm_usbname;
    public static final int imm_user_check_password = 2131756727;
    public static final int imm_user_check_password_error = 2131756728;
    public static final int imm_user_get_password = 2131756729;
    public static final int imm_user_get_password_memo = 2131756730;
    public static final int imm_user_get_password_secs = 2131756731;
    public static final int imm_user_logining = 2131756736;
    public static final int imm_user_logining_call;
    public static final int imm_user_logout = 2131756738;
    public static final int imm_user_my;
    public static final int imm_user_share_no_full_heping;
    public static final int imm_userlist_text = 2131756743;
    public static final int imm_video;
    public static final int imm_video_bg_third_party = 2131756750;
    public static final int imm_video_layout_text_01 = 2131756751;
    public static final int imm_video_layout_text_02 = 2131756752;
    public static final int imm_video_layout_text_03 = 2131756753;
    public static final int imm_video_rcv_quality_choose = 2131756754;
    public static final int imm_voice_open_third_party = 2131756755;
    public static final int imm_vote_dialog_title;
    public static final int imm_vote_double;
    public static final int imm_vote_single;
    public static final int imm_vote_unselected;
    /**
     * From here to the end of the declarations the unprefixed fields resume. Each one is a
     * constant and is inlined into any reader.
     */
    public static final int no_device = 2131756881;
    public static final int password_toggle_content_description = 2131756910;
    public static final int path_password_eye = 2131756911;
    public static final int path_password_eye_mask_strike_through = 2131756912;
    public static final int path_password_eye_mask_visible = 2131756913;
    public static final int path_password_strike_through = 2131756914;
    public static final int refresh = 2131756919;
    public static final int search_menu_title = 2131756945;
    public static final int select = 2131756947;
    public static final int status_bar_notification_info_overflow = 2131757029;
    /**
     * Last field declaration. Any field added to the class must either carry a constant
     * initializer like this one or get exactly one assignment in the static block below.
     */
    public static final int video_usb_cap_type = 2131757091;

    /**
     * Private so no instance can be made from outside the class. Only the static fields carry
     * meaning.
     */
    private R$string() {
    }

    static {
        // Runs once, when the JVM initializes the class. That happens on the first read of any
        // blank final, not on a read of an inlined constant. The JVM's locking during class
        // initialization means other threads see every value assigned here. No assignment reads
        // another field, so reordering these lines changes nothing, but each blank final must
        // appear exactly once.
        iactive_edit_password_tv = 2131755389;
        iactive_edit_username_tv = 2131755390;
        iactive_image_file_not_generated = 2131755391;
        iactive_image_uploaded_fail = 2131755392;
        iactive_image_uploaded_successfully = 2131755393;
        iactive_remote_assistance = 2131755421;
        iactive_remote_assistance_cancel = 2131755424;
        iactive_setting_houzhi = 2131755440;
        iactive_setting_qianzhi = 2131755442;
        iactive_smart_time_attendance_tv = 2131755449;
        imm_TAG_Position = 2131755458;
        imm_TAG_Status = 2131755459;
        imm_admin_allow_speak_wait_toast = 2131755474;
        imm_adminuserlist_text = 2131755475;
        imm_all_use_slices_tip = 2131755486;
        imm_all_user_close_play_voice = 2131755487;
        imm_all_user_handisnull = 2131755489;
        imm_all_user_handup = 2131755490;
        imm_all_user_handupcancel = 2131755491;
        imm_all_user_handupok = 2131755492;
        imm_all_user_lock = 2131755494;
        imm_all_user_open_play_voice = 2131755495;
        imm_all_video = 2131755496;
        imm_anonymous_user_vote = 2131755497;
        imm_api_method_contacts_get = 2131755507;
        imm_api_method_invite = 2131755514;
        imm_app_host = 2131755540;
        imm_app_host1 = 2131755541;
        imm_app_type = 2131755544;
        imm_att_user_video_close_status = 2131755554;
        imm_att_video_close = 2131755555;
        imm_att_video_close1 = 2131755556;
        imm_att_video_closecast = 2131755557;
        imm_att_video_closecast1 = 2131755558;
        imm_att_video_open = 2131755559;
        imm_att_video_open1 = 2131755560;
        imm_att_video_open_max = 2131755566;
        imm_att_video_opencast = 2131755567;
        imm_att_video_opencast1 = 2131755568;
        imm_call_hand_free_phone_off = 2131755588;
        imm_call_hand_free_phone_on = 2131755589;
        imm_call_phone_failed = 2131755591;
        imm_call_phone_success = 2131755592;
        imm_call_rcv_audioing = 2131755594;
        imm_call_sound_off_btn = 2131755597;
        imm_call_sound_on_btn = 2131755598;
        // imm_cancel1 gets 2131755606 here, one above imm_camera's 2131755603 plus the unused
        // numbers between, and just below imm_chat_free_1 at 2131755607.
        imm_cancel1 = 2131755606;
        imm_chat_free_1 = 2131755607;
        imm_chat_free_1_1 = 2131755608;
        imm_chat_free_2 = 2131755609;
        imm_chat_free_2_1 = 2131755610;
        imm_chat_free_3 = 2131755611;
        imm_chat_free_3_1 = 2131755612;
        imm_chat_free_4 = 2131755613;
        imm_chat_free_4_1 = 2131755614;
        imm_comm_dialog_i_see = 2131755632;
        imm_comm_dialog_positive = 2131755634;
        imm_comm_dialog_title = 2131755638;
        imm_comm_dialog_title4 = 2131755640;
        imm_comm_input_phoneagain = 2131755642;
        imm_comm_input_phonenum = 2131755643;
        imm_company_server_tel = 2131755659;
        imm_control_cancel_alluser_handup_status = 2131755720;
        imm_control_exit_title1 = 2131755722;
        imm_control_user_handup = 2131755726;
        imm_control_user_handupordown = 2131755727;
        imm_ctrl_user_my_close_loadspeak = 2131755860;
        imm_ctrl_user_my_open_loadspeak = 2131755861;
        imm_ctrl_user_speak_close = 2131755862;
        imm_ctrl_user_speak_open = 2131755863;
        imm_ctrl_user_str_chat = 2131755864;
        imm_ctrl_user_str_exitapp = 2131755867;
        imm_ctrl_user_str_handup = 2131755868;
        imm_ctrl_user_str_open_loadspeak = 2131755869;
        imm_ctrl_user_str_relieve_speak = 2131755870;
        imm_ctrl_user_str_speaker = 2131755871;
        // These dialog values (2131755894, 2131755896, 2131755899 to 2131755901) interleave with
        // the dialog constants declared above, so sorting all fields by value mixes the two kinds.
        imm_dialog_auto_no_selected_attendee = 2131755894;
        imm_dialog_jieping_dshare = 2131755896;
        imm_dialog_layout_success_setting_auto = 2131755899;
        imm_dialog_layout_success_setting_manual = 2131755900;
        imm_dialog_not_add_bitstream_utmost = 2131755901;
        imm_dialog_upload_error = 2131755914;
        imm_dialog_upload_success = 2131755915;
        imm_doc_server_change_fail = 2131755919;
        imm_doc_server_change_now = 2131755920;
        imm_doc_server_upload_now = 2131755921;
        imm_donot_requestCapturePermission = 2131755922;
        imm_filesavepath = 2131755982;
        imm_get_data_from_fail = 2131755989;
        imm_handup_ing = 2131755995;
        imm_handup_ingcancel = 2131755996;
        imm_high_definition = 2131755998;
        imm_input_search_user = 2131756022;
        // imm_join_room_mcuip_isnull gets 2131756056, between the constants imm_join_room_id_value
        // (2131756052) and imm_join_room_name_value (2131756059).
        imm_join_room_mcuip_isnull = 2131756056;
        imm_login_error_countlimit = 2131756093;
        imm_login_error_internet = 2131756094;
        imm_login_error_nopower = 2131756095;
        imm_login_error_noslaver = 2131756096;
        imm_login_error_pass_max = 2131756098;
        imm_login_error_pass_max_locked = 2131756099;
        imm_login_error_room_locked = 2131756100;
        imm_login_error_userlogined = 2131756101;
        imm_login_error_userlogined_forceKickout = 2131756102;
        imm_login_error_userwrong = 2131756105;
        imm_m_host_online = 2131756192;
        imm_m_host_outline = 2131756193;
        imm_meet_set_rcv_network_protocol = 2131756226;
        imm_meet_set_send_network_protocol = 2131756227;
        imm_meetapp_name = 2131756230;
        imm_meeting_all_user_setting = 2131756231;
        imm_meeting_chat_status1 = 2131756232;
        imm_meeting_chat_status2 = 2131756233;
        imm_meeting_chat_status3 = 2131756234;
        imm_meeting_is_starting = 2131756244;
        imm_meeting_network_disconnect = 2131756246;
        imm_meeting_nofinduser = 2131756248;
        imm_meeting_only_admin_dshare = 2131756250;
        imm_meeting_only_admin_setting = 2131756251;
        imm_meeting_password_title = 2131756254;
        imm_meeting_sign_ack = 2131756255;
        // Message fields set here (2131756261, 2131756263, 2131756264, 2131756266) alternate with
        // the constants imm_message_back_tianyi (2131756262), onopen_message (2131756265) and
        // send_to (2131756267).
        imm_message_all_usermessage = 2131756261;
        imm_message_exit_dshare_text = 2131756263;
        imm_message_me = 2131756264;
        imm_message_other_username = 2131756266;
        imm_mueu_dshare_text = 2131756274;
        imm_mueu_dshare_text_stop = 2131756275;
        imm_mueu_meeting_speak__change = 2131756277;
        imm_mueu_meeting_video_change = 2131756278;
        imm_my = 2131756287;
        imm_my_speaker_cancel_toast = 2131756290;
        imm_my_speaker_success_toast = 2131756291;
        imm_net_error = 2131756292;
        imm_network_infoaudio = 2131756294;
        imm_network_infovideo = 2131756300;
        imm_note_path_default = 2131756319;
        imm_nvr_department_title = 2131756326;
        imm_nvr_dept_type_0 = 2131756327;
        imm_nvr_dept_type_1 = 2131756328;
        imm_nvr_dept_type_2 = 2131756329;
        imm_nvr_isnot_inroom = 2131756331;
        imm_nvr_isnot_online = 2131756332;
        imm_nvr_remove_user_in_room = 2131756333;
        imm_nvr_status_calling = 2131756334;
        imm_nvr_status_is_inroom = 2131756335;
        imm_nvr_status_is_joinroom_failed = 2131756336;
        imm_nvr_status_is_outroom = 2131756337;
        imm_nvr_status_is_ring = 2131756338;
        imm_nvr_status_is_user_offline = 2131756339;
        imm_nvr_view_list_is_full = 2131756342;
        imm_nvrproxy_needuserpass = 2131756343;
        imm_nvrproxy_userpassidfaild = 2131756344;
        imm_nvrproxy_userpassloginerror = 2131756345;
        // imm_ok gets 2131756350, just below the constant imm_onload_please_wait (2131756351).
        imm_ok = 2131756350;
        imm_opt_no2 = 2131756361;
        imm_opt_ok1 = 2131756363;
        imm_password_no_null = 2131756388;
        imm_please_mueu_meeting_video_change = 2131756407;
        imm_please_open_camera_change = 2131756408;
        imm_please_quit = 2131756409;
        imm_please_quit1 = 2131756410;
        imm_prompt = 2131756417;
        imm_request_permission_audio_camera_tip = 2131756464;
        // The room_mode and room fields assigned here (2131756474 to 2131756484) skip the numbers
        // already held by constants declared above, such as imm_room_mode_free_no at 2131756475.
        imm_room_mode_free = 2131756474;
        imm_room_mode_master = 2131756476;
        imm_room_no_use = 2131756480;
        imm_room_no_use1 = 2131756481;
        imm_room_notexist = 2131756482;
        imm_room_password_error = 2131756484;
        imm_sdk_Tag_ClickType = 2131756493;
        imm_sdk_Tag_Position = 2131756494;
        imm_sdk_api_method_room_info_third_party = 2131756495;
        imm_sdk_api_method_user_login_third_party = 2131756496;
        imm_sdk_call_constact_interface_clsname = 2131756497;
        imm_sdk_call_org_constact_interface_clsname = 2131756498;
        imm_sendfile_title = 2131756510;
        imm_set_playvoice_close = 2131756522;
        imm_set_playvoice_open = 2131756523;
        imm_set_speaker = 2131756524;
        imm_set_speakercancel = 2131756527;
        imm_setting_audio_aec = 2131756530;
        imm_setting_camara_flow = 2131756536;
        imm_setting_camara_fps = 2131756537;
        imm_setting_camara_size = 2131756541;
        imm_speaker = 2131756626;
        imm_standard_definition = 2131756632;
        imm_stream_set_no_full_heping = 2131756637;
        imm_super_clear = 2131756640;
        imm_sysperm_cn_name_audio = 2131756643;
        imm_sysperm_cn_name_camera = 2131756644;
        imm_sysperm_cn_name_gps_location = 2131756645;
        imm_sysperm_cn_name_phone = 2131756646;
        imm_sysperm_cn_name_storage = 2131756647;
        imm_sysperm_info_audio = 2131756649;
        imm_sysperm_info_camera = 2131756650;
        imm_sysperm_info_gps_location = 2131756651;
        imm_sysperm_info_phone = 2131756652;
        imm_sysperm_info_storage = 2131756653;
        imm_the_assistant_name = 2131756661;
        imm_the_teacher_name = 2131756662;
        imm_tip_inputRoomID = 2131756676;
        imm_token_error = 2131756682;
        imm_tv_cancel = 2131756683;
        imm_tv_electronic_hands_cancle_request = 2131756689;
        imm_tv_ok = 2131756700;
        imm_tv_wait_admin_agreewith_speak = 2131756706;
        imm_usbname = 2131756725;
        imm_user_logining_call = 2131756737;
        imm_user_my = 2131756739;
        imm_user_share_no_full_heping = 2131756740;
        // imm_video gets 2131756749, just below the constant imm_video_bg_third_party
        // (2131756750).
        imm_video = 2131756749;
        // The four vote fields take the consecutive values 2131756756 to 2131756759. This is the
        // last assignment, so once it runs the class is fully initialized and every blank final
        // holds its value.
        imm_vote_dialog_title = 2131756756;
        imm_vote_double = 2131756757;
        imm_vote_single = 2131756758;
        imm_vote_unselected = 2131756759;
    }
}

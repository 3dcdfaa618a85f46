/*
 * Maps each view-id name to one fixed int in Android's R.id style, so other code can name an id
 * instead of writing its number. The class holds only static final int fields and has no state, no
 * methods and no call order to keep. Its private constructor and final modifier leave it as a
 * holder that is never instantiated or extended. Because each field is a compile-time constant
 * with a literal value, Java copies the number into any class that reads it. A changed value here
 * therefore reaches other classes only once they are recompiled too.
 */
package com.bravino.android.ActiveMeeting7;

public final class R$id {
  /**
   * The names are listed in plain character-code order, where uppercase letters sort before
   * lowercase ones. In this listing the values climb as the names advance. BOTTOM_END (2131296257)
   * sits just below BOTTOM_START (2131296258) because "E" sorts before "S". Adding a new id by
   * hand in the middle of this run without keeping that order would break the pattern maintainers
   * can rely on when scanning for a value.
   */
  public static final int BOTTOM_END = 2131296257;
  
  public static final int BOTTOM_START = 2131296258;
  
  /**
   * The Eight_ prefix covers eight constants, from Eight_eight to Eight_two. The suffix words sort
   * as text, not as numbers, so Eight_five (2131296261) comes before Eight_one (2131296263). Code
   * that indexes these ids in a loop cannot assume consecutive values follow the spoken order of
   * the suffix.
   */
  public static final int Eight_eight = 2131296260;
  
  public static final int Eight_five = 2131296261;
  
  public static final int Eight_four = 2131296262;
  
  public static final int Eight_one = 2131296263;
  
  public static final int Eight_seven = 2131296264;
  
  public static final int Eight_six = 2131296265;
  
  public static final int Eight_three = 2131296266;
  
  public static final int Eight_two = 2131296267;
  
  /**
   * The Five_ prefix covers five constants, running from 2131296269 to 2131296273. As in the other
   * number-word groups, they are ordered by suffix text (five, four, one, three, two).
   */
  public static final int Five_five = 2131296269;
  
  public static final int Five_four = 2131296270;
  
  public static final int Five_one = 2131296271;
  
  public static final int Five_three = 2131296272;
  
  public static final int Five_two = 2131296273;
  
  /**
   * The Four_ prefix covers four constants, in suffix text order: four, one, three, two.
   */
  public static final int Four_four = 2131296274;
  
  public static final int Four_one = 2131296275;
  
  public static final int Four_three = 2131296276;
  
  public static final int Four_two = 2131296277;
  
  /**
   * LinearLayout1 falls between the Four_ and Nine_ groups only because "L" sorts between "F" and
   * "N". Its value has nothing to do with the grids on either side.
   */
  public static final int LinearLayout1 = 2131296278;
  
  /**
   * The Nine_ prefix covers nine constants, from 2131296280 to 2131296288, in suffix text order.
   * Nine_nine (2131296283) therefore lands in the middle of the run rather than at its end.
   */
  public static final int Nine_eight = 2131296280;
  
  public static final int Nine_five = 2131296281;
  
  public static final int Nine_four = 2131296282;
  
  public static final int Nine_nine = 2131296283;
  
  public static final int Nine_one = 2131296284;
  
  public static final int Nine_seven = 2131296285;
  
  public static final int Nine_six = 2131296286;
  
  public static final int Nine_three = 2131296287;
  
  public static final int Nine_two = 2131296288;
  
  /**
   * One_one is the only constant with the One_ prefix.
   */
  public static final int One_one = 2131296289;
  
  /**
   * The Six_ prefix covers six constants, in suffix text order.
   */
  public static final int Six_five = 2131296292;
  
  public static final int Six_four = 2131296293;
  
  public static final int Six_one = 2131296294;
  
  public static final int Six_six = 2131296295;
  
  public static final int Six_three = 2131296296;
  
  public static final int Six_two = 2131296297;
  
  /**
   * The Sixteen_ prefix covers sixteen constants, from 2131296298 to 2131296313. Text order puts
   * Sixteen_eleven (2131296299) right after Sixteen_eight (2131296298) and puts Sixteen_two last.
   * A mapping from a numeric position to one of these ids has to be written out explicitly; it
   * cannot be computed by adding an offset to the first value.
   */
  public static final int Sixteen_eight = 2131296298;
  
  public static final int Sixteen_eleven = 2131296299;
  
  public static final int Sixteen_fifteen = 2131296300;
  
  public static final int Sixteen_five = 2131296301;
  
  public static final int Sixteen_four = 2131296302;
  
  public static final int Sixteen_fourteen = 2131296303;
  
  public static final int Sixteen_nine = 2131296304;
  
  public static final int Sixteen_one = 2131296305;
  
  public static final int Sixteen_seven = 2131296306;
  
  public static final int Sixteen_six = 2131296307;
  
  public static final int Sixteen_sixteen = 2131296308;
  
  public static final int Sixteen_ten = 2131296309;
  
  public static final int Sixteen_thirteen = 2131296310;
  
  public static final int Sixteen_three = 2131296311;
  
  public static final int Sixteen_twelve = 2131296312;
  
  public static final int Sixteen_two = 2131296313;
  
  /**
   * TOP_END and TOP_START follow the same END-before-START text order as the BOTTOM_ pair.
   */
  public static final int TOP_END = 2131296314;
  
  public static final int TOP_START = 2131296315;
  
  /**
   * The Ten_ prefix covers ten constants, in suffix text order. Ten_ten (2131296323) comes between
   * Ten_six and Ten_three.
   */
  public static final int Ten_eight = 2131296316;
  
  public static final int Ten_five = 2131296317;
  
  public static final int Ten_four = 2131296318;
  
  public static final int Ten_nine = 2131296319;
  
  public static final int Ten_one = 2131296320;
  
  public static final int Ten_seven = 2131296321;
  
  public static final int Ten_six = 2131296322;
  
  public static final int Ten_ten = 2131296323;
  
  public static final int Ten_three = 2131296324;
  
  public static final int Ten_two = 2131296325;
  
  /**
   * The Thirteen_ prefix covers thirteen constants, from 2131296326 to 2131296338, in suffix text
   * order.
   */
  public static final int Thirteen_eight = 2131296326;
  
  public static final int Thirteen_eleven = 2131296327;
  
  public static final int Thirteen_five = 2131296328;
  
  public static final int Thirteen_four = 2131296329;
  
  public static final int Thirteen_nine = 2131296330;
  
  public static final int Thirteen_one = 2131296331;
  
  public static final int Thirteen_seven = 2131296332;
  
  public static final int Thirteen_six = 2131296333;
  
  public static final int Thirteen_ten = 2131296334;
  
  public static final int Thirteen_thirteen = 2131296335;
  
  public static final int Thirteen_three = 2131296336;
  
  public static final int Thirteen_twelve = 2131296337;
  
  public static final int Thirteen_two = 2131296338;
  
  /**
   * The Three_ prefix covers three constants, in suffix text order: one, three, two.
   */
  public static final int Three_one = 2131296339;
  
  public static final int Three_three = 2131296340;
  
  public static final int Three_two = 2131296341;
  
  /**
   * The TwentyFour_ prefix covers twenty-four constants, from 2131296343 to 2131296366. The
   * camel-case suffixes sort by character code, so TwentyFour_twentyFour (2131296362) precedes
   * TwentyFour_twentyOne (2131296363), and TwentyFour_two closes the group.
   */
  public static final int TwentyFour_eight = 2131296343;
  
  public static final int TwentyFour_eighteen = 2131296344;
  
  public static final int TwentyFour_eleven = 2131296345;
  
  public static final int TwentyFour_fifteen = 2131296346;
  
  public static final int TwentyFour_five = 2131296347;
  
  public static final int TwentyFour_four = 2131296348;
  
  public static final int TwentyFour_fourteen = 2131296349;
  
  public static final int TwentyFour_nine = 2131296350;
  
  public static final int TwentyFour_nineteen = 2131296351;
  
  public static final int TwentyFour_one = 2131296352;
  
  public static final int TwentyFour_seven = 2131296353;
  
  public static final int TwentyFour_seventeen = 2131296354;
  
  public static final int TwentyFour_six = 2131296355;
  
  public static final int TwentyFour_sixteen = 2131296356;
  
  public static final int TwentyFour_ten = 2131296357;
  
  public static final int TwentyFour_thirteen = 2131296358;
  
  public static final int TwentyFour_three = 2131296359;
  
  public static final int TwentyFour_twelve = 2131296360;
  
  public static final int TwentyFour_twenty = 2131296361;
  
  public static final int TwentyFour_twentyFour = 2131296362;
  
  public static final int TwentyFour_twentyOne = 2131296363;
  
  public static final int TwentyFour_twentyThree = 2131296364;
  
  public static final int TwentyFour_twentyTwo = 2131296365;
  
  public static final int TwentyFour_two = 2131296366;
  
  /**
   * The Two_ prefix covers two constants. Two_two (2131296368) is the last uppercase-initial name.
   */
  public static final int Two_one = 2131296367;
  
  public static final int Two_two = 2131296368;
  
  /**
   * This is the first lowercase-initial name, so its value (2131296369) follows directly after
   * Two_two's 2131296368. Every name from here on starts with a lowercase letter.
   */
  public static final int accessibility_action_clickable_span = 2131296369;
  
  /**
   * The accessibility_custom_action_ suffixes sort as text, not as numbers. Trace: _0 is
   * 2131296370 and _1 is 2131296371, but the next value, 2131296372, goes to _10, and _2 only
   * appears at 2131296382 after _19. Code that needs the id for action n must look it up by name
   * or through an explicit table; it cannot use 2131296370 plus n.
   */
  public static final int accessibility_custom_action_0 = 2131296370;
  
  public static final int accessibility_custom_action_1 = 2131296371;
  
  public static final int accessibility_custom_action_10 = 2131296372;
  
  public static final int accessibility_custom_action_11 = 2131296373;
  
  public static final int accessibility_custom_action_12 = 2131296374;
  
  public static final int accessibility_custom_action_13 = 2131296375;
  
  public static final int accessibility_custom_action_14 = 2131296376;
  
  public static final int accessibility_custom_action_15 = 2131296377;
  
  public static final int accessibility_custom_action_16 = 2131296378;
  
  public static final int accessibility_custom_action_17 = 2131296379;
  
  public static final int accessibility_custom_action_18 = 2131296380;
  
  public static final int accessibility_custom_action_19 = 2131296381;
  
  public static final int accessibility_custom_action_2 = 2131296382;
  
  public static final int accessibility_custom_action_20 = 2131296383;
  
  public static final int accessibility_custom_action_21 = 2131296384;
  
  public static final int accessibility_custom_action_22 = 2131296385;
  
  public static final int accessibility_custom_action_23 = 2131296386;
  
  public static final int accessibility_custom_action_24 = 2131296387;
  
  public static final int accessibility_custom_action_25 = 2131296388;
  
  public static final int accessibility_custom_action_26 = 2131296389;
  
  public static final int accessibility_custom_action_27 = 2131296390;
  
  public static final int accessibility_custom_action_28 = 2131296391;
  
  public static final int accessibility_custom_action_29 = 2131296392;
  
  public static final int accessibility_custom_action_3 = 2131296393;
  
  public static final int accessibility_custom_action_30 = 2131296394;
  
  public static final int accessibility_custom_action_31 = 2131296395;
  
  public static final int accessibility_custom_action_4 = 2131296396;
  
  public static final int accessibility_custom_action_5 = 2131296397;
  
  public static final int accessibility_custom_action_6 = 2131296398;
  
  public static final int accessibility_custom_action_7 = 2131296399;
  
  public static final int accessibility_custom_action_8 = 2131296400;
  
  public static final int accessibility_custom_action_9 = 2131296401;
  
  /**
   * The acim_call_rcv_ names form one run of five constants, from 2131296402 to 2131296406.
   */
  public static final int acim_call_rcv_bottom_menu_llayout = 2131296402;
  
  public static final int acim_call_rcv_change_audio_llayout = 2131296403;
  
  public static final int acim_call_rcv_change_audio_root_llayout = 2131296404;
  
  public static final int acim_call_rcv_friend_headicon_img = 2131296405;
  
  public static final int acim_call_rcv_hint_tv = 2131296406;
  
  /**
   * The action_ names form a run with the bare action first (2131296411). Since "_" sorts before
   * lowercase letters, action_bar through action_text come before actions (2131296429).
   */
  public static final int action = 2131296411;
  
  public static final int action_bar = 2131296412;
  
  public static final int action_bar_activity_content = 2131296413;
  
  public static final int action_bar_container = 2131296414;
  
  public static final int action_bar_root = 2131296415;
  
  public static final int action_bar_spinner = 2131296416;
  
  public static final int action_bar_subtitle = 2131296417;
  
  public static final int action_bar_title = 2131296418;
  
  public static final int action_container = 2131296419;
  
  public static final int action_context_bar = 2131296420;
  
  public static final int action_divider = 2131296421;
  
  public static final int action_image = 2131296422;
  
  public static final int action_menu_divider = 2131296423;
  
  public static final int action_menu_presenter = 2131296424;
  
  public static final int action_mode_bar = 2131296425;
  
  public static final int action_mode_bar_stub = 2131296426;
  
  public static final int action_mode_close_button = 2131296427;
  
  public static final int action_text = 2131296428;
  
  public static final int actions = 2131296429;
  
  public static final int activemeeting_rl = 2131296430;
  
  public static final int activity_chooser_view_content = 2131296431;
  
  /**
   * The plain name add (2131296432) comes before add_file_layout (2131296434) because a shorter
   * name that is a prefix of a longer one sorts first.
   */
  public static final int add = 2131296432;
  
  public static final int add_file_layout = 2131296434;
  
  public static final int add_substream_btn = 2131296435;
  
  public static final int add_substream_btn_01 = 2131296436;
  
  public static final int admin_handup_user_list_id = 2131296437;
  
  public static final int admin_user_list_id = 2131296438;
  
  public static final int alertTitle = 2131296439;
  
  public static final int all_jingyan_lay = 2131296441;
  
  public static final int all_msg_title_tv = 2131296442;
  
  public static final int allsize_textview = 2131296443;
  
  public static final int alpha_log_scrollview = 2131296444;
  
  public static final int alpha_log_textid = 2131296445;
  
  public static final int appsize_textview = 2131296447;
  
  public static final int async = 2131296448;
  
  public static final int auto = 2131296449;
  
  public static final int back_recoderfilenamelay = 2131296451;
  
  public static final int back_up_page_id_img3 = 2131296452;
  
  public static final int background = 2131296453;
  
  public static final int blocking = 2131296459;
  
  public static final int board_view = 2131296460;
  
  public static final int bottom = 2131296461;
  
  public static final int btn_arrow = 2131296462;
  
  public static final int btn_autolayout_cloose = 2131296463;
  
  public static final int btn_autolayout_exit = 2131296464;
  
  public static final int btn_autolayout_ok = 2131296465;
  
  public static final int btn_autolayout_ok01 = 2131296466;
  
  public static final int btn_cancel = 2131296467;
  
  /**
   * btn_ names run through this stretch in text order, so related buttons, such as the fill and
   * holl shape buttons, are only adjacent when their names happen to sort together.
   */
  public static final int btn_dialog_exit = 2131296469;
  
  public static final int btn_exit_dshare = 2131296470;
  
  public static final int btn_fill_circle = 2131296472;
  
  public static final int btn_fill_rect = 2131296473;
  
  public static final int btn_hand_write = 2131296474;
  
  public static final int btn_holl_circle = 2131296475;
  
  public static final int btn_holl_rect = 2131296476;
  
  /**
   * The btn_imm_ names are a sub-run inside the btn_ group. They sit between btn_holl_rect and
   * btn_line because "i" sorts between "h" and "l".
   */
  public static final int btn_imm_all_no_speak_text = 2131296477;
  
  public static final int btn_imm_all_open_no_speak_text = 2131296478;
  
  public static final int btn_imm_all_user_handdown = 2131296479;
  
  public static final int btn_imm_change_rcv_video_id = 2131296480;
  
  public static final int btn_imm_change_speak_or_video_id = 2131296481;
  
  public static final int btn_imm_change_stream_id = 2131296482;
  
  public static final int btn_imm_control_user_exituser = 2131296483;
  
  public static final int btn_imm_control_user_handup = 2131296484;
  
  public static final int btn_imm_control_user_norecoder = 2131296485;
  
  public static final int btn_imm_copy_share = 2131296486;
  
  public static final int btn_imm_exit_meeting = 2131296487;
  
  public static final int btn_imm_leave_meeting = 2131296488;
  
  public static final int btn_imm_mueu_chat_text = 2131296489;
  
  public static final int btn_imm_mueu_handup = 2131296490;
  
  public static final int btn_imm_mueu_lock = 2131296491;
  
  public static final int btn_imm_mueu_mettingset_text = 2131296492;
  
  public static final int btn_imm_mueu_play_voice = 2131296493;
  
  public static final int btn_imm_mueu_xiezhu = 2131296494;
  
  public static final int btn_imm_qq_share = 2131296495;
  
  public static final int btn_imm_sendcontent_all_user = 2131296496;
  
  public static final int btn_imm_sendcontent_only_admin = 2131296497;
  
  public static final int btn_imm_set_play_voice = 2131296498;
  
  public static final int btn_imm_set_speaker_name = 2131296499;
  
  public static final int btn_imm_weixin_share = 2131296500;
  
  public static final int btn_line = 2131296502;
  
  public static final int btn_ok = 2131296506;
  
  public static final int btn_pen_eraser = 2131296507;
  
  public static final int btn_pen_hand = 2131296508;
  
  public static final int btn_personnel_arrangement = 2131296509;
  
  public static final int btn_redo = 2131296511;
  
  public static final int btn_send_all_user = 2131296513;
  
  public static final int btn_sendcontent_cancel = 2131296514;
  
  public static final int btn_set_color = 2131296515;
  
  public static final int btn_set_color_container = 2131296516;
  
  public static final int btn_setting_ok = 2131296517;
  
  public static final int btn_undo = 2131296518;
  
  public static final int buttom_join_room = 2131296523;
  
  public static final int buttonPanel = 2131296525;
  
  public static final int cancel_bg = 2131296527;
  
  public static final int cancel_button = 2131296528;
  
  public static final int cancel_imageview = 2131296529;
  
  public static final int caozuo_title = 2131296530;
  
  public static final int caozuo_titlelay = 2131296531;
  
  public static final int center = 2131296533;
  
  public static final int change_camera_btn = 2131296537;
  
  public static final int change_camera_lay = 2131296538;
  
  public static final int change_speak_lay = 2131296539;
  
  public static final int change_speak_meeting_btn = 2131296540;
  
  public static final int changenetcancel = 2131296541;
  
  public static final int changenetok = 2131296542;
  
  public static final int chat_check = 2131296543;
  
  public static final int chat_recyclerView = 2131296544;
  
  public static final int chatting_left = 2131296545;
  
  public static final int chatting_ltv_txt = 2131296546;
  
  public static final int chatting_rframe = 2131296547;
  
  public static final int chatting_right = 2131296548;
  
  public static final int chatting_riv_avatar = 2131296549;
  
  public static final int chatting_riv_avatar_private = 2131296550;
  
  public static final int chatting_rtv_txt = 2131296551;
  
  public static final int chatting_tv_sendtime = 2131296552;
  
  /**
   * checkbox (2131296553) and checked (2131296554) are separate constants with distinct values.
   * Code that compares ids must not treat one as the other.
   */
  public static final int checkbox = 2131296553;
  
  public static final int checked = 2131296554;
  
  public static final int chioce_touser_lay = 2131296555;
  
  /**
   * chip, chip1, chip2 and chip3 hold 2131296556 through 2131296559 in that order, and chip_group
   * follows at 2131296560.
   */
  public static final int chip = 2131296556;
  
  public static final int chip1 = 2131296557;
  
  public static final int chip2 = 2131296558;
  
  public static final int chip3 = 2131296559;
  
  public static final int chip_group = 2131296560;
  
  public static final int chronometer = 2131296561;
  
  public static final int circle = 2131296562;
  
  public static final int clearUsernameIv = 2131296564;
  
  public static final int clear_text = 2131296565;
  
  public static final int close_control = 2131296568;
  
  public static final int color_view = 2131296570;
  
  public static final int confirm_button = 2131296573;
  
  public static final int container = 2131296591;
  
  public static final int content = 2131296592;
  
  public static final int contentPanel = 2131296593;
  
  public static final int content_layout = 2131296594;
  
  public static final int content_textview = 2131296595;
  
  public static final int coordinator = 2131296596;
  
  /**
   * crop_center (2131296621) is well above content's neighbours, so the values are not packed one
   * after another across the whole file.
   */
  public static final int crop_center = 2131296621;
  
  public static final int ctrl_recyclerView = 2131296622;
  
  public static final int ctrl_user_img_id = 2131296623;
  
  public static final int ctrl_user_relativelayout = 2131296624;
  
  public static final int ctrl_user_tv_id = 2131296625;
  
  public static final int custom = 2131296626;
  
  public static final int customPanel = 2131296627;
  
  public static final int custom_layout_bg = 2131296628;
  
  public static final int custom_layout_bottom_content = 2131296629;
  
  public static final int custom_layout_bottom_timestamp = 2131296630;
  
  public static final int custom_layout_content = 2131296631;
  
  public static final int custom_layout_icon_left = 2131296632;
  
  public static final int custom_layout_icon_right = 2131296633;
  
  public static final int custom_layout_main_board = 2131296634;
  
  public static final int custom_layout_main_board_3 = 2131296635;
  
  public static final int custom_layout_title = 2131296636;
  
  public static final int custom_layout_top_right_button = 2131296637;
  
  public static final int custom_layout_top_right_icon = 2131296638;
  
  public static final int cut = 2131296639;
  
  public static final int date_picker_actions = 2131296640;
  
  public static final int decor_content_parent = 2131296641;
  
  public static final int default_activity_button = 2131296642;
  
  public static final int default_lay_id = 2131296643;
  
  public static final int design_bottom_sheet = 2131296645;
  
  public static final int design_menu_item_action_area = 2131296646;
  
  public static final int design_menu_item_action_area_stub = 2131296647;
  
  public static final int design_menu_item_text = 2131296648;
  
  public static final int design_navigation_view = 2131296649;
  
  public static final int dialog_button = 2131296651;
  
  public static final int dialog_title = 2131296652;
  
  public static final int divider = 2131296656;
  
  public static final int document_search_list = 2131296657;
  
  public static final int document_server_list = 2131296658;
  
  public static final int doodle_btn_clean = 2131296659;
  
  public static final int doodle_btn_close = 2131296660;
  
  public static final int doodle_btn_finish = 2131296661;
  
  /**
   * download_info_progress through dshare_weixin stay in text order. dshare_copy (2131296665)
   * precedes dshare_email (2131296666) because "c" sorts before "e".
   */
  public static final int download_info_progress = 2131296662;
  
  public static final int downnetwork_zongdaikuan = 2131296663;
  
  public static final int dropdown_menu = 2131296664;
  
  public static final int dshare_copy = 2131296665;
  
  public static final int dshare_email = 2131296666;
  
  public static final int dshare_img = 2131296667;
  
  public static final int dshare_infosend = 2131296668;
  
  public static final int dshare_tv = 2131296669;
  
  public static final int dshare_weixin = 2131296670;
  
  public static final int edit_query = 2131296677;
  
  public static final int enable_service_text = 2131296682;
  
  public static final int end = 2131296683;
  
  public static final int et_seach_user = 2131296688;
  
  public static final int et_search_userid = 2131296689;
  
  public static final int et_username = 2131296690;
  
  public static final int et_userpass = 2131296691;
  
  public static final int exit_content_tv = 2131296693;
  
  public static final int exit_title_tv = 2131296695;
  
  public static final int exitcancel = 2131296696;
  
  public static final int exitok = 2131296697;
  
  public static final int expand_activities_button = 2131296698;
  
  public static final int expanded_menu = 2131296699;
  
  public static final int fade = 2131296702;
  
  public static final int fill = 2131296703;
  
  public static final int filled = 2131296706;
  
  public static final int firm_login_body = 2131296712;
  
  public static final int fixed = 2131296714;
  
  public static final int float_window_right = 2131296718;
  
  public static final int floating = 2131296719;
  
  public static final int focus_edit_tv = 2131296720;
  
  public static final int foreground = 2131296721;
  
  public static final int forever = 2131296722;
  
  public static final int fuchuang_texture_id = 2131296724;
  
  /**
   * getui_root_view (2131296774) is a lowercase name outside the imm_ prefix. It is distinct from
   * the imm_getui_ constants listed further down.
   */
  public static final int getui_root_view = 2131296774;
  
  public static final int ghost_view = 2131296777;
  
  public static final int ghost_view_holder = 2131296778;
  
  public static final int gone = 2131296779;
  
  public static final int gongjulan_id_fl = 2131296780;
  
  public static final int group_divider = 2131296781;
  
  public static final int handsfree_lay = 2131296785;
  
  public static final int handup_num_tv = 2131296786;
  
  public static final int handup_select_cur_img = 2131296787;
  
  public static final int hms_message_text = 2131296794;
  
  public static final int hms_progress_bar = 2131296795;
  
  public static final int hms_progress_text = 2131296796;
  
  public static final int home = 2131296797;
  
  public static final int horizontal = 2131296799;
  
  /**
   * The iactive_ names form one run of six constants, from 2131296800 to 2131296805.
   */
  public static final int iactive_dlg_ipc_lay = 2131296800;
  
  public static final int iactive_jietu = 2131296801;
  
  public static final int iactive_new_back_img2 = 2131296802;
  
  public static final int iactive_remote = 2131296803;
  
  public static final int iactive_remote_change = 2131296804;
  
  public static final int iactive_set_other_lay = 2131296805;
  
  public static final int icon = 2131296806;
  
  public static final int icon_group = 2131296807;
  
  public static final int image = 2131296809;
  
  public static final int img_invate_user = 2131296821;
  
  public static final int img_org_create_info_userIcon = 2131296822;
  
  public static final int img_speak_icon = 2131296823;
  
  public static final int img_user_camera = 2131296824;
  
  public static final int img_user_handup = 2131296825;
  
  public static final int img_user_line_id1 = 2131296826;
  
  public static final int img_user_line_id2 = 2131296827;
  
  public static final int img_user_more = 2131296828;
  
  public static final int img_user_speak = 2131296829;
  
  /**
   * This is where the imm_ prefix begins. Uppercase letters after the underscore sort first, so
   * imm_TableLayout01, imm_TableRow1, imm_TableRow2 and imm_Top_Date come before
   * imm_about_item_llyout.
   */
  public static final int imm_TableLayout01 = 2131296830;
  
  public static final int imm_TableRow1 = 2131296831;
  
  public static final int imm_TableRow2 = 2131296832;
  
  public static final int imm_Top_Date = 2131296833;
  
  public static final int imm_about_item_llyout = 2131296834;
  
  public static final int imm_about_item_name_tv = 2131296835;
  
  public static final int imm_about_list_recyclerview = 2131296836;
  
  public static final int imm_action_bar_container = 2131296837;
  
  public static final int imm_add_contact_group = 2131296838;
  
  public static final int imm_add_phone_id = 2131296839;
  
  public static final int imm_admin_textview = 2131296840;
  
  /**
   * Under imm_all_menu_, several features come as a triple of names with no suffix, _layout and
   * _text, such as attendees, camara_change and channel_controll. The three take consecutive
   * values only when no other name sorts between them.
   */
  public static final int imm_all_meeting_control = 2131296841;
  
  public static final int imm_all_meeting_control_img = 2131296842;
  
  public static final int imm_all_meeting_control_text = 2131296843;
  
  public static final int imm_all_menu_attendees = 2131296844;
  
  public static final int imm_all_menu_attendees_layout = 2131296845;
  
  public static final int imm_all_menu_attendees_text = 2131296846;
  
  public static final int imm_all_menu_camara_change = 2131296847;
  
  public static final int imm_all_menu_camara_change_layout = 2131296848;
  
  public static final int imm_all_menu_camara_change_text = 2131296849;
  
  public static final int imm_all_menu_changecamera = 2131296850;
  
  public static final int imm_all_menu_channel_controll = 2131296851;
  
  public static final int imm_all_menu_channel_controll_layout = 2131296852;
  
  public static final int imm_all_menu_channel_controll_text = 2131296853;
  
  public static final int imm_all_menu_document_layout = 2131296854;
  
  public static final int imm_all_menu_dshare = 2131296855;
  
  public static final int imm_all_menu_dshare_img = 2131296856;
  
  public static final int imm_all_menu_dshare_text = 2131296857;
  
  public static final int imm_all_menu_electronic_hands = 2131296858;
  
  public static final int imm_all_menu_electronic_whiteboard = 2131296859;
  
  public static final int imm_all_menu_electronic_whiteboard_layout = 2131296860;
  
  public static final int imm_all_menu_fenping = 2131296861;
  
  public static final int imm_all_menu_fenping_layout = 2131296862;
  
  public static final int imm_all_menu_fenping_text = 2131296863;
  
  public static final int imm_all_menu_handup_img = 2131296864;
  
  public static final int imm_all_menu_hangup = 2131296865;
  
  public static final int imm_all_menu_hangup_layout = 2131296866;
  
  public static final int imm_all_menu_hangup_text = 2131296867;
  
  public static final int imm_all_menu_meeting_contect = 2131296868;
  
  public static final int imm_all_menu_message_tv = 2131296869;
  
  public static final int imm_all_menu_more_img = 2131296870;
  
  public static final int imm_all_menu_more_lay = 2131296871;
  
  public static final int imm_all_menu_more_text = 2131296872;
  
  public static final int imm_all_menu_nvr_layout = 2131296873;
  
  public static final int imm_all_menu_orientaion = 2131296874;
  
  public static final int imm_all_menu_playvalume = 2131296875;
  
  public static final int imm_all_menu_setting = 2131296876;
  
  public static final int imm_all_menu_setting_layout = 2131296877;
  
  public static final int imm_all_menu_setting_text = 2131296878;
  
  public static final int imm_all_menu_small_activity = 2131296879;
  
  public static final int imm_all_menu_small_activity1 = 2131296880;
  
  public static final int imm_all_menu_userlist_img = 2131296881;
  
  public static final int imm_all_menu_userlist_lay = 2131296882;
  
  public static final int imm_all_menu_userlist_text = 2131296883;
  
  public static final int imm_all_menu_video_controll = 2131296884;
  
  public static final int imm_all_menu_video_controll_layout = 2131296885;
  
  public static final int imm_all_menu_video_controll_text = 2131296886;
  
  public static final int imm_all_menu_video_model = 2131296887;
  
  public static final int imm_all_menu_video_model_layout = 2131296888;
  
  public static final int imm_all_menu_video_model_text = 2131296889;
  
  public static final int imm_all_menu_voicetospeak = 2131296890;
  
  public static final int imm_all_menu_voicetospeak_layout = 2131296891;
  
  public static final int imm_all_menu_voicetospeak_text = 2131296892;
  
  public static final int imm_all_menu_written_communication = 2131296893;
  
  public static final int imm_auto_lay_tv = 2131296894;
  
  public static final int imm_auto_res_call_llay = 2131296895;
  
  public static final int imm_auto_res_call_sw = 2131296896;
  
  public static final int imm_auto_res_call_tv = 2131296897;
  
  public static final int imm_back = 2131296898;
  
  /**
   * The imm_bandwidth_set_layout variants (plain, 1, _01, _01_01, _02, _02_02) are six distinct
   * constants. The digits are part of the name text, so "_01" sorts before "_01_01".
   */
  public static final int imm_bandwidth_set_layout = 2131296899;
  
  public static final int imm_bandwidth_set_layout1 = 2131296900;
  
  public static final int imm_bandwidth_set_layout_01 = 2131296901;
  
  public static final int imm_bandwidth_set_layout_01_01 = 2131296902;
  
  public static final int imm_bandwidth_set_layout_02 = 2131296903;
  
  public static final int imm_bandwidth_set_layout_02_02 = 2131296904;
  
  public static final int imm_biaoqing = 2131296905;
  
  public static final int imm_blance_device_line = 2131296906;
  
  public static final int imm_blankView = 2131296907;
  
  public static final int imm_bottom_btnLayout = 2131296908;
  
  public static final int imm_bottom_contact_layout = 2131296909;
  
  public static final int imm_bottom_exit_sdk_layout = 2131296910;
  
  public static final int imm_bottom_line = 2131296911;
  
  public static final int imm_bottom_text_contact = 2131296912;
  
  public static final int imm_bottom_text_createroom = 2131296913;
  
  public static final int imm_bottom_text_exitsdk = 2131296914;
  
  public static final int imm_bottom_text_joinroom = 2131296915;
  
  public static final int imm_bottom_text_usersetting = 2131296916;
  
  public static final int imm_bottom_usersetting_layout = 2131296917;
  
  public static final int imm_btn_audio_apply = 2131296918;
  
  public static final int imm_btn_audio_cancel = 2131296919;
  
  public static final int imm_btn_cancel = 2131296920;
  
  public static final int imm_btn_close = 2131296921;
  
  public static final int imm_btn_confirm = 2131296922;
  
  public static final int imm_btn_export_constact = 2131296923;
  
  public static final int imm_btn_join_meet = 2131296924;
  
  public static final int imm_btn_load = 2131296925;
  
  public static final int imm_btn_login = 2131296926;
  
  public static final int imm_btn_next = 2131296927;
  
  public static final int imm_btn_next_month = 2131296928;
  
  public static final int imm_btn_opendevice = 2131296929;
  
  public static final int imm_btn_pre_month = 2131296930;
  
  public static final int imm_btn_reg = 2131296931;
  
  public static final int imm_btn_return = 2131296932;
  
  public static final int imm_btn_save = 2131296933;
  
  public static final int imm_btn_send = 2131296934;
  
  public static final int imm_btn_stop_view = 2131296935;
  
  /**
   * Under imm_but_ and imm_buttom_, the bottom-bar names are spelled as they stand here. Code must
   * refer to them by these exact names, because each spelling is its own constant.
   */
  public static final int imm_but_createroom2 = 2131296936;
  
  public static final int imm_but_join_cancel = 2131296937;
  
  public static final int imm_but_join_cancel_input = 2131296938;
  
  public static final int imm_but_join_join_input = 2131296939;
  
  public static final int imm_but_join_ok = 2131296940;
  
  public static final int imm_buttom_bar_group = 2131296941;
  
  public static final int imm_buttom_contact = 2131296942;
  
  public static final int imm_buttom_create_room = 2131296943;
  
  public static final int imm_buttom_exit_sdk = 2131296944;
  
  public static final int imm_buttom_invoice = 2131296945;
  
  public static final int imm_buttom_user_setting = 2131296946;
  
  public static final int imm_button_cancel = 2131296947;
  
  public static final int imm_button_chat = 2131296948;
  
  public static final int imm_button_defult = 2131296949;
  
  public static final int imm_button_exit = 2131296950;
  
  public static final int imm_button_handup = 2131296951;
  
  public static final int imm_button_layout = 2131296952;
  
  public static final int imm_button_notepad = 2131296953;
  
  public static final int imm_button_ok = 2131296954;
  
  public static final int imm_button_receive = 2131296955;
  
  public static final int imm_button_refuse = 2131296956;
  
  public static final int imm_button_setting = 2131296957;
  
  public static final int imm_button_snapshot = 2131296958;
  
  public static final int imm_button_snapshot_cancel = 2131296959;
  
  public static final int imm_button_snapshot_ewb = 2131296960;
  
  public static final int imm_button_snapshot_send = 2131296961;
  
  public static final int imm_button_sound = 2131296962;
  
  public static final int imm_button_userlist = 2131296963;
  
  public static final int imm_call_handup_btn = 2131296964;
  
  public static final int imm_call_phone_cancel_id = 2131296965;
  
  public static final int imm_call_phone_editid = 2131296966;
  
  public static final int imm_call_phone_id = 2131296967;
  
  public static final int imm_call_rcv_friend_nick_tv = 2131296968;
  
  public static final int imm_cancel = 2131296969;
  
  public static final int imm_canhuirenyuan = 2131296970;
  
  public static final int imm_catalog = 2131296971;
  
  public static final int imm_change_camera_btn = 2131296972;
  
  public static final int imm_change_speak_btn = 2131296973;
  
  public static final int imm_chat_seting = 2131296974;
  
  public static final int imm_chat_title_tvid = 2131296975;
  
  public static final int imm_checkHand = 2131296976;
  
  public static final int imm_checkSpeak = 2131296977;
  
  public static final int imm_checkUserList = 2131296978;
  
  public static final int imm_checkVideo = 2131296979;
  
  public static final int imm_check_version_llayout = 2131296980;
  
  /**
   * imm_checkbox_AEC keeps its uppercase suffix. It still sorts after imm_check_version_llayout
   * because the text differs earlier, at "_" versus "b".
   */
  public static final int imm_checkbox_AEC = 2131296981;
  
  public static final int imm_checkbox_deletecache = 2131296982;
  
  public static final int imm_ck_agreen = 2131296983;
  
  public static final int imm_come_back = 2131296984;
  
  public static final int imm_company_copyright = 2131296985;
  
  public static final int imm_company_record_icp_ly = 2131296986;
  
  public static final int imm_company_record_icp_url = 2131296987;
  
  public static final int imm_company_service_line = 2131296988;
  
  public static final int imm_constact_add = 2131296989;
  
  public static final int imm_constact_item_cb = 2131296990;
  
  public static final int imm_constact_list = 2131296991;
  
  public static final int imm_contact_group = 2131296992;
  
  public static final int imm_contact_group_edit = 2131296993;
  
  public static final int imm_contact_group_edit_ll = 2131296994;
  
  public static final int imm_contact_group_info = 2131296995;
  
  public static final int imm_contact_group_list = 2131296996;
  
  public static final int imm_contact_group_name = 2131296997;
  
  public static final int imm_contact_group_remove = 2131296998;
  
  public static final int imm_contact_group_remove_ll = 2131296999;
  
  public static final int imm_contact_mphone = 2131297000;
  
  public static final int imm_contact_name = 2131297001;
  
  public static final int imm_contact_none = 2131297002;
  
  public static final int imm_contact_out_edit_layout = 2131297003;
  
  public static final int imm_contact_out_item_layout = 2131297004;
  
  public static final int imm_contact_search_check_count_tv = 2131297005;
  
  public static final int imm_contact_search_layout = 2131297006;
  
  public static final int imm_contact_title = 2131297007;
  
  public static final int imm_contact_top_search_layout = 2131297008;
  
  public static final int imm_copyright = 2131297009;
  
  public static final int imm_country_lvcountry = 2131297010;
  
  public static final int imm_create_item_room_id = 2131297011;
  
  public static final int imm_create_item_room_name = 2131297012;
  
  public static final int imm_create_item_room_pwd = 2131297013;
  
  public static final int imm_create_item_room_time = 2131297014;
  
  public static final int imm_create_list_item_footer_layout = 2131297015;
  
  public static final int imm_create_list_item_others_info = 2131297016;
  
  public static final int imm_create_org_info_close = 2131297017;
  
  public static final int imm_create_org_info_enter = 2131297018;
  
  public static final int imm_create_room_body = 2131297019;
  
  public static final int imm_create_room_btn = 2131297020;
  
  /**
   * The imm_create_room_ names run from imm_create_room_body to imm_create_room_usercount in text
   * order. The start/end date and time fields are therefore not adjacent: endDate is 2131297023
   * and startDate is 2131297034.
   */
  public static final int imm_create_room_btn_row = 2131297021;
  
  public static final int imm_create_room_contact_btn = 2131297022;
  
  public static final int imm_create_room_endDate = 2131297023;
  
  public static final int imm_create_room_endTime = 2131297024;
  
  public static final int imm_create_room_info_account_blc = 2131297025;
  
  public static final int imm_create_room_info_body = 2131297026;
  
  public static final int imm_create_room_info_feecount = 2131297027;
  
  public static final int imm_create_room_info_null = 2131297028;
  
  public static final int imm_create_room_invited = 2131297029;
  
  public static final int imm_create_room_message = 2131297030;
  
  public static final int imm_create_room_name = 2131297031;
  
  public static final int imm_create_room_no_blance = 2131297032;
  
  public static final int imm_create_room_standard = 2131297033;
  
  public static final int imm_create_room_startDate = 2131297034;
  
  public static final int imm_create_room_startTime = 2131297035;
  
  public static final int imm_create_room_startTime_layout = 2131297036;
  
  public static final int imm_create_room_time_long = 2131297037;
  
  public static final int imm_create_room_type = 2131297038;
  
  public static final int imm_create_room_usercount = 2131297039;
  
  public static final int imm_customStyleDialog_rLayout = 2131297040;
  
  public static final int imm_custom_content = 2131297041;
  
  public static final int imm_custom_content_scrollview = 2131297042;
  
  public static final int imm_custom_message = 2131297043;
  
  public static final int imm_custom_negativeButton = 2131297044;
  
  public static final int imm_custom_positiveButton = 2131297045;
  
  public static final int imm_custom_singlebutton = 2131297046;
  
  public static final int imm_custom_title = 2131297047;
  
  public static final int imm_custom_title_layout = 2131297048;
  
  public static final int imm_delete = 2131297049;
  
  public static final int imm_dialog = 2131297050;
  
  public static final int imm_doc_btn_layout = 2131297051;
  
  public static final int imm_doc_delete = 2131297052;
  
  public static final int imm_doc_delete_layout = 2131297053;
  
  public static final int imm_doc_share = 2131297054;
  
  public static final int imm_doc_share_layout = 2131297055;
  
  public static final int imm_doc_type = 2131297056;
  
  public static final int imm_doc_upload = 2131297057;
  
  public static final int imm_doc_upload_layout = 2131297058;
  
  public static final int imm_dshare_room_name = 2131297059;
  
  public static final int imm_dy_login_btn = 2131297060;
  
  public static final int imm_dy_login_username = 2131297061;
  
  public static final int imm_dynamic_login_body = 2131297062;
  
  /**
   * imm_editServerPort (2131297063) sorts before imm_edit_contact_body (2131297066) because "S"
   * sorts before "_". The two values in between belong to no name shown here.
   */
  public static final int imm_editServerPort = 2131297063;
  
  public static final int imm_edit_contact_body = 2131297066;
  
  public static final int imm_edit_contact_btn = 2131297067;
  
  public static final int imm_edit_contact_btn_ll = 2131297068;
  
  public static final int imm_edit_input = 2131297069;
  
  public static final int imm_edit_notepad = 2131297070;
  
  public static final int imm_edit_roominfo_body = 2131297071;
  
  public static final int imm_edit_roominfo_btn = 2131297072;
  
  public static final int imm_edit_save_btn = 2131297073;
  
  public static final int imm_edit_save_llay = 2131297074;
  
  public static final int imm_edit_userinfo_body = 2131297075;
  
  public static final int imm_edit_userinfo_btn = 2131297076;
  
  /**
   * The imm_encode_set_layout variants mirror the bandwidth ones but use _012 and _022. Any code
   * that switches between matching pairs has to name each one explicitly.
   */
  public static final int imm_encode_set_layout = 2131297079;
  
  public static final int imm_encode_set_layout1 = 2131297080;
  
  public static final int imm_encode_set_layout_01 = 2131297081;
  
  public static final int imm_encode_set_layout_012 = 2131297082;
  
  public static final int imm_encode_set_layout_02 = 2131297083;
  
  public static final int imm_encode_set_layout_022 = 2131297084;
  
  public static final int imm_endDate = 2131297085;
  
  public static final int imm_erfenping = 2131297086;
  
  public static final int imm_ersion_fits_layout_overlap = 2131297087;
  
  public static final int imm_ersion_navigation_bar_view = 2131297088;
  
  public static final int imm_ersion_status_bar_view = 2131297089;
  
  public static final int imm_et_echotime = 2131297090;
  
  public static final int imm_et_phoneNumber = 2131297093;
  
  public static final int imm_exit_rl = 2131297094;
  
  public static final int imm_export_constact_body = 2131297095;
  
  public static final int imm_export_contact_btn = 2131297096;
  
  public static final int imm_file_name = 2131297097;
  
  public static final int imm_file_upload_status = 2131297098;
  
  public static final int imm_filename = 2131297099;
  
  public static final int imm_filesize = 2131297100;
  
  public static final int imm_filter_edit = 2131297101;
  
  public static final int imm_finish = 2131297102;
  
  public static final int imm_firmName = 2131297103;
  
  public static final int imm_firmPassword = 2131297104;
  
  public static final int imm_firmUsername = 2131297105;
  
  public static final int imm_firm_login = 2131297106;
  
  public static final int imm_firm_login_body = 2131297107;
  
  public static final int imm_fl_contact = 2131297108;
  
  public static final int imm_fl_content = 2131297109;
  
  public static final int imm_fl_org_content = 2131297110;
  
  public static final int imm_forget_pass_ll = 2131297111;
  
  public static final int imm_frame_set_layout = 2131297112;
  
  /**
   * The imm_getui_ names form a long run of 51 constants, from 2131297113 to 2131297163. They are
   * ordered by text, so the _L variants with an uppercase L come before the lowercase suffixes
   * that share the same stem.
   */
  public static final int imm_getui_big_bigtext_defaultView = 2131297113;
  
  public static final int imm_getui_big_bigview_defaultView = 2131297114;
  
  public static final int imm_getui_big_defaultView = 2131297115;
  
  public static final int imm_getui_big_default_Content = 2131297116;
  
  public static final int imm_getui_big_imageView_headsup = 2131297117;
  
  public static final int imm_getui_big_imageView_headsup2 = 2131297118;
  
  public static final int imm_getui_big_notification = 2131297119;
  
  public static final int imm_getui_big_notification_content = 2131297120;
  
  public static final int imm_getui_big_notification_date = 2131297121;
  
  public static final int imm_getui_big_notification_icon = 2131297122;
  
  public static final int imm_getui_big_notification_icon2 = 2131297123;
  
  public static final int imm_getui_big_notification_title = 2131297124;
  
  public static final int imm_getui_big_notification_title_center = 2131297125;
  
  public static final int imm_getui_big_text_headsup = 2131297126;
  
  public static final int imm_getui_bigview_banner = 2131297127;
  
  public static final int imm_getui_bigview_expanded = 2131297128;
  
  public static final int imm_getui_headsup_banner = 2131297129;
  
  public static final int imm_getui_icon_headsup = 2131297130;
  
  public static final int imm_getui_message_headsup = 2131297131;
  
  public static final int imm_getui_notification_L = 2131297132;
  
  public static final int imm_getui_notification_L_context = 2131297133;
  
  public static final int imm_getui_notification_L_icon = 2131297134;
  
  public static final int imm_getui_notification_L_line1 = 2131297135;
  
  public static final int imm_getui_notification_L_line2 = 2131297136;
  
  public static final int imm_getui_notification_L_line3 = 2131297137;
  
  public static final int imm_getui_notification_L_right_icon = 2131297138;
  
  public static final int imm_getui_notification_L_time = 2131297139;
  
  /**
   * imm_getui_notification__style2_title has a double underscore. It sorts ahead of
   * imm_getui_notification_bg because "_" is lower than "b".
   */
  public static final int imm_getui_notification__style2_title = 2131297140;
  
  public static final int imm_getui_notification_bg = 2131297141;
  
  public static final int imm_getui_notification_date = 2131297142;
  
  public static final int imm_getui_notification_download_L = 2131297143;
  
  public static final int imm_getui_notification_download_content = 2131297144;
  
  public static final int imm_getui_notification_download_content_L = 2131297145;
  
  public static final int imm_getui_notification_download_info_L = 2131297146;
  
  public static final int imm_getui_notification_download_progressBar_L = 2131297147;
  
  public static final int imm_getui_notification_download_progressbar = 2131297148;
  
  public static final int imm_getui_notification_download_title_L = 2131297149;
  
  public static final int imm_getui_notification_headsup = 2131297150;
  
  public static final int imm_getui_notification_icon = 2131297151;
  
  public static final int imm_getui_notification_icon2 = 2131297152;
  
  public static final int imm_getui_notification_l_layout = 2131297153;
  
  public static final int imm_getui_notification_style1 = 2131297154;
  
  public static final int imm_getui_notification_style1_content = 2131297155;
  
  public static final int imm_getui_notification_style1_title = 2131297156;
  
  public static final int imm_getui_notification_style2 = 2131297157;
  
  public static final int imm_getui_notification_style3 = 2131297158;
  
  public static final int imm_getui_notification_style3_content = 2131297159;
  
  public static final int imm_getui_notification_style4 = 2131297160;
  
  public static final int imm_getui_notification_title_L = 2131297161;
  
  public static final int imm_getui_time_headsup = 2131297162;
  
  public static final int imm_getui_title_headsup = 2131297163;
  
  public static final int imm_glass_show_menu_img = 2131297164;
  
  public static final int imm_glass_show_menu_layout = 2131297165;
  
  public static final int imm_go_to_invite_layout = 2131297166;
  
  public static final int imm_gridview_meetingid = 2131297167;
  
  public static final int imm_group_list_item_name = 2131297168;
  
  public static final int imm_group_list_item_online = 2131297169;
  
  public static final int imm_group_list_item_phone = 2131297170;
  
  public static final int imm_group_list_item_select = 2131297171;
  
  public static final int imm_group_list_item_text = 2131297172;
  
  public static final int imm_group_name = 2131297173;
  
  public static final int imm_group_none = 2131297174;
  
  public static final int imm_handdown = 2131297175;
  
  public static final int imm_handsfree_btn = 2131297176;
  
  public static final int imm_handsfree_img = 2131297177;
  
  public static final int imm_handsfree_tv = 2131297178;
  
  public static final int imm_head_arrowImageView = 2131297179;
  
  public static final int imm_head_contentLayout = 2131297180;
  
  public static final int imm_head_lastUpdatedTextView = 2131297181;
  
  public static final int imm_head_progressBar = 2131297182;
  
  public static final int imm_head_tipsTextView = 2131297183;
  
  public static final int imm_iac_cancel = 2131297184;
  
  public static final int imm_iac_invite_username = 2131297185;
  
  public static final int imm_iac_ok = 2131297186;
  
  public static final int imm_iac_rcv_call_btn_llayout = 2131297187;
  
  public static final int imm_iac_roomid = 2131297188;
  
  public static final int imm_iac_roomname = 2131297189;
  
  public static final int imm_iac_roomstarttime = 2131297190;
  
  public static final int imm_iac_roomtimelen = 2131297191;
  
  public static final int imm_iac_roomtimelen_llayout = 2131297192;
  
  public static final int imm_iactive_about = 2131297193;
  
  public static final int imm_iactive_about_img = 2131297194;
  
  /**
   * imm_imageAudio through imm_imageexituser show uppercase-after-stem names (Audio, Hand,
   * Snapshot, Speaker, Video, View1 to View5) sorting before the all-lowercase imm_imageexituser.
   */
  public static final int imm_imageAudio = 2131297195;
  
  public static final int imm_imageHand = 2131297196;
  
  public static final int imm_imageSnapshot = 2131297197;
  
  public static final int imm_imageSpeaker = 2131297198;
  
  public static final int imm_imageVideo = 2131297199;
  
  public static final int imm_imageView1 = 2131297200;
  
  public static final int imm_imageView2 = 2131297201;
  
  public static final int imm_imageView3 = 2131297202;
  
  public static final int imm_imageView4 = 2131297203;
  
  public static final int imm_imageView5 = 2131297204;
  
  public static final int imm_imageexituser = 2131297205;
  
  public static final int imm_img_contact_org_deptInfo = 2131297207;
  
  public static final int imm_img_contact_org_deptuser_select = 2131297208;
  
  public static final int imm_img_contact_org_outuser_edit = 2131297209;
  
  public static final int imm_img_departuserIcon = 2131297210;
  
  public static final int imm_img_edit = 2131297211;
  
  public static final int imm_img_icon_userchannel = 2131297212;
  
  public static final int imm_img_right_into = 2131297213;
  
  public static final int imm_img_user_all_selected = 2131297214;
  
  public static final int imm_invate_user_webview = 2131297215;
  
  public static final int imm_invite_type = 2131297216;
  
  public static final int imm_invite_type_text = 2131297217;
  
  public static final int imm_invite_user = 2131297218;
  
  public static final int imm_invite_user_bottom = 2131297219;
  
  public static final int imm_invite_user_item = 2131297220;
  
  public static final int imm_invite_user_title = 2131297221;
  
  public static final int imm_invite_username = 2131297222;
  
  public static final int imm_item_checkbox = 2131297223;
  
  public static final int imm_item_deptlist_rlayout = 2131297224;
  
  public static final int imm_item_name = 2131297225;
  
  public static final int imm_item_titlelist_rlayout = 2131297226;
  
  public static final int imm_item_userlist_rlayout = 2131297227;
  
  public static final int imm_iv_loading = 2131297228;
  
  public static final int imm_join_item_host_online = 2131297231;
  
  public static final int imm_join_item_online_number = 2131297232;
  
  public static final int imm_join_item_room_id = 2131297233;
  
  public static final int imm_join_item_room_name = 2131297234;
  
  public static final int imm_join_item_room_pass = 2131297235;
  
  public static final int imm_join_item_room_time = 2131297236;
  
  public static final int imm_join_list_item = 2131297237;
  
  public static final int imm_join_list_item_footer_layout = 2131297238;
  
  public static final int imm_join_list_item_layout = 2131297239;
  
  public static final int imm_join_list_item_others_info = 2131297240;
  
  public static final int imm_join_room = 2131297241;
  
  public static final int imm_join_room_box = 2131297242;
  
  public static final int imm_join_room_edit_id = 2131297243;
  
  public static final int imm_join_room_edit_line1 = 2131297244;
  
  public static final int imm_join_room_edit_line3 = 2131297245;
  
  public static final int imm_join_room_edit_pass = 2131297246;
  
  public static final int imm_join_room_info = 2131297247;
  
  public static final int imm_join_room_online_message = 2131297248;
  
  public static final int imm_lay_buttons = 2131297250;
  
  public static final int imm_lay_other = 2131297251;
  
  public static final int imm_lay_toolbar = 2131297252;
  
  public static final int imm_layout_advance = 2131297253;
  
  public static final int imm_layout_main = 2131297254;
  
  public static final int imm_line = 2131297255;
  
  public static final int imm_lineView1 = 2131297256;
  
  public static final int imm_lineView2 = 2131297257;
  
  public static final int imm_lineView3 = 2131297258;
  
  public static final int imm_line_bottom = 2131297259;
  
  /**
   * imm_linearLayout0 through imm_linearLayout6 hold 2131297260 to 2131297266. After them come
   * imm_linearLayoutCache and imm_linearLayoutPort, which sort by their uppercase letters before
   * the lowercase imm_linearLayout_ and imm_linearLayoutencode names.
   */
  public static final int imm_linearLayout0 = 2131297260;
  
  public static final int imm_linearLayout1 = 2131297261;
  
  public static final int imm_linearLayout2 = 2131297262;
  
  public static final int imm_linearLayout3 = 2131297263;
  
  public static final int imm_linearLayout4 = 2131297264;
  
  public static final int imm_linearLayout5 = 2131297265;
  
  public static final int imm_linearLayout6 = 2131297266;
  
  public static final int imm_linearLayoutCache = 2131297267;
  
  public static final int imm_linearLayoutPort = 2131297268;
  
  public static final int imm_linearLayout_set_layout = 2131297269;
  
  public static final int imm_linearLayoutencodeh265 = 2131297270;
  
  public static final int imm_linearLayoutfenpinautolook = 2131297271;
  
  public static final int imm_linearLayoutopengl = 2131297272;
  
  /**
   * The imm_linearLayoutset names use digit and word suffixes in text order, so
   * imm_linearLayoutset2_1 to _3 sit between set2 and set3.
   */
  public static final int imm_linearLayoutset1 = 2131297273;
  
  public static final int imm_linearLayoutset2 = 2131297274;
  
  public static final int imm_linearLayoutset2_1 = 2131297275;
  
  public static final int imm_linearLayoutset2_2 = 2131297276;
  
  public static final int imm_linearLayoutset2_3 = 2131297277;
  
  public static final int imm_linearLayoutset3 = 2131297278;
  
  public static final int imm_linearLayoutset4 = 2131297279;
  
  public static final int imm_linearLayoutset5 = 2131297280;
  
  public static final int imm_linearLayoutset6 = 2131297281;
  
  public static final int imm_linearLayoutsetaudio_aec = 2131297282;
  
  public static final int imm_linearLayoutsetdownnet = 2131297283;
  
  public static final int imm_linearLayoutsethard_solution = 2131297284;
  
  public static final int imm_linearLayoutsetshowvideo = 2131297285;
  
  public static final int imm_linearLayoutsettcpudp = 2131297286;
  
  public static final int imm_linearLayoutsettcpudprcv = 2131297287;
  
  public static final int imm_linearLayoutsettcpudpsend = 2131297288;
  
  public static final int imm_linearLayoutsetupnet = 2131297289;
  
  public static final int imm_linearLayoutsetvideofull = 2131297290;
  
  public static final int imm_linearlayout_login_join = 2131297291;
  
  public static final int imm_linearmaxrcvvideo = 2131297292;
  
  public static final int imm_linearvideomodelid = 2131297293;
  
  public static final int imm_listMeeting = 2131297294;
  
  public static final int imm_listview = 2131297295;
  
  public static final int imm_listview_videoselect = 2131297296;
  
  public static final int imm_ll_constact = 2131297297;
  
  public static final int imm_ll_contact = 2131297298;
  
  public static final int imm_ll_contact_group_add = 2131297299;
  
  public static final int imm_ll_create_info = 2131297300;
  
  public static final int imm_ll_create_room_contact = 2131297301;
  
  public static final int imm_ll_create_to_org_contact = 2131297302;
  
  public static final int imm_ll_dynamic = 2131297303;
  
  public static final int imm_ll_join_room_other_btn = 2131297304;
  
  public static final int imm_ll_local_contact = 2131297305;
  
  public static final int imm_ll_org_bottom = 2131297306;
  
  public static final int imm_ll_org_contact = 2131297307;
  
  public static final int imm_ll_phone = 2131297308;
  
  public static final int imm_ll_roomlist_main = 2131297309;
  
  public static final int imm_ll_spinner = 2131297310;
  
  public static final int imm_ll_spinner_dropdown = 2131297311;
  
  public static final int imm_ll_splash_main = 2131297312;
  
  public static final int imm_load_more = 2131297313;
  
  public static final int imm_loading = 2131297314;
  
  public static final int imm_loading_bar = 2131297315;
  
  public static final int imm_login = 2131297316;
  
  public static final int imm_login_body = 2131297317;
  
  public static final int imm_login_btn_firm_ll = 2131297319;
  
  public static final int imm_login_btn_ll = 2131297320;
  
  public static final int imm_login_et_username_input = 2131297322;
  
  public static final int imm_login_meeting = 2131297327;
  
  public static final int imm_login_menu_join = 2131297328;
  
  public static final int imm_login_menu_reg = 2131297329;
  
  public static final int imm_login_text = 2131297331;
  
  public static final int imm_login_ts = 2131297332;
  
  public static final int imm_login_ts_ll = 2131297333;
  
  public static final int imm_loginpass = 2131297334;
  
  public static final int imm_lostpack_id = 2131297335;
  
  public static final int imm_lv_join_roomList = 2131297336;
  
  public static final int imm_lv_myroom_myroom = 2131297337;
  
  public static final int imm_main_dialog_layout = 2131297338;
  
  public static final int imm_main_memu = 2131297339;
  
  public static final int imm_meeting_contact_search_layout = 2131297340;
  
  public static final int imm_meeting_invite_llayout = 2131297341;
  
  public static final int imm_meeting_invite_sendsms_cbox = 2131297342;
  
  public static final int imm_meeting_name = 2131297343;
  
  public static final int imm_meeting_roominfo = 2131297344;
  
  public static final int imm_meeting_status = 2131297345;
  
  public static final int imm_memu_add = 2131297346;
  
  public static final int imm_memu_contact_group = 2131297347;
  
  public static final int imm_memu_delete = 2131297348;
  
  public static final int imm_memu_edit = 2131297349;
  
  public static final int imm_memu_export = 2131297350;
  
  public static final int imm_menulayoutid = 2131297351;
  
  public static final int imm_monitor_type_title = 2131297352;
  
  public static final int imm_mueu_video_model_change_id = 2131297353;
  
  public static final int imm_nickname = 2131297354;
  
  public static final int imm_notification_image = 2131297355;
  
  public static final int imm_notification_text_content = 2131297356;
  
  public static final int imm_notification_text_tiele = 2131297357;
  
  public static final int imm_notify_only_img = 2131297358;
  
  public static final int imm_notify_only_layout = 2131297359;
  
  public static final int imm_notify_room_point_layout = 2131297360;
  
  public static final int imm_notify_room_point_num = 2131297361;
  
  public static final int imm_notify_select_img = 2131297362;
  
  public static final int imm_notify_setting = 2131297363;
  
  public static final int imm_notify_setting_img = 2131297364;
  
  public static final int imm_notify_tip = 2131297365;
  
  /**
   * The imm_nvr_ names run from 2131297366 to 2131297378. Names without the underscore, such as
   * imm_nvrdeviceIcon, follow them at 2131297379 onward because "_" sorts before lowercase
   * letters.
   */
  public static final int imm_nvr_dept_come_back = 2131297366;
  
  public static final int imm_nvr_dept_exit_btn = 2131297367;
  
  public static final int imm_nvr_dept_left_llayout = 2131297368;
  
  public static final int imm_nvr_dept_left_title = 2131297369;
  
  public static final int imm_nvr_dept_listview = 2131297370;
  
  public static final int imm_nvr_dept_opendevice_lv = 2131297371;
  
  public static final int imm_nvr_dept_right_llayout = 2131297372;
  
  public static final int imm_nvr_dept_right_title = 2131297373;
  
  public static final int imm_nvr_device_inroomstatus = 2131297374;
  
  public static final int imm_nvr_user_left_title = 2131297375;
  
  public static final int imm_nvr_viewnode_info_rlayout = 2131297376;
  
  public static final int imm_nvr_viewnode_item_rlayout = 2131297377;
  
  public static final int imm_nvrdept_type_top_rlayout = 2131297378;
  
  public static final int imm_nvrdeviceIcon = 2131297379;
  
  public static final int imm_nvrdevicecall = 2131297380;
  
  public static final int imm_nvrdevicename = 2131297381;
  
  public static final int imm_nvrdeviceseach = 2131297382;
  
  public static final int imm_nvruserchiose = 2131297383;
  
  public static final int imm_ok = 2131297384;
  
  public static final int imm_online_please_id = 2131297385;
  
  public static final int imm_online_please_id_layout = 2131297386;
  
  public static final int imm_online_time = 2131297387;
  
  public static final int imm_online_time1 = 2131297388;
  
  public static final int imm_org_constact = 2131297389;
  
  public static final int imm_org_constact_line1 = 2131297390;
  
  public static final int imm_org_constact_line2 = 2131297391;
  
  public static final int imm_org_constact_line3 = 2131297392;
  
  public static final int imm_org_constact_near = 2131297393;
  
  public static final int imm_org_constact_outer = 2131297394;
  
  public static final int imm_org_constact_user_null = 2131297395;
  
  public static final int imm_org_contact_outer_btn = 2131297396;
  
  public static final int imm_org_contact_outer_name = 2131297397;
  
  public static final int imm_org_contact_outer_num = 2131297398;
  
  public static final int imm_org_contact_title_items = 2131297399;
  
  public static final int imm_org_contact_title_line = 2131297400;
  
  public static final int imm_org_contact_user_list_btn = 2131297401;
  
  public static final int imm_org_create_room_info_userList = 2131297402;
  
  public static final int imm_org_create_room_invite_row = 2131297403;
  
  public static final int imm_org_create_room_sendsms_cbox = 2131297404;
  
  public static final int imm_org_create_room_sendsms_row = 2131297405;
  
  public static final int imm_org_create_room_user = 2131297406;
  
  public static final int imm_org_create_user_nickname = 2131297407;
  
  public static final int imm_org_goto_invite_btn = 2131297408;
  
  public static final int imm_org_goto_invite_ok_btn = 2131297409;
  
  public static final int imm_org_invite_more = 2131297410;
  
  public static final int imm_org_invite_sendsms_cbox = 2131297411;
  
  public static final int imm_org_invite_sent = 2131297412;
  
  public static final int imm_org_select_contact_btn = 2131297413;
  
  public static final int imm_org_selectcancel = 2131297414;
  
  public static final int imm_orgcontact_search_btn = 2131297415;
  
  public static final int imm_orgcontact_search_et = 2131297416;
  
  public static final int imm_orgcontact_search_swipRecllayout = 2131297417;
  
  public static final int imm_orgnumber = 2131297418;
  
  public static final int imm_pagertitle = 2131297419;
  
  public static final int imm_pass_new = 2131297420;
  
  public static final int imm_pass_new_cfg = 2131297421;
  
  public static final int imm_pass_verify_body = 2131297422;
  
  public static final int imm_pass_verify_get_next = 2131297423;
  
  public static final int imm_pass_verifycode = 2131297424;
  
  public static final int imm_password = 2131297425;
  
  public static final int imm_phoneNum = 2131297426;
  
  public static final int imm_please_quit_id = 2131297427;
  
  public static final int imm_progress = 2131297430;
  
  public static final int imm_progressBar1 = 2131297431;
  
  public static final int imm_progressBar_volume_in = 2131297432;
  
  public static final int imm_progressBar_volume_out = 2131297433;
  
  public static final int imm_progress_message = 2131297434;
  
  public static final int imm_progress_number = 2131297435;
  
  public static final int imm_progress_percent = 2131297436;
  
  public static final int imm_pull_to_refresh_progress = 2131297438;
  
  /**
   * The imm_radio names hold 2131297439 to 2131297443. imm_radioGroupAppleType and
   * imm_radioGroupProtocol come before imm_radioMTP, imm_radioTCP and imm_radioUDP because "G"
   * sorts before "M", "T" and "U".
   */
  public static final int imm_radioGroupAppleType = 2131297439;
  
  public static final int imm_radioGroupProtocol = 2131297440;
  
  public static final int imm_radioMTP = 2131297441;
  
  public static final int imm_radioTCP = 2131297442;
  
  public static final int imm_radioUDP = 2131297443;
  
  public static final int imm_rcv_tencent_push_llay = 2131297444;
  
  public static final int imm_rcv_tencent_push_sw = 2131297445;
  
  public static final int imm_rcv_tencent_push_tv = 2131297446;
  
  public static final int imm_rechargeImg = 2131297447;
  
  public static final int imm_rechargeRecordImg = 2131297448;
  
  public static final int imm_recharge_balance = 2131297449;
  
  public static final int imm_recharge_body = 2131297450;
  
  public static final int imm_recharge_btn = 2131297451;
  
  public static final int imm_recharge_btn_ll = 2131297452;
  
  public static final int imm_recharge_info = 2131297453;
  
  public static final int imm_recharge_list = 2131297454;
  
  public static final int imm_recharge_money = 2131297455;
  
  public static final int imm_recharge_none = 2131297456;
  
  public static final int imm_recharge_pass = 2131297457;
  
  public static final int imm_recharge_record_rl = 2131297458;
  
  public static final int imm_recharge_rl = 2131297459;
  
  public static final int imm_recharge_search_body = 2131297460;
  
  public static final int imm_recharge_search_btn = 2131297461;
  
  public static final int imm_recharge_sid = 2131297462;
  
  public static final int imm_recharge_time = 2131297463;
  
  public static final int imm_recharge_type = 2131297464;
  
  public static final int imm_record_control = 2131297465;
  
  public static final int imm_record_status = 2131297466;
  
  public static final int imm_record_time = 2131297467;
  
  public static final int imm_recorder_file_upload_rl = 2131297468;
  
  public static final int imm_recycler_come_back = 2131297469;
  
  public static final int imm_red_point = 2131297470;
  
  public static final int imm_reg_btn = 2131297471;
  
  public static final int imm_reg_ll = 2131297472;
  
  public static final int imm_reg_verify_body = 2131297473;
  
  public static final int imm_relativeLayout1 = 2131297474;
  
  /**
   * The imm_resolution_set_layout variants include _001 as well as _01 and _01_01. Each is its own
   * constant, and _001 (2131297476) sorts first among the suffixed ones.
   */
  public static final int imm_resolution_set_layout = 2131297475;
  
  public static final int imm_resolution_set_layout_001 = 2131297476;
  
  public static final int imm_resolution_set_layout_01 = 2131297477;
  
  public static final int imm_resolution_set_layout_01_01 = 2131297478;
  
  public static final int imm_resolution_set_layout_02 = 2131297479;
  
  public static final int imm_resolution_set_layout_02_02 = 2131297480;
  
  public static final int imm_right_layout_menu = 2131297481;
  
  public static final int imm_right_layout_menu_text = 2131297482;
  
  public static final int imm_rl_content = 2131297483;
  
  public static final int imm_rl_content_contact = 2131297484;
  
  public static final int imm_rl_spinner = 2131297485;
  
  public static final int imm_room_id = 2131297486;
  
  public static final int imm_room_info = 2131297487;
  
  public static final int imm_room_info_id = 2131297488;
  
  public static final int imm_room_info_layout = 2131297489;
  
  public static final int imm_room_info_name = 2131297490;
  
  public static final int imm_room_info_pass = 2131297491;
  
  public static final int imm_room_info_rl = 2131297492;
  
  public static final int imm_room_info_title_icon = 2131297493;
  
  public static final int imm_room_info_title_ll = 2131297494;
  
  public static final int imm_room_mode = 2131297495;
  
  public static final int imm_room_mode_icon = 2131297496;
  
  public static final int imm_room_mode_layout = 2131297497;
  
  public static final int imm_room_nickname = 2131297498;
  
  public static final int imm_room_pwd = 2131297499;
  
  public static final int imm_sanfenping = 2131297500;
  
  public static final int imm_screen_id = 2131297501;
  
  public static final int imm_scrollView1 = 2131297502;
  
  public static final int imm_sdk_line = 2131297503;
  
  public static final int imm_search_input = 2131297504;
  
  public static final int imm_search_user_bottom_line = 2131297505;
  
  public static final int imm_search_user_icon = 2131297506;
  
  public static final int imm_search_user_item_rlayout = 2131297507;
  
  public static final int imm_search_user_name_tv = 2131297508;
  
  public static final int imm_search_user_select_img = 2131297509;
  
  public static final int imm_select_contact_btn = 2131297510;
  
  public static final int imm_selectall = 2131297511;
  
  public static final int imm_selectall1 = 2131297512;
  
  public static final int imm_send_content_power_lay = 2131297513;
  
  public static final int imm_send_content_power_tv = 2131297514;
  
  public static final int imm_sender = 2131297515;
  
  public static final int imm_set_layout1_cancel = 2131297516;
  
  public static final int imm_set_layout1_ok = 2131297517;
  
  public static final int imm_setting = 2131297520;
  
  public static final int imm_setting_camara_flow = 2131297521;
  
  public static final int imm_setting_camara_hardware_expedite = 2131297522;
  
  public static final int imm_setting_camara_quality = 2131297523;
  
  public static final int imm_setting_camara_size = 2131297524;
  
  public static final int imm_setting_come_back = 2131297525;
  
  public static final int imm_setting_context_layout = 2131297526;
  
  public static final int imm_setting_recorder = 2131297527;
  
  public static final int imm_setting_titile_layout = 2131297528;
  
  public static final int imm_shodong_lay_tv = 2131297529;
  
  public static final int imm_sidrbar = 2131297530;
  
  public static final int imm_sll_main = 2131297531;
  
  public static final int imm_sound_off_btn = 2131297532;
  
  public static final int imm_sound_off_img = 2131297533;
  
  public static final int imm_sound_off_tv = 2131297534;
  
  public static final int imm_speakopen_id = 2131297535;
  
  /**
   * The imm_spin_ names hold six adjacent values, from 2131297536 to 2131297541.
   */
  public static final int imm_spin_audio_algorithm = 2131297536;
  
  public static final int imm_spin_camara_flow = 2131297537;
  
  public static final int imm_spin_camara_fps = 2131297538;
  
  public static final int imm_spin_camara_quality = 2131297539;
  
  public static final int imm_spin_camara_size = 2131297540;
  
  public static final int imm_spin_video_compact = 2131297541;
  
  public static final int imm_spinner_delete = 2131297542;
  
  public static final int imm_spinner_dropdown = 2131297543;
  
  /**
   * imm_spinner_edit_ ends with a trailing underscore. The name must be written exactly so to
   * reach this value.
   */
  public static final int imm_spinner_edit_ = 2131297544;
  
  public static final int imm_spinner_expand = 2131297545;
  
  public static final int imm_spinner_value = 2131297546;
  
  public static final int imm_splash_footer_items = 2131297547;
  
  public static final int imm_startDate = 2131297548;
  
  public static final int imm_sw_videofull = 2131297549;
  
  public static final int imm_sysperm_goto_systemui_tv = 2131297550;
  
  public static final int imm_sysperm_item_granted_state_tv = 2131297551;
  
  public static final int imm_sysperm_item_info_tv = 2131297552;
  
  public static final int imm_sysperm_item_llyout = 2131297553;
  
  public static final int imm_sysperm_item_name_tv = 2131297554;
  
  public static final int imm_sysperm_list_recyclerview = 2131297555;
  
  public static final int imm_tab_user_info_banlance = 2131297556;
  
  public static final int imm_teacher_show_user_handup = 2131297557;
  
  public static final int imm_tel_phone_item_id = 2131297558;
  
  public static final int imm_template_set_layout = 2131297559;
  
  public static final int imm_textInput = 2131297560;
  
  public static final int imm_textServerPort = 2131297561;
  
  public static final int imm_textView = 2131297562;
  
  public static final int imm_textView1 = 2131297563;
  
  public static final int imm_textView_electronic_hands = 2131297564;
  
  public static final int imm_textview_info_id = 2131297565;
  
  public static final int imm_tip_message = 2131297566;
  
  public static final int imm_tip_message_text = 2131297567;
  
  public static final int imm_title = 2131297568;
  
  public static final int imm_title_bar = 2131297569;
  
  public static final int imm_title_btn_ll = 2131297570;
  
  public static final int imm_title_cfm_btn = 2131297571;
  
  public static final int imm_title_come_back = 2131297572;
  
  public static final int imm_title_devide_line = 2131297573;
  
  public static final int imm_title_done = 2131297574;
  
  public static final int imm_title_edit = 2131297575;
  
  public static final int imm_title_left_btn = 2131297576;
  
  public static final int imm_title_line = 2131297577;
  
  public static final int imm_title_line_bottom = 2131297578;
  
  public static final int imm_title_login = 2131297579;
  
  public static final int imm_title_loginlist = 2131297580;
  
  public static final int imm_title_memu = 2131297581;
  
  public static final int imm_title_right_btn = 2131297582;
  
  public static final int imm_title_txt = 2131297583;
  
  public static final int imm_top_change_camera_img = 2131297584;
  
  public static final int imm_tvCount = 2131297585;
  
  public static final int imm_tv_aec_cv = 2131297586;
  
  public static final int imm_tv_audio_compression_algorithm = 2131297587;
  
  public static final int imm_tv_audioalgorithm = 2131297588;
  
  public static final int imm_tv_bandwidth = 2131297589;
  
  public static final int imm_tv_bandwidth1 = 2131297590;
  
  /**
   * imm_tv_bandwidth_01_1 and imm_tv_bandwidth_02_2 differ from the layout names above, which use
   * _01_01 and _02_02. Matching a text view to its layout therefore needs the exact spelling of
   * each.
   */
  public static final int imm_tv_bandwidth_01 = 2131297591;
  
  public static final int imm_tv_bandwidth_01_1 = 2131297592;
  
  public static final int imm_tv_bandwidth_02 = 2131297593;
  
  public static final int imm_tv_bandwidth_02_2 = 2131297594;
  
  public static final int imm_tv_camara_flow = 2131297595;
  
  public static final int imm_tv_camara_fps = 2131297596;
  
  public static final int imm_tv_camara_quality = 2131297597;
  
  public static final int imm_tv_camara_size = 2131297598;
  
  public static final int imm_tv_check_version = 2131297599;
  
  public static final int imm_tv_checkbox_aec = 2131297600;
  
  public static final int imm_tv_contact_org_deptName = 2131297601;
  
  public static final int imm_tv_create_org_info_userName = 2131297602;
  
  public static final int imm_tv_delete = 2131297603;
  
  public static final int imm_tv_encode = 2131297604;
  
  public static final int imm_tv_encode1 = 2131297605;
  
  public static final int imm_tv_encode_01 = 2131297606;
  
  /**
   * imm_tv_encode_012 and imm_tv_encode_023 use different endings from the
   * imm_encode_set_layout_012 and _022 pair. Each one stands alone.
   */
  public static final int imm_tv_encode_012 = 2131297607;
  
  public static final int imm_tv_encode_02 = 2131297608;
  
  public static final int imm_tv_encode_023 = 2131297609;
  
  public static final int imm_tv_forget_password = 2131297610;
  
  public static final int imm_tv_frame = 2131297611;
  
  public static final int imm_tv_guid1 = 2131297612;
  
  public static final int imm_tv_guid2 = 2131297613;
  
  public static final int imm_tv_guid3 = 2131297614;
  
  public static final int imm_tv_linearLayout = 2131297615;
  
  public static final int imm_tv_login_ts = 2131297616;
  
  public static final int imm_tv_login_version = 2131297617;
  
  public static final int imm_tv_maxrcvvideo = 2131297618;
  
  public static final int imm_tv_monitor_name = 2131297619;
  
  public static final int imm_tv_name = 2131297620;
  
  public static final int imm_tv_rcv_quality_choose = 2131297622;
  
  public static final int imm_tv_reg = 2131297623;
  
  public static final int imm_tv_resolution = 2131297624;
  
  public static final int imm_tv_resolution1 = 2131297625;
  
  public static final int imm_tv_resolution_01 = 2131297626;
  
  public static final int imm_tv_resolution_01_01 = 2131297627;
  
  public static final int imm_tv_resolution_02 = 2131297628;
  
  public static final int imm_tv_resolution_02_02 = 2131297629;
  
  public static final int imm_tv_setting_hard_solution = 2131297630;
  
  public static final int imm_tv_setting_opengl = 2131297631;
  
  public static final int imm_tv_showvedioinfo = 2131297632;
  
  public static final int imm_tv_tcpudp = 2131297633;
  
  public static final int imm_tv_tcpudprcv = 2131297634;
  
  public static final int imm_tv_tcpudpsend = 2131297635;
  
  public static final int imm_tv_template = 2131297636;
  
  public static final int imm_tv_url = 2131297637;
  
  public static final int imm_tv_url_view = 2131297638;
  
  public static final int imm_tv_video_compact = 2131297639;
  
  public static final int imm_tv_view_node_name = 2131297640;
  
  public static final int imm_two = 2131297641;
  
  public static final int imm_type_education = 2131297642;
  
  public static final int imm_type_meeting = 2131297643;
  
  public static final int imm_type_uc = 2131297644;
  
  public static final int imm_upload_loaction_llay = 2131297645;
  
  public static final int imm_upload_location_sw = 2131297646;
  
  public static final int imm_upload_location_tv = 2131297647;
  
  public static final int imm_userIcon = 2131297648;
  
  public static final int imm_userName = 2131297649;
  
  public static final int imm_user_all_selected_img = 2131297650;
  
  public static final int imm_user_all_selected_tv = 2131297651;
  
  public static final int imm_user_handuplay = 2131297652;
  
  public static final int imm_user_info_banlance = 2131297653;
  
  public static final int imm_user_info_email = 2131297654;
  
  public static final int imm_user_info_line = 2131297655;
  
  public static final int imm_user_info_nickname = 2131297656;
  
  public static final int imm_user_info_orgname = 2131297657;
  
  public static final int imm_user_info_pass = 2131297658;
  
  public static final int imm_user_info_pass_lilayout = 2131297659;
  
  public static final int imm_user_info_rl = 2131297660;
  
  /**
   * The imm_user_info_setting_userinfo_ names (2131297661 to 2131297665) sort inside the
   * imm_user_info_ run, between imm_user_info_rl and imm_user_info_username.
   */
  public static final int imm_user_info_setting_userinfo_orgname_layout = 2131297661;
  
  public static final int imm_user_info_setting_userinfo_orgname_view = 2131297662;
  
  public static final int imm_user_info_setting_userinfo_orgnumber = 2131297663;
  
  public static final int imm_user_info_setting_userinfo_orgnumber_layout = 2131297664;
  
  public static final int imm_user_info_setting_userinfo_orgnumber_view = 2131297665;
  
  public static final int imm_user_info_username = 2131297666;
  
  public static final int imm_user_reg_ll = 2131297667;
  
  public static final int imm_userlist_all_selected_llayout = 2131297668;
  
  public static final int imm_username = 2131297670;
  
  public static final int imm_verify_get_next = 2131297672;
  
  public static final int imm_verifycode = 2131297673;
  
  public static final int imm_video_username_tv = 2131297674;
  
  public static final int imm_web_chat = 2131297675;
  
  public static final int imm_what_circle1 = 2131297676;
  
  public static final int imm_what_circle2 = 2131297677;
  
  public static final int imm_what_circle3 = 2131297678;
  
  public static final int imm_what_footer_demo = 2131297679;
  
  public static final int imm_what_footer_join = 2131297680;
  
  public static final int imm_what_footer_login = 2131297681;
  
  public static final int imm_whatsnew_viewpager = 2131297682;
  
  public static final int imm_zaixianrenshu = 2131297683;
  
  public static final int info = 2131297684;
  
  public static final int input = 2131297685;
  
  public static final int input_recoderexitbtn = 2131297686;
  
  public static final int input_recoderfilenamebtn = 2131297687;
  
  public static final int input_recoderfilenamelay = 2131297688;
  
  public static final int invisible = 2131297689;
  
  public static final int ipc_add_address_et = 2131297692;
  
  public static final int ipc_add_address_name_et = 2131297693;
  
  public static final int ipc_add_address_pass_et = 2131297694;
  
  public static final int ipc_add_btn = 2131297695;
  
  public static final int ipc_add_btn1 = 2131297696;
  
  public static final int ipc_add_vidicon_name_et = 2131297697;
  
  public static final int ipc_address_chioce_playvoice_tv = 2131297698;
  
  public static final int ipc_address_chioce_sendvoice_tv = 2131297699;
  
  public static final int ipc_address_tv = 2131297700;
  
  public static final int ipc_cancel_btn = 2131297701;
  
  public static final int ipc_del_btn = 2131297702;
  
  public static final int ipc_item_lay_id = 2131297703;
  
  public static final int ipc_list = 2131297704;
  
  public static final int ipc_modify_btn = 2131297705;
  
  public static final int ipc_table_lay = 2131297706;
  
  public static final int ipc_vidicon_name_tv = 2131297707;
  
  /**
   * isSelected (2131297708) and is_checked (2131297709) are neighbours because "S" sorts before
   * "_". They are separate constants despite their similar purpose-style names.
   */
  public static final int isSelected = 2131297708;
  
  public static final int is_checked = 2131297709;
  
  public static final int italic = 2131297710;
  
  public static final int item_chat_contect = 2131297711;
  
  public static final int item_touch_helper_previous_elevation = 2131297712;
  
  public static final int jiange_tv = 2131297714;
  
  public static final int join_room_edit_line2 = 2131297729;
  
  public static final int joinnewmeeting = 2131297734;
  
  public static final int jushou_line = 2131297735;
  
  public static final int keep_aspect = 2131297736;
  
  public static final int labeled = 2131297737;
  
  public static final int largeLabel = 2131297738;
  
  public static final int lay_admin_id = 2131297739;
  
  public static final int lay_ewbScr_id = 2131297740;
  
  public static final int lay_is_admin = 2131297741;
  
  public static final int lay_meeting_chat_lay_title = 2131297742;
  
  public static final int lay_seach_user = 2131297743;
  
  public static final int lay_setting_plus = 2131297744;
  
  public static final int lay_xiala_id = 2131297745;
  
  public static final int layout_havemsg = 2131297746;
  
  public static final int layout_set_close = 2131297747;
  
  public static final int leave_meeting_exit = 2131297748;
  
  public static final int left = 2131297749;
  
  public static final int line = 2131297750;
  
  public static final int line1 = 2131297751;
  
  public static final int line3 = 2131297752;
  
  public static final int line_tv = 2131297757;
  
  public static final int line_width_view = 2131297758;
  
  public static final int linearlayout_listview = 2131297759;
  
  public static final int listMode = 2131297760;
  
  public static final int list_item = 2131297761;
  
  public static final int loadingGroup = 2131297780;
  
  public static final int loadingProgress = 2131297781;
  
  public static final int loadingTitle = 2131297782;
  
  public static final int location_id = 2131297783;
  
  public static final int lock_line = 2131297784;
  
  public static final int login_btn_play = 2131297789;
  
  public static final int login_fragment = 2131297790;
  
  public static final int lost_info_lay = 2131297796;
  
  public static final int lost_item_infodiubaolv = 2131297797;
  
  public static final int lost_item_infomalv = 2131297798;
  
  public static final int lost_item_infoname = 2131297799;
  
  public static final int lost_item_infoyanshi = 2131297800;
  
  public static final int lost_rcv = 2131297801;
  
  public static final int lost_send = 2131297802;
  
  public static final int losttable_lay = 2131297803;
  
  public static final int losttablezongInfo = 2131297804;
  
  public static final int lv_nvr_monitor_device = 2131297806;
  
  public static final int lv_nvr_monitor_open_device = 2131297807;
  
  public static final int lv_nvr_user_verify = 2131297808;
  
  public static final int lv_stream_listview = 2131297809;
  
  /**
   * The ly_delete_substream_ and ly_substream_ names each come in four variants (_01, _011, _02,
   * _022). Each name has its own value, and the delete variants sort first.
   */
  public static final int ly_delete_substream_01 = 2131297810;
  
  public static final int ly_delete_substream_011 = 2131297811;
  
  public static final int ly_delete_substream_02 = 2131297812;
  
  public static final int ly_delete_substream_022 = 2131297813;
  
  public static final int ly_meeting_01 = 2131297814;
  
  public static final int ly_substream_01 = 2131297815;
  
  public static final int ly_substream_011 = 2131297816;
  
  public static final int ly_substream_02 = 2131297817;
  
  public static final int ly_substream_022 = 2131297818;
  
  public static final int m_max_video_tv = 2131297819;
  
  public static final int m_small_video = 2131297820;
  
  public static final int malv_rcv = 2131297823;
  
  public static final int malv_send = 2131297824;
  
  public static final int masked = 2131297825;
  
  public static final int meeting_back_btn = 2131297826;
  
  public static final int meeting_name_text_id = 2131297827;
  
  public static final int meeting_name_text_layid = 2131297828;
  
  public static final int meeting_status_chat_tv = 2131297829;
  
  public static final int message = 2131297835;
  
  public static final int message_sendlay = 2131297836;
  
  public static final int mini = 2131297838;
  
  public static final int modify_cancel = 2131297839;
  
  public static final int modify_ok = 2131297840;
  
  public static final int modify_username = 2131297841;
  
  public static final int month_grid = 2131297842;
  
  public static final int month_navigation_bar = 2131297843;
  
  public static final int month_navigation_fragment_toggle = 2131297844;
  
  public static final int month_navigation_next = 2131297845;
  
  public static final int month_navigation_previous = 2131297846;
  
  public static final int month_title = 2131297847;
  
  public static final int more_num_tv = 2131297848;
  
  /**
   * The mtrl_ names form one run of 21 constants, from 2131297849 to 2131297869, ordered by text.
   * mtrl_calendar_ precedes mtrl_card_ and mtrl_picker_ comes last.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131297849;
  
  public static final int mtrl_calendar_days_of_week = 2131297850;
  
  public static final int mtrl_calendar_frame = 2131297851;
  
  public static final int mtrl_calendar_main_pane = 2131297852;
  
  public static final int mtrl_calendar_months = 2131297853;
  
  public static final int mtrl_calendar_selection_frame = 2131297854;
  
  public static final int mtrl_calendar_text_input_frame = 2131297855;
  
  public static final int mtrl_calendar_year_selector_frame = 2131297856;
  
  public static final int mtrl_card_checked_layer_id = 2131297857;
  
  public static final int mtrl_child_content_container = 2131297858;
  
  public static final int mtrl_internal_children_alpha_tag = 2131297859;
  
  public static final int mtrl_motion_snapshot_view = 2131297860;
  
  public static final int mtrl_picker_fullscreen = 2131297861;
  
  public static final int mtrl_picker_header = 2131297862;
  
  public static final int mtrl_picker_header_selection_text = 2131297863;
  
  public static final int mtrl_picker_header_title_and_selection = 2131297864;
  
  public static final int mtrl_picker_header_toggle = 2131297865;
  
  public static final int mtrl_picker_text_input_date = 2131297866;
  
  public static final int mtrl_picker_text_input_range_end = 2131297867;
  
  public static final int mtrl_picker_text_input_range_start = 2131297868;
  
  public static final int mtrl_picker_title_text = 2131297869;
  
  public static final int multiply = 2131297870;
  
  public static final int mylistviewid = 2131297871;
  
  public static final int name_layout = 2131297872;
  
  public static final int name_text = 2131297873;
  
  public static final int name_textview = 2131297874;
  
  public static final int navigation_header_container = 2131297875;
  
  public static final int net_info_img = 2131297876;
  
  public static final int net_work_infodown = 2131297877;
  
  public static final int net_work_infoge = 2131297878;
  
  public static final int net_work_infoup = 2131297879;
  
  public static final int nojoinnewmeeting = 2131297883;
  
  public static final int none = 2131297884;
  
  public static final int normal = 2131297885;
  
  public static final int notification_background = 2131297886;
  
  public static final int notification_main_column = 2131297887;
  
  public static final int notification_main_column_container = 2131297888;
  
  public static final int notify_select_layout = 2131297894;
  
  public static final int nvr_exit_btn = 2131297898;
  
  /**
   * off (2131297899) and on (2131297901) are separate names. The ids are plain ints, so they
   * cannot be used as booleans.
   */
  public static final int off = 2131297899;
  
  public static final int on = 2131297901;
  
  public static final int open_more_message_lay = 2131297902;
  
  public static final int outline = 2131297924;
  
  public static final int oval = 2131297925;
  
  public static final int packed = 2131297926;
  
  public static final int paomadeng_id = 2131297928;
  
  public static final int parallax = 2131297929;
  
  public static final int parent = 2131297930;
  
  public static final int parentPanel = 2131297931;
  
  public static final int parent_matrix = 2131297932;
  
  public static final int password_toggle = 2131297939;
  
  public static final int path_tv = 2131297940;
  
  public static final int pen_container = 2131297942;
  
  public static final int percent = 2131297943;
  
  public static final int pic = 2131297945;
  
  public static final int pin = 2131297946;
  
  public static final int play_recoderexitbtn = 2131297947;
  
  public static final int pop_layout = 2131297948;
  
  public static final int popimg = 2131297949;
  
  public static final int popmcu_list_item_layout = 2131297950;
  
  public static final int popmcu_name_tv = 2131297951;
  
  public static final int progress_bar = 2131297952;
  
  public static final int progress_circular = 2131297953;
  
  public static final int progress_horizontal = 2131297954;
  
  public static final int quickSelectBt = 2131297956;
  
  public static final int radio = 2131297957;
  
  public static final int rb_light = 2131297958;
  
  public static final int rcv_hengping_img_id = 2131297959;
  
  public static final int recoder_filenameet = 2131297978;
  
  public static final int recoderfile_relative = 2131297979;
  
  public static final int record_control = 2131297980;
  
  public static final int record_time = 2131297981;
  
  public static final int rect = 2131297982;
  
  /**
   * recycle_view, recyclerView, recyclerView_lost, recycler_rey, recycler_view and recycler_view1
   * are six different constants with similar names. Choosing the wrong one compiles fine but
   * refers to a different id.
   */
  public static final int recycle_view = 2131297983;
  
  public static final int recyclerView = 2131297984;
  
  public static final int recyclerView_lost = 2131297985;
  
  public static final int recycler_rey = 2131297986;
  
  public static final int recycler_view = 2131297987;
  
  public static final int recycler_view1 = 2131297988;
  
  public static final int right = 2131297994;
  
  public static final int right_icon = 2131297995;
  
  public static final int right_side = 2131297998;
  
  public static final int ring = 2131297999;
  
  public static final int rounded = 2131298012;
  
  public static final int row_index_key = 2131298013;
  
  public static final int save_non_transition_alpha = 2131298014;
  
  public static final int save_overlay_view = 2131298015;
  
  public static final int scale = 2131298016;
  
  public static final int screen = 2131298017;
  
  public static final int screenphoto = 2131298018;
  
  public static final int scrollIndicatorDown = 2131298020;
  
  public static final int scrollIndicatorUp = 2131298021;
  
  public static final int scrollView = 2131298022;
  
  public static final int scrollView1 = 2131298023;
  
  public static final int scroll_layout = 2131298024;
  
  public static final int scrollable = 2131298025;
  
  public static final int search_badge = 2131298026;
  
  public static final int search_bar = 2131298027;
  
  public static final int search_button = 2131298028;
  
  public static final int search_close_btn = 2131298029;
  
  public static final int search_edit_frame = 2131298030;
  
  public static final int search_go_btn = 2131298031;
  
  public static final int search_hint_tv = 2131298032;
  
  public static final int search_mag_icon = 2131298034;
  
  public static final int search_plate = 2131298035;
  
  public static final int search_rey = 2131298036;
  
  public static final int search_src_text = 2131298037;
  
  public static final int search_user_rey = 2131298038;
  
  public static final int search_voice_btn = 2131298039;
  
  public static final int select_cur_img = 2131298041;
  
  public static final int select_dialog_listview = 2131298042;
  
  public static final int select_point_layout = 2131298043;
  
  public static final int select_size = 2131298044;
  
  public static final int selected = 2131298047;
  
  public static final int send = 2131298048;
  
  public static final int send_to_user_choice = 2131298049;
  
  public static final int setting_list_tv_id = 2131298051;
  
  public static final int shape_container = 2131298052;
  
  public static final int shortcut = 2131298053;
  
  public static final int size = 2131298058;
  
  public static final int size_layout = 2131298059;
  
  public static final int slide = 2131298061;
  
  public static final int smallLabel = 2131298063;
  
  public static final int small_timer_tv = 2131298064;
  
  public static final int small_window_layout = 2131298065;
  
  public static final int snackbar_action = 2131298066;
  
  public static final int snackbar_text = 2131298067;
  
  public static final int sound_off_lay = 2131298070;
  
  public static final int spacer = 2131298071;
  
  public static final int speak_cancel = 2131298072;
  
  public static final int speak_meeting_img_id = 2131298073;
  
  public static final int speak_ok = 2131298074;
  
  public static final int speak_text_id = 2131298075;
  
  public static final int spinner1 = 2131298076;
  
  public static final int split_action_bar = 2131298081;
  
  public static final int spread = 2131298082;
  
  public static final int spread_inside = 2131298083;
  
  public static final int src_atop = 2131298084;
  
  public static final int src_in = 2131298085;
  
  public static final int src_over = 2131298086;
  
  public static final int start = 2131298088;
  
  public static final int start_capture_cancel = 2131298090;
  
  public static final int start_capture_ok = 2131298091;
  
  public static final int stream_item_img_chioce = 2131298092;
  
  public static final int stream_text_id = 2131298093;
  
  public static final int stream_title_id = 2131298094;
  
  public static final int stretch = 2131298095;
  
  public static final int stretch_to_fit = 2131298096;
  
  public static final int submenuarrow = 2131298097;
  
  public static final int submit_area = 2131298098;
  
  public static final int surface = 2131298099;
  
  public static final int surfaceview_id = 2131298100;
  
  public static final int sw_mute_membership = 2131298101;
  
  public static final int swipe_content = 2131298102;
  
  public static final int swipe_left = 2131298103;
  
  public static final int swipe_right = 2131298104;
  
  public static final int switch_fenpinauto_id = 2131298105;
  
  public static final int switch_shangxing_id = 2131298106;
  
  public static final int switch_show_id = 2131298107;
  
  public static final int switch_xiaxing_id = 2131298108;
  
  public static final int tabMode = 2131298109;
  
  /**
   * The tag_ names hold eight values from 2131298111 to 2131298118. The tag_accessibility_ four
   * come first.
   */
  public static final int tag_accessibility_actions = 2131298111;
  
  public static final int tag_accessibility_clickable_spans = 2131298112;
  
  public static final int tag_accessibility_heading = 2131298113;
  
  public static final int tag_accessibility_pane_title = 2131298114;
  
  public static final int tag_screen_reader_focusable = 2131298115;
  
  public static final int tag_transition_group = 2131298116;
  
  public static final int tag_unhandled_key_event_manager = 2131298117;
  
  public static final int tag_unhandled_key_listeners = 2131298118;
  
  /**
   * The template_layout_ names have the suffixes 01 to 06, 08, 09, 10, 13, 16 and 24, which makes
   * twelve constants from 2131298119 to 2131298130. They are ordered by text; these two-digit
   * suffixes happen to give the same order as the numbers.
   */
  public static final int template_layout_01 = 2131298119;
  
  public static final int template_layout_02 = 2131298120;
  
  public static final int template_layout_03 = 2131298121;
  
  public static final int template_layout_04 = 2131298122;
  
  public static final int template_layout_05 = 2131298123;
  
  public static final int template_layout_06 = 2131298124;
  
  public static final int template_layout_08 = 2131298125;
  
  public static final int template_layout_09 = 2131298126;
  
  public static final int template_layout_10 = 2131298127;
  
  public static final int template_layout_13 = 2131298128;
  
  public static final int template_layout_16 = 2131298129;
  
  public static final int template_layout_24 = 2131298130;
  
  public static final int template_set_close = 2131298131;
  
  /**
   * The test_ names are four constants, split into checkbox and radiobutton pairs, each with
   * android_ and app_ button tint variants.
   */
  public static final int test_checkbox_android_button_tint = 2131298132;
  
  public static final int test_checkbox_app_button_tint = 2131298133;
  
  public static final int test_radiobutton_android_button_tint = 2131298134;
  
  public static final int test_radiobutton_app_button_tint = 2131298135;
  
  public static final int text = 2131298136;
  
  public static final int text2 = 2131298137;
  
  public static final int textSpacerNoButtons = 2131298139;
  
  public static final int textSpacerNoTitle = 2131298140;
  
  /**
   * textView1 (2131298143) sorts before text_input_end_icon because "V" sorts before "_". Its
   * value has nothing to do with the other text ids around it.
   */
  public static final int textView1 = 2131298143;
  
  public static final int text_input_end_icon = 2131298144;
  
  public static final int text_input_start_icon = 2131298145;
  
  public static final int textinput_counter = 2131298146;
  
  public static final int textinput_error = 2131298147;
  
  public static final int textinput_helper_text = 2131298148;
  
  public static final int textinput_placeholder = 2131298149;
  
  public static final int textinput_prefix_text = 2131298150;
  
  public static final int textinput_suffix_text = 2131298151;
  
  public static final int texture_id = 2131298152;
  
  public static final int third_app_dl_progress_text = 2131298153;
  
  public static final int third_app_dl_progressbar = 2131298154;
  
  public static final int third_app_warn_text = 2131298155;
  
  public static final int time = 2131298156;
  
  public static final int timer = 2131298157;
  
  public static final int title = 2131298158;
  
  public static final int titleDividerNoCustom = 2131298159;
  
  public static final int title_bar = 2131298160;
  
  public static final int title_lay = 2131298167;
  
  public static final int title_rey = 2131298170;
  
  public static final int title_stream_tv = 2131298172;
  
  public static final int title_template = 2131298173;
  
  public static final int toolbar = 2131298175;
  
  public static final int top = 2131298176;
  
  public static final int topPanel = 2131298177;
  
  public static final int touch_outside = 2131298178;
  
  /**
   * The transition_ names hold five adjacent values, from 2131298179 to 2131298183.
   */
  public static final int transition_current_scene = 2131298179;
  
  public static final int transition_layout_save = 2131298180;
  
  public static final int transition_position = 2131298181;
  
  public static final int transition_scene_layoutid_cache = 2131298182;
  
  public static final int transition_transform = 2131298183;
  
  public static final int tv_biaozhu_id = 2131298185;
  
  public static final int tv_cancel = 2131298186;
  
  public static final int tv_chat_num_id = 2131298187;
  
  public static final int tv_dialog_exit_content = 2131298191;
  
  public static final int tv_dialog_exit_title = 2131298192;
  
  public static final int tv_dialog_sendcontent_title = 2131298193;
  
  public static final int tv_dialog_user_can_speak = 2131298194;
  
  public static final int tv_item_title_id = 2131298196;
  
  public static final int tv_load_more_message = 2131298197;
  
  public static final int tv_meeting_id = 2131298200;
  
  public static final int tv_meeting_pass = 2131298201;
  
  public static final int tv_meeting_pass_id = 2131298202;
  
  public static final int tv_meeting_time = 2131298203;
  
  public static final int tv_message_num = 2131298204;
  
  public static final int tv_nofind_user = 2131298206;
  
  public static final int tv_ok = 2131298207;
  
  public static final int tv_send_all_user = 2131298209;
  
  public static final int tv_send_to_user = 2131298210;
  
  public static final int tv_title = 2131298211;
  
  public static final int tv_username_admin_id = 2131298214;
  
  public static final int tv_username_id = 2131298215;
  
  public static final int tv_usernamebg_id = 2131298216;
  
  public static final int tv_xietong_id = 2131298217;
  
  public static final int unchecked = 2131298219;
  
  public static final int uniform = 2131298220;
  
  public static final int unlabeled = 2131298221;
  
  public static final int up = 2131298222;
  
  public static final int upload_layout = 2131298223;
  
  public static final int upload_tv = 2131298224;
  
  public static final int uploadtv_id = 2131298225;
  
  public static final int upnetwork_zongdaikuan = 2131298226;
  
  /**
   * userListRv and userNameTv sort before user_handup_img because "L" and "N" come before "_".
   */
  public static final int userListRv = 2131298228;
  
  public static final int userNameTv = 2131298229;
  
  public static final int user_handup_img = 2131298230;
  
  public static final int user_handup_tv = 2131298231;
  
  public static final int user_login_lay = 2131298245;
  
  public static final int user_num_tv = 2131298246;
  
  public static final int useritem_lineid = 2131298247;
  
  public static final int userlist_close = 2131298248;
  
  public static final int userlist_content = 2131298249;
  
  public static final int username_img = 2131298251;
  
  public static final int username_speak_img = 2131298252;
  
  public static final int username_speak_imgclose = 2131298253;
  
  public static final int username_tv = 2131298254;
  
  public static final int usernum_tv = 2131298255;
  
  public static final int vate_listview_id = 2131298256;
  
  public static final int version_layout = 2131298259;
  
  public static final int version_textview = 2131298260;
  
  public static final int vertical = 2131298261;
  
  /**
   * The video_layout_ names come in img, ry and tv triples for 01 to 03. Text order groups them by
   * kind first, so video_layout_img_03 (2131298264) comes before video_layout_ry_01 (2131298265).
   */
  public static final int video_layout_img_01 = 2131298262;
  
  public static final int video_layout_img_02 = 2131298263;
  
  public static final int video_layout_img_03 = 2131298264;
  
  public static final int video_layout_ry_01 = 2131298265;
  
  public static final int video_layout_ry_02 = 2131298266;
  
  public static final int video_layout_ry_03 = 2131298267;
  
  public static final int video_layout_tv_01 = 2131298268;
  
  public static final int video_layout_tv_02 = 2131298269;
  
  public static final int video_layout_tv_03 = 2131298270;
  
  public static final int video_list_lay = 2131298271;
  
  public static final int video_view = 2131298272;
  
  public static final int view_offset_helper = 2131298273;
  
  public static final int visible = 2131298274;
  
  public static final int withinBounds = 2131298283;
  
  public static final int wrap = 2131298284;
  
  public static final int wrap_content = 2131298285;
  
  public static final int xiezhu_line = 2131298286;
  
  public static final int yanshitime_rcv = 2131298287;
  
  public static final int yanshitime_send = 2131298288;
  
  /**
   * zero_corner_chip holds the highest value in the listing, 2131298289.
   */
  public static final int zero_corner_chip = 2131298289;
  
  /**
   * The private, empty constructor blocks instantiation from outside the class. Together with the
   * final modifier, this keeps the class a namespace for constants only.
   */
  private R$id() {}
}

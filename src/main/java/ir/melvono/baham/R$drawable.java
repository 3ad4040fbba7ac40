/*
 * Gives each drawable resource name one fixed int identifier, so code can pass a number such as
 * ab_progress to resource lookups instead of a name. The class holds no state and has no behavior:
 * callers read a static field and pass the number on, and nothing here loads, checks or caches a
 * drawable. The values climb in step with the names, which are in character-code order, from
 * 0x7f080045 at the top to 0x7f0804e5 at the bottom. Each field is a static final int set from a
 * literal, so Java copies the number into every caller when that caller is compiled. A caller
 * compiled against different values keeps its old numbers until it is rebuilt.
 */
package ir.melvono.baham;

/**
 * Marked final, and its only constructor is private, so the class can be neither subclassed nor
 * instantiated. It works only as a namespace for the constants below.
 */
public final class R$drawable {
    /**
     * As the sole constructor, this blocks every outside "new R$drawable()". Fields are read
     * statically, as in R$drawable.ab_progress, and no instance is ever needed.
     */
    private R$drawable() {}
    
    /**
     * This is the lowest value and the first name. Any entry's offset from it is its value minus
     * 0x7f080045. For example, abc_btn_check_material at 0x7f080049 has offset 4, making it the
     * fifth entry. The offset also gives the field's place in this list: each constant sits two
     * lines below the previous one.
     */
    public static final int ab_progress=0x7f080045;
    
    /**
     * This name follows ab_progress because names are ordered by character code, and '_' (0x5F)
     * sorts before 'c' (0x63). Its value is one higher, 0x7f080046.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f080046;
    
    public static final int abc_action_bar_item_background_material=0x7f080047;
    
    public static final int abc_btn_borderless_material=0x7f080048;
    
    public static final int abc_btn_check_material=0x7f080049;
    
    /**
     * A name that extends another by a suffix comes right after it. Here
     * abc_btn_check_material_anim (0x7f08004a) follows abc_btn_check_material (0x7f080049),
     * because a shorter prefix sorts first.
     */
    public static final int abc_btn_check_material_anim=0x7f08004a;
    
    public static final int abc_btn_check_to_on_mtrl_000=0x7f08004b;
    
    public static final int abc_btn_check_to_on_mtrl_015=0x7f08004c;
    
    public static final int abc_btn_colored_material=0x7f08004d;
    
    public static final int abc_btn_default_mtrl_shape=0x7f08004e;
    
    public static final int abc_btn_radio_material=0x7f08004f;
    
    public static final int abc_btn_radio_material_anim=0x7f080050;
    
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f080051;
    
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f080052;
    
    /**
     * Digit runs are compared character by character, not as numbers. So
     * abc_btn_switch_to_on_mtrl_00001 (0x7f080053) comes before ..._00012 (0x7f080054) because '0'
     * sorts before '1' at the fourth digit.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080053;
    
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080054;
    
    public static final int abc_cab_background_internal_bg=0x7f080055;
    
    public static final int abc_cab_background_top_material=0x7f080056;
    
    public static final int abc_cab_background_top_mtrl_alpha=0x7f080057;
    
    public static final int abc_control_background_material=0x7f080058;
    
    public static final int abc_dialog_material_background=0x7f080059;
    
    public static final int abc_edit_text_material=0x7f08005a;
    
    public static final int abc_ic_ab_back_material=0x7f08005b;
    
    public static final int abc_ic_arrow_drop_right_black_24dp=0x7f08005c;
    
    public static final int abc_ic_clear_material=0x7f08005d;
    
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08005e;
    
    public static final int abc_ic_go_search_api_material=0x7f08005f;
    
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080060;
    
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080061;
    
    public static final int abc_ic_menu_overflow_material=0x7f080062;
    
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080063;
    
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080064;
    
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f080065;
    
    public static final int abc_ic_search_api_material=0x7f080066;
    
    public static final int abc_ic_voice_search_api_material=0x7f080067;
    
    public static final int abc_item_background_holo_dark=0x7f080068;
    
    public static final int abc_item_background_holo_light=0x7f080069;
    
    public static final int abc_list_divider_material=0x7f08006a;
    
    public static final int abc_list_divider_mtrl_alpha=0x7f08006b;
    
    public static final int abc_list_focused_holo=0x7f08006c;
    
    public static final int abc_list_longpressed_holo=0x7f08006d;
    
    public static final int abc_list_pressed_holo_dark=0x7f08006e;
    
    public static final int abc_list_pressed_holo_light=0x7f08006f;
    
    public static final int abc_list_selector_background_transition_holo_dark=0x7f080070;
    
    public static final int abc_list_selector_background_transition_holo_light=0x7f080071;
    
    public static final int abc_list_selector_disabled_holo_dark=0x7f080072;
    
    public static final int abc_list_selector_disabled_holo_light=0x7f080073;
    
    public static final int abc_list_selector_holo_dark=0x7f080074;
    
    public static final int abc_list_selector_holo_light=0x7f080075;
    
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f080076;
    
    public static final int abc_popup_background_mtrl_mult=0x7f080077;
    
    public static final int abc_ratingbar_indicator_material=0x7f080078;
    
    public static final int abc_ratingbar_material=0x7f080079;
    
    public static final int abc_ratingbar_small_material=0x7f08007a;
    
    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f08007b;
    
    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f08007c;
    
    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f08007d;
    
    public static final int abc_scrubber_primary_mtrl_alpha=0x7f08007e;
    
    public static final int abc_scrubber_track_mtrl_alpha=0x7f08007f;
    
    public static final int abc_seekbar_thumb_material=0x7f080080;
    
    public static final int abc_seekbar_tick_mark_material=0x7f080081;
    
    public static final int abc_seekbar_track_material=0x7f080082;
    
    public static final int abc_spinner_mtrl_am_alpha=0x7f080083;
    
    public static final int abc_spinner_textfield_background_material=0x7f080084;
    
    public static final int abc_star_black_48dp=0x7f080085;
    
    public static final int abc_star_half_black_48dp=0x7f080086;
    
    public static final int abc_switch_thumb_material=0x7f080087;
    
    public static final int abc_switch_track_mtrl_alpha=0x7f080088;
    
    public static final int abc_tab_indicator_material=0x7f080089;
    
    public static final int abc_tab_indicator_mtrl_alpha=0x7f08008a;
    
    public static final int abc_text_cursor_material=0x7f08008b;
    
    public static final int abc_text_select_handle_left_mtrl=0x7f08008c;
    
    public static final int abc_text_select_handle_middle_mtrl=0x7f08008d;
    
    public static final int abc_text_select_handle_right_mtrl=0x7f08008e;
    
    public static final int abc_textfield_activated_mtrl_alpha=0x7f08008f;
    
    public static final int abc_textfield_default_mtrl_alpha=0x7f080090;
    
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080091;
    
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f080092;
    
    public static final int abc_textfield_search_material=0x7f080093;
    
    public static final int abc_vector_test=0x7f080094;
    
    public static final int accelerator=0x7f080095;
    
    public static final int account_check=0x7f080096;
    
    public static final int action_bar_gradient_shape=0x7f080097;
    
    public static final int admin_star=0x7f080098;
    
    public static final int admin_star2=0x7f080099;
    
    public static final int adv=0x7f08009a;
    
    public static final int anim_dl_to_save=0x7f08009b;
    
    public static final int anim_save_to_done=0x7f08009c;
    
    public static final int app_bg=0x7f08009d;
    
    public static final int arrow=0x7f08009e;
    
    public static final int arrow_back=0x7f08009f;
    
    /**
     * The low byte rolls over here: arrow_back is 0x7f08009f and arrow_left_3 is 0x7f0800a0. Its
     * offset from the first entry is 0xa0 - 0x45 = 160 - 69 = 91, which puts it 91 places below
     * ab_progress.
     */
    public static final int arrow_left_3=0x7f0800a0;
    
    public static final int attach_audio=0x7f0800a1;
    
    public static final int attach_camera=0x7f0800a2;
    
    public static final int attach_contact=0x7f0800a3;
    
    public static final int attach_file=0x7f0800a4;
    
    public static final int attach_gallery=0x7f0800a5;
    
    public static final int attach_gift=0x7f0800a6;
    
    public static final int attach_hide1=0x7f0800a7;
    
    public static final int attach_hide2=0x7f0800a8;
    
    public static final int attach_location=0x7f0800a9;
    
    public static final int attach_send=0x7f0800aa;
    
    public static final int attach_video=0x7f0800ab;
    
    public static final int attention=0x7f0800ac;
    
    public static final int audio=0x7f0800ad;
    
    public static final int auto_fix=0x7f0800ae;
    
    public static final int avd_hide_password=0x7f0800af;
    
    public static final int avd_show_password=0x7f0800b0;
    
    public static final int back=0x7f0800b1;
    
    /**
     * back3_2 (0x7f0800b2) sits between back (0x7f0800b1) and back_arrow (0x7f0800b3). The empty
     * remainder of "back" sorts first, and after the shared "back" the digit '3' (0x33) sorts
     * before '_' (0x5F).
     */
    public static final int back3_2=0x7f0800b2;
    
    public static final int back_arrow=0x7f0800b3;
    
    public static final int back_close_login_toast=0x7f0800b4;
    
    public static final int badge_bg=0x7f0800b5;
    
    public static final int baham_button=0x7f0800b6;
    
    public static final int banner_channel=0x7f0800b7;
    
    public static final int basecircle=0x7f0800b8;
    
    public static final int bg=0x7f0800b9;
    
    public static final int bg_action_profile_chatroom_button=0x7f0800ba;
    
    public static final int bg_black_trans_12dp=0x7f0800bb;
    
    public static final int bg_black_trans_25dp=0x7f0800bc;
    
    /**
     * Ordering by character code puts bg_black_trans_3dp (0x7f0800bd) after bg_black_trans_25dp
     * (0x7f0800bc) and bg_black_trans_12dp (0x7f0800bb). The first differing characters '1', '2'
     * and '3' decide this, not the numbers 12, 25 and 3. bg_black_trans_6dp then follows at
     * 0x7f0800be.
     */
    public static final int bg_black_trans_3dp=0x7f0800bd;
    
    public static final int bg_black_trans_6dp=0x7f0800be;
    
    public static final int bg_bottom_sheet=0x7f0800bf;
    
    public static final int bg_category_favorite_item=0x7f0800c0;
    
    public static final int bg_circle_fill_baham_color=0x7f0800c1;
    
    public static final int bg_circle_fill_stroke_black=0x7f0800c2;
    
    public static final int bg_circle_fill_stroke_blue=0x7f0800c3;
    
    public static final int bg_circle_fill_stroke_gray=0x7f0800c4;
    
    public static final int bg_circle_fill_stroke_pink=0x7f0800c5;
    
    public static final int bg_circle_gradiant_100=0x7f0800c6;
    
    public static final int bg_dash_round_colored=0x7f0800c7;
    
    public static final int bg_favorite_edit_item_selector=0x7f0800c8;
    
    public static final int bg_favorite_item=0x7f0800c9;
    
    public static final int bg_fill_baham_alpha_round_12=0x7f0800ca;
    
    public static final int bg_fill_green_round_12=0x7f0800cb;
    
    public static final int bg_fill_name_chatroom=0x7f0800cc;
    
    public static final int bg_fill_pink_round_12=0x7f0800cd;
    
    public static final int bg_fill_pink_stroke_2_baham_round_12=0x7f0800ce;
    
    public static final int bg_fill_primary_stroke_2_baham_color_round_12=0x7f0800cf;
    
    public static final int bg_fill_primary_stroke_2_gray_round_12=0x7f0800d0;
    
    public static final int bg_fill_round_12_bahamcolor=0x7f0800d1;
    
    public static final int bg_fill_round_12_black=0x7f0800d2;
    
    public static final int bg_fill_round_12_blue=0x7f0800d3;
    
    public static final int bg_fill_round_12_disable=0x7f0800d4;
    
    public static final int bg_fill_round_12_gray=0x7f0800d5;
    
    public static final int bg_fill_round_12_medal_child=0x7f0800d6;
    
    public static final int bg_fill_round_12_medal_parent=0x7f0800d7;
    
    public static final int bg_fill_round_12_red=0x7f0800d8;
    
    public static final int bg_fill_round_24_blue=0x7f0800d9;
    
    public static final int bg_fill_round_24_disable=0x7f0800da;
    
    public static final int bg_fill_round_24_pink=0x7f0800db;
    
    public static final int bg_fill_round_26_white=0x7f0800dc;
    
    public static final int bg_fill_round_4_surface=0x7f0800dd;
    
    public static final int bg_fill_round_8_background_stroke_surface=0x7f0800de;
    
    public static final int bg_fill_round_8_gray=0x7f0800df;
    
    public static final int bg_fill_round_8_gray_stroke_baham=0x7f0800e0;
    
    public static final int bg_fill_round_8_gray_stroke_surface=0x7f0800e1;
    
    public static final int bg_fill_round_8_medal_child=0x7f0800e2;
    
    public static final int bg_fill_round_8_medal_parent=0x7f0800e3;
    
    public static final int bg_fill_round_8_surface=0x7f0800e4;
    
    public static final int bg_fill_round_8_surface_stroke_baham=0x7f0800e5;
    
    public static final int bg_fill_round_8_white=0x7f0800e6;
    
    public static final int bg_fill_round_8_white_horizontal_padding_8=0x7f0800e7;
    
    public static final int bg_fill_trans_stroke_gray_round_16=0x7f0800e8;
    
    public static final int bg_fill_white_stroke_baham_round12=0x7f0800e9;
    
    public static final int bg_fill_white_stroke_gray=0x7f0800ea;
    
    public static final int bg_gender_segment=0x7f0800eb;
    
    public static final int bg_gender_selected=0x7f0800ec;
    
    public static final int bg_gender_unselected=0x7f0800ed;
    
    public static final int bg_gift_chatroom_button=0x7f0800ee;
    
    public static final int bg_gift_item_selector=0x7f0800ef;
    
    public static final int bg_gradiant_chatroom_fade=0x7f0800f0;
    
    public static final int bg_gradiant_gray=0x7f0800f1;
    
    public static final int bg_gradiant_top_black_bottom_tranc_round_bottom_35=0x7f0800f2;
    
    public static final int bg_gradiant_top_black_bottom_tranc_round_top_35=0x7f0800f3;
    
    public static final int bg_gradiant_top_tranc_bottom_black=0x7f0800f4;
    
    public static final int bg_gray_trans_12dp=0x7f0800f5;
    
    public static final int bg_icon_black_transparent=0x7f0800f6;
    
    public static final int bg_invite_button_ripple=0x7f0800f7;
    
    public static final int bg_middle_line=0x7f0800f8;
    
    public static final int bg_pin=0x7f0800f9;
    
    public static final int bg_profile_header=0x7f0800fa;
    
    public static final int bg_ripple_fill_round_12_blue=0x7f0800fb;
    
    public static final int bg_ripple_fill_round_12_blue_enable=0x7f0800fc;
    
    public static final int bg_ripple_fill_round_12_pink=0x7f0800fd;
    
    public static final int bg_ripple_fill_round_12_pink_enable=0x7f0800fe;
    
    public static final int bg_ripple_fill_white_stroke_2_pink_round_12=0x7f0800ff;
    
    /**
     * The lower 16 bits carry from 0x00ff, held by the ripple entry just above, to 0x0100 here.
     * The third byte of the id changes, but the sequence still steps by one. The offset is 0x100 -
     * 0x45 = 256 - 69 = 187.
     */
    public static final int bg_round_stroke=0x7f080100;
    
    public static final int bg_setting_group_card=0x7f080101;
    
    public static final int bg_setting_premium_pill=0x7f080102;
    
    public static final int bg_shuffle=0x7f080103;
    
    public static final int bg_stroke_3_gray_round_38=0x7f080104;
    
    public static final int bookmark_bold=0x7f080105;
    
    public static final int border_red=0x7f080106;
    
    public static final int bottom_sheet_bg=0x7f080107;
    
    public static final int bottom_sheet_bg_white=0x7f080108;
    
    public static final int bottom_sheet_trans_bg=0x7f080109;
    
    public static final int btn=0x7f08010a;
    
    public static final int btn_cancel=0x7f08010b;
    
    public static final int btn_cancel2=0x7f08010c;
    
    public static final int btn_cancel3=0x7f08010d;
    
    public static final int btn_checkbox_checked_mtrl=0x7f08010e;
    
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f08010f;
    
    public static final int btn_checkbox_unchecked_mtrl=0x7f080110;
    
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f080111;
    
    public static final int btn_failed=0x7f080112;
    
    public static final int btn_login=0x7f080113;
    
    public static final int btn_ok=0x7f080114;
    
    public static final int btn_ok_blue=0x7f080115;
    
    public static final int btn_radio_off_mtrl=0x7f080116;
    
    public static final int btn_radio_off_to_on_mtrl_animation=0x7f080117;
    
    public static final int btn_radio_on_mtrl=0x7f080118;
    
    public static final int btn_radio_on_to_off_mtrl_animation=0x7f080119;
    
    public static final int btn_send=0x7f08011a;
    
    public static final int btn_sheet_swiper=0x7f08011b;
    
    public static final int btn_show_old_selector=0x7f08011c;
    
    public static final int button_background=0x7f08011d;
    
    public static final int button_normal=0x7f08011e;
    
    public static final int button_pressed=0x7f08011f;
    
    public static final int buy_button=0x7f080120;
    
    public static final int buy_button_selector=0x7f080121;
    
    public static final int calendar_date=0x7f080122;
    
    public static final int camera_revert1=0x7f080123;
    
    public static final int camera_revert2=0x7f080124;
    
    public static final int cannot_show=0x7f080125;
    
    public static final int card_bg_16dp=0x7f080126;
    
    public static final int card_bg_8dp=0x7f080127;
    
    public static final int card_bg_8dp_light=0x7f080128;
    
    public static final int card_bg_8dp_stroke=0x7f080129;
    
    public static final int card_bg_border=0x7f08012a;
    
    public static final int card_bg_border_trans=0x7f08012b;
    
    public static final int card_bg_white_8dp=0x7f08012c;
    
    public static final int card_border_bg_4dp=0x7f08012d;
    
    public static final int card_flat_background=0x7f08012e;
    
    public static final int center_line=0x7f08012f;
    
    public static final int center_line_2=0x7f080130;
    
    public static final int center_msg=0x7f080131;
    
    public static final int center_msg_2=0x7f080132;
    
    public static final int center_msg_shape=0x7f080133;
    
    public static final int center_msg_shape_2=0x7f080134;
    
    public static final int center_msg_shape_circle=0x7f080135;
    
    public static final int center_msg_shape_time=0x7f080136;
    
    public static final int center_msg_time=0x7f080137;
    
    public static final int chanel_tiny=0x7f080138;
    
    public static final int chanel_tiny_circle=0x7f080139;
    
    public static final int change_dark_mod=0x7f08013a;
    
    public static final int channel_no_bg=0x7f08013b;
    
    public static final int chat_item_bg=0x7f08013c;
    
    public static final int chat_list=0x7f08013d;
    
    public static final int chat_list_cat=0x7f08013e;
    
    public static final int chat_oval=0x7f08013f;
    
    public static final int chat_right_delivery=0x7f080140;
    
    public static final int chat_square=0x7f080141;
    
    public static final int chat_time_bg=0x7f080142;
    
    public static final int chat_write_panel=0x7f080143;
    
    public static final int chat_write_panel_dark=0x7f080144;
    
    public static final int chat_write_story=0x7f080145;
    
    public static final int chatting_place_holder=0x7f080146;
    
    public static final int check=0x7f080147;
    
    public static final int check_circle=0x7f080148;
    
    public static final int checkbox_privacy=0x7f080149;
    
    public static final int circle_back=0x7f08014a;
    
    public static final int circle_back2=0x7f08014b;
    
    public static final int circle_back3=0x7f08014c;
    
    public static final int circle_back_trans=0x7f08014d;
    
    public static final int circle_background=0x7f08014e;
    
    public static final int circle_black_trans=0x7f08014f;
    
    public static final int circle_card_view=0x7f080150;
    
    public static final int circle_gray=0x7f080151;
    
    public static final int circle_gray_light=0x7f080152;
    
    public static final int circle_inlined_transparent_bg=0x7f080153;
    
    public static final int circle_keyboard_bg=0x7f080154;
    
    public static final int circle_only_white=0x7f080155;
    
    public static final int circle_pass_free=0x7f080156;
    
    public static final int circle_primary_dark=0x7f080157;
    
    public static final int circle_purple=0x7f080158;
    
    public static final int circle_red=0x7f080159;
    
    public static final int circle_ring=0x7f08015a;
    
    public static final int circle_ring_green=0x7f08015b;
    
    public static final int circle_theme_style=0x7f08015c;
    
    public static final int click_for_show=0x7f08015d;
    
    public static final int close_login_toast=0x7f08015e;
    
    public static final int coin=0x7f08015f;
    
    public static final int color_wheel=0x7f080160;
    
    public static final int comment=0x7f080161;
    
    public static final int comment_bg=0x7f080162;
    
    public static final int common_btn_selector=0x7f080163;
    
    public static final int common_btn_selector_blue=0x7f080164;
    
    public static final int common_btn_selector_green=0x7f080165;
    
    public static final int common_full_open_on_phone=0x7f080166;
    
    public static final int common_google_signin_btn_icon_dark=0x7f080167;
    
    public static final int common_google_signin_btn_icon_dark_focused=0x7f080168;
    
    public static final int common_google_signin_btn_icon_dark_normal=0x7f080169;
    
    public static final int common_google_signin_btn_icon_dark_normal_background=0x7f08016a;
    
    public static final int common_google_signin_btn_icon_disabled=0x7f08016b;
    
    public static final int common_google_signin_btn_icon_light=0x7f08016c;
    
    public static final int common_google_signin_btn_icon_light_focused=0x7f08016d;
    
    public static final int common_google_signin_btn_icon_light_normal=0x7f08016e;
    
    public static final int common_google_signin_btn_icon_light_normal_background=0x7f08016f;
    
    public static final int common_google_signin_btn_text_dark=0x7f080170;
    
    public static final int common_google_signin_btn_text_dark_focused=0x7f080171;
    
    public static final int common_google_signin_btn_text_dark_normal=0x7f080172;
    
    public static final int common_google_signin_btn_text_dark_normal_background=0x7f080173;
    
    public static final int common_google_signin_btn_text_disabled=0x7f080174;
    
    public static final int common_google_signin_btn_text_light=0x7f080175;
    
    public static final int common_google_signin_btn_text_light_focused=0x7f080176;
    
    public static final int common_google_signin_btn_text_light_normal=0x7f080177;
    
    public static final int common_google_signin_btn_text_light_normal_background=0x7f080178;
    
    public static final int complted=0x7f080179;
    
    public static final int contact_mail=0x7f08017a;
    
    public static final int contacts_baham_contact=0x7f08017b;
    
    public static final int conversation_item_animated=0x7f08017c;
    
    public static final int conversation_item_animated_fast=0x7f08017d;
    
    public static final int dash_line=0x7f08017e;
    
    public static final int dash_rectangle=0x7f08017f;
    
    public static final int default_icon=0x7f080180;
    
    public static final int deliver=0x7f080181;
    
    public static final int design_fab_background=0x7f080182;
    
    public static final int design_ic_visibility=0x7f080183;
    
    public static final int design_ic_visibility_off=0x7f080184;
    
    public static final int design_password_eye=0x7f080185;
    
    public static final int design_snackbar_background=0x7f080186;
    
    public static final int dialog_background=0x7f080187;
    
    public static final int dialog_background_18dp=0x7f080188;
    
    public static final int dialog_button=0x7f080189;
    
    public static final int dialog_edittext=0x7f08018a;
    
    public static final int dialog_header=0x7f08018b;
    
    public static final int dialog_triangle=0x7f08018c;
    
    public static final int dot=0x7f08018d;
    
    public static final int dot_background=0x7f08018e;
    
    public static final int download_b=0x7f08018f;
    
    public static final int download_free_v2=0x7f080190;
    
    public static final int downloadv2=0x7f080191;
    
    public static final int edit_profile_bg_blue_btn_submit=0x7f080192;
    
    public static final int edit_profile_bg_delete_image=0x7f080193;
    
    public static final int edit_profile_bg_edittext_normal=0x7f080194;
    
    public static final int edit_profile_bg_red_btn_submit=0x7f080195;
    
    public static final int edit_profile_custom_radio_btn=0x7f080196;
    
    public static final int edit_profile_dropdown_background=0x7f080197;
    
    public static final int edit_profile_expandable_group_bg=0x7f080198;
    
    public static final int edit_profile_location_background=0x7f080199;
    
    public static final int edt_bg_normal=0x7f08019a;
    
    public static final int edt_bg_selected=0x7f08019b;
    
    public static final int ef_folder_placeholder=0x7f08019c;
    
    public static final int ef_ic_arrow_back=0x7f08019d;
    
    public static final int ef_ic_arrow_forward=0x7f08019e;
    
    public static final int ef_ic_camera_white=0x7f08019f;
    
    public static final int ef_ic_done_white=0x7f0801a0;
    
    public static final int ef_image_placeholder=0x7f0801a1;
    
    public static final int emoji_search_edit_drawable=0x7f0801a2;
    
    public static final int emoji_search_edit_drawable_1=0x7f0801a3;
    
    public static final int empty_time=0x7f0801a4;
    
    public static final int eraser_normal=0x7f0801a5;
    
    public static final int eraser_seleced=0x7f0801a6;
    
    public static final int error=0x7f0801a7;
    
    public static final int error2=0x7f0801a8;
    
    public static final int exo_edit_mode_logo=0x7f0801a9;
    
    public static final int exo_ic_audiotrack=0x7f0801aa;
    
    public static final int exo_ic_check=0x7f0801ab;
    
    public static final int exo_ic_chevron_left=0x7f0801ac;
    
    public static final int exo_ic_chevron_right=0x7f0801ad;
    
    public static final int exo_ic_default_album_image=0x7f0801ae;
    
    public static final int exo_ic_forward=0x7f0801af;
    
    public static final int exo_ic_fullscreen_enter=0x7f0801b0;
    
    public static final int exo_ic_fullscreen_exit=0x7f0801b1;
    
    public static final int exo_ic_pause_circle_filled=0x7f0801b2;
    
    public static final int exo_ic_play_circle_filled=0x7f0801b3;
    
    public static final int exo_ic_rewind=0x7f0801b4;
    
    public static final int exo_ic_settings=0x7f0801b5;
    
    public static final int exo_ic_skip_next=0x7f0801b6;
    
    public static final int exo_ic_skip_previous=0x7f0801b7;
    
    public static final int exo_ic_speed=0x7f0801b8;
    
    public static final int exo_ic_subtitle_off=0x7f0801b9;
    
    public static final int exo_ic_subtitle_on=0x7f0801ba;
    
    public static final int exo_icon_circular_play=0x7f0801bb;
    
    public static final int exo_icon_fastforward=0x7f0801bc;
    
    public static final int exo_icon_fullscreen_enter=0x7f0801bd;
    
    public static final int exo_icon_fullscreen_exit=0x7f0801be;
    
    public static final int exo_icon_next=0x7f0801bf;
    
    public static final int exo_icon_pause=0x7f0801c0;
    
    public static final int exo_icon_play=0x7f0801c1;
    
    public static final int exo_icon_previous=0x7f0801c2;
    
    public static final int exo_icon_repeat_all=0x7f0801c3;
    
    public static final int exo_icon_repeat_off=0x7f0801c4;
    
    public static final int exo_icon_repeat_one=0x7f0801c5;
    
    public static final int exo_icon_rewind=0x7f0801c6;
    
    public static final int exo_icon_shuffle_off=0x7f0801c7;
    
    public static final int exo_icon_shuffle_on=0x7f0801c8;
    
    public static final int exo_icon_stop=0x7f0801c9;
    
    public static final int exo_icon_vr=0x7f0801ca;
    
    public static final int exo_legacy_controls_fastforward=0x7f0801cb;
    
    public static final int exo_legacy_controls_fullscreen_enter=0x7f0801cc;
    
    public static final int exo_legacy_controls_fullscreen_exit=0x7f0801cd;
    
    public static final int exo_legacy_controls_next=0x7f0801ce;
    
    public static final int exo_legacy_controls_pause=0x7f0801cf;
    
    public static final int exo_legacy_controls_play=0x7f0801d0;
    
    public static final int exo_legacy_controls_previous=0x7f0801d1;
    
    public static final int exo_legacy_controls_repeat_all=0x7f0801d2;
    
    public static final int exo_legacy_controls_repeat_off=0x7f0801d3;
    
    public static final int exo_legacy_controls_repeat_one=0x7f0801d4;
    
    public static final int exo_legacy_controls_rewind=0x7f0801d5;
    
    public static final int exo_legacy_controls_shuffle_off=0x7f0801d6;
    
    public static final int exo_legacy_controls_shuffle_on=0x7f0801d7;
    
    public static final int exo_legacy_controls_vr=0x7f0801d8;
    
    public static final int exo_notification_fastforward=0x7f0801d9;
    
    public static final int exo_notification_next=0x7f0801da;
    
    public static final int exo_notification_pause=0x7f0801db;
    
    public static final int exo_notification_play=0x7f0801dc;
    
    public static final int exo_notification_previous=0x7f0801dd;
    
    public static final int exo_notification_rewind=0x7f0801de;
    
    public static final int exo_notification_small_icon=0x7f0801df;
    
    public static final int exo_notification_stop=0x7f0801e0;
    
    public static final int exo_rounded_rectangle=0x7f0801e1;
    
    public static final int exo_styled_controls_audiotrack=0x7f0801e2;
    
    public static final int exo_styled_controls_check=0x7f0801e3;
    
    public static final int exo_styled_controls_fastforward=0x7f0801e4;
    
    public static final int exo_styled_controls_fullscreen_enter=0x7f0801e5;
    
    public static final int exo_styled_controls_fullscreen_exit=0x7f0801e6;
    
    public static final int exo_styled_controls_next=0x7f0801e7;
    
    public static final int exo_styled_controls_overflow_hide=0x7f0801e8;
    
    public static final int exo_styled_controls_overflow_show=0x7f0801e9;
    
    public static final int exo_styled_controls_pause=0x7f0801ea;
    
    public static final int exo_styled_controls_play=0x7f0801eb;
    
    public static final int exo_styled_controls_previous=0x7f0801ec;
    
    public static final int exo_styled_controls_repeat_all=0x7f0801ed;
    
    public static final int exo_styled_controls_repeat_off=0x7f0801ee;
    
    public static final int exo_styled_controls_repeat_one=0x7f0801ef;
    
    public static final int exo_styled_controls_rewind=0x7f0801f0;
    
    public static final int exo_styled_controls_settings=0x7f0801f1;
    
    public static final int exo_styled_controls_shuffle_off=0x7f0801f2;
    
    public static final int exo_styled_controls_shuffle_on=0x7f0801f3;
    
    public static final int exo_styled_controls_simple_fastforward=0x7f0801f4;
    
    public static final int exo_styled_controls_simple_rewind=0x7f0801f5;
    
    public static final int exo_styled_controls_speed=0x7f0801f6;
    
    public static final int exo_styled_controls_subtitle_off=0x7f0801f7;
    
    public static final int exo_styled_controls_subtitle_on=0x7f0801f8;
    
    public static final int exo_styled_controls_vr=0x7f0801f9;
    
    public static final int eye=0x7f0801fa;
    
    public static final int eye_svg=0x7f0801fb;
    
    public static final int fast_scroll_shadow=0x7f0801fc;
    
    public static final int fastscroll__default_bubble=0x7f0801fd;
    
    public static final int feature_item_bg=0x7f0801fe;
    
    public static final int field_carret_empty=0x7f0801ff;
    
    public static final int filled_time=0x7f080200;
    
    public static final int fingerprint=0x7f080201;
    
    public static final int fingerprint_scan=0x7f080202;
    
    public static final int fingerprint_to_cross=0x7f080203;
    
    public static final int fingerprint_to_tick=0x7f080204;
    
    public static final int flag_iran=0x7f080205;
    
    public static final int flag_iran_padded=0x7f080206;
    
    public static final int floating_message=0x7f080207;
    
    public static final int gbg=0x7f080208;
    
    public static final int gbg_tiny=0x7f080209;
    
    public static final int gift_pocket_bg=0x7f08020a;
    
    public static final int gift_solid=0x7f08020b;
    
    public static final int golden_gr=0x7f08020c;
    
    public static final int golden_user=0x7f08020d;
    
    public static final int golden_user_svg=0x7f08020e;
    
    public static final int golden_vip_button=0x7f08020f;
    
    public static final int googleg_disabled_color_18=0x7f080210;
    
    public static final int googleg_standard_color_18=0x7f080211;
    
    public static final int gradient_wheel=0x7f080212;
    
    public static final int green_circle=0x7f080213;
    
    public static final int group_menu=0x7f080214;
    
    public static final int hashtag_bg=0x7f080215;
    
    public static final int haze_noise=0x7f080216;
    
    public static final int i_adjust=0x7f080217;
    
    public static final int i_beauty=0x7f080218;
    
    public static final int i_brightness=0x7f080219;
    
    public static final int i_brush=0x7f08021a;
    
    public static final int i_contrast=0x7f08021b;
    
    public static final int i_crop=0x7f08021c;
    
    public static final int i_filter=0x7f08021d;
    
    public static final int i_rotation=0x7f08021e;
    
    public static final int i_saturation=0x7f08021f;
    
    public static final int i_text=0x7f080220;
    
    public static final int ic_action_next=0x7f080221;
    
    public static final int ic_action_pause=0x7f080222;
    
    public static final int ic_action_play=0x7f080223;
    
    public static final int ic_action_previous=0x7f080224;
    
    public static final int ic_add_image=0x7f080225;
    
    public static final int ic_ads_without_image=0x7f080226;
    
    public static final int ic_arrow_back_black_24=0x7f080227;
    
    /**
     * ic_arrow_back_black_24dp (0x7f080228) follows ic_arrow_back_black_24 (0x7f080227), since a
     * name that is a prefix of another sorts first. Both are distinct fields with distinct values
     * even though their names nearly match.
     */
    public static final int ic_arrow_back_black_24dp=0x7f080228;
    
    public static final int ic_arrow_down_24dp=0x7f080229;
    
    public static final int ic_arrow_right=0x7f08022a;
    
    public static final int ic_award_referral=0x7f08022b;
    
    public static final int ic_back=0x7f08022c;
    
    public static final int ic_background_intro=0x7f08022d;
    
    public static final int ic_backspace=0x7f08022e;
    
    public static final int ic_backup=0x7f08022f;
    
    public static final int ic_bag_shop=0x7f080230;
    
    public static final int ic_bin=0x7f080231;
    
    public static final int ic_bithday=0x7f080232;
    
    public static final int ic_boy=0x7f080233;
    
    public static final int ic_calendar=0x7f080234;
    
    public static final int ic_call_answer=0x7f080235;
    
    /**
     * ic_call_answer_low (0x7f080236) follows ic_call_answer (0x7f080235), and
     * ic_call_answer_video (0x7f080237) comes next. 'l' sorts before 'v', so each suffix variant
     * lands right after its stem.
     */
    public static final int ic_call_answer_low=0x7f080236;
    
    public static final int ic_call_answer_video=0x7f080237;
    
    public static final int ic_call_answer_video_low=0x7f080238;
    
    public static final int ic_call_decline=0x7f080239;
    
    public static final int ic_call_decline_low=0x7f08023a;
    
    public static final int ic_chat_line=0x7f08023b;
    
    public static final int ic_chat_request_v=0x7f08023c;
    
    public static final int ic_chat_square_like=0x7f08023d;
    
    public static final int ic_chat_v=0x7f08023e;
    
    public static final int ic_checked=0x7f08023f;
    
    public static final int ic_circle_add=0x7f080240;
    
    public static final int ic_circle_add_new=0x7f080241;
    
    public static final int ic_circle_online=0x7f080242;
    
    public static final int ic_clear_black_24=0x7f080243;
    
    public static final int ic_clock_black_24dp=0x7f080244;
    
    public static final int ic_coin=0x7f080245;
    
    /**
     * ic_coin_3 (0x7f080246) comes before ic_coin_background (0x7f080247), because after
     * "ic_coin_" the digit '3' sorts before the letter 'b'.
     */
    public static final int ic_coin_3=0x7f080246;
    
    public static final int ic_coin_background=0x7f080247;
    
    public static final int ic_coin_baham=0x7f080248;
    
    public static final int ic_coin_baham_blur=0x7f080249;
    
    public static final int ic_coin_dark=0x7f08024a;
    
    public static final int ic_comment_notif=0x7f08024b;
    
    public static final int ic_copy=0x7f08024c;
    
    public static final int ic_copy_v=0x7f08024d;
    
    public static final int ic_def_avatar=0x7f08024e;
    
    public static final int ic_def_preview_post=0x7f08024f;
    
    public static final int ic_def_profile=0x7f080250;
    
    public static final int ic_def_profile_lightness=0x7f080251;
    
    public static final int ic_delete=0x7f080252;
    
    public static final int ic_dislike=0x7f080253;
    
    public static final int ic_display=0x7f080254;
    
    public static final int ic_edit_pen=0x7f080255;
    
    public static final int ic_edit_profile_bio=0x7f080256;
    
    public static final int ic_edit_profile_birthday=0x7f080257;
    
    public static final int ic_edit_profile_civil_status=0x7f080258;
    
    public static final int ic_edit_profile_close=0x7f080259;
    
    public static final int ic_edit_profile_gender=0x7f08025a;
    
    public static final int ic_edit_profile_location=0x7f08025b;
    
    public static final int ic_edit_profile_study=0x7f08025c;
    
    public static final int ic_edit_profile_user_name=0x7f08025d;
    
    public static final int ic_edit_profile_work=0x7f08025e;
    
    public static final int ic_edu=0x7f08025f;
    
    public static final int ic_emoji_nature_light_activated=0x7f080260;
    
    public static final int ic_emoji_nature_light_normal=0x7f080261;
    
    public static final int ic_emoji_people_light_activated=0x7f080262;
    
    public static final int ic_emoji_people_light_normal=0x7f080263;
    
    public static final int ic_emoji_recent_light_activated=0x7f080264;
    
    public static final int ic_emoji_recent_light_normal=0x7f080265;
    
    public static final int ic_expand_less_22px=0x7f080266;
    
    public static final int ic_expand_more_22px=0x7f080267;
    
    public static final int ic_eye=0x7f080268;
    
    public static final int ic_female=0x7f080269;
    
    public static final int ic_gender=0x7f08026a;
    
    public static final int ic_gift=0x7f08026b;
    
    public static final int ic_gift_chat=0x7f08026c;
    
    public static final int ic_gift_pocket=0x7f08026d;
    
    public static final int ic_gift_v=0x7f08026e;
    
    public static final int ic_girl=0x7f08026f;
    
    public static final int ic_golden_star=0x7f080270;
    
    public static final int ic_help=0x7f080271;
    
    public static final int ic_home=0x7f080272;
    
    public static final int ic_image=0x7f080273;
    
    public static final int ic_info=0x7f080274;
    
    public static final int ic_info_round=0x7f080275;
    
    public static final int ic_intro_four=0x7f080276;
    
    public static final int ic_intro_one=0x7f080277;
    
    public static final int ic_intro_three=0x7f080278;
    
    public static final int ic_intro_two=0x7f080279;
    
    public static final int ic_join_group=0x7f08027a;
    
    public static final int ic_keyboard_arrow_left=0x7f08027b;
    
    public static final int ic_keyboard_black_24dp=0x7f08027c;
    
    public static final int ic_launcher_foreground=0x7f08027d;
    
    /**
     * Each field is a compile-time constant, so it can serve as a case label in a switch on an
     * int. The compiler rejects two case labels with equal values, and the values here are
     * distinct. ic_like's offset is 0x27e - 0x45 = 638 - 69 = 569.
     */
    public static final int ic_like=0x7f08027e;
    
    public static final int ic_like_notif=0x7f08027f;
    
    public static final int ic_location=0x7f080280;
    
    public static final int ic_location_3=0x7f080281;
    
    public static final int ic_lock=0x7f080282;
    
    public static final int ic_m3_chip_check=0x7f080283;
    
    public static final int ic_m3_chip_checked_circle=0x7f080284;
    
    public static final int ic_m3_chip_close=0x7f080285;
    
    public static final int ic_male=0x7f080286;
    
    public static final int ic_man=0x7f080287;
    
    public static final int ic_married=0x7f080288;
    
    public static final int ic_medal=0x7f080289;
    
    public static final int ic_menu=0x7f08028a;
    
    public static final int ic_menu_drawer=0x7f08028b;
    
    public static final int ic_menu_gift=0x7f08028c;
    
    public static final int ic_menu_notification=0x7f08028d;
    
    public static final int ic_mic=0x7f08028e;
    
    public static final int ic_mic_white=0x7f08028f;
    
    public static final int ic_more=0x7f080290;
    
    public static final int ic_mtrl_arrow_circle=0x7f080291;
    
    public static final int ic_mtrl_checked_circle=0x7f080292;
    
    public static final int ic_mtrl_chip_checked_black=0x7f080293;
    
    public static final int ic_mtrl_chip_checked_circle=0x7f080294;
    
    /**
     * This is the middle entry, at offset 0x295 - 0x45 = 661 - 69 = 592. With 1185 constants in
     * all, 592 come before it and 592 after it.
     */
    public static final int ic_mtrl_chip_close_circle=0x7f080295;
    
    public static final int ic_new_location=0x7f080296;
    
    public static final int ic_notes=0x7f080297;
    
    public static final int ic_notes_colored=0x7f080298;
    
    public static final int ic_notes_state=0x7f080299;
    
    public static final int ic_notification=0x7f08029a;
    
    public static final int ic_offer=0x7f08029b;
    
    public static final int ic_other_sign_in=0x7f08029c;
    
    public static final int ic_passkey=0x7f08029d;
    
    public static final int ic_password=0x7f08029e;
    
    public static final int ic_pen=0x7f08029f;
    
    public static final int ic_play_with_bg=0x7f0802a0;
    
    public static final int ic_plus=0x7f0802a1;
    
    public static final int ic_plus_v2=0x7f0802a2;
    
    public static final int ic_poll=0x7f0802a3;
    
    public static final int ic_poll_fill=0x7f0802a4;
    
    public static final int ic_polygon=0x7f0802a5;
    
    public static final int ic_private=0x7f0802a6;
    
    public static final int ic_ps_archive=0x7f0802a7;
    
    public static final int ic_ps_follows=0x7f0802a8;
    
    public static final int ic_ps_settings=0x7f0802a9;
    
    public static final int ic_ps_sponsored=0x7f0802aa;
    
    public static final int ic_ps_visits=0x7f0802ab;
    
    public static final int ic_public=0x7f0802ac;
    
    public static final int ic_read_notification=0x7f0802ad;
    
    public static final int ic_replay=0x7f0802ae;
    
    public static final int ic_replay_notif=0x7f0802af;
    
    public static final int ic_repost_24=0x7f0802b0;
    
    public static final int ic_repport=0x7f0802b1;
    
    public static final int ic_request_chat_v=0x7f0802b2;
    
    public static final int ic_restore=0x7f0802b3;
    
    public static final int ic_search=0x7f0802b4;
    
    public static final int ic_search_black_24=0x7f0802b5;
    
    public static final int ic_search_black_24dp=0x7f0802b6;
    
    public static final int ic_send=0x7f0802b7;
    
    public static final int ic_setting=0x7f0802b8;
    
    public static final int ic_share=0x7f0802b9;
    
    public static final int ic_shopping=0x7f0802ba;
    
    public static final int ic_shopping_bag=0x7f0802bb;
    
    public static final int ic_shuffle=0x7f0802bc;
    
    public static final int ic_slider=0x7f0802bd;
    
    public static final int ic_slider_colored=0x7f0802be;
    
    public static final int ic_star_filled=0x7f0802bf;
    
    public static final int ic_statistics=0x7f0802c0;
    
    public static final int ic_sticker=0x7f0802c1;
    
    public static final int ic_story=0x7f0802c2;
    
    public static final int ic_story_outline=0x7f0802c3;
    
    public static final int ic_sun=0x7f0802c4;
    
    public static final int ic_super_mute=0x7f0802c5;
    
    public static final int ic_text_color=0x7f0802c6;
    
    public static final int ic_tick=0x7f0802c7;
    
    public static final int ic_update=0x7f0802c8;
    
    public static final int ic_user=0x7f0802c9;
    
    public static final int ic_user_colored=0x7f0802ca;
    
    public static final int ic_user_hand_up=0x7f0802cb;
    
    public static final int ic_user_notif=0x7f0802cc;
    
    public static final int ic_user_state=0x7f0802cd;
    
    public static final int ic_v_private=0x7f0802ce;
    
    public static final int ic_volume_high=0x7f0802cf;
    
    public static final int ic_volume_off=0x7f0802d0;
    
    public static final int ic_waiting=0x7f0802d1;
    
    public static final int ic_waiting_v=0x7f0802d2;
    
    public static final int ic_woman=0x7f0802d3;
    
    public static final int ic_work=0x7f0802d4;
    
    public static final int icon_instaup=0x7f0802d5;
    
    public static final int icon_quiz=0x7f0802d6;
    
    public static final int icplaceholder=0x7f0802d7;
    
    public static final int info=0x7f0802d8;
    
    public static final int input_attach=0x7f0802d9;
    
    public static final int input_keyboard=0x7f0802da;
    
    public static final int input_mic=0x7f0802db;
    
    public static final int input_mic_pressed=0x7f0802dc;
    
    public static final int input_smile=0x7f0802dd;
    
    public static final int input_smile_svg=0x7f0802de;
    
    public static final int input_sticker=0x7f0802df;
    
    public static final int input_video=0x7f0802e0;
    
    public static final int input_video_pressed=0x7f0802e1;
    
    public static final int item_slider_default_dot=0x7f0802e2;
    
    public static final int item_slider_selected_dot=0x7f0802e3;
    
    public static final int item_slider_tab_selector=0x7f0802e4;
    
    public static final int link=0x7f0802e5;
    
    public static final int link_preview_line_bg=0x7f0802e6;
    
    public static final int link_preview_line_bg_left=0x7f0802e7;
    
    public static final int loading_animation2=0x7f0802e8;
    
    public static final int lock_round_shadow=0x7f0802e9;
    
    public static final int login_11=0x7f0802ea;
    
    public static final int login_12=0x7f0802eb;
    
    public static final int login_14=0x7f0802ec;
    
    public static final int login_15=0x7f0802ed;
    
    public static final int login_16=0x7f0802ee;
    
    public static final int lucky_bg_top=0x7f0802ef;
    
    public static final int lucky_coin=0x7f0802f0;
    
    public static final int lucky_cursor=0x7f0802f1;
    
    public static final int lucky_dialog_bg=0x7f0802f2;
    
    public static final int lucky_frame=0x7f0802f3;
    
    public static final int lucky_frame_2=0x7f0802f4;
    
    public static final int lucky_shop_bg=0x7f0802f5;
    
    public static final int lucky_shop_item_bg=0x7f0802f6;
    
    public static final int lucky_wheel=0x7f0802f7;
    
    public static final int lucky_wheel_card_bg=0x7f0802f8;
    
    public static final int luckywheel=0x7f0802f9;
    
    /**
     * m3_avd_hide_password (0x7f0802fa) comes after luckywheel (0x7f0802f9) because 'l' sorts
     * before 'm'. The m3_ names also come before map_point_rotate (0x7f080306), since '3' sorts
     * before 'a'.
     */
    public static final int m3_avd_hide_password=0x7f0802fa;
    
    public static final int m3_avd_show_password=0x7f0802fb;
    
    public static final int m3_bottom_sheet_drag_handle=0x7f0802fc;
    
    public static final int m3_password_eye=0x7f0802fd;
    
    public static final int m3_popupmenu_background_overlay=0x7f0802fe;
    
    public static final int m3_radiobutton_ripple=0x7f0802ff;
    
    public static final int m3_selection_control_ripple=0x7f080300;
    
    public static final int m3_split_button_chevron_avd=0x7f080301;
    
    public static final int m3_tabs_background=0x7f080302;
    
    public static final int m3_tabs_line_indicator=0x7f080303;
    
    public static final int m3_tabs_rounded_line_indicator=0x7f080304;
    
    public static final int m3_tabs_transparent_background=0x7f080305;
    
    public static final int map_point_rotate=0x7f080306;
    
    public static final int mark_chat_read_24=0x7f080307;
    
    public static final int mark_chat_unread_24=0x7f080308;
    
    public static final int material_cursor_drawable=0x7f080309;
    
    public static final int material_ic_calendar_black_24dp=0x7f08030a;
    
    public static final int material_ic_clear_black_24dp=0x7f08030b;
    
    public static final int material_ic_edit_black_24dp=0x7f08030c;
    
    public static final int material_ic_keyboard_arrow_left_black_24dp=0x7f08030d;
    
    public static final int material_ic_keyboard_arrow_next_black_24dp=0x7f08030e;
    
    public static final int material_ic_keyboard_arrow_previous_black_24dp=0x7f08030f;
    
    public static final int material_ic_keyboard_arrow_right_black_24dp=0x7f080310;
    
    public static final int material_ic_menu_arrow_down_black_24dp=0x7f080311;
    
    public static final int material_ic_menu_arrow_up_black_24dp=0x7f080312;
    
    public static final int medal_score=0x7f080313;
    
    public static final int moon=0x7f080314;
    
    public static final int msg_mask=0x7f080315;
    
    public static final int msg_pinnedlist=0x7f080316;
    
    public static final int msg_round_gif_m=0x7f080317;
    
    public static final int mtrl_bottomsheet_drag_handle=0x7f080318;
    
    public static final int mtrl_checkbox_button=0x7f080319;
    
    public static final int mtrl_checkbox_button_checked_unchecked=0x7f08031a;
    
    public static final int mtrl_checkbox_button_icon=0x7f08031b;
    
    public static final int mtrl_checkbox_button_icon_checked_indeterminate=0x7f08031c;
    
    public static final int mtrl_checkbox_button_icon_checked_unchecked=0x7f08031d;
    
    public static final int mtrl_checkbox_button_icon_indeterminate_checked=0x7f08031e;
    
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked=0x7f08031f;
    
    public static final int mtrl_checkbox_button_icon_unchecked_checked=0x7f080320;
    
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate=0x7f080321;
    
    public static final int mtrl_checkbox_button_unchecked_checked=0x7f080322;
    
    public static final int mtrl_dialog_background=0x7f080323;
    
    public static final int mtrl_dropdown_arrow=0x7f080324;
    
    public static final int mtrl_ic_arrow_drop_down=0x7f080325;
    
    public static final int mtrl_ic_arrow_drop_up=0x7f080326;
    
    public static final int mtrl_ic_cancel=0x7f080327;
    
    public static final int mtrl_ic_check_mark=0x7f080328;
    
    public static final int mtrl_ic_checkbox_checked=0x7f080329;
    
    public static final int mtrl_ic_checkbox_unchecked=0x7f08032a;
    
    public static final int mtrl_ic_error=0x7f08032b;
    
    public static final int mtrl_ic_indeterminate=0x7f08032c;
    
    public static final int mtrl_navigation_bar_item_background=0x7f08032d;
    
    public static final int mtrl_popupmenu_background=0x7f08032e;
    
    public static final int mtrl_popupmenu_background_overlay=0x7f08032f;
    
    public static final int mtrl_switch_thumb=0x7f080330;
    
    public static final int mtrl_switch_thumb_checked=0x7f080331;
    
    public static final int mtrl_switch_thumb_checked_pressed=0x7f080332;
    
    public static final int mtrl_switch_thumb_checked_unchecked=0x7f080333;
    
    public static final int mtrl_switch_thumb_pressed=0x7f080334;
    
    public static final int mtrl_switch_thumb_pressed_checked=0x7f080335;
    
    public static final int mtrl_switch_thumb_pressed_unchecked=0x7f080336;
    
    public static final int mtrl_switch_thumb_unchecked=0x7f080337;
    
    public static final int mtrl_switch_thumb_unchecked_checked=0x7f080338;
    
    public static final int mtrl_switch_thumb_unchecked_pressed=0x7f080339;
    
    public static final int mtrl_switch_track=0x7f08033a;
    
    public static final int mtrl_switch_track_decoration=0x7f08033b;
    
    public static final int mtrl_tabs_default_indicator=0x7f08033c;
    
    /**
     * The prefix is compared first. mtrl_ names end at mtrl_tabs_default_indicator (0x7f08033c),
     * and multiple_image (0x7f08033d) follows because "mt" sorts before "mu".
     */
    public static final int multiple_image=0x7f08033d;
    
    public static final int nav_chat_selector=0x7f08033e;
    
    public static final int nav_discover=0x7f08033f;
    
    public static final int nav_discover_fill=0x7f080340;
    
    public static final int nav_discover_selector=0x7f080341;
    
    public static final int nav_game_selector=0x7f080342;
    
    public static final int nav_notification_header=0x7f080343;
    
    public static final int nav_post_selector=0x7f080344;
    
    public static final int nav_profile=0x7f080345;
    
    public static final int nav_profile_fill=0x7f080346;
    
    public static final int nav_profile_selector=0x7f080347;
    
    public static final int navigation_empty_icon=0x7f080348;
    
    public static final int newsend=0x7f080349;
    
    public static final int no_selector=0x7f08034a;
    
    public static final int nocover_small=0x7f08034b;
    
    public static final int not_delivered=0x7f08034c;
    
    public static final int notification_action_background=0x7f08034d;
    
    public static final int notification_bg=0x7f08034e;
    
    public static final int notification_bg_low=0x7f08034f;
    
    public static final int notification_bg_low_normal=0x7f080350;
    
    public static final int notification_bg_low_pressed=0x7f080351;
    
    public static final int notification_bg_normal=0x7f080352;
    
    public static final int notification_bg_normal_pressed=0x7f080353;
    
    public static final int notification_icon_background=0x7f080354;
    
    public static final int notification_oversize_large_icon_bg=0x7f080355;
    
    public static final int notification_template_icon_bg=0x7f080356;
    
    public static final int notification_template_icon_low_bg=0x7f080357;
    
    public static final int notification_tile_bg=0x7f080358;
    
    public static final int notify_panel_notification_icon_bg=0x7f080359;
    
    public static final int orca_attach_photo_pressed=0x7f08035a;
    
    public static final int pack_admins=0x7f08035b;
    
    public static final int pack_members=0x7f08035c;
    
    public static final int pack_members_bold=0x7f08035d;
    
    public static final int photobadge=0x7f08035e;
    
    public static final int pin_background_blue=0x7f08035f;
    
    public static final int pin_background_blue_purple=0x7f080360;
    
    public static final int pin_background_purple=0x7f080361;
    
    public static final int pin_code_round_empty=0x7f080362;
    
    public static final int pin_code_round_full=0x7f080363;
    
    public static final int pin_et_bg=0x7f080364;
    
    public static final int pin_frame=0x7f080365;
    
    public static final int play_button=0x7f080366;
    
    public static final int player=0x7f080367;
    
    public static final int playv2=0x7f080368;
    
    public static final int playv3=0x7f080369;
    
    public static final int popupmenu_background=0x7f08036a;
    
    public static final int post_gradient_on_bottom=0x7f08036b;
    
    public static final int posts_gradient_shadow=0x7f08036c;
    
    public static final int preference_list_divider_material=0x7f08036d;
    
    public static final int profile_card_purple=0x7f08036e;
    
    public static final int profile_card_purple_light=0x7f08036f;
    
    public static final int profile_card_view=0x7f080370;
    
    public static final int progress_animation=0x7f080371;
    
    public static final int progress_image=0x7f080372;
    
    public static final int progress_line=0x7f080373;
    
    public static final int progress_shimmer=0x7f080374;
    
    public static final int q_bg_pentagon=0x7f080375;
    
    public static final int q_blue_line_2=0x7f080376;
    
    public static final int q_blue_line_3=0x7f080377;
    
    public static final int q_blue_line_3_no_transparent=0x7f080378;
    
    public static final int q_blue_line_4=0x7f080379;
    
    public static final int q_bottom_bg_main=0x7f08037a;
    
    public static final int q_bottom_layout=0x7f08037b;
    
    public static final int q_bottom_line=0x7f08037c;
    
    public static final int q_btn_back=0x7f08037d;
    
    public static final int q_btn_blue=0x7f08037e;
    
    public static final int q_btn_green=0x7f08037f;
    
    public static final int q_btn_more_cat=0x7f080380;
    
    public static final int q_btn_more_cat_disabled=0x7f080381;
    
    public static final int q_btn_opt=0x7f080382;
    
    public static final int q_btn_opt1=0x7f080383;
    
    /**
     * Within the q_btn_opt names, the bare stem comes first (0x7f080382). The digit suffixes 1 to
     * 3 follow (0x7f080383 to 0x7f080385), then _green and _red (0x7f080386, 0x7f080387), since
     * digits sort before '_'.
     */
    public static final int q_btn_opt2=0x7f080384;
    
    public static final int q_btn_opt3=0x7f080385;
    
    public static final int q_btn_opt_green=0x7f080386;
    
    public static final int q_btn_opt_red=0x7f080387;
    
    public static final int q_btn_orange=0x7f080388;
    
    public static final int q_btn_question=0x7f080389;
    
    public static final int q_btn_surrender=0x7f08038a;
    
    public static final int q_buttom_left=0x7f08038b;
    
    public static final int q_buttom_right=0x7f08038c;
    
    public static final int q_card_shape_progress=0x7f08038d;
    
    public static final int q_check=0x7f08038e;
    
    public static final int q_circle_light_gray=0x7f08038f;
    
    public static final int q_coin=0x7f080390;
    
    public static final int q_h_bomb=0x7f080391;
    
    public static final int q_h_bomb_disabled=0x7f080392;
    
    public static final int q_h_time=0x7f080393;
    
    public static final int q_h_time_disabled=0x7f080394;
    
    public static final int q_h_x2=0x7f080395;
    
    public static final int q_h_x2_disabled=0x7f080396;
    
    public static final int q_header_bg=0x7f080397;
    
    public static final int q_help_area=0x7f080398;
    
    public static final int q_hidden_ans=0x7f080399;
    
    public static final int q_img_search=0x7f08039a;
    
    public static final int q_img_tas=0x7f08039b;
    
    public static final int q_level_bg=0x7f08039c;
    
    public static final int q_level_bg2=0x7f08039d;
    
    public static final int q_plus=0x7f08039e;
    
    public static final int q_rank=0x7f08039f;
    
    public static final int q_rank_icon=0x7f0803a0;
    
    public static final int q_rank_parent=0x7f0803a1;
    
    public static final int q_row_header=0x7f0803a2;
    
    public static final int q_score_icon=0x7f0803a3;
    
    public static final int q_score_left=0x7f0803a4;
    
    public static final int q_score_parent=0x7f0803a5;
    
    public static final int q_score_right=0x7f0803a6;
    
    public static final int q_send_question=0x7f0803a7;
    
    public static final int q_uncheck=0x7f0803a8;
    
    public static final int q_user_profile_border=0x7f0803a9;
    
    public static final int q_user_profile_border2=0x7f0803aa;
    
    public static final int q_white_border=0x7f0803ab;
    
    public static final int quiz_badge=0x7f0803ac;
    
    public static final int quiz_match_cat_bg=0x7f0803ad;
    
    public static final int quiz_match_item_bg=0x7f0803ae;
    
    public static final int rays=0x7f0803af;
    
    public static final int reactions_bubble_shadow=0x7f0803b0;
    
    public static final int rectangle_corners=0x7f0803b1;
    
    public static final int referral_header=0x7f0803b2;
    
    public static final int reload=0x7f0803b3;
    
    public static final int reply_background=0x7f0803b4;
    
    public static final int reply_background_2=0x7f0803b5;
    
    public static final int reply_background_blue=0x7f0803b6;
    
    public static final int report=0x7f0803b7;
    
    public static final int right_frame=0x7f0803b8;
    
    public static final int ring_blue=0x7f0803b9;
    
    public static final int ripple_background=0x7f0803ba;
    
    public static final int ripple_background_day=0x7f0803bb;
    
    public static final int rounded_bg_8=0x7f0803bc;
    
    public static final int rounded_bg_repost_item=0x7f0803bd;
    
    public static final int rounded_shape=0x7f0803be;
    
    public static final int saved_m=0x7f0803bf;
    
    public static final int saveorcancelselector=0x7f0803c0;
    
    public static final int scan_fingerprint=0x7f0803c1;
    
    public static final int search_dark=0x7f0803c2;
    
    public static final int search_field_background=0x7f0803c3;
    
    public static final int search_view_background=0x7f0803c4;
    
    public static final int selectable_bg=0x7f0803c5;
    
    public static final int sell_button=0x7f0803c6;
    
    public static final int sell_button_selector=0x7f0803c7;
    
    public static final int sentry_edit_text_border=0x7f0803c8;
    
    public static final int sentry_logo_dark=0x7f0803c9;
    
    public static final int sentry_oval_button_ripple_background=0x7f0803ca;
    
    public static final int sentry_user_feedback_button_logo_24=0x7f0803cb;
    
    public static final int service_gradient_background=0x7f0803cc;
    
    public static final int shadow_bottom=0x7f0803cd;
    
    public static final int shadow_top=0x7f0803ce;
    
    public static final int shadow_top_dark=0x7f0803cf;
    
    public static final int shadow_top_dark_rounded=0x7f0803d0;
    
    public static final int shape_angle_gray=0x7f0803d1;
    
    public static final int shape_btn_welcome=0x7f0803d2;
    
    public static final int shape_btn_welcome_white=0x7f0803d3;
    
    public static final int shape_chip_2=0x7f0803d4;
    
    public static final int shape_dialog_access_location=0x7f0803d5;
    
    public static final int shape_dialog_select_city=0x7f0803d6;
    
    public static final int shape_edt_get_number=0x7f0803d7;
    
    public static final int shape_incoming_message=0x7f0803d8;
    
    public static final int shape_knob=0x7f0803d9;
    
    public static final int shape_outcoming_message=0x7f0803da;
    
    public static final int shape_resend_code=0x7f0803db;
    
    public static final int shape_toast_v2_alert=0x7f0803dc;
    
    public static final int shape_toast_v2_info=0x7f0803dd;
    
    public static final int shape_toast_v2_success=0x7f0803de;
    
    public static final int shape_top_rounded=0x7f0803df;
    
    public static final int share2=0x7f0803e0;
    
    public static final int share_header_bg=0x7f0803e1;
    
    public static final int shop_bottom_sheet_bg=0x7f0803e2;
    
    public static final int shop_item_bg=0x7f0803e3;
    
    public static final int shop_item_header_2=0x7f0803e4;
    
    public static final int show_fingerprint=0x7f0803e5;
    
    public static final int smiles_panel_activities=0x7f0803e6;
    
    public static final int smiles_panel_cat=0x7f0803e7;
    
    public static final int smiles_panel_flags=0x7f0803e8;
    
    public static final int smiles_panel_food=0x7f0803e9;
    
    public static final int smiles_panel_objects=0x7f0803ea;
    
    public static final int smiles_panel_other=0x7f0803eb;
    
    public static final int smiles_panel_recent=0x7f0803ec;
    
    public static final int smiles_panel_smiles=0x7f0803ed;
    
    public static final int smiles_panel_travel=0x7f0803ee;
    
    public static final int smiles_tab_clear=0x7f0803ef;
    
    public static final int smiley=0x7f0803f0;
    
    public static final int sp_account=0x7f0803f1;
    
    public static final int sp_contactus=0x7f0803f2;
    
    public static final int sp_public=0x7f0803f3;
    
    public static final int sp_shop=0x7f0803f4;
    
    public static final int sp_supervisor=0x7f0803f5;
    
    public static final int splash=0x7f0803f6;
    
    public static final int sticker_delete=0x7f0803f7;
    
    public static final int sticker_rotate=0x7f0803f8;
    
    public static final int sticker_rotate_space=0x7f0803f9;
    
    public static final int sticker_settings=0x7f0803fa;
    
    public static final int stopv2=0x7f0803fb;
    
    public static final int story_add=0x7f0803fc;
    
    public static final int story_border=0x7f0803fd;
    
    public static final int story_border_dark=0x7f0803fe;
    
    public static final int story_border_gold=0x7f0803ff;
    
    public static final int stroke_button=0x7f080400;
    
    public static final int switch_bg_checked=0x7f080401;
    
    public static final int switch_bg_checked_selected=0x7f080402;
    
    public static final int switch_bg_checked_unselected=0x7f080403;
    
    public static final int tab_indicator=0x7f080404;
    
    public static final int tag=0x7f080405;
    
    public static final int tags_divider=0x7f080406;
    
    public static final int test_level_drawable=0x7f080407;
    
    public static final int text_color_category_favorite_item=0x7f080408;
    
    public static final int text_color_favorite_category_item=0x7f080409;
    
    public static final int text_color_favorite_item=0x7f08040a;
    
    public static final int text_color_selector=0x7f08040b;
    
    public static final int text_field_shape=0x7f08040c;
    
    public static final int ticket_header_admin=0x7f08040d;
    
    public static final int timer=0x7f08040e;
    
    public static final int timer2=0x7f08040f;
    
    public static final int toast_bg=0x7f080410;
    
    public static final int toolbar_bg_2=0x7f080411;
    
    public static final int tooltip_arrow=0x7f080412;
    
    public static final int tooltip_frame_dark=0x7f080413;
    
    public static final int tooltip_frame_light=0x7f080414;
    
    public static final int top_card_view=0x7f080415;
    
    public static final int top_card_view_v3=0x7f080416;
    
    public static final int touchable_background=0x7f080417;
    
    public static final int trance=0x7f080418;
    
    public static final int transition_drawable=0x7f080419;
    
    public static final int unlock=0x7f08041a;
    
    /**
     * url (0x7f08041b) is the last name starting with 'u'. v_about (0x7f08041c) opens the v_
     * names, which run up to v_witing at 0x7f0804d4.
     */
    public static final int url=0x7f08041b;
    
    public static final int v_about=0x7f08041c;
    
    public static final int v_account_plus=0x7f08041d;
    
    public static final int v_alarm=0x7f08041e;
    
    public static final int v_alert_circle=0x7f08041f;
    
    public static final int v_arrow_double_down=0x7f080420;
    
    public static final int v_arrow_down=0x7f080421;
    
    /**
     * v_arrow_down2 (0x7f080422) sits between v_arrow_down (0x7f080421) and v_arrow_duble_up
     * (0x7f080423). The extra '2' puts it after its stem, and 'o' before 'u' puts it ahead of
     * "duble".
     */
    public static final int v_arrow_down2=0x7f080422;
    
    public static final int v_arrow_duble_up=0x7f080423;
    
    public static final int v_arrow_left=0x7f080424;
    
    public static final int v_arrow_left2=0x7f080425;
    
    public static final int v_arrow_right2=0x7f080426;
    
    public static final int v_arrow_up=0x7f080427;
    
    public static final int v_attach=0x7f080428;
    
    public static final int v_baham_white=0x7f080429;
    
    public static final int v_beauty=0x7f08042a;
    
    public static final int v_bell=0x7f08042b;
    
    public static final int v_block=0x7f08042c;
    
    public static final int v_block_2=0x7f08042d;
    
    public static final int v_block_white=0x7f08042e;
    
    public static final int v_camera=0x7f08042f;
    
    public static final int v_cart=0x7f080430;
    
    public static final int v_cellphone_settings=0x7f080431;
    
    public static final int v_channel=0x7f080432;
    
    public static final int v_channel_fill=0x7f080433;
    
    public static final int v_chat=0x7f080434;
    
    public static final int v_chat_2_fill=0x7f080435;
    
    public static final int v_chat_fill=0x7f080436;
    
    public static final int v_chat_white=0x7f080437;
    
    public static final int v_check=0x7f080438;
    
    public static final int v_check_all=0x7f080439;
    
    public static final int v_check_bold=0x7f08043a;
    
    public static final int v_check_box_checked=0x7f08043b;
    
    public static final int v_check_box_unchecked=0x7f08043c;
    
    public static final int v_check_white=0x7f08043d;
    
    public static final int v_chevron_down=0x7f08043e;
    
    public static final int v_chevron_up=0x7f08043f;
    
    public static final int v_circle=0x7f080440;
    
    public static final int v_circle_poll=0x7f080441;
    
    public static final int v_clear=0x7f080442;
    
    public static final int v_clock=0x7f080443;
    
    public static final int v_close=0x7f080444;
    
    public static final int v_close_circle=0x7f080445;
    
    public static final int v_close_white=0x7f080446;
    
    public static final int v_close_white_with_padding=0x7f080447;
    
    public static final int v_copy=0x7f080448;
    
    public static final int v_crop=0x7f080449;
    
    public static final int v_crop_free=0x7f08044a;
    
    public static final int v_crosshairs_gps=0x7f08044b;
    
    public static final int v_crown=0x7f08044c;
    
    public static final int v_default_profile=0x7f08044d;
    
    public static final int v_delete=0x7f08044e;
    
    public static final int v_dots_vertical=0x7f08044f;
    
    public static final int v_download=0x7f080450;
    
    public static final int v_download_circle=0x7f080451;
    
    public static final int v_download_cloud=0x7f080452;
    
    public static final int v_download_with_padding=0x7f080453;
    
    public static final int v_download_with_padding_gray=0x7f080454;
    
    public static final int v_drag=0x7f080455;
    
    public static final int v_earth_flash=0x7f080456;
    
    public static final int v_exit_2=0x7f080457;
    
    public static final int v_eye=0x7f080458;
    
    public static final int v_eye3=0x7f080459;
    
    public static final int v_eye_2=0x7f08045a;
    
    public static final int v_eye_small=0x7f08045b;
    
    public static final int v_feather=0x7f08045c;
    
    public static final int v_female=0x7f08045d;
    
    public static final int v_fire=0x7f08045e;
    
    public static final int v_fire_outlined=0x7f08045f;
    
    public static final int v_flash=0x7f080460;
    
    public static final int v_flash_outline=0x7f080461;
    
    public static final int v_flash_rotate=0x7f080462;
    
    public static final int v_folder=0x7f080463;
    
    public static final int v_folder_2=0x7f080464;
    
    public static final int v_forward_2=0x7f080465;
    
    public static final int v_forward_3=0x7f080466;
    
    public static final int v_friends=0x7f080467;
    
    public static final int v_fullscreen=0x7f080468;
    
    public static final int v_game=0x7f080469;
    
    public static final int v_gift=0x7f08046a;
    
    public static final int v_gift_card=0x7f08046b;
    
    public static final int v_group=0x7f08046c;
    
    public static final int v_group_fill=0x7f08046d;
    
    public static final int v_hashtag=0x7f08046e;
    
    /**
     * Comparison stops at the first differing character, so v_heaet_filled (0x7f08046f) comes
     * before v_heart (0x7f080470): 'e' sorts before 'r' in the fourth letter after "v_".
     */
    public static final int v_heaet_filled=0x7f08046f;
    
    public static final int v_heart=0x7f080470;
    
    public static final int v_hot=0x7f080471;
    
    public static final int v_image_off=0x7f080472;
    
    public static final int v_info=0x7f080473;
    
    public static final int v_invite=0x7f080474;
    
    public static final int v_like=0x7f080475;
    
    public static final int v_link=0x7f080476;
    
    public static final int v_location=0x7f080477;
    
    public static final int v_location_2=0x7f080478;
    
    public static final int v_lock=0x7f080479;
    
    public static final int v_map_marker=0x7f08047a;
    
    public static final int v_media=0x7f08047b;
    
    public static final int v_minus=0x7f08047c;
    
    public static final int v_more=0x7f08047d;
    
    public static final int v_multi_square=0x7f08047e;
    
    public static final int v_mute=0x7f08047f;
    
    public static final int v_mute_fill=0x7f080480;
    
    public static final int v_notifications=0x7f080481;
    
    public static final int v_notifications_off=0x7f080482;
    
    public static final int v_offer=0x7f080483;
    
    public static final int v_pause=0x7f080484;
    
    public static final int v_pause_white=0x7f080485;
    
    public static final int v_pen_2=0x7f080486;
    
    public static final int v_pencil=0x7f080487;
    
    public static final int v_pencil_small_left=0x7f080488;
    
    public static final int v_pencil_small_right=0x7f080489;
    
    public static final int v_person=0x7f08048a;
    
    public static final int v_photo=0x7f08048b;
    
    public static final int v_pin=0x7f08048c;
    
    public static final int v_play=0x7f08048d;
    
    public static final int v_play_circle_v2=0x7f08048e;
    
    public static final int v_play_white=0x7f08048f;
    
    public static final int v_plus=0x7f080490;
    
    public static final int v_police=0x7f080491;
    
    public static final int v_post=0x7f080492;
    
    public static final int v_post_fill=0x7f080493;
    
    public static final int v_post_white=0x7f080494;
    
    public static final int v_profile=0x7f080495;
    
    public static final int v_profile_bad_friend=0x7f080496;
    
    public static final int v_profile_border_less=0x7f080497;
    
    public static final int v_profile_view_report=0x7f080498;
    
    public static final int v_public=0x7f080499;
    
    public static final int v_question=0x7f08049a;
    
    public static final int v_refresh=0x7f08049b;
    
    public static final int v_reject=0x7f08049c;
    
    public static final int v_reject_2=0x7f08049d;
    
    public static final int v_remove_all=0x7f08049e;
    
    public static final int v_replay=0x7f08049f;
    
    public static final int v_reply_2=0x7f0804a0;
    
    public static final int v_round_edit=0x7f0804a1;
    
    public static final int v_save=0x7f0804a2;
    
    public static final int v_save_2=0x7f0804a3;
    
    public static final int v_scroll_down=0x7f0804a4;
    
    public static final int v_search=0x7f0804a5;
    
    public static final int v_search_v2=0x7f0804a6;
    
    public static final int v_secret_chat=0x7f0804a7;
    
    public static final int v_send=0x7f0804a8;
    
    public static final int v_servers=0x7f0804a9;
    
    public static final int v_services=0x7f0804aa;
    
    public static final int v_services_fill=0x7f0804ab;
    
    public static final int v_settings=0x7f0804ac;
    
    public static final int v_share=0x7f0804ad;
    
    public static final int v_shield=0x7f0804ae;
    
    public static final int v_shield_account=0x7f0804af;
    
    public static final int v_shop=0x7f0804b0;
    
    public static final int v_shuffle=0x7f0804b1;
    
    public static final int v_special=0x7f0804b2;
    
    public static final int v_special_v2=0x7f0804b3;
    
    public static final int v_star=0x7f0804b4;
    
    public static final int v_sticker=0x7f0804b5;
    
    public static final int v_stop=0x7f0804b6;
    
    public static final int v_support=0x7f0804b7;
    
    public static final int v_supported=0x7f0804b8;
    
    public static final int v_supported_2=0x7f0804b9;
    
    public static final int v_swap_horizontal=0x7f0804ba;
    
    public static final int v_text=0x7f0804bb;
    
    public static final int v_text_center=0x7f0804bc;
    
    public static final int v_text_left=0x7f0804bd;
    
    public static final int v_text_right=0x7f0804be;
    
    public static final int v_tick=0x7f0804bf;
    
    public static final int v_transation=0x7f0804c0;
    
    public static final int v_trash=0x7f0804c1;
    
    public static final int v_two_friends=0x7f0804c2;
    
    public static final int v_unlike=0x7f0804c3;
    
    public static final int v_unmute=0x7f0804c4;
    
    public static final int v_unmute_fill=0x7f0804c5;
    
    public static final int v_unpin=0x7f0804c6;
    
    public static final int v_update=0x7f0804c7;
    
    public static final int v_upload=0x7f0804c8;
    
    public static final int v_upload_circle=0x7f0804c9;
    
    public static final int v_user_plus=0x7f0804ca;
    
    public static final int v_user_star=0x7f0804cb;
    
    public static final int v_v_card=0x7f0804cc;
    
    public static final int v_verified=0x7f0804cd;
    
    public static final int v_video=0x7f0804ce;
    
    public static final int v_video_2=0x7f0804cf;
    
    public static final int v_view_agenda=0x7f0804d0;
    
    public static final int v_volume_high=0x7f0804d1;
    
    public static final int v_volume_mute=0x7f0804d2;
    
    public static final int v_volume_off=0x7f0804d3;
    
    public static final int v_witing=0x7f0804d4;
    
    public static final int video=0x7f0804d5;
    
    public static final int video_adv=0x7f0804d6;
    
    public static final int video_cropleft=0x7f0804d7;
    
    public static final int video_cropright=0x7f0804d8;
    
    public static final int video_msg_bg=0x7f0804d9;
    
    public static final int video_mute=0x7f0804da;
    
    public static final int video_quality1=0x7f0804db;
    
    public static final int video_quality2=0x7f0804dc;
    
    public static final int video_quality3=0x7f0804dd;
    
    public static final int vignette=0x7f0804de;
    
    /**
     * voice15x (0x7f0804df) comes before voice1x (0x7f0804e0) because after "voice1" the digit '5'
     * sorts before 'x'. voice2x (0x7f0804e1) comes after both.
     */
    public static final int voice15x=0x7f0804df;
    
    public static final int voice1x=0x7f0804e0;
    
    public static final int voice2x=0x7f0804e1;
    
    public static final int waiting=0x7f0804e2;
    
    public static final int white_border=0x7f0804e3;
    
    public static final int white_smiley=0x7f0804e4;
    
    /**
     * This is the highest value and the last name. Its offset from ab_progress is 0x4e5 - 0x45 =
     * 1253 - 69 = 1184, so the list holds 1185 constants, which matches the count of field lines
     * in this class.
     */
    public static final int yes_selector=0x7f0804e5;
}

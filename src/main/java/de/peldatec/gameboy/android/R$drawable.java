/*
 * Maps each drawable resource name to the int ID that Android's Resources methods, such as
 * getDrawable, use to load it. Every value has the form 0x7fTTEEEE: 0x7f is the application
 * package byte, TT is 0x02 throughout this class, and EEEE is the entry's index in the drawable
 * table. The constants are static final int compile-time constants, so Java copies their values
 * into any class that reads them. A changed value reaches readers only after they are recompiled,
 * and it must still match the packaged resource table or the lookup throws
 * Resources.NotFoundException.
 */
package de.peldatec.gameboy.android;

public final class R$drawable {
     /**
      * Index 0 of the drawable table. Entry indices here rise by one in declaration order, which
      * is alphabetical, from 0x7f020000 up to 0x7f02007b, which is 124 entries with no gap.
      */
     public static final int abc_ab_share_pack_mtrl_alpha=0x7f020000;
     public static final int abc_btn_borderless_material=0x7f020001;
     public static final int abc_btn_check_material=0x7f020002;
     public static final int abc_btn_check_to_on_mtrl_000=0x7f020003;
     public static final int abc_btn_check_to_on_mtrl_015=0x7f020004;
     public static final int abc_btn_default_mtrl_shape=0x7f020005;
     public static final int abc_btn_radio_material=0x7f020006;
     public static final int abc_btn_radio_to_on_mtrl_000=0x7f020007;
     public static final int abc_btn_radio_to_on_mtrl_015=0x7f020008;
     public static final int abc_btn_rating_star_off_mtrl_alpha=0x7f020009;
     public static final int abc_btn_rating_star_on_mtrl_alpha=0x7f02000a;
     /**
      * The trailing digits belong to the resource name and are not an index: this entry is 0x0b,
      * and abc_btn_switch_to_on_mtrl_00012 below it is 0x0c.
      */
     public static final int abc_btn_switch_to_on_mtrl_00001=0x7f02000b;
     public static final int abc_btn_switch_to_on_mtrl_00012=0x7f02000c;
     public static final int abc_cab_background_internal_bg=0x7f02000d;
     public static final int abc_cab_background_top_material=0x7f02000e;
     public static final int abc_cab_background_top_mtrl_alpha=0x7f02000f;
     public static final int abc_dialog_material_background_dark=0x7f020010;
     public static final int abc_dialog_material_background_light=0x7f020011;
     public static final int abc_edit_text_material=0x7f020012;
     public static final int abc_ic_ab_back_mtrl_am_alpha=0x7f020013;
     public static final int abc_ic_clear_mtrl_alpha=0x7f020014;
     public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f020015;
     public static final int abc_ic_go_search_api_mtrl_alpha=0x7f020016;
     public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f020017;
     public static final int abc_ic_menu_cut_mtrl_alpha=0x7f020018;
     public static final int abc_ic_menu_moreoverflow_mtrl_alpha=0x7f020019;
     public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f02001a;
     public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f02001b;
     public static final int abc_ic_menu_share_mtrl_alpha=0x7f02001c;
     public static final int abc_ic_search_api_mtrl_alpha=0x7f02001d;
     public static final int abc_ic_voice_search_api_mtrl_alpha=0x7f02001e;
     public static final int abc_item_background_holo_dark=0x7f02001f;
     public static final int abc_item_background_holo_light=0x7f020020;
     public static final int abc_list_divider_mtrl_alpha=0x7f020021;
     public static final int abc_list_focused_holo=0x7f020022;
     public static final int abc_list_longpressed_holo=0x7f020023;
     public static final int abc_list_pressed_holo_dark=0x7f020024;
     public static final int abc_list_pressed_holo_light=0x7f020025;
     public static final int abc_list_selector_background_transition_holo_dark=0x7f020026;
     public static final int abc_list_selector_background_transition_holo_light=0x7f020027;
     public static final int abc_list_selector_disabled_holo_dark=0x7f020028;
     public static final int abc_list_selector_disabled_holo_light=0x7f020029;
     public static final int abc_list_selector_holo_dark=0x7f02002a;
     public static final int abc_list_selector_holo_light=0x7f02002b;
     public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f02002c;
     public static final int abc_popup_background_mtrl_mult=0x7f02002d;
     public static final int abc_ratingbar_full_material=0x7f02002e;
     public static final int abc_spinner_mtrl_am_alpha=0x7f02002f;
     public static final int abc_spinner_textfield_background_material=0x7f020030;
     public static final int abc_switch_thumb_material=0x7f020031;
     public static final int abc_switch_track_mtrl_alpha=0x7f020032;
     public static final int abc_tab_indicator_material=0x7f020033;
     public static final int abc_tab_indicator_mtrl_alpha=0x7f020034;
     public static final int abc_text_cursor_mtrl_alpha=0x7f020035;
     public static final int abc_textfield_activated_mtrl_alpha=0x7f020036;
     public static final int abc_textfield_default_mtrl_alpha=0x7f020037;
     public static final int abc_textfield_search_activated_mtrl_alpha=0x7f020038;
     public static final int abc_textfield_search_default_mtrl_alpha=0x7f020039;
     public static final int abc_textfield_search_material=0x7f02003a;
     /**
      * Worked split of 0x7f02003b: package 0x7f, type 0x02, entry 0x003b = 59. That makes it the
      * 60th drawable declared, because counting starts at index 0 with
      * abc_ab_share_pack_mtrl_alpha.
      */
     public static final int cartridge=0x7f02003b;
     /**
      * The common_signin_btn names hold the consecutive run 0x3c to 0x53, which is 24 entries
      * between cartridge and folder.
      */
     public static final int common_signin_btn_icon_dark=0x7f02003c;
     public static final int common_signin_btn_icon_disabled_dark=0x7f02003d;
     public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02003e;
     public static final int common_signin_btn_icon_disabled_focus_light=0x7f02003f;
     public static final int common_signin_btn_icon_disabled_light=0x7f020040;
     public static final int common_signin_btn_icon_focus_dark=0x7f020041;
     public static final int common_signin_btn_icon_focus_light=0x7f020042;
     public static final int common_signin_btn_icon_light=0x7f020043;
     public static final int common_signin_btn_icon_normal_dark=0x7f020044;
     public static final int common_signin_btn_icon_normal_light=0x7f020045;
     public static final int common_signin_btn_icon_pressed_dark=0x7f020046;
     public static final int common_signin_btn_icon_pressed_light=0x7f020047;
     public static final int common_signin_btn_text_dark=0x7f020048;
     public static final int common_signin_btn_text_disabled_dark=0x7f020049;
     public static final int common_signin_btn_text_disabled_focus_dark=0x7f02004a;
     public static final int common_signin_btn_text_disabled_focus_light=0x7f02004b;
     public static final int common_signin_btn_text_disabled_light=0x7f02004c;
     public static final int common_signin_btn_text_focus_dark=0x7f02004d;
     public static final int common_signin_btn_text_focus_light=0x7f02004e;
     public static final int common_signin_btn_text_light=0x7f02004f;
     public static final int common_signin_btn_text_normal_dark=0x7f020050;
     public static final int common_signin_btn_text_normal_light=0x7f020051;
     public static final int common_signin_btn_text_pressed_dark=0x7f020052;
     public static final int common_signin_btn_text_pressed_light=0x7f020053;
     /**
      * folder (0x54) and folder_special (0x55) are adjacent because the shorter name sorts first.
      */
     public static final int folder=0x7f020054;
     public static final int folder_special=0x7f020055;
     public static final int ic_plusone_medium_off_client=0x7f020056;
     public static final int ic_plusone_small_off_client=0x7f020057;
     public static final int ic_plusone_standard_off_client=0x7f020058;
     public static final int ic_plusone_tall_off_client=0x7f020059;
     public static final int icon_overflow=0x7f02005a;
     /**
      * Shares its name with R$string.menu_about (0x7f06003d). The type byte, 0x02 here and 0x06
      * there, keeps the two IDs distinct, so the class used to reference the name decides which
      * resource is loaded.
      */
     public static final int menu_about=0x7f02005b;
     public static final int menu_back=0x7f02005c;
     public static final int menu_exit=0x7f02005d;
     public static final int menu_favourites=0x7f02005e;
     public static final int menu_forward=0x7f02005f;
     public static final int menu_help=0x7f020060;
     public static final int menu_history=0x7f020061;
     public static final int menu_keyboard=0x7f020062;
     public static final int menu_next=0x7f020063;
     public static final int menu_pause=0x7f020064;
     public static final int menu_play=0x7f020065;
     public static final int menu_previous=0x7f020066;
     public static final int menu_remove_favourite=0x7f020067;
     public static final int menu_resume=0x7f020068;
     public static final int menu_save=0x7f020069;
     public static final int menu_search=0x7f02006a;
     public static final int menu_settings=0x7f02006b;
     public static final int menu_shop=0x7f02006c;
     public static final int menu_sleep=0x7f02006d;
     public static final int menu_speed0=0x7f02006e;
     public static final int menu_speed10=0x7f02006f;
     /**
      * Names sort as text, not as numbers, so menu_speed100 (0x70) falls between menu_speed10
      * (0x6f) and menu_speed20 (0x71). Stepping through the speed IDs by adding to a value visits
      * them in that string order, not in the order 0, 10, 20 … 100.
      */
     public static final int menu_speed100=0x7f020070;
     public static final int menu_speed20=0x7f020071;
     public static final int menu_speed30=0x7f020072;
     public static final int menu_speed40=0x7f020073;
     public static final int menu_speed50=0x7f020074;
     public static final int menu_speed60=0x7f020075;
     public static final int menu_speed70=0x7f020076;
     public static final int menu_speed80=0x7f020077;
     public static final int menu_speed90=0x7f020078;
     public static final int menu_stop=0x7f020079;
     public static final int mobileboy=0x7f02007a;
     /**
      * Last drawable entry, at index 0x7b = 123. Adding a drawable whose name sorts earlier shifts
      * the index of every later name by one, so all later values change together and must match
      * the rebuilt resource table.
      */
     public static final int parent=0x7f02007b;
}

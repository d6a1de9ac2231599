/*
 * Maps string resource names to IDs of the form 0x7f06EEEE, which Resources.getString and
 * Context.getString turn into text for the current locale. Declarations are alphabetical, but the
 * indices are not. Entries 0x00 to 0x26 go to names starting with abc_, auth_client_ or common_,
 * and app_name is 0x27. The other names from btn_down through title_welcome take 0x28 to 0x8b in
 * name order, and five names take 0x8c to 0x90. As compile-time constants, the values are copied
 * into readers when those are compiled and must match the packaged table.
 */
package de.peldatec.gameboy.android;

public final class R$string {
     public static final int abc_action_bar_home_description=0x7f060000;
     /**
      * Index 0x8c, after title_welcome's 0x8b, although it sorts right next to
      * abc_action_bar_home_description (0x00). It is one of five names holding 0x8c to 0x90, with
      * abc_action_bar_home_subtitle_description_format, abc_search_hint,
      * abc_toolbar_collapse_description and location_client_powered_by_google.
      */
     public static final int abc_action_bar_home_description_format=0x7f06008c;
     public static final int abc_action_bar_home_subtitle_description_format=0x7f06008d;
     public static final int abc_action_bar_up_description=0x7f060001;
     public static final int abc_action_menu_overflow_description=0x7f060002;
     public static final int abc_action_mode_done=0x7f060003;
     public static final int abc_activity_chooser_view_see_all=0x7f060004;
     public static final int abc_activitychooserview_choose_application=0x7f060005;
     /**
      * Index 0x8e, outside the 0x00 to 0x0c run held by the other abc_ names declared around it.
      */
     public static final int abc_search_hint=0x7f06008e;
     public static final int abc_searchview_description_clear=0x7f060006;
     public static final int abc_searchview_description_query=0x7f060007;
     public static final int abc_searchview_description_search=0x7f060008;
     public static final int abc_searchview_description_submit=0x7f060009;
     public static final int abc_searchview_description_voice=0x7f06000a;
     public static final int abc_shareactionprovider_share_with=0x7f06000b;
     public static final int abc_shareactionprovider_share_with_application=0x7f06000c;
     public static final int abc_toolbar_collapse_description=0x7f06008f;
     /**
      * app_name sits at 0x27, between the last common_ entry (0x26) and btn_down (0x28), even
      * though it sorts before the auth_client_ names at 0x0d.
      */
     public static final int app_name=0x7f060027;
     /**
      * The auth_client_ names take 0x0d to 0x12, directly after
      * abc_shareactionprovider_share_with_application at 0x0c.
      */
     public static final int auth_client_needs_enabling_title=0x7f06000d;
     public static final int auth_client_needs_installation_title=0x7f06000e;
     public static final int auth_client_needs_update_title=0x7f06000f;
     public static final int auth_client_play_services_err_notification_msg=0x7f060010;
     public static final int auth_client_requested_by_msg=0x7f060011;
     public static final int auth_client_using_bad_version_title=0x7f060012;
     /**
      * The btn_ names run from 0x28 to 0x30 in the order listed.
      */
     public static final int btn_down=0x7f060028;
     public static final int btn_later=0x7f060029;
     public static final int btn_left=0x7f06002a;
     public static final int btn_never=0x7f06002b;
     public static final int btn_right=0x7f06002c;
     public static final int btn_select=0x7f06002d;
     public static final int btn_start=0x7f06002e;
     public static final int btn_up=0x7f06002f;
     public static final int btn_upgrade=0x7f060030;
     /**
      * The common_ names continue the early run at 0x13 to 0x26, so their values are lower than
      * those of the btn_ entries declared above them.
      */
     public static final int common_google_play_services_enable_button=0x7f060013;
     public static final int common_google_play_services_enable_text=0x7f060014;
     public static final int common_google_play_services_enable_title=0x7f060015;
     public static final int common_google_play_services_install_button=0x7f060016;
     public static final int common_google_play_services_install_text_phone=0x7f060017;
     public static final int common_google_play_services_install_text_tablet=0x7f060018;
     public static final int common_google_play_services_install_title=0x7f060019;
     public static final int common_google_play_services_invalid_account_text=0x7f06001a;
     public static final int common_google_play_services_invalid_account_title=0x7f06001b;
     public static final int common_google_play_services_network_error_text=0x7f06001c;
     public static final int common_google_play_services_network_error_title=0x7f06001d;
     public static final int common_google_play_services_unknown_issue=0x7f06001e;
     public static final int common_google_play_services_unsupported_date_text=0x7f06001f;
     public static final int common_google_play_services_unsupported_text=0x7f060020;
     public static final int common_google_play_services_unsupported_title=0x7f060021;
     public static final int common_google_play_services_update_button=0x7f060022;
     public static final int common_google_play_services_update_text=0x7f060023;
     public static final int common_google_play_services_update_title=0x7f060024;
     public static final int common_signin_button_text=0x7f060025;
     public static final int common_signin_button_text_long=0x7f060026;
     /**
      * Each dlg_ setting comes as a name and a _descr partner on adjacent indices. For example,
      * dlg_antialiasing is 0x31 and dlg_antialiasing_descr is 0x32, continuing up to
      * dlg_titleBar_descr at 0x3c.
      */
     public static final int dlg_antialiasing=0x7f060031;
     public static final int dlg_antialiasing_descr=0x7f060032;
     public static final int dlg_frameSkip=0x7f060033;
     public static final int dlg_frameSkip_descr=0x7f060034;
     public static final int dlg_onScreenButtons=0x7f060035;
     public static final int dlg_onScreenButtons_descr=0x7f060036;
     public static final int dlg_orientationSensor=0x7f060037;
     public static final int dlg_orientationSensor_descr=0x7f060038;
     public static final int dlg_sound=0x7f060039;
     public static final int dlg_sound_descr=0x7f06003a;
     public static final int dlg_titleBar=0x7f06003b;
     public static final int dlg_titleBar_descr=0x7f06003c;
     /**
      * Index 0x90, the highest in this class, even though it is declared between
      * dlg_titleBar_descr (0x3c) and menu_about (0x3d).
      */
     public static final int location_client_powered_by_google=0x7f060090;
     /**
      * Shares its name with R$drawable.menu_about (0x7f02005b). The type byte 0x06 keeps this
      * string ID apart, so getString resolves this one and getDrawable the other. The menu_ names
      * run from 0x3d here to 0x4e at menu_suspend.
      */
     public static final int menu_about=0x7f06003d;
     public static final int menu_addFavourite=0x7f06003e;
     public static final int menu_assignKeys=0x7f06003f;
     public static final int menu_delete=0x7f060040;
     public static final int menu_exit=0x7f060041;
     public static final int menu_export=0x7f060042;
     public static final int menu_findROMs=0x7f060043;
     public static final int menu_help=0x7f060044;
     public static final int menu_load=0x7f060045;
     public static final int menu_loadCartridge=0x7f060046;
     public static final int menu_pause=0x7f060047;
     public static final int menu_quitGame=0x7f060048;
     public static final int menu_removeFavourite=0x7f060049;
     public static final int menu_resume=0x7f06004a;
     public static final int menu_saveSnapshot=0x7f06004b;
     public static final int menu_settings=0x7f06004c;
     public static final int menu_showLog=0x7f06004d;
     public static final int menu_suspend=0x7f06004e;
     /**
      * The msg_ names hold 0x4f to 0x72 in order. Names differing only by a digit, such as
      * msg_fullVersionFeature (0x59) and msg_fullVersionFeature2 (0x5a), are separate strings.
      */
     public static final int msg_about=0x7f06004f;
     public static final int msg_assignKey=0x7f060050;
     public static final int msg_cantInvokeMarket=0x7f060051;
     public static final int msg_cartridgeLoaded=0x7f060052;
     public static final int msg_cartridgeNotLoaded=0x7f060053;
     public static final int msg_clickToShowAd=0x7f060054;
     public static final int msg_couldNotInitialize=0x7f060055;
     public static final int msg_downloadROMGripper=0x7f060056;
     public static final int msg_failedToRestoreState=0x7f060057;
     public static final int msg_failedToStoreState=0x7f060058;
     public static final int msg_fullVersionFeature=0x7f060059;
     public static final int msg_fullVersionFeature2=0x7f06005a;
     public static final int msg_gameNotSave=0x7f06005b;
     public static final int msg_helpNotDisplayed=0x7f06005c;
     public static final int msg_keyAlreadyInUse=0x7f06005d;
     public static final int msg_liteInfo=0x7f06005e;
     public static final int msg_liteVersion=0x7f06005f;
     public static final int msg_newInVersion=0x7f060060;
     public static final int msg_noGameboyFile=0x7f060061;
     public static final int msg_notImplemented=0x7f060062;
     public static final int msg_notLicensed=0x7f060063;
     public static final int msg_pageNotDisplayed=0x7f060064;
     public static final int msg_paused=0x7f060065;
     public static final int msg_paused_expl=0x7f060066;
     public static final int msg_purchaseNotFinished=0x7f060067;
     public static final int msg_rateApp=0x7f060068;
     public static final int msg_reallyExit=0x7f060069;
     public static final int msg_resumeFailed=0x7f06006a;
     public static final int msg_saveIconInfo=0x7f06006b;
     public static final int msg_skip=0x7f06006c;
     public static final int msg_snapshotRemoved=0x7f06006d;
     public static final int msg_snapshotSaved=0x7f06006e;
     public static final int msg_suspendFailed=0x7f06006f;
     public static final int msg_trialInfo=0x7f060070;
     public static final int msg_trialVersion=0x7f060071;
     public static final int msg_welcome=0x7f060072;
     /**
      * The title_ names hold 0x73 through 0x8b, the last index assigned in name order before the
      * five late entries.
      */
     public static final int title_about=0x7f060073;
     public static final int title_assignKeys=0x7f060074;
     public static final int title_builtin=0x7f060075;
     public static final int title_cartridgeLoaded=0x7f060076;
     public static final int title_controls=0x7f060077;
     public static final int title_done=0x7f060078;
     public static final int title_editSettings=0x7f060079;
     public static final int title_error=0x7f06007a;
     public static final int title_exportVia=0x7f06007b;
     public static final int title_favourites=0x7f06007c;
     public static final int title_loadingSnapshotsFailed=0x7f06007d;
     public static final int title_logMessages=0x7f06007e;
     public static final int title_newInVersion=0x7f06007f;
     public static final int title_rateApp=0x7f060080;
     public static final int title_reallyExit=0x7f060081;
     public static final int title_resumeFailed=0x7f060082;
     public static final int title_romGripperNotFound=0x7f060083;
     public static final int title_savingSnapshotsFailed=0x7f060084;
     public static final int title_sdcard=0x7f060085;
     public static final int title_selectCartridge=0x7f060086;
     public static final int title_sound=0x7f060087;
     public static final int title_suspendFailed=0x7f060088;
     public static final int title_video=0x7f060089;
     public static final int title_warning=0x7f06008a;
     public static final int title_welcome=0x7f06008b;
}

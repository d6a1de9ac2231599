/*
 * Maps ID names to int resource IDs of the form 0x7f0dEEEE, with type byte 0x0d. Unlike
 * R$drawable, the entry indices do not follow the alphabetical declaration order: action_bar is
 * 0x44, while the next name listed is 0x00. An ID's index therefore says nothing about its
 * neighbours in this listing. Values from this class are the ones findViewById resolves, and like
 * the other resource classes they are inlined compile-time constants.
 */
package de.peldatec.gameboy.android;

public final class R$id {
     public static final int action_bar=0x7f0d0044;
     /**
      * Entry index 0, the start of the id table. It is declared second only because the
      * declarations are sorted by name.
      */
     public static final int action_bar_activity_content=0x7f0d0000;
     public static final int action_bar_container=0x7f0d0043;
     public static final int action_bar_root=0x7f0d003f;
     public static final int action_bar_spinner=0x7f0d0001;
     public static final int action_bar_subtitle=0x7f0d0028;
     public static final int action_bar_title=0x7f0d0027;
     public static final int action_context_bar=0x7f0d0045;
     public static final int action_menu_divider=0x7f0d0002;
     public static final int action_menu_presenter=0x7f0d0003;
     public static final int action_mode_bar=0x7f0d0041;
     public static final int action_mode_bar_stub=0x7f0d0040;
     public static final int action_mode_close_button=0x7f0d0029;
     public static final int activity_chooser_view_content=0x7f0d002a;
     public static final int adView=0x7f0d0053;
     public static final int alertTitle=0x7f0d0034;
     /**
      * always, collapseActionView, ifRoom, never and withText hold the contiguous run 0x1a to
      * 0x1e. They are in name order within that run but scattered across the listing.
      */
     public static final int always=0x7f0d001a;
     /**
      * beginning (0x14), end (0x15) and middle (0x16) are likewise consecutive.
      */
     public static final int beginning=0x7f0d0014;
     public static final int buttonAssignment=0x7f0d0056;
     public static final int buttonPanel=0x7f0d003a;
     public static final int buttonText=0x7f0d0058;
     public static final int checkbox=0x7f0d003c;
     public static final int collapseActionView=0x7f0d001b;
     public static final int contentPanel=0x7f0d0035;
     public static final int custom=0x7f0d0039;
     public static final int customPanel=0x7f0d0038;
     public static final int decor_content_parent=0x7f0d0042;
     public static final int default_activity_button=0x7f0d002d;
     public static final int dialog=0x7f0d001f;
     public static final int disableHome=0x7f0d000d;
     public static final int dropdown=0x7f0d0020;
     public static final int edit_query=0x7f0d0046;
     public static final int emulatorView=0x7f0d005c;
     public static final int end=0x7f0d0015;
     public static final int errorText=0x7f0d005a;
     public static final int expand_activities_button=0x7f0d002b;
     public static final int expanded_menu=0x7f0d003b;
     public static final int flipper=0x7f0d0055;
     /**
      * Same name as R$layout.gameboy (0x7f03001d). Because the type bytes differ, 0x0d here
      * against 0x03, the two ints never collide.
      */
     public static final int gameboy=0x7f0d005b;
     public static final int home=0x7f0d0004;
     public static final int homeAsUp=0x7f0d000e;
     public static final int hybrid=0x7f0d0017;
     public static final int icon=0x7f0d002f;
     public static final int ifRoom=0x7f0d001c;
     public static final int image=0x7f0d002c;
     public static final int item_touch_helper_previous_elevation=0x7f0d0005;
     public static final int listMode=0x7f0d000a;
     public static final int list_item=0x7f0d002e;
     public static final int main=0x7f0d005d;
     public static final int messageText=0x7f0d0057;
     public static final int middle=0x7f0d0016;
     public static final int multiply=0x7f0d0022;
     public static final int never=0x7f0d001d;
     public static final int none=0x7f0d000f;
     public static final int normal=0x7f0d000b;
     public static final int parentPanel=0x7f0d0031;
     public static final int progress_circular=0x7f0d0006;
     public static final int progress_horizontal=0x7f0d0007;
     public static final int radio=0x7f0d003e;
     public static final int satellite=0x7f0d0018;
     public static final int screen=0x7f0d0023;
     public static final int scrollView=0x7f0d0036;
     /**
      * The search_ IDs, together with submit_area (0x4f), fill the run 0x47 to 0x51, but not in
      * name order: search_bar is 0x47 and search_badge is 0x48.
      */
     public static final int search_badge=0x7f0d0048;
     public static final int search_bar=0x7f0d0047;
     public static final int search_button=0x7f0d0049;
     public static final int search_close_btn=0x7f0d004e;
     public static final int search_edit_frame=0x7f0d004a;
     public static final int search_go_btn=0x7f0d0050;
     public static final int search_mag_icon=0x7f0d004b;
     public static final int search_plate=0x7f0d004c;
     public static final int search_src_text=0x7f0d004d;
     public static final int search_voice_btn=0x7f0d0051;
     public static final int select_dialog_listview=0x7f0d0052;
     public static final int shortcut=0x7f0d003d;
     public static final int showCustom=0x7f0d0010;
     public static final int showHome=0x7f0d0011;
     public static final int showTitle=0x7f0d0012;
     public static final int skip=0x7f0d0059;
     public static final int split_action_bar=0x7f0d0008;
     /**
      * src_atop, src_in and src_over take 0x24 to 0x26, right after multiply (0x22) and screen
      * (0x23).
      */
     public static final int src_atop=0x7f0d0024;
     public static final int src_in=0x7f0d0025;
     public static final int src_over=0x7f0d0026;
     public static final int submit_area=0x7f0d004f;
     public static final int tabMode=0x7f0d000c;
     /**
      * 0x5e = 94 is the highest entry index in this class. It sits next to emulatorView (0x5c),
      * gameboy (0x5b) and main (0x5d), which are declared far apart.
      */
     public static final int tabhost=0x7f0d005e;
     public static final int terrain=0x7f0d0019;
     public static final int text=0x7f0d0054;
     public static final int textSpacerNoButtons=0x7f0d0037;
     public static final int title=0x7f0d0030;
     public static final int title_template=0x7f0d0033;
     public static final int topPanel=0x7f0d0032;
     public static final int up=0x7f0d0009;
     public static final int useLogo=0x7f0d0013;
     public static final int withText=0x7f0d001e;
     public static final int wrap_content=0x7f0d0021;
}

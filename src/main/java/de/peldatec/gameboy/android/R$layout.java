/*
 * Maps layout resource names to IDs of the form 0x7f03EEEE, which Activity.setContentView and
 * LayoutInflater.inflate accept. Entry indices start at 0x00 with abc_action_bar_title_item and
 * rise by one in alphabetical declaration order up to 0x24, which gives 37 layouts. Like the other
 * resource classes, these are inlined compile-time constants that must match the packaged resource
 * table.
 */
package de.peldatec.gameboy.android;

public final class R$layout {
     public static final int abc_action_bar_title_item=0x7f030000;
     public static final int abc_action_bar_up_container=0x7f030001;
     public static final int abc_action_bar_view_list_nav_layout=0x7f030002;
     public static final int abc_action_menu_item_layout=0x7f030003;
     public static final int abc_action_menu_layout=0x7f030004;
     public static final int abc_action_mode_bar=0x7f030005;
     public static final int abc_action_mode_close_item_material=0x7f030006;
     public static final int abc_activity_chooser_view=0x7f030007;
     public static final int abc_activity_chooser_view_list_item=0x7f030008;
     public static final int abc_alert_dialog_material=0x7f030009;
     public static final int abc_dialog_title_material=0x7f03000a;
     public static final int abc_expanded_menu_layout=0x7f03000b;
     public static final int abc_list_menu_item_checkbox=0x7f03000c;
     public static final int abc_list_menu_item_icon=0x7f03000d;
     public static final int abc_list_menu_item_layout=0x7f03000e;
     public static final int abc_list_menu_item_radio=0x7f03000f;
     public static final int abc_popup_menu_item_layout=0x7f030010;
     public static final int abc_screen_content_include=0x7f030011;
     public static final int abc_screen_simple=0x7f030012;
     public static final int abc_screen_simple_overlay_action_mode=0x7f030013;
     public static final int abc_screen_toolbar=0x7f030014;
     public static final int abc_search_dropdown_item_icons_2line=0x7f030015;
     public static final int abc_search_view=0x7f030016;
     public static final int abc_select_dialog_material=0x7f030017;
     public static final int abc_simple_dropdown_hint=0x7f030018;
     /**
      * adview, adview2 and adview3 are three separate layouts at 0x19, 0x1a and 0x1b. The digit is
      * part of each name, not an index.
      */
     public static final int adview=0x7f030019;
     public static final int adview2=0x7f03001a;
     public static final int adview3=0x7f03001b;
     public static final int buttonassignmentdialog=0x7f03001c;
     /**
      * Index 0x1d. It is distinct from R$id.gameboy (0x7f0d005b) because the type byte differs.
      */
     public static final int gameboy=0x7f03001d;
     public static final int list_item_bg=0x7f03001e;
     public static final int main=0x7f03001f;
     public static final int preferences=0x7f030020;
     public static final int select_dialog_item_material=0x7f030021;
     public static final int select_dialog_multichoice_material=0x7f030022;
     public static final int select_dialog_singlechoice_material=0x7f030023;
     public static final int support_simple_spinner_dropdown_item=0x7f030024;
}

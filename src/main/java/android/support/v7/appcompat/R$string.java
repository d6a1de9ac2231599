/*
 * Maps each string name to a fixed int identifier in the same constant-only form, with no state
 * and no calls between members.
 */
package android.support.v7.appcompat;

public final class R$string
{
  /**
   * Names are declared alphabetically, not by value. Most run consecutively from 2131099648 here
   * to 2131099660, but four take 2131099788 to 2131099791, so position in the list says nothing
   * about numeric order.
   */
  public static final int abc_action_bar_home_description = 2131099648;
  /**
   * This value, 2131099788, sits between entries valued 2131099648 and 2131099649, so any lookup
   * must not assume the list is sorted by number.
   */
  public static final int abc_action_bar_home_description_format = 2131099788;
  public static final int abc_action_bar_home_subtitle_description_format = 2131099789;
  public static final int abc_action_bar_up_description = 2131099649;
  public static final int abc_action_menu_overflow_description = 2131099650;
  public static final int abc_action_mode_done = 2131099651;
  public static final int abc_activity_chooser_view_see_all = 2131099652;
  public static final int abc_activitychooserview_choose_application = 2131099653;
  public static final int abc_search_hint = 2131099790;
  public static final int abc_searchview_description_clear = 2131099654;
  public static final int abc_searchview_description_query = 2131099655;
  public static final int abc_searchview_description_search = 2131099656;
  public static final int abc_searchview_description_submit = 2131099657;
  public static final int abc_searchview_description_voice = 2131099658;
  public static final int abc_shareactionprovider_share_with = 2131099659;
  public static final int abc_shareactionprovider_share_with_application = 2131099660;
  public static final int abc_toolbar_collapse_description = 2131099791;
}

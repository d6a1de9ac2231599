package de.peldatec.common.android;

/**
 * An activity with an in-app menu that can be shown and hidden, e.g. by a controller's start button
 */
public interface MenuHost {

    /**
     * @return  true if the activity has an in-app menu
     */
    boolean hasMenu();

    /**
     * @return  true if the menu is showing
     */
    boolean isMenuShowing();

    /**
     * Hide the menu
     */
    void hideMenu();

    /**
     * Show the menu
     */
    void showMenu();
}

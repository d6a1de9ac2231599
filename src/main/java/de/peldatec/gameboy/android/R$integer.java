/*
 * Maps integer resource names to IDs of the form 0x7f0bEEEE. Index 0 belongs to
 * abc_max_action_buttons, not to the first name declared.
 */
package de.peldatec.gameboy.android;

public final class R$integer {
     public static final int abc_config_activityDefaultDur=0x7f0b0001;
     public static final int abc_config_activityShortDur=0x7f0b0002;
     public static final int abc_max_action_buttons=0x7f0b0000;
     public static final int google_play_services_version=0x7f0b0003;
}

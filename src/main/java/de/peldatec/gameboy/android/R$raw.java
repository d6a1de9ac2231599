/*
 * Holds the single raw resource ID, help, with type byte 0x05.
 */
package de.peldatec.gameboy.android;

public final class R$raw {
     public static final int help=0x7f050000;
}

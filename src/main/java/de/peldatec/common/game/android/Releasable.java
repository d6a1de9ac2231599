/*
 * Base type for objects whose held resources are freed by calling release.
 */
package de.peldatec.common.game.android;

public abstract class Releasable {
    public abstract void release();
}

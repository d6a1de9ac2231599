/*
 * An empty type that TextureAtlas holds as its texture handle; the atlas resets that handle to
 * null when a bitmap is added or the canvas cache is cleared.
 */
package de.peldatec.common.game.android.opengl;

class TextureHandle {

}

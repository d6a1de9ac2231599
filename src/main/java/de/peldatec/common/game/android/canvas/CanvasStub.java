/*
 * An empty package-private class with no fields or methods.
 */
package de.peldatec.common.game.android.canvas;

class CanvasStub {
}

package de.peldatec.common.game.android.canvas;

/**
 * One recorded canvas operation of a CanvasOpBuffer; the objects are reused from frame to frame
 */
class DrawOp {

    /**
     * kind of operation, see CanvasOpBuffer.draw
     */
    int opCode;
    /**
     * color of the paint
     */
    int color;
    /**
     * integer argument, e.g. a number drawn as text
     */
    int intValue;
    /**
     * position and size
     */
    float x, y, w, h;
    /**
     * float argument, e.g. a text size
     */
    float floatValue;
    /**
     * object arguments, e.g. bitmap, color filter, source and target rectangles
     */
    final Object[] args = new Object[4];
}

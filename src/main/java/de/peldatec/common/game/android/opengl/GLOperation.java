package de.peldatec.common.game.android.opengl;

import android.graphics.Matrix;

/**
 * Stores a single GL operation
 */
class GLOperation {

    /**
     * type of operation
     */
    public int type;
    /**
     * transformation matrix
     */
    public Matrix matrix;
    /**
     * x-position
     */
    public float x;
    /**
     * y-position
     */
    public float y;
    /**
     * extra x-parameter
     */
    public float extraX;
    /**
     * extra y-parameter
     */
    public float extraY;
    /**
     * color
     */
    public int color;
    /**
     * extra parameters
     */
    public final Object[] args;

    /**
     * Create a new GL operation
     */
    public GLOperation() {
        // Each operation owns its matrix so that addOperation can copy values into it without
        // allocating.
        this.matrix = new Matrix();
        // The four slots match the object parameters of addOperation.
        this.args = new Object[4];
    }
}

package de.peldatec.common.geometry;

/**
 * An immutable rectangle with integer coordinates
 */
public class Rectangle {

    /**
     * position of the upper left corner
     */
    private final int x, y;
    /**
     * size of the rectangle
     */
    private final int width, height;

    /**
     * Create a rectangle
     *
     * @param   x       left edge
     * @param   y       top edge
     * @param   width   width
     * @param   height  height
     */
    public Rectangle(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * @return  left edge
     */
    public int getX() {
        return this.x;
    }

    /**
     * @return  top edge
     */
    public int getY() {
        return this.y;
    }

    /**
     * @return  width
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * @return  height
     */
    public int getHeight() {
        return this.height;
    }
}

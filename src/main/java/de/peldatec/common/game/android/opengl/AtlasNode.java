package de.peldatec.common.game.android.opengl;

import android.annotation.SuppressLint;

import de.peldatec.common.geometry.Rectangle;

/**
 * A node of a RectPacker, either a leaf or with two children
 */
class AtlasNode {

    /**
     * The assertion status is taken from RectPacker, not this class.
     */
    private static final boolean assertionsOff = !RectPacker.class.desiredAssertionStatus();
    /**
     * rectangle part of the node
     */
    Rectangle rect;
    /**
     * optional user-supplied value to store in the node
     */
    private Object value;
    /**
     * first child - if available
     */
    private AtlasNode first;
    /**
     * second child - if available
     */
    private AtlasNode second;
    /**
     * the packer we belong to
     */
    final RectPacker packer;

    /**
     * Create a new node with a given rectangle
     * @param packer the packer this node belongs to
     * @param rect rectangle covered by the node
     */
    AtlasNode(final RectPacker packer, final Rectangle rect) {
        this.packer = packer;
        this.value = null;
        this.first = null;
        this.second = null;
        this.rect = rect;
    }

    /**
     * Try to insert a rectangle into the sub-tree starting with this node
     * @param width rectangle width
     * @param height rectangle height
     * @param value value to insert
     * @return the node of the inserted rectangle or null if insertion was not successful
     */
    final AtlasNode insert(final int width, final int height, final Object value) {
        AtlasNode result = null;

        // A node is an inner node exactly when it has children, and then it always has both.
        if (!isLeaf()) {
            // if we are not a leaf, we try to insert the rectangle in one of our children
            // we try first to add the rectangle to the "left" child
            result = this.first.insert(width, height, value);

            // The second child is tried only when the first child's subtree has no room.
            if (result == null) {
                // if we weren't able to add the rectangle to the left child, we try the right one
                result = this.second.insert(width, height, value);
            }
        } else if (this.value == null) {
            // we try to insert the rectangle in this leaf
            switch (fitOf(width, height)) {
                case FAIL:
                    // we don't fit into this leaf
                    return result;

                case PERFECT:
                    // we fit perfectly into this leaf
                    this.value = value;
                    result = this;
                    break;

                case FIT:
                    // we fit, but have to split the leaf into two
                    split(width, height);
                    break;
            }
            if (result == null) {
                // after splitting, we insert the rectangle into the first child
                result = this.first.insert(width, height, value);
            }
        }

        return result;
    }

    /**
     * Query whether this node is a leaf
     * 
     * @return true if this is a leaf, false otherwise
     */
    private boolean isLeaf() {
        return this.first == null;
    }

    /**
     * Split the node into two, covering the two areas obtained by crossing a cut line with the current rectangle
     * @param width width of the rectangle to insert
     * @param height height of the rectangle to insert
     */
    @SuppressLint("Assert")
    private void split(final int width, final int height) {
        // check where to split, either horizontally or vertically
        final int dw = rect.getWidth() - width;
        final int dh = rect.getHeight() - height;

        if (!assertionsOff && !(dw >= 0)) {
            throw new AssertionError();
        }
        if (!assertionsOff && !(dh >= 0)) {
            throw new AssertionError();
        }

        final Rectangle s1, s2;

        // The cut is made along the dimension with more slack, keeping the larger leftover piece.
        // For example, a 512x512 node with a 100x20 request is cut at x=100.
        if (dw > dh) {
            // split horizontally
            s1 = new Rectangle(rect.getX(), rect.getY(), width, rect.getHeight());
            s2 = new Rectangle(s1.getX() + width, rect.getY(), rect.getWidth() - width, rect.getHeight());
        } else {
            // split vertically
            s1 = new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), height);
            // The second child takes the rest of the height below the first.
            s2 = new Rectangle(rect.getX(), s1.getY() + height, rect.getWidth(), rect.getHeight() - height);
        }
        this.first = new AtlasNode(packer, s1);
        this.second = new AtlasNode(packer, s2);
    }

    /**
     * Find out how well another rectangle fits into this rectangle
     * @param width width of the rectangle to insert
     * @param height height of the rectangle to insert
     * @return result that describes how well the rectangle fits into this node's rectangle
     */
    private FitResult fitOf(final int width, final int height) {
        // Both dimensions must fit; PERFECT needs both to be equal.
        return width <= rect.getWidth() && height <= rect.getHeight()
                ? width == rect.getWidth() && height == rect.getHeight()
                ? FitResult.PERFECT
                : FitResult.FIT
                : FitResult.FAIL;
    }
}

package de.peldatec.common.game.android.opengl;

import de.peldatec.common.geometry.Rectangle;

/**
 * A recursive grid of rectangular regions, used to add several smaller bitmaps to a larger texture atlas.
 */
public class RectPacker {

    /**
     * root region covered by the packer
     */
    private AtlasNode root;
    /**
     * padding to add around each rectangle
     */
    private int padding = 0;

    /**
     * Initialize the packer for a default rectangular region
     * 
     * @param width rectangle width
     * @param height rectangle height
     * @param padding padding to apply around each rectangle added
     */
    public RectPacker(final int width, final int height, final int padding) {

        // The root node covers the whole atlas; nodes split on each insert.
        this.root = new AtlasNode(this, new Rectangle(0, 0, width, height));
        this.padding = padding;
    }

    /**
     * Pack a rectangle into the atlas
     * 
     * @param width rectangle width
     * @param height rectangle height
     * @param value value to insert
     * 
     * @return rectangle inserted or null if there was no space left
     */
    public Rectangle pack(final int width, final int height, final Object value) {
        // The padding is reserved on both sides. For example, with padding 2, a 10x10 rect needs
        // 14x14.
        final AtlasNode node = this.root.insert(width + this.padding * 2, height + this.padding * 2, value);

        // The returned rectangle excludes the padding, so it matches the requested size.
        return node == null ? null : new Rectangle(node.rect.getX() + padding, node.rect.getY() + padding, node.rect.getWidth() - padding * 2, node.rect.getHeight() - padding * 2);
    }
}

package de.peldatec.common.game.android.opengl;

/**
 * Specifies which result we get when adding rectangle to a node
 */
enum FitResult {

    /**
     * PERFECT means an exact size match; FIT means the node is larger and must be split.
     */
    FAIL, PERFECT, FIT
};

package de.peldatec.common.game.android.controls.moga;

/**
 * An empty stub class.
 */
class EmptyMogaStub {
}

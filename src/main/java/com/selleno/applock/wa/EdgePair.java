package com.selleno.applock.wa;

/**
 * The two edges that a corner drag moves: the primary follows the touch point, the secondary is
 * then derived from it so that the crop window keeps its aspect ratio.
 */
class EdgePair {

    Edge primary;
    Edge secondary;

    EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}

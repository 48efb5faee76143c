/*
 * Pairs one horizontal and one vertical Edge as a draggable corner. getActiveEdges decides which
 * of the two follows the touch and which is recomputed from the ratio. Subclasses implement
 * updateCropWindow with that pair to move the shared Edge coordinates.
 */
package com.selleno.applock.wa;

import android.graphics.Rect;

/**
 * A handle of the crop window: the corner where a horizontal edge (TOP or BOTTOM) meets a vertical
 * edge (LEFT or RIGHT). Subclasses move the window when the handle is dragged.
 */
abstract class HandleHelper {

    /**
     * Either edge may be passed as TOP or BOTTOM and LEFT or RIGHT. The comparisons below assume
     * the first is horizontal.
     */
    private final Edge horizontalEdge;
    private final Edge verticalEdge;

    HandleHelper(Edge horizontalEdge, Edge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    /**
     * Picks which edge follows the point (x, y) and which one is derived from the aspect ratio.
     * The window spanned by the point and the opposite corner is compared with the target ratio:
     * when it is too wide the horizontal edge follows the point, otherwise the vertical one, so
     * the resulting window stays within that span.
     */
    EdgePair getActiveEdges(float x, float y, float targetAspectRatio) {
        // The corner's own edges take the touch coordinates, and the opposite edges keep their
        // current values.
        float left = verticalEdge == Edge.LEFT ? x : Edge.LEFT.getCoordinate();
        float right = verticalEdge == Edge.RIGHT ? x : Edge.RIGHT.getCoordinate();
        float top = horizontalEdge == Edge.TOP ? y : Edge.TOP.getCoordinate();
        float bottom = horizontalEdge == Edge.BOTTOM ? y : Edge.BOTTOM.getCoordinate();
        // A point dragged past the opposite edge gives 0 rather than a negative size.
        float width = Math.max(0, right - left);
        float height = Math.max(0, bottom - top);
        // For example, dragging the top-left corner to a span 300 wide and 100 high at ratio 1
        // lets TOP follow y. LEFT is then derived 100 px from RIGHT, which stays within the 300 px
        // span.
        if (width > height * targetAspectRatio) {
            return new EdgePair(horizontalEdge, verticalEdge);
        }
        return new EdgePair(verticalEdge, horizontalEdge);
    }

    /**
     * Moves the handle's edges for a drag to (x, y), keeping the window inside imageRect and at
     * targetAspectRatio; snapMargin is how close to imageRect's border an edge snaps onto it.
     */
    abstract void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapMargin);
}

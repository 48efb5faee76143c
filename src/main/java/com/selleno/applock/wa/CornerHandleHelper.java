package com.selleno.applock.wa;

import android.graphics.Rect;

class CornerHandleHelper extends HandleHelper {

    CornerHandleHelper(Edge primary, Edge secondary) {
        super(primary, secondary);
    }

    /**
     * Updates the crop window by directly adjusting the coordinates to the given point.
     *
     * @param x           the x coordinate to move the handles to
     * @param y           the y coordinate to move the handles to
     * @param targetAspectRatio     the target aspect ratio to maintain
     * @param imageRect              the bounding rect that the coordinate must fall within
     * @param snapMargin if the coordinate is this close to an image boundary, it will "snap" to that boundary.
     */
    @Override
    public void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapMargin) {

        // The corner point and target ratio decide which edge moves directly and which one
        // follows.
        EdgePair activeEdges = getActiveEdges(x, y, targetAspectRatio);

        Edge primaryEdge = activeEdges.primary;
        Edge secondaryEdge = activeEdges.secondary;

        // The primary edge moves first. The secondary is then derived from it, so this order keeps
        // the ratio intact.
        primaryEdge.adjustCoordinate(x, y, imageRect, snapMargin, targetAspectRatio);
        secondaryEdge.adjustCoordinate(targetAspectRatio);

        // If the derived edge lands past the image bounds, it is clamped and the primary is
        // recomputed from it.
        if (secondaryEdge.isOutsideMargin(imageRect, snapMargin)) {

            // Adjust the size of the secondary coordinate
            secondaryEdge.snapToRect(imageRect);

            // Maintain the target aspect ratio by re-adjusting the primary coordinate
            primaryEdge.adjustCoordinate(targetAspectRatio);
        }

    }
}

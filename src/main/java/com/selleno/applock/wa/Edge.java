/*
 * Models the crop window as four enum constants that each hold one coordinate. Because enum
 * constants are single shared objects, every change is seen by CropImageView, HandleHelper and its
 * subclasses at once. The coordinate-and-rect form of adjustCoordinate moves an edge toward a
 * touch point, snaps it onto the image border and enforces a minimum size. The ratio-only form
 * derives an edge from the other three. isOutsideMargin and snapToRect let callers check and
 * correct an edge against the image.
 */
package com.selleno.applock.wa;

import android.graphics.Rect;

/**
 * The four edges of the crop window. Each holds its own coordinate in view pixels (x for LEFT and
 * RIGHT, y for TOP and BOTTOM), so there is one crop window at a time, owned by CropImageView.
 */
enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    /** The crop window's shorter side never goes below this many pixels. */
    static final float MIN_CROP_LENGTH_PX = 40;

    /**
     * In view pixels: x for LEFT and RIGHT, y for TOP and BOTTOM.
     */
    private float coordinate;

    float getCoordinate() {
        return coordinate;
    }

    void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }

    private boolean isVertical() {
        return this == LEFT || this == RIGHT;
    }

    /**
     * Moves this edge to the point (its x or y), snapping onto imageRect's border when within
     * snapMargin of it or past it, and stopping where the window would get smaller than the
     * minimum size at the given aspect ratio.
     */
    void adjustCoordinate(float x, float y, Rect imageRect, float snapMargin, float aspectRatio) {
        // Only the coordinate on this edge's own axis is used; the other one is ignored.
        float c = isVertical() ? x : y;
        float border = getRectCoordinate(imageRect);
        // Positive when c lies inside the rect, away from this edge's border.
        float inside = (this == LEFT || this == TOP) ? c - border : border - c;
        // With a margin of 0, an edge snaps only once it crosses the border. For example, LEFT's
        // border at 100 and x = 90 give -10, so c becomes 100.
        if (inside < snapMargin) {
            c = border;
        }
        // The minimum length along this edge's axis, so that the other side keeps its minimum too.
        float minLength = isVertical() ? MIN_CROP_LENGTH_PX * Math.max(1, aspectRatio)
                : MIN_CROP_LENGTH_PX * Math.max(1, 1 / aspectRatio);
        // The minimum is applied after the snap, so it wins over the border. For example, at ratio
        // 2, LEFT stays at least 80 px left of RIGHT, while TOP stays 40 px above BOTTOM.
        switch (this) {
            case LEFT:
                c = Math.min(c, RIGHT.coordinate - minLength);
                break;
            case TOP:
                c = Math.min(c, BOTTOM.coordinate - minLength);
                break;
            case RIGHT:
                c = Math.max(c, LEFT.coordinate + minLength);
                break;
            case BOTTOM:
                c = Math.max(c, TOP.coordinate + minLength);
                break;
        }
        coordinate = c;
    }

    /** Sets this edge from the other three so that width / height equals aspectRatio. */
    void adjustCoordinate(float aspectRatio) {
        switch (this) {
            case LEFT:
                // For example, at ratio 1.5 and height 200, LEFT is placed 300 px left of RIGHT.
                coordinate = RIGHT.coordinate - getHeight() * aspectRatio;
                break;
            case TOP:
                coordinate = BOTTOM.coordinate - getWidth() / aspectRatio;
                break;
            case RIGHT:
                coordinate = LEFT.coordinate + getHeight() * aspectRatio;
                break;
            case BOTTOM:
                coordinate = TOP.coordinate + getWidth() / aspectRatio;
                break;
        }
    }

    /** True when this edge is past rect's matching border or closer to it than margin. */
    boolean isOutsideMargin(Rect rect, float margin) {
        float border = getRectCoordinate(rect);
        // The same inside-distance as the snap test above, but measured from the stored coordinate
        // rather than a touch point.
        float inside = (this == LEFT || this == TOP) ? coordinate - border : border - coordinate;
        return inside < margin;
    }

    /** Puts this edge onto rect's matching border. */
    void snapToRect(Rect rect) {
        coordinate = getRectCoordinate(rect);
    }

    private float getRectCoordinate(Rect rect) {
        switch (this) {
            case LEFT:
                return rect.left;
            case TOP:
                return rect.top;
            case RIGHT:
                return rect.right;
            default:
                return rect.bottom;
        }
    }
}

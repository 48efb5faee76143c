/*
 * Each test places the crop window through Edge's static coordinates, makes one CornerHandleHelper
 * drag and reads the four edges back, along with the width-to-height ratio. The edges are shared
 * static state, so setUp rewrites the 100x200 window at (100,200) before every test, and no test
 * sees another's drag.
 */
package com.selleno.applock.wa;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crop window rules: a corner drag through CornerHandleHelper keeps the ratio, the image and the minimum size. */
@RunWith(RobolectricTestRunner.class)
public class CropWindowTest {

    /**
     * Width over height: a height of 200 goes with a width of 100.
     */
    private static final float RATIO = 0.5f;
    /**
     * Spans x 0 to 400 and y 50 to 500; the top at 50 is the limit the clamp test hits.
     */
    private final Rect image = new Rect(0, 50, 400, 500);

    @Before
    public void setUp() {
        window(100, 200, 200, 400);
    }

    private static void window(float left, float top, float right, float bottom) {
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(right);
        Edge.BOTTOM.setCoordinate(bottom);
    }

    private static void assertWindow(float left, float top, float right, float bottom) {
        assertEquals(left, Edge.LEFT.getCoordinate(), 0.01f);
        assertEquals(top, Edge.TOP.getCoordinate(), 0.01f);
        assertEquals(right, Edge.RIGHT.getCoordinate(), 0.01f);
        assertEquals(bottom, Edge.BOTTOM.getCoordinate(), 0.01f);
        assertEquals(RATIO, Edge.getWidth() / Edge.getHeight(), 0.001f);
    }

    @Test
    public void cornerDragMovesTheEdgeThatKeepsTheWindowWithinTheFinger() {
        HandleHelper bottomRight = new CornerHandleHelper(Edge.BOTTOM, Edge.RIGHT);
        // Too wide for the ratio: the bottom follows the finger, the right edge is derived.
        bottomRight.updateCropWindow(300, 450, RATIO, image, 0);
        // The finger box is 200 by 250; keeping bottom 450 gives height 250, width 125 and right
        // 100 + 125 = 225.
        assertWindow(100, 200, 225, 450);
        // Too tall: the right edge follows the finger, the bottom is derived.
        bottomRight.updateCropWindow(150, 480, RATIO, image, 0);
        // The finger box is 50 by 280; keeping right 150 gives width 50, height 100 and bottom
        // 300.
        assertWindow(100, 200, 150, 300);
    }

    @Test
    public void dragPastTheImageClampsBothEdgesAndKeepsTheRatio() {
        // LEFT clamps at 0, TOP derived at 0 lies past the image top (50): it snaps there and
        // LEFT is recomputed from the new height.
        new CornerHandleHelper(Edge.TOP, Edge.LEFT).updateCropWindow(-50, -100, RATIO, image, 0);
        // Height 400 - 50 = 350 gives width 175, so left is 200 - 175 = 25, while RIGHT and BOTTOM
        // stay put.
        assertWindow(25, 50, 200, 400);
    }

    @Test
    public void dragAcrossTheOppositeCornerStopsAtTheMinimumSize() {
        new CornerHandleHelper(Edge.BOTTOM, Edge.RIGHT).updateCropWindow(90, 150, RATIO, image, 0);
        assertWindow(100, 200, 100 + Edge.MIN_CROP_LENGTH_PX, 200 + Edge.MIN_CROP_LENGTH_PX / RATIO);
    }
}

/*
 * Decodes an image from a Uri, fits it centred inside the view's padding, and overlays a crop
 * window made of the four Edge coordinates. resetCropWindow rebuilds both the fitted rectangle and
 * the window whenever the image, the ratio setting or the view size changes. Touches find the
 * nearest corner within the handle radius, then move its edges through HandleHelper (fixed ratio)
 * or through Edge directly (free ratio). getCroppedImage maps the window back from view pixels to
 * bitmap pixels. Edge state is static, so all instances share one window.
 */
package com.selleno.applock.wa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

/**
 * Shows an image with a crop window of a fixed aspect ratio. The window is dragged by its corners
 * through CornerHandleHelper; getCroppedImage returns the image part inside it.
 */
public class CropImageView extends View {

    /**
     * An edge snaps onto the image border only once it passes it. With a snap band, a derived edge
     * snapped outward would push the recomputed primary edge past the image.
     */
    private static final float SNAP_MARGIN_PX = 0;

    /**
     * Null when nothing is loaded or decoding failed. Drawing, touch and cropping then do nothing.
     */
    private Bitmap bitmap;
    /** Where the bitmap is drawn, fitted and centred in the view. */
    private final Rect imageRect = new Rect();
    /**
     * By default the window is fixed at 1:1.
     */
    private boolean fixedAspectRatio = true;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /**
     * Set on ACTION_DOWN to the corner being dragged and cleared on ACTION_UP or ACTION_CANCEL.
     * While it is null, moves are ignored.
     */
    private HandleHelper pressedHandle;
    /** Distance from the touch point to the pressed corner, so the corner does not jump. */
    private float touchOffsetX, touchOffsetY;
    private final float handleRadius;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 24 dp in pixels. For example, a density of 3 gives 72 px of touch reach.
        handleRadius = 24 * getResources().getDisplayMetrics().density;
        // Black at alpha 160 of 255 darkens the area outside the window.
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setImageUri(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            // BitmapFactory returns null for data it cannot decode, which leaves the view empty
            // just like a read error.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("CropImageView", "cannot read " + uri, e);
            bitmap = null;
        }
        // Any new image discards the previous window and starts a centred one.
        resetCropWindow();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // Changing the ratio re-centres the window at the new ratio, discarding any drag.
        resetCropWindow();
    }

    /** Turns the image clockwise by degrees and starts a new crop window on it. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Uses the full-size bitmap with filtering. A 90 degree turn swaps width and height, so
        // the fit is recomputed next.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetCropWindow();
    }

    /** The part of the image inside the crop window, in the image's own pixels. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.isEmpty()) {
            // Without a fitted rectangle there is no window to map, so the whole bitmap, or null,
            // is returned.
            return bitmap;
        }
        // One factor serves both axes because the image is scaled uniformly. For example, a 2000
        // px wide bitmap shown 500 px wide gives 4, so a LEFT edge 100 px into imageRect maps to
        // bitmap x 400.
        float scale = (float) bitmap.getWidth() / imageRect.width();
        // LEFT and TOP are capped one pixel short of the bitmap's size, so the crop always starts
        // inside it.
        int left = clamp(Math.round((Edge.LEFT.getCoordinate() - imageRect.left) * scale), bitmap.getWidth() - 1);
        int top = clamp(Math.round((Edge.TOP.getCoordinate() - imageRect.top) * scale), bitmap.getHeight() - 1);
        int right = clamp(Math.round((Edge.RIGHT.getCoordinate() - imageRect.left) * scale), bitmap.getWidth());
        int bottom = clamp(Math.round((Edge.BOTTOM.getCoordinate() - imageRect.top) * scale), bitmap.getHeight());
        // The size is kept at least 1, because createBitmap rejects a zero width or height.
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private float getAspectRatio() {
        // For example, 16:9 gives about 1.78, which is width over height.
        return (float) aspectRatioX / aspectRatioY;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the size is 0, so the window is only built once real dimensions
        // arrive.
        resetCropWindow();
    }

    /**
     * Fits the image into the view and puts the largest window of the aspect ratio (or the whole
     * image when the ratio is not fixed) in its centre.
     */
    private void resetCropWindow() {
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            imageRect.setEmpty();
            invalidate();
            return;
        }
        // For example, a 1000x800 content area and a 2000x1000 bitmap give min(0.5, 0.8) = 0.5.
        // That is a 1000x500 image, centred with 150 px above and below.
        float scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        int left = getPaddingLeft() + (viewWidth - w) / 2;
        int top = getPaddingTop() + (viewHeight - h) / 2;
        imageRect.set(left, top, left + w, top + h);

        float cropWidth = w;
        float cropHeight = h;
        if (fixedAspectRatio) {
            // Continuing that example with ratio 1, 1000 > 500, so the window becomes 500x500. A
            // narrower image would instead keep its width and shrink the height.
            if (w > h * getAspectRatio()) {
                cropWidth = h * getAspectRatio();
            } else {
                cropHeight = w / getAspectRatio();
            }
        }
        Edge.LEFT.setCoordinate(imageRect.centerX() - cropWidth / 2);
        Edge.RIGHT.setCoordinate(imageRect.centerX() + cropWidth / 2);
        Edge.TOP.setCoordinate(imageRect.centerY() - cropHeight / 2);
        Edge.BOTTOM.setCoordinate(imageRect.centerY() + cropHeight / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        // The source rectangle is null, so the whole bitmap is scaled into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        // Dim the image outside the window, then frame the window.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, dimPaint);
        // The top and bottom strips span the full width, and the side strips only run between t
        // and b. The four strips therefore never overlap and dim no area twice.
        canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, t, l, b, dimPaint);
        canvas.drawRect(r, t, imageRect.right, b, dimPaint);
        canvas.drawRect(l, t, r, b, borderPaint);
        for (float x : new float[]{l, r}) {
            for (float y : new float[]{t, b}) {
                // The visible handle is a third of the touch radius, so the reach is larger than
                // what is drawn.
                canvas.drawCircle(x, y, handleRadius / 3, borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageRect.isEmpty()) {
            // Returning false without an image lets the touch pass to views underneath.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = getPressedHandle(event.getX(), event.getY());
                // The gesture is claimed only when a corner is hit, which is what keeps later
                // moves of this gesture arriving here.
                return pressedHandle != null;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle == null) {
                    return false;
                }
                // Adding the offset stored at ACTION_DOWN moves the corner by the finger's
                // displacement instead of snapping it to the finger.
                float x = event.getX() + touchOffsetX;
                float y = event.getY() + touchOffsetY;
                if (fixedAspectRatio) {
                    pressedHandle.updateCropWindow(x, y, getAspectRatio(), imageRect, SNAP_MARGIN_PX);
                } else {
                    // Without a fixed ratio each edge of the corner follows the finger on its own.
                    EdgePair edges = pressedHandle.getActiveEdges(x, y, getAspectRatio());
                    // An aspect ratio of 1 makes the minimum 40 px on both axes.
                    edges.primary.adjustCoordinate(x, y, imageRect, SNAP_MARGIN_PX, 1);
                    edges.secondary.adjustCoordinate(x, y, imageRect, SNAP_MARGIN_PX, 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedHandle == null) {
                    return false;
                }
                pressedHandle = null;
                return true;
        }
        return false;
    }

    /** The corner within the touch radius of (x, y), nearest first, or null. */
    private HandleHelper getPressedHandle(float x, float y) {
        HandleHelper nearest = null;
        // Starting at the radius means a corner farther away than that is never picked, and null
        // is returned.
        float nearestDistance = handleRadius;
        for (Edge vertical : new Edge[]{Edge.LEFT, Edge.RIGHT}) {
            for (Edge horizontal : new Edge[]{Edge.TOP, Edge.BOTTOM}) {
                float dx = vertical.getCoordinate() - x;
                float dy = horizontal.getCoordinate() - y;
                float distance = (float) Math.hypot(dx, dy);
                // With "<=", a corner at exactly the same distance as an earlier one replaces it.
                if (distance <= nearestDistance) {
                    nearestDistance = distance;
                    // The corner helper takes the horizontal edge first, then the vertical one.
                    nearest = new CornerHandleHelper(horizontal, vertical);
                    // The offset is corner minus touch point. It is only updated when a corner is
                    // chosen.
                    touchOffsetX = dx;
                    touchOffsetY = dy;
                }
            }
        }
        return nearest;
    }
}

/*
 * Custom view that turns touches into an ordered list of cells and draws the grid with its path.
 * onTouchEvent feeds each touch point to addCellAt, which hit-tests a dot and appends new cells to
 * mPattern and mSelected; the listener hears of each cell and, on lift, of the finished pattern.
 * onDraw reads mPattern, mSelected, mDisplayMode, mInStealthMode and the last touch point, so
 * every change to them calls invalidate. Owners set the listener, display mode and stealth mode,
 * and clearPattern empties the cells.
 */
package com.selleno.applock.lo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selleno.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots that the user joins by touch. Each dot is drawn with the pattern theme
 * chosen in PthemeActivity ("PatternType", the same thumbnails PatternThemeAdapter shows).
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid, row and column 0 to 2.
     */
    public static class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern, MotionEvent motionEvent);

        void onPatternCellAdded(List<Cell> pattern);

        /**
         * Called when the finger is lifted. The list is a copy, so the caller may clear it.
         */
        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Indexed by the saved "PatternType", so only values 0 to 11 are valid.
     */
    private static final int[] THEMES = {
            R.drawable.pa0, R.drawable.pa1, R.drawable.pa2, R.drawable.pa3,
            R.drawable.pa4, R.drawable.pa5, R.drawable.pa6, R.drawable.pa7,
            R.drawable.pa8, R.drawable.pa9, R.drawable.pa10, R.drawable.pa11
    };

    /**
     * Cells in drawing order; mSelected marks the same cells by row and column so a dot is added
     * at most once.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>();
    private final boolean[][] mSelected = new boolean[3][3];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mDot;
    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInStealthMode = false;
    private boolean mTactileFeedbackEnabled = true;
    /**
     * Last touch point for the trailing line; mTouchX -1 means no finger is down.
     */
    private float mTouchX = -1, mTouchY = -1;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SharedPreferences sp = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // The dot drawable is read once here, so a theme change shows only on views created
        // afterwards.
        mDot = ContextCompat.getDrawable(context, THEMES[sp.getInt("PatternType", 0)]);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedbackEnabled = enabled;
    }

    /**
     * In stealth mode the chosen dots and the line are not drawn, except in Wrong mode.
     */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    /**
     * Wrong draws in red until the next touch starts a new pattern.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    /**
     * Removes the drawn cells; the display mode stays until the next touch.
     */
    public void clearPattern() {
        mPattern.clear();
        mSelected[0] = new boolean[3];
        mSelected[1] = new boolean[3];
        mSelected[2] = new boolean[3];
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Always square: the smaller of the two sizes, or the width when the height is unbounded,
        // as in a scrolling parent.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                // A new touch resets Wrong, so the red state of a failed attempt lasts exactly
                // until here.
                mDisplayMode = DisplayMode.Correct;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY(), event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched points between move events are checked too, so a quick swipe does not
                // skip a dot it passed over.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i), event);
                }
                addCellAt(event.getX(), event.getY(), event);
                return true;
            case MotionEvent.ACTION_UP:
                // The trailing line is dropped on lift; a lift that chose no cell reports nothing.
                mTouchX = -1;
                invalidate();
                if (!mPattern.isEmpty() && mListener != null) {
                    mListener.onPatternDetected(new ArrayList<>(mPattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTouchX = -1;
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                return true;
        }
        return false;
    }

    /**
     * Adds the cell whose dot lies under (x, y), if any and not chosen yet.
     */
    private void addCellAt(float x, float y, MotionEvent event) {
        // The touch point is stored before the hit test so the trailing line follows the finger
        // even between dots.
        mTouchX = x;
        mTouchY = y;
        invalidate();
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        // The x < 0 and y < 0 checks are needed because the int cast rounds toward zero, so x =
        // -10 would give column 0.
        if (x < 0 || y < 0 || row > 2 || column > 2 || mSelected[row][column]) {
            return;
        }
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        // A touch counts only within 0.4 of a cell from the dot's centre. Example: a 300-pixel
        // view has 100-pixel cells; (250, 140) gives column 2, row 1, centre (250, 150), distance
        // 10, under the 40 limit, so that dot is added.
        float hit = Math.min(cellWidth, cellHeight) * 0.4f;
        if (dx * dx + dy * dy > hit * hit) {
            return;
        }
        mSelected[row][column] = true;
        mPattern.add(new Cell(row, column));
        if (mTactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (mListener != null) {
            // Both overloads are called for every cell, each with its own copy of the list.
            mListener.onPatternCellAdded(new ArrayList<>(mPattern), event);
            mListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Dot radius is a quarter of the smaller cell side, e.g. 25 for 100-pixel cells, with a
        // stroke a third of that.
        float radius = Math.min(cellWidth, cellHeight) * 0.25f;
        // Stealth hides the path and the chosen state, but a wrong attempt is always drawn.
        boolean showPath = !mInStealthMode || mDisplayMode == DisplayMode.Wrong;
        mPaint.setColor(mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE);
        mPaint.setStrokeWidth(radius / 3);

        if (showPath) {
            for (int i = 1; i < mPattern.size(); i++) {
                Cell a = mPattern.get(i - 1);
                Cell b = mPattern.get(i);
                canvas.drawLine((a.column + 0.5f) * cellWidth, (a.row + 0.5f) * cellHeight,
                        (b.column + 0.5f) * cellWidth, (b.row + 0.5f) * cellHeight, mPaint);
            }
            // The last segment runs from the newest cell to the finger, only while a finger is
            // down.
            if (!mPattern.isEmpty() && mTouchX >= 0) {
                Cell last = mPattern.get(mPattern.size() - 1);
                canvas.drawLine((last.column + 0.5f) * cellWidth, (last.row + 0.5f) * cellHeight, mTouchX, mTouchY, mPaint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = (column + 0.5f) * cellWidth;
                float cy = (row + 0.5f) * cellHeight;
                boolean chosen = showPath && mSelected[row][column];
                // Chosen dots are full size and others 0.6 of it; with radius 25 that is 25
                // against 15, and the ring is 32.5.
                float r = chosen ? radius : radius * 0.6f;
                mDot.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
                mDot.draw(canvas);
                // In Wrong mode every dot gets a red ring, even after clearPattern has emptied the
                // cells.
                if (chosen || mDisplayMode == DisplayMode.Wrong) {
                    canvas.drawCircle(cx, cy, radius * 1.3f, mPaint);
                }
            }
        }
    }
}

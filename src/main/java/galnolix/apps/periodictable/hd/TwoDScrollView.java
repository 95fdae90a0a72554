/*
 * Scrolls a single child freely on both axes by finger drags and mirrors scroll changes onto
 * linked views. The child is measured at its natural size, scrollTo clamps offsets to the child's
 * extent, and touch handling turns moves into scrollBy calls once the touch slop is passed. Each
 * scroll change reaches every follower through onScrollChanged and follow. The static syncing
 * flag, shared by all instances, keeps the followers' own scroll changes from being forwarded
 * again.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Frame that scrolls its one child on both axes by dragging. Followers added with setListener
 * take over the axes of each scroll change that their scroll type lets them follow.
 */
public class TwoDScrollView extends FrameLayout {
    // true while a scroll change is being handed to followers; they pass nothing on meanwhile
    private static boolean syncing = false;

    /**
     * Links are one-way: this view pushes changes to these followers, and a follower pushes back
     * only if this view was also registered on it.
     */
    private final ArrayList<TwoDScrollView> listeners = new ArrayList<>();
    private int scrollType = 0;
    private float lastX, lastY;
    private boolean dragging;

    public TwoDScrollView(Context context) {
        super(context);
    }

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoDScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(TwoDScrollView listener) {
        // Adding this view itself, or one already present, is ignored, so a follower is moved at
        // most once per change.
        if (listener != this && !listeners.contains(listener)) listeners.add(listener);
    }

    /** 1: follows only horizontally, 2: only vertically, other: both axes. */
    public void setScrollType(int type) {
        scrollType = type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getPaddingLeft() + getPaddingRight(), h = getPaddingTop() + getPaddingBottom();
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // Measuring the child as unspecified lets it take its full size on both axes;
            // resolveSize then fits this frame to its own spec.
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(unspecified, unspecified);
            w += child.getMeasuredWidth();
            h += child.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    public void scrollTo(int x, int y) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // The largest offset is the child size minus this view's inner size. For example, a
            // 1000 px child in a 400 px view without padding scrolls from 0 to 600. A child
            // smaller than the view gives a negative max, and clamp then pins the offset at 0.
            x = clamp(x, child.getWidth() - getWidth() + getPaddingLeft() + getPaddingRight());
            y = clamp(y, child.getHeight() - getHeight() + getPaddingTop() + getPaddingBottom());
        }
        super.scrollTo(x, y);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A follower's scrollTo re-enters here. Returning early keeps two mutually linked views
        // from bouncing changes back and forth, and it also means a follower's own followers are
        // not moved. The finally block resets the flag even if a scroll throws.
        if (syncing) return;
        syncing = true;
        try {
            // Each follower learns which axes changed, so a purely vertical scroll leaves its
            // horizontal offset alone.
            for (TwoDScrollView follower : listeners)
                follower.follow(l != oldl, t != oldt, l, t);
        } finally {
            syncing = false;
        }
    }

    private void follow(boolean horizontal, boolean vertical, int x, int y) {
        // Type 2 drops the horizontal change and type 1 drops the vertical one, so a type-1
        // follower ignores a scroll that moved only vertically.
        horizontal &= scrollType != 2;
        vertical &= scrollType != 1;
        if (horizontal || vertical)
            scrollTo(horizontal ? x : getScrollX(), vertical ? y : getScrollY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Intercepting only after the move exceeds the touch slop lets taps and small
                // moves reach the child.
                if (Math.abs(ev.getX() - lastX) > slop || Math.abs(ev.getY() - lastY) > slop)
                    startDrag();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDrag();
                // The int cast truncates, and lastX moves only by the whole pixels used, so the
                // fraction carries into the next move. For example, moving from 10.0 to 7.4 gives
                // dx 2 and leaves lastX at 8.0.
                int dx = (int) (lastX - ev.getX()), dy = (int) (lastY - ev.getY());
                lastX -= dx;
                lastY -= dy;
                scrollBy(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Always consuming the event, including ACTION_DOWN, keeps the later moves of the gesture
        // coming to this view.
        return true;
    }

    private void startDrag() {
        dragging = true;
        // Asks the ancestors not to intercept the rest of the gesture, so an enclosing scroller
        // cannot take over mid-drag.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }
}

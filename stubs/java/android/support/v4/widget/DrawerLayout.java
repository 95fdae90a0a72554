// Stand-in for android.support.v4.widget.DrawerLayout: a frame whose start-gravity child is a drawer shown over the content while open.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private View mOpenDrawer;
    private DrawerListener mListener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if ((lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) child.setVisibility(INVISIBLE);
    }

    public void openDrawer(View drawerView) {
        setDrawerOpen(drawerView, true);
    }

    public void closeDrawer(View drawerView) {
        setDrawerOpen(drawerView, false);
    }

    /**
     * The animate flag is ignored; the library can close without animation, here every change is
     * instant.
     */
    public void closeDrawer(View drawerView, boolean animate) {
        setDrawerOpen(drawerView, false);
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer != null && drawer == mOpenDrawer;
    }

    /**
     * Empty, so no shadow is drawn, unlike the library, which draws the given drawable beside the
     * drawer.
     */
    public void setDrawerShadow(int shadowDrawable, int gravity) {
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    private void setDrawerOpen(View drawer, boolean open) {
        if (isDrawerOpen(drawer) == open) return;
        mOpenDrawer = open ? drawer : null;
        drawer.setVisibility(open ? VISIBLE : INVISIBLE);
        if (open) drawer.bringToFront();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener == null) return;
            if (open) mListener.onDrawerOpened(drawer);
            else mListener.onDrawerClosed(drawer);
        });
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mOpenDrawer) canvas.drawColor(0x99000000);
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOpenDrawer != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() > mOpenDrawer.getRight()) {
            closeDrawer(mOpenDrawer);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

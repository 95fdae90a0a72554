/*
 * An ImageView that shows the platform's expandable-list group indicator and switches it between
 * its collapsed and expanded images. Every constructor calls initExpandableIndicatorView. That
 * method reads the indicator from the theme's expandableListViewStyle, tints it black on API 21
 * and later, and starts it collapsed. Callers then flip the image with setStateExpanded, which
 * sets the drawable state and shows the child that matches it.
 */
package galnolix.apps.periodictable.hd;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class ExpandableIndicatorView extends ImageView {

    /**
     * Only the child picked by the current state is displayed, so each state change must be
     * followed by setImageDrawable.
     */
    private StateListDrawable mGroupIndicator;

    public ExpandableIndicatorView(Context context) {
        super(context);

        initExpandableIndicatorView(context);
    }

    public ExpandableIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initExpandableIndicatorView(context);
    }

    public ExpandableIndicatorView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initExpandableIndicatorView(context);
    }

    @TargetApi(21)
    public ExpandableIndicatorView(Context context, AttributeSet attrs,
                                   int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initExpandableIndicatorView(context);
    }

    @TargetApi(21)
    private void initExpandableIndicatorView(Context context) {
        // extract group indicator drawable from theme expandableListViewStyle
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();

        // With resolveRefs set to true, resourceId points at the style itself; groupIndicator is
        // then read from it at index 0, and the cast below requires that drawable to be a
        // StateListDrawable.
        theme.resolveAttribute(android.R.attr.expandableListViewStyle, typedValue, true);
        TypedArray a = theme.obtainStyledAttributes(
                typedValue.resourceId,
                new int[] {android.R.attr.groupIndicator, R.attr.colorControlHighlight });

        mGroupIndicator = (StateListDrawable)a.getDrawable(0);
        // apply tint for LOLLIPOP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mGroupIndicator.setTint(ContextCompat.getColor(context,R.color.black));
        }

        // The typed array is released here, after the drawable has been taken out, and must not be
        // read again.
        a.recycle();

        // Sets the collapsed state so that an image is shown before any caller sets a state.
        setStateExpanded(false);
    }

    public void setStateExpanded(boolean expanded) {
        // A null state set matches the collapsed child, while state_expanded matches the expanded
        // one; getCurrent returns whichever child matches.
        mGroupIndicator.setState(expanded ? new int[] {android.R.attr.state_expanded} : null);
        setImageDrawable(mGroupIndicator.getCurrent());
    }
}

/*
 * Shows text in bold even when XML attributes name another typeface, because the bold face is
 * applied after the superclass constructor has read those attributes.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Bold twin of RegularRobotoTextView: every constructor ends in setRobotoTypeFace().
 */
public class BoldRobotoTextView extends TextView {

    public BoldRobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRobotoTypeFace();
    }

    public BoldRobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRobotoTypeFace();
    }

    public BoldRobotoTextView(Context context) {
        super(context);
        setRobotoTypeFace();
    }

    /**
     * Uses the platform's default bold face, so no font file is loaded; calling it later also
     * replaces any typeface set since.
     */
    public void setRobotoTypeFace() {
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}

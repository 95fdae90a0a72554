/*
 * Text view whose three constructors each end in setRobotoTypeFace. Because that call runs after
 * the superclass constructor, every instance, whether inflated from XML or built in code, ends up
 * with Typeface.DEFAULT, replacing any typeface set by attributes.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RegularRobotoTextView extends TextView
{ 

    public RegularRobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRobotoTypeFace();
    }

    public RegularRobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRobotoTypeFace();
    }

    public RegularRobotoTextView(Context context) {
        super(context);
        setRobotoTypeFace();
    }

	public static Typeface fontRobotoRegular = null;
    public void setRobotoTypeFace()
	{  
       setTypeface(Typeface.DEFAULT);
    } 
	
}

/*
 * Builds one square cell of the classic periodic table as a vertical LinearLayout whose background
 * is the drawable for the element's type. In normal mode it shows the atomic number and symbol,
 * and adds the name and atomic weight only on extra-large tablet screens. In lanthanide/actinide
 * tip mode it instead shows a range label and a tip text chosen by the element's type. Normal-mode
 * text is read from string resources keyed by the element's atomic number. setActivated swaps the
 * background between the plain and activated drawables of that type.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

/** Mini element view of the classic table */
public class MiniElementClassicView extends LinearLayout {

	// main objects
	private Context mContext;
	private Resources mResources;
	
	// main elements view
	private Element element;

	/**
	 * True unless the screen is extra-large and counts as a tablet. When true, the name and weight
	 * rows are left out and the symbol row takes the bottom margin.
	 */
	private boolean sizeMicro;
	private int colorBlack;
	private int standardMargin;
	private int mini_margin;
	/**
	 * Must be set before setMainContent runs, because that method reads it to choose the layout.
	 */
	private boolean isLanActTip = false;

	// element views
	private BoldRobotoTextView tvAtomicNumber;
	private BoldRobotoTextView tvSymbol;
	private BoldRobotoTextView tvName;
	private BoldRobotoTextView tvAtomicWeight;

	/** Constructor when the small element label at lanthanides and actinides must be placed */
	public MiniElementClassicView(Context context, int elementSize, Element element, boolean isLanActTip) {
		super(context);

		// Assigned before setMainContent because that method picks the tip layout from this field.
		this.isLanActTip = isLanActTip;
		setMainContent(context, element, elementSize);
	}

	/** Constructor when the common element label must be placed */
	public MiniElementClassicView(Context context, int elementSize, Element element) {
		super(context);

		setMainContent(context, element, elementSize);
	}

	private void setMainContent(Context context, Element element, int elementSize) {
		this.mContext = context;
		mResources = mContext.getResources();
		this.element = element;

		// The cell is elementSize pixels square with a 1 px margin on each side.
		LayoutParams lp = new LayoutParams(elementSize, elementSize);
		lp.setMargins(1, 1, 1, 1);
		this.setLayoutParams(lp);

		setBackgroundResource(this.element.getTypeDrawableResId(false));

		int screenLayoutSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean tabletSize = false;
		// smallestScreenWidthDp exists from API 13. Below that, a large or extra-large screen
		// alone counts as a tablet; from 13 on, the smallest width must also be at least 800 dp.
		if (Build.VERSION.SDK_INT < 13) {
			tabletSize = (screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
					screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		} else {
			tabletSize = ((screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
					screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) && 
					getResources().getConfiguration().smallestScreenWidthDp >= 800);
		}
		// Example: an extra-large screen with a smallest width of 800 dp on API 13 or later gives
		// tabletSize true and sizeMicro false. A large screen always gives sizeMicro true, even
		// when tabletSize is true.
		sizeMicro = (screenLayoutSize != Configuration.SCREENLAYOUT_SIZE_XLARGE || !tabletSize);
		colorBlack = mResources.getColor(R.color.black);
		standardMargin = getResources().getDimensionPixelSize(R.dimen.old_main_margin_standard);
		mini_margin = getResources().getDimensionPixelSize(R.dimen.old_mini_margin);
		setOrientation(LinearLayout.VERTICAL);

		if (!isLanActTip) {
			addElementView();
			addElementContent();
		} else {
			BoldRobotoTextView tvAtomicNumbers = new BoldRobotoTextView(mContext);
			tvAtomicNumbers.setTextColor(colorBlack);
			tvAtomicNumbers.setIncludeFontPadding(false);
			tvAtomicNumbers.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_atomic_number));
			tvAtomicNumbers.setGravity(Gravity.CENTER_HORIZONTAL);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = standardMargin;
			addView(tvAtomicNumbers, layoutParams);

			// This local shadows the tvName field, which stays null in tip mode; addElementContent
			// is not called in this mode.
			BoldRobotoTextView tvName = new BoldRobotoTextView(mContext);
			tvName.setTextColor(colorBlack);
			tvName.setIncludeFontPadding(false);
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_symbol_for_lan_act_tip));
			tvName.setGravity(Gravity.CENTER);
			// Zero height with weight 1 lets the label fill the space left below the range row.
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 0);
			layoutParams.weight = 1;
			if (sizeMicro)
				layoutParams.bottomMargin = standardMargin;
			addView(tvName, layoutParams);

			// Only the lanthanoid and actinoid types get placeholder text; any other type leaves
			// both views empty.
			switch (element.Type) {
			case Element.TYPE_LANTHANOIDS:
				tvAtomicNumbers.setText(getResources().getString(
						R.string.elements_lanthanoids_atomic_numbers));
				tvName.setText(getResources().getString(
						R.string.elements_lanthanoids_tip));
				break;
			case Element.TYPE_ACTINOIDS:
				tvAtomicNumbers.setText(getResources().getString(
						R.string.elements_actinoids_atomic_numbers));
				tvName.setText(getResources().getString(
						R.string.elements_actinoids_tip));
				break;
			default:
				break;
			}
		}
	}

	private void addElementView() {
		// Only normal cells are made clickable; tip cells keep the default.
		this.setClickable(true);

		tvAtomicNumber = new BoldRobotoTextView(mContext);
		tvAtomicNumber.setTextColor(colorBlack);
		tvAtomicNumber.setIncludeFontPadding(false);
		tvAtomicNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_atomic_number));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT;
		layoutParams.rightMargin = standardMargin + mini_margin;
		layoutParams.topMargin = standardMargin;
		addView(tvAtomicNumber, layoutParams);

		tvSymbol = new BoldRobotoTextView(mContext);
		tvSymbol.setTextColor(colorBlack);
		tvSymbol.setIncludeFontPadding(false);
		tvSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_symbol));
		tvSymbol.setGravity(Gravity.CENTER);
		// Zero height with weight 1 makes the symbol row take all vertical space the other rows
		// leave.
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		layoutParams.weight = 1;
		if (sizeMicro) layoutParams.bottomMargin = standardMargin;
		addView(tvSymbol, layoutParams);
		if (!sizeMicro) {
			tvName = new BoldRobotoTextView(mContext);
			tvName.setTextColor(colorBlack);
			tvName.setIncludeFontPadding(false);
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_name));
			tvName.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addView(tvName,layoutParams);
		}
		if (!sizeMicro) {
			tvAtomicWeight = new BoldRobotoTextView(mContext);
			tvAtomicWeight.setTextColor(colorBlack);
			tvAtomicWeight.setIncludeFontPadding(false);
			tvAtomicWeight.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.old_text_size_mini_atomic_weight));
			tvAtomicWeight.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = standardMargin;
			addView(tvAtomicWeight, layoutParams);
		}
	}

	private void addElementContent() {
		// Each view is filled only if it exists, since the name and weight views are created only
		// when sizeMicro is false. The texts come from resources named element_<n>_atomic_number,
		// _symbol, _name and _atomic_weight.
		String elementPathStr = "element_" + element.AtomicNumber + "_";
		// Number
		if (tvAtomicNumber != null) {
			tvAtomicNumber.setText(mResources.getIdentifier(elementPathStr
					+ "atomic_number", "string", mContext.getPackageName()));
		}
		if (tvSymbol != null) {
			tvSymbol.setText(mResources.getIdentifier(elementPathStr + "symbol",
					"string", mContext.getPackageName()));
		}
		if (tvName != null) {
			tvName.setText(mResources.getIdentifier(elementPathStr + "name",
					"string", mContext.getPackageName()));
		}
		if (tvAtomicWeight != null) {
			tvAtomicWeight.setText(mResources.getIdentifier(elementPathStr
					+ "atomic_weight", "string", mContext.getPackageName()));
		}
	}

	/** Method to return the binded element */
	public Element getElement() {
		return element;
	}
	
	/** Updates drawable on activation */
	@Override
	public void setActivated(boolean activated) {
		// Picks the activated or plain background drawable for the element's type.
		setBackgroundResource(element.getTypeDrawableResId(activated));
	}
}

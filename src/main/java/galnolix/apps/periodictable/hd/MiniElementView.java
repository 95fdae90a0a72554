/*
 * Builds one square periodic-table tile for an Element as a vertical LinearLayout whose background
 * comes from the element's type drawable. In normal mode, addElementView creates the text rows and
 * addElementContent then fills them from string resources named after the atomic number. In tip
 * mode, the tile instead shows the atomic-number range and a label for the lanthanoid or actinoid
 * group. When modeTable is 1, the compact layout halves the standard margin, doubles the mini
 * margin, uses nano text sizes and drops the name and weight rows. setActivated later swaps only
 * the background.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

public class MiniElementView extends LinearLayout {
    private Context mContext;
    private Resources mResources;

    /**
     * Pixel margins read from dimens and rescaled for compact mode; for example, 16 and 2 px
     * become 8 and 4 px.
     */
    private int standardMargin, mini_margin;

    private Element element;
    /**
     * Both constructors assign this and modeTable before calling setMainContent, because it reads
     * them.
     */
    private boolean isLanActTip = false;
    // 1 selects the compact (nano) table layout
    private int modeTable = -1;

    private int colorBlack;

    /**
     * These stay null until addElementView creates them, and all four stay null in tip mode;
     * tvName and tvAtomicWeight also stay null in compact mode.
     */
    private RegularRobotoTextView tvAtomicNumber;
    private BoldRobotoTextView tvSymbol;
    private RegularRobotoTextView tvName;
    private RegularRobotoTextView tvAtomicWeight;

    /**
     * size is the side of the square tile in pixels, used for both width and height.
     */
    public MiniElementView(Context context, int size, Element initElement, int modeTable) {
        super(context);
        this.modeTable = modeTable;
        setMainContent(context, initElement, size);
    }

    public MiniElementView(Context context, int size, Element initElement, boolean isLanActTip, int modeTable){
        super(context);
        this.isLanActTip = isLanActTip;
        this.modeTable = modeTable;
        setMainContent(context, initElement, size);
    }

    private void setMainContent(Context context, Element initElement, int size) {
        mContext = context;
        mResources = context.getResources();
        element = initElement;

        colorBlack = mResources.getColor(R.color.black);

        standardMargin = getResources().getDimensionPixelSize(R.dimen.main_margin_standard);
        // The margins must be rescaled here, before the layout params and child rows below read
        // them.
        if(modeTable == 1) standardMargin = standardMargin / 2;
        mini_margin = getResources().getDimensionPixelSize(R.dimen.mini_margin);
        if(modeTable == 1) mini_margin = mini_margin * 2;

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(size, size);
        // Each side gets half the standard margin, so two neighbouring tiles end up one full
        // standard margin apart.
        mainParams.setMargins(standardMargin/2, standardMargin/2, standardMargin/2, standardMargin/2);
        setLayoutParams(mainParams);

        // false selects the non-activated drawable; setActivated switches between the two
        // drawables later.
        setBackgroundResource(element.getTypeDrawableResId(false));

        setOrientation(VERTICAL);

        // Only the element branch makes the tile clickable, inside addElementView; tip tiles are
        // left as they are.
        if(!isLanActTip) {
            addElementView();
            addElementContent();
        }
        else{
            RegularRobotoTextView tvAtomicNumbers = new RegularRobotoTextView(mContext);
            tvAtomicNumbers.setTextColor(colorBlack);
            tvAtomicNumbers.setIncludeFontPadding(false);
            tvAtomicNumbers.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mResources.getDimensionPixelSize((modeTable == 1)?R.dimen.text_size_nano_atomic_number:R.dimen.text_size_mini_atomic_number));
            tvAtomicNumbers.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams tvAtomicNumbersParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            tvAtomicNumbersParams.topMargin = standardMargin;
            addView(tvAtomicNumbers, tvAtomicNumbersParams);

            RegularRobotoTextView tvTip = new RegularRobotoTextView(mContext);
            tvTip.setTextColor(colorBlack);
            tvTip.setIncludeFontPadding(false);
            tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mResources.getDimensionPixelSize((modeTable == 1)?R.dimen.text_size_nano_symbol_for_lan_act_tip:R.dimen.text_size_mini_symbol_for_lan_act_tip));
            tvTip.setGravity(Gravity.CENTER);
            // Zero height with weight 1 lets the tip text take all vertical space left under the
            // atomic-number row.
            LayoutParams tvTipParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    0, 1);
            addView(tvTip, tvTipParams);

            // Only the lanthanoid and actinoid types set text; any other type leaves both labels empty.
            switch (initElement.Type){
                case Element.TYPE_LANTHANOIDS:
                    tvAtomicNumbers.setText(getResources().getString(R.string.elements_lanthanoids_atomic_numbers));
                    tvTip.setText(getResources().getString(R.string.elements_lanthanoids_tip));
                    break;
                case Element.TYPE_ACTINOIDS:
                    tvAtomicNumbers.setText(getResources().getString(R.string.elements_actinoids_atomic_numbers));
                    tvTip.setText(getResources().getString(R.string.elements_actinoids_tip));
                    break;
            }
        }
    }

    /**
     * Creates and lays out the rows without any text; addElementContent must run afterwards to
     * fill them.
     */
    private void addElementView(){
        setClickable(true);

        tvAtomicNumber = new RegularRobotoTextView(mContext);
        tvAtomicNumber.setTextColor(colorBlack);
        tvAtomicNumber.setIncludeFontPadding(false);
        tvAtomicNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mResources.getDimensionPixelSize((modeTable == 1)?R.dimen.text_size_nano_atomic_number:R.dimen.text_size_mini_atomic_number));
        LayoutParams atomicNumberParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        atomicNumberParams.gravity = Gravity.RIGHT;
        // Insets the right-aligned atomic number by both margins; for example, 8 and 4 px give 12
        // px in compact mode.
        atomicNumberParams.rightMargin = standardMargin + mini_margin;
        atomicNumberParams.topMargin = standardMargin;
        addView(tvAtomicNumber, atomicNumberParams);

        tvSymbol = new BoldRobotoTextView(mContext);
        tvSymbol.setTextColor(colorBlack);
        tvSymbol.setIncludeFontPadding(false);
        tvSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mResources.getDimensionPixelSize((modeTable == 1)?R.dimen.text_size_nano_symbol:R.dimen.text_size_mini_symbol));
        tvSymbol.setGravity(Gravity.CENTER);
        LayoutParams tvSymbolParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                0, 1);
        // With weight 1, the symbol fills the space between the atomic number and the bottom rows,
        // or everything below the number in compact mode.
        addView(tvSymbol, tvSymbolParams);

        // Compact tiles show only the atomic number and symbol.
        if(modeTable != 1) {
            tvName = new RegularRobotoTextView(mContext);
            tvName.setTextColor(colorBlack);
            tvName.setIncludeFontPadding(false);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.text_size_mini_name));
            tvName.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams nameParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(tvName, nameParams);

            tvAtomicWeight = new RegularRobotoTextView(mContext);
            tvAtomicWeight.setTextColor(colorBlack);
            tvAtomicWeight.setIncludeFontPadding(false);
            tvAtomicWeight.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.text_size_mini_atomic_weight));
            tvAtomicWeight.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams atomicWeightParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // This bottom margin on the last row mirrors the top margin of the atomic-number row.
            atomicWeightParams.bottomMargin = standardMargin;
            addView(tvAtomicWeight, atomicWeightParams);
        }
    }

    private void addElementContent(){
        // Builds resource names such as element_26_symbol for atomic number 26, so each of these
        // string resources must exist for the element.
        String elementIdString = "element_"+element.AtomicNumber+"_";
        // The null checks skip rows that compact mode did not create.
        if(tvAtomicNumber != null) tvAtomicNumber.setText(mResources.getIdentifier(elementIdString + "atomic_number", "string", mContext.getPackageName()));
        if(tvSymbol != null) tvSymbol.setText(mResources.getIdentifier(elementIdString + "symbol", "string", mContext.getPackageName()));
        if(tvName != null) tvName.setText(mResources.getIdentifier(elementIdString + "name", "string", mContext.getPackageName()));
        if(tvAtomicWeight != null) tvAtomicWeight.setText(mResources.getIdentifier(elementIdString + "atomic_weight", "string", mContext.getPackageName()));
    }

    public Element getElement(){
        return element;
    }

    /**
     * Only the background changes, to the activated or normal drawable for the same element type.
     */
    @Override
    public void setActivated(boolean activated) {
        setBackgroundResource(element.getTypeDrawableResId(activated));
    }
}

/*
 * Builds a classic periodic table screen in code and keeps one element selected in it.
 * onActivityCreated sorts atomic numbers 1 to 118 into ten types and sizes square cells from the
 * screen. It then adds group headers, period rows, a large detail panel, a legend, and the
 * lanthanoid and actinoid rows under the inflated layout. Each element cell carries its atomic
 * number as tag and sends taps to onClick, which moves highlights through the prev* fields, fills
 * the large panel from string resources and saves the choice in shared preferences. onResume
 * replays that saved choice as a click, so the table must already be built; a second tap, a long
 * press or a tap on the large panel opens ElementDetail.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements OnClickListener itself, so every tappable element cell shares the single onClick
 * handler below.
 */
public class PeriodicTableClassicFragment extends Fragment implements OnClickListener{
	/**
	 * Static, so shared by all instances and read by createPeriodHeaderView, createGroupHeaders
	 * and onClick; onActivityCreated only replaces them with the system defaults while they are
	 * still null, so a non-null value is kept.
	 */
	public static Typeface fontRobotoRegular = null;
	public static Typeface fontRobotoBold = null;
	
	//main layout
	private RelativeLayout rlMain = null;	
	
	/**
	 * Taken from the hosting PeriodicTable activity; the key CURRENT_ELEMENT holds the atomic
	 * number of the last selected cell.
	 */
	private SharedPreferences ptSettings = null;
	
	/**
	 * The selected cell, null until the first click; onClick compares against it to tell a second
	 * tap from a new selection and to undo the old highlight.
	 */
	private MiniElementClassicView prevElementView; 
	/**
	 * Group and period header views currently drawn bold with a border; the next selection resets
	 * them to the regular font and no background.
	 */
	private TextView prevGroupView;
	private TextView prevPeriodView;
	
	/**
	 * Large panel beside periods 1 to 3, refilled from string resources on every selection.
	 */
	private LinearLayout elementBigView;
	
	//Mini Margin
	private int miniMargin = -1;

 
    /**
     * The cast assumes the host is PeriodicTable and throws ClassCastException for any other
     * activity; section 0 is reported to it on attach.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ((PeriodicTable) activity).onSectionAttached(0);      
        
    }	
	
	public static PeriodicTableClassicFragment newInstance(){
		return new PeriodicTableClassicFragment();
	}
	
	/**
	 * Runs after onActivityCreated in the fragment lifecycle, so the cells
	 * restoreCurrentElementPosition looks up already exist.
	 */
	@Override
	public void onResume() {
		super.onResume();
    
		restoreCurrentElementPosition();		
	}  
    
	@SuppressWarnings("ResourceType")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.periodic_table_classic_fragment, container, false);
	}	

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ptSettings = ((PeriodicTable) getActivity()).ptSettings;       
        
        if(fontRobotoRegular == null)
        	fontRobotoRegular = Typeface.DEFAULT;
    	if(fontRobotoBold == null)
    		fontRobotoBold = Typeface.DEFAULT_BOLD;
               
		 
		//*** BEGIN - Detalhes dos elementos
		ArrayList<Element> elements = new ArrayList<Element>(118);
		
		//*** BEGIN - NONMETALHS
		//1 = HIDROGEN | 6 = Carbon | 7 = Nitrogen | 8 = OXIGEN | 15 = PHOSPHORUS | 16 = SULFUR | 34 = SELENIUM
		Integer[] arNonmetalhs = new Integer[] { 1, 6, 7, 8, 15, 16, 34 };
		ArrayList<Integer> al = new ArrayList<Integer>(Arrays.asList(arNonmetalhs));		
		//*** END - NONMETALHS
		
		//*** BEGIN - Alkali metal ***
		//3 = Li | 11 = Na | 19 = K | 37 = Rb | 55 = Cs | 87 = Fr
		Integer[] arAlkaliMetal = new Integer[] { 3, 11, 19, 37, 55, 87 };
		ArrayList<Integer> alAlkaliMetal = new ArrayList<Integer>(Arrays.asList(arAlkaliMetal));		
		//*** END - Alkali metal ***
		//*** BEGIN - Alkaline earth metal ***
		//4 = Be | 12 = Mg | 20 = Ca | 38 = Sr | 56 = Ba | 88 = Ra
		Integer[] arAlkalineEarthMetal = new Integer[] { 4, 12, 20,	38, 56, 88 };
		ArrayList<Integer> alAlkalineEarthMetal	= new ArrayList<Integer>(Arrays.asList(arAlkalineEarthMetal));		
		//*** END - Alkaline earth metal ***
		//*** BEGIN - Metalloid  ***
		//5 = Boro | 14 = Silicon | 32 = Germanium | 33 = Arsenic | 51 = Antimony | 52 = Tellurium | 84 = Polonium
		Integer[] arMetalloid = new Integer[] { 5, 14, 32, 33, 51, 52, 84 };
		ArrayList<Integer> alMetalloid = new ArrayList<Integer>(Arrays.asList(arMetalloid));		
		//*** END - Metalloid  ***
		//*** BEGIN - Noble gases ***
		//2 = He | 10 = Ne | 18 = Ar |  36 = Kr | 54 = Xe | 86 = Rn | 118 = Og
		Integer[] arNobleGases = new Integer[] { 2, 10, 18, 36, 54, 86, 118 };
		ArrayList<Integer> alNobleGases	= new ArrayList<Integer>(Arrays.asList(arNobleGases));		
		//*** END - Noble gases ***
		//*** BEGIN - Halogen ***
		//9 = F | 17 = Cl | 35 = Br | 53 = I | 85 = At | 117 = Ts
		Integer[] arHalogen = new Integer[] { 9, 17, 35, 53, 85, 117 };
		ArrayList<Integer> alHalogen = new ArrayList<Integer>(Arrays.asList(arHalogen));		
		//*** END - Halogen ***
		//*** BEGIN - Other metal ***
		//13 = Al | 31 = Ga | 49 = In | 50 = Sn | 81 = Tl | 82 = Pb | 83 = Bi | 113 = Nh | 114 = Fl | 115 = Mc | 116 = Lv
		Integer[] arOtherMetal = new Integer[] { 13, 31, 49, 50, 81, 82, 83, 113, 114, 115, 116 };
		ArrayList<Integer> alOtherMetal = new ArrayList<Integer>(Arrays.asList(arOtherMetal));		
		//*** END - Other metal ***
	
		int type = -1;
		// Index i gives atomic number i + 1; the explicit lists are tested before the ranges, and
		// each number from 1 to 118 matches one branch, e.g. 26 falls in the 21–30 transition
		// range and 57 in the lanthanoid range.
		for (int i = 0; i < 118; i++) {			
			//NonMetalhs
			if(al.contains(i + 1))			
				type = Element.TYPE_OTHER_NON_METALS;
			
			//Alkali metal
			else if(alAlkaliMetal.contains(i + 1))			
				type = Element.TYPE_ALKALI_METALS;
			
			//Alkaline earth metal
			else if(alAlkalineEarthMetal.contains(i + 1))			
				type = Element.TYPE_ALKALINE_EARTH_METALS;	
						
			//Metalloid
			else if(alMetalloid.contains(i + 1))			
				type = Element.TYPE_METALLOIDS;
			
			//NobleGases
			else if(alNobleGases.contains(i + 1))			
				type = Element.TYPE_NOBLE_GASES;
			
			//Halogen
			else if(alHalogen.contains(i + 1))			
				type = Element.TYPE_HALOGENS;
			
			//Other Metal
			else if(alOtherMetal.contains(i + 1))			
				type = Element.TYPE_POST_TRANSITION_METALS;
			
			//Transition Metals
			else if(((i + 1) >= 21 && (i + 1) <= 30) ||
				 ((i + 1) >= 39 && (i + 1) <= 48) ||
				 ((i + 1) >= 72 && (i + 1) <= 80) ||
				 ((i + 1) >= 104 && (i + 1) <= 112))
				type = Element.TYPE_TRANSITION_METALS;
			
			//Lanthanoids
			else if((i + 1) >= 57 && (i + 1) <= 71)
				type = Element.TYPE_LANTHANOIDS;
			//Actinoids
			else if((i + 1) >= 89 && (i + 1) <= 103)
				type = Element.TYPE_ACTINOIDS;
						
			// The list position equals i, so atomic number n is fetched later with elements.get(n
			// - 1).
			elements.add(new Element(i, type));
		}		
		//<<< ******************** END - Detalhes dos elementos ******************** >>>
		
		final int STANDARD_ACTIONBAR_HEIGHT;
		// Reads the action bar height from the AppCompat light theme style; getDimensionPixelSize
		// falls back to 0 when the attribute is absent.
		TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(
		        R.style.Theme_AppCompat_Light,
		        new int[] { R.attr.actionBarSize });
		STANDARD_ACTIONBAR_HEIGHT = styledAttributes.getDimensionPixelSize(0, 0);
		// recycle hands the TypedArray back for reuse, so it must not be read after this line.
		styledAttributes.recycle();
		int actionBarHeight =  STANDARD_ACTIONBAR_HEIGHT;
		// A fixed 20 pixels for the tab strip, not scaled by screen density.
		int tabStripHeight = 20;
		
		int margin = getResources().getDimensionPixelSize(R.dimen.old_main_margin_standard);
		int screenHeight;
		int screenWidth;
		int width;
		
		//<<< START - Mini Margin >>>//
		miniMargin = getResources().getDimensionPixelSize(R.dimen.old_mini_margin);		
		// Before API 13 the display size is only available through the deprecated getHeight and
		// getWidth; getSize exists from API 13 on.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Do the trick to get the height of the screen 
		if(Build.VERSION.SDK_INT < 13) { 
			//noinspection deprecation
			screenHeight = display.getHeight();
			//noinspection deprecation
			screenWidth = display.getWidth();
		} else { 
			Point size = new Point();
			display.getSize(size);
			screenHeight = size.y;
			screenWidth = size.x;
		}
		
		// Horizontal space the whole table has to fit into.
		width = (screenWidth - (margin * 2));		
		
		// The half-cell group header, seven period rows, the half-cell tip row and the two series
		// rows add up to ten cell heights. Example: height 800, margin 8, action bar 56 gives (800
		// − 16 − 56 − 20) / 10 = 70.
		final int CELL_SIZE_SQR_BASC = (screenHeight - (margin * 2) - actionBarHeight - tabStripHeight) / 10;				
		int cellSizeSqr = CELL_SIZE_SQR_BASC;
		int calWidth;		
		
		// Shrink the cell size (kept even) until the whole table fits the available width
		do {
			if(cellSizeSqr % 2 == 0) {
				// 18 group columns, a half-cell period column and 2 px of side margins for each of
				// the 19 columns. Example: width 1264; 70 gives 1260 + 35 + 38 = 1333, too wide;
				// 68 gives 1296; 66 gives 1188 + 33 + 38 = 1259 and stops. Only even sizes are
				// tried, so the half cell divides exactly.
				calWidth = (18 * cellSizeSqr) + cellSizeSqr / 2 * 1 + (2 * 19);
				if(calWidth < width) {
					//enquanto o tamanho for menos que a tela
					break;
				}
			}		
			cellSizeSqr--;
		}
		while(true);		
		//<<< END - Mini Margin >>>//
		//************************************************************
		
		final int CELL_SIZE_SQR = cellSizeSqr;		
		// The same formula for the final size; it becomes the exact width of the table container.
		calWidth = (18 * cellSizeSqr) + cellSizeSqr / 2 * 1 + (2 * 19);
		
		rlMain = (RelativeLayout) getView().findViewById(R.id.rlMainTable);
		
		// The table is exactly calWidth wide and centred inside rlMain.
		RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(calWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);		
		
		// pt stacks vertically the group header row, the block for periods 1–3, rows for periods
		// 4–7, the tip row and the two series rows.
		LinearLayout pt = new LinearLayout(getActivity());
		pt.setLayoutParams(rlLayoutParams);
		pt.setOrientation(LinearLayout.VERTICAL);
		
		//create Group
		pt.addView(createGroupHeaders(CELL_SIZE_SQR));
				
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		LinearLayout periodRow1 = new LinearLayout(getActivity());			
		periodRow1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));	
		periodRow1.setOrientation(LinearLayout.HORIZONTAL);
		// Bottom gravity lines the two-cell columns (groups 2 and 13–17) up with periods 2 and 3,
		// leaving the period 1 slot above them empty.
		periodRow1.setGravity(Gravity.BOTTOM);			
		pt.addView(periodRow1);
		
		//add headers period view
		LinearLayout periodHeaders = new LinearLayout(getActivity());
		periodHeaders.setLayoutParams(wrapParams);
		periodHeaders.setOrientation(LinearLayout.VERTICAL);			
		periodRow1.addView(periodHeaders);
		// Labels 1–3 are stacked in their own column here; periods 4–7 get theirs as the first
		// cell of their own rows.
		for (int j = 1; j < 4; j++) {
			//create Header Period
			periodHeaders.addView(createPeriodHeaderView(CELL_SIZE_SQR, j));	
		}
		
		//elements
		int i = 0;
		// Atomic numbers in the order the columns of periods 1–3 consume them: three for group 1,
		// two for group 2, two each for groups 13–17 and three for group 18, 18 entries. i walks
		// through it across the following loops.
		int[] elementsPositions = new int[]{1, 3, 11, 4 , 12, 5, 13, 6, 14, 7, 15, 8, 16, 9, 17, 2, 10, 18};
		
		//Create Elements (start - period)		
		LinearLayout column1 = new LinearLayout(getActivity());
		column1.setLayoutParams(wrapParams);
		column1.setOrientation(LinearLayout.VERTICAL);			
		periodRow1.addView(column1);
		for (int j = 1; j < 4; j++){
			
			int pos = elementsPositions[i];
			
			MiniElementClassicView mecv = new MiniElementClassicView(getActivity(), CELL_SIZE_SQR, elements.get(pos - 1));
			// The Integer tag is the atomic number; restoreCurrentElementPosition finds the cell
			// by it and onClick saves it.
			mecv.setTag(pos);
			mecv.setOnClickListener(this);			
			column1.addView(mecv);
			i++;
		}
		
		//Create Elements
		LinearLayout column2 = new LinearLayout(getActivity());
		column2.setLayoutParams(wrapParams);
		column2.setOrientation(LinearLayout.VERTICAL);			
		periodRow1.addView(column2);
		for (int j = 1; j < 3; j++){
			int pos = elementsPositions[i];
			
			MiniElementClassicView mecv = new MiniElementClassicView(getActivity(), CELL_SIZE_SQR, elements.get(pos - 1));
			mecv.setTag(pos);
			mecv.setOnClickListener(this);			
			column2.addView(mecv);
			i++;
		}
		//create Element Large
		LinearLayout columnLarger= new LinearLayout(getActivity());
		// Zero width with weight 1 lets this column take all the width left between group 2 and
		// group 13, which holds the large panel and the legend.
		android.widget.LinearLayout.LayoutParams columnLargerParams = new  LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		columnLargerParams.setMargins(margin * 2, margin * 2, margin * 2, margin * 2);
		
		columnLargerParams.weight = 1;
		columnLarger.setLayoutParams(columnLargerParams);
		columnLarger.setOrientation(LinearLayout.HORIZONTAL);			
		periodRow1.addView(columnLarger);
		
		//Create Large Element
		elementBigView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.element_big_classic, null); 
		
		// Opens the detail screen for prevElementView, the element currently shown in the panel.
		elementBigView.setOnClickListener(new OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  GA.sendEvent(
					GA.createEvent(
						GA.CATEGORY_UX,
						GA.EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_CLASSIC,
						String.valueOf(prevElementView.getElement().AtomicNumber)
					)
				  );
					showElementDetail(prevElementView);
			 }			  
		});
		// Three cells wide; the legend takes the rest of the column through MATCH_PARENT.
		int bigElementWidth = CELL_SIZE_SQR * 3;
		LinearLayout.LayoutParams bigElementParams = new LinearLayout.LayoutParams( bigElementWidth, LayoutParams.MATCH_PARENT);
		
		
		bigElementParams.setMargins(0, 0, margin, 0);
		elementBigView.setLayoutParams(bigElementParams);			
		columnLarger.addView(elementBigView);								
		//-----------------------------		
		//Create extra large view
		LinearLayout legendView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.legend_classic, null);
		
		LinearLayout.LayoutParams legendParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		legendParams.setMargins(margin, 0, 0, 0);
		legendView.setLayoutParams(legendParams);
		columnLarger.addView(legendView);		
		//-----------------------------					
		
		//Create Elements (start - period)
		for (int j = 1; j < 6; j++) {
			LinearLayout tmpLayout = new LinearLayout(getActivity());
			tmpLayout.setLayoutParams(wrapParams);

			tmpLayout.setOrientation(LinearLayout.VERTICAL);			
			periodRow1.addView(tmpLayout);

			for (int j1 = 1; j1 < 3; j1++) {
				int pos = elementsPositions[i];
				
				MiniElementClassicView mecv = new MiniElementClassicView(getActivity(), CELL_SIZE_SQR, elements.get(pos - 1));				
				mecv.setTag(pos);
				mecv.setOnClickListener(this);
				
				tmpLayout.addView(mecv);
				
				i++;
			}			
		}	
		
		LinearLayout lastColumn = new LinearLayout(getActivity());
		lastColumn.setLayoutParams(wrapParams);
		lastColumn.setOrientation(LinearLayout.VERTICAL);			
		
		periodRow1.addView(lastColumn);

		// Group 18 gets all three cells of periods 1–3.
		for (int j1 = 1; j1 < 4; j1++){
			int pos = elementsPositions[i];
			MiniElementClassicView mecv = new MiniElementClassicView(getActivity(), CELL_SIZE_SQR, elements.get(pos - 1));
			mecv.setTag(pos);
			mecv.setOnClickListener(this);
			
			lastColumn.addView(mecv);
			
			i++;		
		}			
		
		// i is 18 here, so period 4 starts at atomic number 19.
		int elementPos = i + 1;		
		//Add Periods		
		boolean useOrdinarySequence = false;		
		// Values 4–7 are real periods, 8 only inserts the tip row, and 9 and 10 build the
		// lanthanoid and actinoid rows; useOrdinarySequence lives outside this loop so its switch
		// carries over between rows.
		for (int period = 4; period <= 10; period++){
			if (period == 8) {
				pt.addView(createNoStabledIsotopesTipView(CELL_SIZE_SQR));
				continue;
			}				
			LinearLayout periodRow = new LinearLayout(getActivity());
			periodRow.setLayoutParams(wrapParams);
			periodRow.setOrientation(LinearLayout.HORIZONTAL);
			pt.addView(periodRow);				
			
			int columnStart = 0;
			// Series rows run j from 3 to 18: one spacer and then 15 cells, the length of each
			// series.
			if (period == 9 || period == 10)
				columnStart = 3;				
			columns:
				for (int j = columnStart; j < 19; j++) {
					if(j > columnStart) {					
						// The placeholder checks run only before the switch; afterwards 57 must
						// start the lanthanoid row instead of turning into a placeholder again.
						if(useOrdinarySequence == false) {
							// Period 6 places 55 and 56, then the placeholder for 57, then jumps
							// to 72 and ends at 86; period 7 does the same from 89 to 104 and
							// leaves elementPos at 119.
							if (elementPos == 57){
								// Placeholder cell for the lanthanoids
								MiniElementClassicView mecv1 = new MiniElementClassicView(getActivity(), CELL_SIZE_SQR, elements.get(56), true);
								// Placeholder cells get no tag and no click listener, so tags 57
								// and 89 resolve to the cells in the series rows.
								periodRow.addView(mecv1);
								elementPos = 72;
								continue columns;
							}
						
							if (elementPos == 89){
								// Placeholder cell for the actinoids
								MiniElementClassicView mecv1 = new MiniElementClassicView(getActivity(), CELL_SIZE_SQR, elements.get(88), true);
								periodRow.addView(mecv1);
								
								elementPos = 104;
								continue columns;
							}									
						}

						// After period 7 the count restarts at 57, so the lanthanoid row places 57
						// to 71 and leaves elementPos at 72.
						if (elementPos > 118) {
							elementPos = 57;
							useOrdinarySequence = true;
						}
						int tmpPos;

						// In the actinoid row, 72 is only the value left by the lanthanoids, so it
						// is swapped for 89 and that row runs 89 to 103.
						if(useOrdinarySequence && elementPos == 72)
							tmpPos = 89;
						else
							tmpPos = elementPos;
						
						elementPos = tmpPos + 1;

						MiniElementClassicView mecv = new MiniElementClassicView(getActivity(), CELL_SIZE_SQR, elements.get(tmpPos - 1));
						
						mecv.setTag(tmpPos);
						mecv.setOnClickListener(this);
						periodRow.addView(mecv);
						
						continue;
					}
					
					//*** BEGIN - Margin ***
					if (columnStart == 0){
						// Normal rows begin with their period label; series rows begin with a
						// spacer one cell high, weighted to take up leftover width.
						periodRow.addView(createPeriodHeaderView(CELL_SIZE_SQR, period));
					}
					else{
						View marginView = new View(getActivity());
						LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(0, CELL_SIZE_SQR);
						marginParams.setMargins(1, 1, 1, 1);
						marginParams.weight = 1;
						marginView.setLayoutParams(marginParams);
						periodRow.addView(marginView);
					}
					//*** END - Margin ***
				}
		}	
        
        // The table is attached only once fully built.
        rlMain.addView(pt);
	}	
	
	private void restoreCurrentElementPosition() {
		int currentElementPosition = 1;
		
		// Defaults to 1 when nothing has been saved yet.
		currentElementPosition = ptSettings.getInt("CURRENT_ELEMENT", currentElementPosition);
				
		// findViewWithTag compares with equals, so the Integer read from preferences finds the
		// cell tagged with the same atomic number.
		MiniElementClassicView mevc = (MiniElementClassicView)rlMain.findViewWithTag(currentElementPosition);
		
		// Skips when the saved element is already selected, because performClick on it would count
		// as a second tap and open ElementDetail.
		if(prevElementView != null && mevc.getElement().AtomicNumber == prevElementView.getElement().AtomicNumber)
			return;
		// performClick runs onClick exactly as a user tap would.
		mevc.performClick();
	}
	
	/**
	 * Half a cell wide and one cell high, matching the corner spacer and the half cell in the
	 * width formula; the tag "tvPeriod" + period is how onClick finds the label again.
	 */
	private TextView createPeriodHeaderView(int CELL_SIZE_SQR, int period){
		android.widget.LinearLayout.LayoutParams periodHeaderParams = new  LinearLayout.LayoutParams(CELL_SIZE_SQR / 2, CELL_SIZE_SQR);
		periodHeaderParams.setMargins(1, 1, 1, 1);			
		TextView twElementPeriod = new TextView(getActivity());
		twElementPeriod.setText(Integer.toString(period));
		twElementPeriod.setTag("tvPeriod" + period);
		twElementPeriod.setGravity(Gravity.CENTER);
		twElementPeriod.setTypeface(fontRobotoRegular);
		
		twElementPeriod.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.old_text_size_group_period_header));
		twElementPeriod.setTextColor(Color.BLACK);
		twElementPeriod.setLayoutParams(periodHeaderParams);
		return twElementPeriod;
	}
	
	/**
	 * Slot 0 is a half-cell corner spacer above the period labels; slots 1–18 read the strings
	 * group1 to group18 by resource name.
	 */
	private LinearLayout createGroupHeaders(int CELL_SIZE_SQR){
        LinearLayout.LayoutParams groupHeaderRowParams = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
        
        LinearLayout groupHeader = new LinearLayout(getActivity());
        groupHeader.setLayoutParams(groupHeaderRowParams);
        groupHeader.setOrientation(LinearLayout.HORIZONTAL);       
        
        android.widget.LinearLayout.LayoutParams groupHeaderParams = new  LinearLayout.LayoutParams(CELL_SIZE_SQR, CELL_SIZE_SQR / 2);
        android.widget.LinearLayout.LayoutParams cornerParams = new  LinearLayout.LayoutParams(CELL_SIZE_SQR / 2, CELL_SIZE_SQR / 2);
        groupHeaderParams.setMargins(1, 1, 1, 1);
        cornerParams.setMargins(1, 1, 1, 1);
        for (int j = 0; j < 19; j++) {            	
            if (j > 0) {            		
            	TextView twElementGroupHeaderName = new TextView(getActivity());
            	String groupHeaderName = getString(getResources().getIdentifier("group" + j, "string", getActivity().getPackageName()));
            	twElementGroupHeaderName.setText(groupHeaderName);
            	// The tag is built from the displayed text, so onClick's lookup only succeeds when
            	// an element's group string equals one of these labels.
            	twElementGroupHeaderName.setTag("tvGroup" + groupHeaderName);
            	twElementGroupHeaderName.setGravity(Gravity.CENTER);
            	twElementGroupHeaderName.setTypeface(fontRobotoRegular);
            	
            	twElementGroupHeaderName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.old_text_size_group_period_header));                	
            	twElementGroupHeaderName.setTextColor(Color.BLACK);
            	twElementGroupHeaderName.setLayoutParams(groupHeaderParams);
            	
            	groupHeader.addView(twElementGroupHeaderName); 
            	
            } else {
            	View view = new View(getActivity());
            	view.setLayoutParams(cornerParams);
            	
            	groupHeader.addView(view);
            }                            
        }   
        
        return groupHeader;
    }
	
	/**
	 * Half a cell high, one of the two half rows counted in the cell size; the text sits at the
	 * right, inset by five mini margins.
	 */
	private BoldRobotoTextView createNoStabledIsotopesTipView(int CELL_SIZE_SQR){
		BoldRobotoTextView nsit = new BoldRobotoTextView(getActivity());
		nsit.setText(R.string.nostabled_isotopes_tip);
		nsit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		nsit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.old_isotopes_tip));
		nsit.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CELL_SIZE_SQR / 2);
		lp.setMargins(miniMargin, miniMargin, miniMargin * 5, miniMargin);
		nsit.setLayoutParams(lp);
		return nsit;
	}

	/**
	 * v must be a MiniElementClassicView; the atomic number and type travel to ElementDetail as
	 * extras.
	 */
	private void showElementDetail(View v) {
		MiniElementClassicView meView = (MiniElementClassicView) v;
		
		Intent intent = new Intent(getActivity(), ElementDetail.class);
		intent.putExtra(ElementDetail.NUMBER, meView.getElement().AtomicNumber);
		intent.putExtra(ElementDetail.TYPE, meView.getElement().Type);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {			
		MiniElementClassicView meClassicView = (MiniElementClassicView)v;
		
		// A click arriving while the fragment has no activity is reported and dropped, since the
		// resource lookups below need one.
		if(getActivity() == null){
			FirebaseCrash.report(new Exception("Click Element. Activity is null."));
			return;
        }
		
		View parentView = getView();

		if (parentView != null) {
			if (prevElementView != null) {
				// A second click on the selected element opens its details
				if(meClassicView.getElement().AtomicNumber == prevElementView.getElement().AtomicNumber) {
					GA.sendEvent(
							GA.createEvent(
								GA.CATEGORY_UX,
								GA.EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_CLASSIC,
								String.valueOf(meClassicView.getElement().AtomicNumber)
							)
						);
					showElementDetail(meClassicView);					
					
					return;
				}
				
				// Only the selected cell keeps a long-press listener, so a long press elsewhere
				// does nothing.
				prevElementView.setActivated(false);
	        	
	        	prevElementView.setOnLongClickListener(null);
				
				Element prevElement = prevElementView.getElement();
				if (prevElement == null)
					FirebaseCrash.report(new Exception("Click Element. Element is null." + ((prevElementView.getTag() != null) ? " Tag = " + prevElementView.getTag() : "")));
				
		        // -1 marks a missing element or type; the legend reset below is skipped in that
		        // case.
		        int prevType = prevElement != null ? prevElement.Type : -1;
		        if(prevType == -1)
		        	FirebaseCrash.report(new Exception("Click Element. Element Type is -1." + ((prevElement != null) ? " Tag = " + prevElement.AtomicNumber : "")));
		        
				if(prevElement != null && prevType != -1)
		        	parentView.findViewById(getLegendViewIdByType(prevType)).setBackgroundResource(0);
			}
        	
			meClassicView.setActivated(true);
            // The legend entry for the new element's type gets the selected border.
            parentView.findViewById(getLegendViewIdByType(meClassicView.getElement().Type)).setBackgroundResource(R.drawable.border_type_selected);			
			meClassicView.setOnLongClickListener(new OnLongClickListener() {				
				public boolean onLongClick(View v) {
					GA.sendEvent(
						GA.createEvent(
							GA.CATEGORY_UX,
							GA.EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_CLASSIC,
							String.valueOf(((MiniElementClassicView)v).getElement().AtomicNumber)
						)
					);
					showElementDetail(v);						
					return true;
				}
			});
            
            // Resource names are built from the atomic number, e.g. 26 gives element_26_group,
            // element_26_period and element_26_symbol.
            String idPrefixName = "element_" + meClassicView.getElement().AtomicNumber + "_";
			String group = getString(getResources().getIdentifier(idPrefixName + "group", "string", getActivity().getPackageName()));
			String period = getString(getResources().getIdentifier(idPrefixName + "period", "string", getActivity().getPackageName()));                 
            
             // The previous headers are reset before the new ones are highlighted, so at most one
             // group label and one period label are bold.
             if (prevGroupView != null) {
	            	 prevGroupView.setBackgroundResource(0);
	            	 prevGroupView.setTypeface(fontRobotoRegular);
             }
             
             if (prevPeriodView != null) {
             	//0 => remove
             	prevPeriodView.setBackgroundResource(0);
                prevPeriodView.setTypeface(fontRobotoRegular);
             }
             
             // When the group string equals groupna, no group header is highlighted and
             // prevGroupView keeps its old, already reset view.
             if(!group.equals(getString(R.string.groupna))){ 
	             TextView twGroup = (TextView) rlMain.findViewWithTag("tvGroup" + group);                                 
	             twGroup.setBackgroundResource(R.drawable.border_period_and_group);
	             twGroup.setTypeface(fontRobotoBold);
	             prevGroupView = twGroup;
	        }
             
             // The period string must match one of the tags tvPeriod1 to tvPeriod7 made by
             // createPeriodHeaderView.
             TextView twPeriod = (TextView) rlMain.findViewWithTag("tvPeriod" + period);
             twPeriod.setBackgroundResource(R.drawable.border_period_and_group);
             twPeriod.setTypeface(fontRobotoBold);
             prevPeriodView = twPeriod;
             elementBigView.setBackgroundResource(meClassicView.getElement().getTypeDrawableResId(false));
			
             
             ((TextView)elementBigView.findViewById(R.id.tvBigAtomicNumber)).setText(getResources().getIdentifier(idPrefixName + "atomic_number", "string", getActivity().getPackageName()));
		     ((TextView)elementBigView.findViewById(R.id.tvBigSymbol)).setText(getResources().getIdentifier(idPrefixName + "symbol", "string", getActivity().getPackageName()));                         
            ((TextView)elementBigView.findViewById(R.id.tvBigElementName)).setText(getResources().getIdentifier(idPrefixName + "name", "string", getActivity().getPackageName()));
            ((TextView)elementBigView.findViewById(R.id.tvBigElementAtomicWeight)).setText(getResources().getIdentifier(idPrefixName + "atomic_weight", "string", getActivity().getPackageName()));
            // Spaces become hyphens, e.g. "2 8 2" shows as "2-8-2".
            String eletronsPerShell = getString(getResources().getIdentifier(idPrefixName + "eletrons_per_shell", "string", getActivity().getPackageName())).replace(" ", "-");
            ((TextView)elementBigView.findViewById(R.id.tvBigElementElectronsPerShell)).setText(eletronsPerShell);
            
            prevElementView = meClassicView;
            
            
            //Save the last seleceted eleemnt preference
            Editor ptSettingsEditor = ptSettings.edit();
            
            // The stored value is the cell's tag, the atomic number, so
            // restoreCurrentElementPosition finds the same cell; commit writes synchronously
            // before returning.
            ptSettingsEditor.putInt("CURRENT_ELEMENT", (int)prevElementView.getTag());
    		ptSettingsEditor.commit();
		}	
		else {
			FirebaseCrash.report(new Exception("Click Element. Fragment view is null."));
		}
	}
	
	/**
	 * This maps an element type to the legend view that gets highlighted. The types are the ones
	 * assigned in onActivityCreated. Any other value returns -1.
	 */
	public int getLegendViewIdByType(int elementType) {
        int viewId = -1;
        // The ten cases cover the ten types onActivityCreated assigns, so every built cell has a
        // legend entry.
        switch(elementType){
	        //NonMetalhs
	        case Element.TYPE_OTHER_NON_METALS:
	        	viewId = R.id.llTypeOtherNonmetals;
	            break;	        
	            
	        //NobleGases
	        case Element.TYPE_NOBLE_GASES:
	        	viewId = R.id.llTypeNobleGases;
	            break;
	            
	        //Halogen
	        case Element.TYPE_HALOGENS:
	        	viewId = R.id.llTypeHalogens;
	            break;
	         
	        //Metalloid
	        case Element.TYPE_METALLOIDS:
	        	viewId = R.id.llTypeMetalloids;
	            break;
	            
	        //Other Metal
	        case Element.TYPE_POST_TRANSITION_METALS:
	        	viewId = R.id.llTypePostTransitionMetals;
	            break;
	            
	        //Transition Metals
	        case Element.TYPE_TRANSITION_METALS:
	        	viewId = R.id.llTypeTransitionMetals;
	            break;
	            
	        //Lanthanoids
	        case Element.TYPE_LANTHANOIDS:
	        	viewId = R.id.llTypeLanthanoids;
	            break;
	            
	            //Actinoids
	        case Element.TYPE_ACTINOIDS:
	        	viewId = R.id.llTypeActinoids;
	            break;
	            
	            //Alkali metal 
	        case Element.TYPE_ALKALI_METALS:	            	
	        	viewId = R.id.llTypeAlkaliMetals;
	            break;
	            
	      //Alkaline earth metal 
	        case Element.TYPE_ALKALINE_EARTH_METALS:	            	
	        	viewId = R.id.llTypeAlkalineEarthMetals;
	            break;
        }
        return viewId;
    }	
}

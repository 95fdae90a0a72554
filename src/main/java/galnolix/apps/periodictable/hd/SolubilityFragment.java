/*
 * Builds a scrollable solubility grid when the view is created. fillAnions adds 23 anion tokens
 * and equally wide name cells, fillKations adds 27 cation headers, and fillContent gives each
 * anion row 27 cells whose layout follows a numeric code read from string-array resources. The
 * three TwoDScrollView parts are registered with each other. A purchase banner stays visible
 * unless the IS_EXTRA_BUNDLE preference is true, which is checked on every resume. The host must
 * be a PeriodicTable, since onAttach and the buy button cast to it.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SolubilityFragment extends Fragment  {
	private SharedPreferences ptSettings = null;
	private RelativeLayout rlExtraBundle = null;

	/**
	 * The order of these names sets the row order. Each name must match a LinearLayout id and a
	 * string array named solubility_table_ plus the name, both resolved in fillContent.
	 */
	private static final String ANION_NAMES[] = {					//23 штуки
			"hydroxides", "fluorides", "chlorides", "bromides", "iodides", "sulphides", "sulfates", 
      "hydrosulfates", "sulphites", "perchlorates", "chlorates", "nitrates", "nitrites",
      "phosphates", "hydrophosphates", "dihydrophospates", "acetates", 
      "dichromates", "chromates", "permanganates", "carbonates", "bicarbonates", "silicates"			
	};

	/**
	 * Loaded in onCreateView before fillAnions and setTypeFaceForLegenda, which apply it.
	 */
	private Typeface fontCondensed;

	/**
	 * Root view from onCreateView. The fill methods look up their containers in it, so they must
	 * run after it is assigned.
	 */
	private View view;
	
	public SolubilityFragment(){}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		((PeriodicTable)activity).onSectionAttached(1);
	}		

	public static SolubilityFragment newInstance() {
		SolubilityFragment fragment = new SolubilityFragment();		
		return (fragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fontCondensed = Typeface.createFromAsset(getActivity().getAssets(), "RobotoCondensed-Regular.ttf");
		
		view = inflater.inflate(R.layout.solubility_table_fragment, container, false);

        rlExtraBundle = (RelativeLayout)view.findViewById(R.id.rlExtraBundle);

		TwoDScrollView contentScrollView = (TwoDScrollView)view.findViewById(R.id.scroll_content);
		TwoDScrollView anionsScrollView = (TwoDScrollView)view.findViewById(R.id.scroll_anions);
		TwoDScrollView katScrollView = (TwoDScrollView)view.findViewById(R.id.scroll_kat);

        View btnBuy = view.findViewById(R.id.btnExtraBundle);
        btnBuy.setOnClickListener((View v) -> {
            GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_FROM_SOLUBILITY_TABLE, null));
            ((PeriodicTable)getActivity()).runPurchase();

        });

        // Each scroll view is handed the other two through setListener. The anion and cation views
        // also get scroll types 1 and 2, while the content view gets no setScrollType call.
        contentScrollView.setListener(anionsScrollView);
		contentScrollView.setListener(katScrollView);

		anionsScrollView.setListener(contentScrollView);
		anionsScrollView.setListener(katScrollView);
		anionsScrollView.setScrollType(1);

		katScrollView.setListener(contentScrollView);
		katScrollView.setListener(anionsScrollView);
		katScrollView.setScrollType(2);
		
		fillAnions(inflater);
		fillKations(inflater);		
		fillContent(inflater);
		
		setTypeFaceForLegenda();
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Read in onActivityCreated, which precedes onResume, so the check below has preferences
		// to use.
		ptSettings = getActivity().getSharedPreferences("PREFS_PT", 0);
	}

    @Override
    public void onResume() {
        super.onResume();

        // The banner is only ever hidden here. Once the flag is true it stays gone; while the flag
        // is false, its visibility is left as inflated.
        if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", false)) {
            rlExtraBundle.setVisibility(View.GONE);
        }
    }



    private void fillKations(LayoutInflater inflater) {
		LinearLayout ll = (LinearLayout)view.findViewById(R.id.kations);
		TextView tv = null;
		String[] kationTokens = getResources().getStringArray(R.array.solubility_table_kations_tokens);
		// The token array needs at least 27 entries, or the index goes out of bounds. Each entry
		// is parsed as HTML.
		for(int i = 0; i < 27; i++) {
			tv = (TextView)inflater.inflate(R.layout.solubility_table_tv_token_kation, ll, false);
			tv.setText(Html.fromHtml(kationTokens[i]));
			ll.addView(tv);
		}
	}
		
	private void fillAnions(LayoutInflater inflater) {
		LinearLayout llTokens = (LinearLayout)view.findViewById(R.id.anions);
		LinearLayout llNameTokens = (LinearLayout)view.findViewById(R.id.anions_name);			
		TextView tvToken = null;
		TextView tvName = null;
		String[] anionNames = getResources().getStringArray(R.array.solubility_table_anion_names);										
		String[] anionTokens = getResources().getStringArray(R.array.solubility_table_anion_tokens);
		// A spare view with the condensed font measures each padded name, so the width matches how
		// the names are finally drawn.
		TextView tvTemp = (TextView)inflater.inflate(R.layout.solubility_table_tv_name_anions, llNameTokens, false);
		tvTemp.setTypeface(fontCondensed);
		// ищем самое длиное название аниона в пикселях для задания ширины
		int maxLen = 0;
		// The widest measure wins and is truncated to int. Names are measured with three leading
		// and two trailing spaces, so the width leaves room after the displayed text, which
		// carries only the leading spaces.
		for(int i = 0; i < 23; i++) {
      if (tvTemp.getPaint().measureText("   " + anionNames[i] + "  ") > maxLen) {
			  maxLen = (int) tvTemp.getPaint().measureText("   " + anionNames[i] + "  ");
      }
		}
				
		for(int i = 0; i < 23; i++) {
			// токен
			tvToken = (TextView)inflater.inflate(R.layout.solubiltiy_table_tv_token_anion, llTokens, false);
			tvToken.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;" + anionTokens[i]));
			llTokens.addView(tvToken);			
			
			//название		
			tvName = (TextView)inflater.inflate(R.layout.solubility_table_tv_name_anions, llNameTokens, false);
			// Every name cell gets the same width, so the name column lines up with the grid rows.
			tvName.setWidth(maxLen);
			tvName.setText("   " + anionNames[i]);
			tvName.setTypeface(fontCondensed);
			llNameTokens.addView(tvName);			
		}
	}	
		
	private void fillContent(LayoutInflater inflater) {
	    LinearLayout ll_content = (LinearLayout)view.findViewById(R.id.ll_content);
	    ArrayList<LinearLayout> llAnionlist = new ArrayList<LinearLayout>();
	    ArrayList<String[]> correlateAnionlist = new ArrayList<String[]>(); 
	    int resId = 0;
	    for (int i = 0; i < 23; i++) {
	    	// создаем массив для LinearLayout по переданным именам		
	    	resId = getResources().getIdentifier(ANION_NAMES[i], "id", getActivity().getPackageName());
	    	llAnionlist.add((LinearLayout) view.findViewById(resId));		    
	    	// создаем массив для правильного порядка сопоставления иона и его растворимости        		
	    	resId = getResources().getIdentifier("solubility_table_" + ANION_NAMES[i], "array", getActivity().getPackageName());
	    	// A missing array name makes getIdentifier return 0, and getStringArray then throws
	    	// Resources.NotFoundException.
	    	correlateAnionlist.add(getResources().getStringArray(resId));
	    }
				
		// заполняем сначала по массиву llAnionlist
		for (int i = 0; i < llAnionlist.size(); i++) {
			// цикл по анионам
			for (int j = 0; j < 27; j++) {
				// цикл по катионам
				String[] temp = correlateAnionlist.get(i)[j].split("=");
				// Each entry is text, an equals sign and a code. For example, "x=1" shows x in a
				// solubility_table_tv_low_soluble cell. A missing equals sign or a non-numeric
				// code throws, and each array needs at least 27 entries, one per cation column.
				TextView tv = getCorrelateTV(Integer.valueOf(temp[1]), inflater, ll_content);
				tv.setText(temp[0]);
				llAnionlist.get(i).addView(tv);
			}
		}
	}
	
	/**
	 * Maps the code to a cell layout. Codes 0 to 3 have their own layouts, and any other value,
	 * negative ones included, uses the common value layout.
	 */
	private TextView getCorrelateTV(int value, LayoutInflater inflater, ViewGroup root) {
		TextView tv = null;
		switch(value) {
			case 0: {			// соль растворимая		
				tv = (TextView)inflater.inflate(R.layout.solubility_table_tv_soluble, root, false);
			  	break;
			}
			case 1: {				    // мало растворимая
				tv = (TextView)inflater.inflate(R.layout.solubility_table_tv_low_soluble, root, false);
				break;
			}
			case 2: {						// соль нерастворимая		
				tv = (TextView)inflater.inflate(R.layout.solubility_table_tv_no_soluble, root, false);
			  	break;
			}
			case 3: {						// вода разлагает соль		
				tv = (TextView)inflater.inflate(R.layout.solubility_table_tv_destroy, root, false);
			  	break;
			}
			default: {			// нет данных или соль неизвестна или не существует
				tv = (TextView)inflater.inflate(R.layout.solubility_table_tv_value_common, root, false);
				break;
			}					  	
		}
		return tv;
	}
	
	/**
	 * Applies the condensed font to the legend and header, which come from the layout rather than
	 * from the fill methods.
	 */
	private void setTypeFaceForLegenda() {
		TextView tv_soluble_descr = (TextView)view.findViewById(R.id.tv_soluble_descr);
		TextView tv_low_soluble_descr = (TextView)view.findViewById(R.id.tv_low_soluble_descr);
		TextView tv_no_soluble_descr = (TextView)view.findViewById(R.id.tv_no_soluble_descr);
		TextView tv_destroy_descr = (TextView)view.findViewById(R.id.tv_destroy_descr);
		TextView tv_no_data_descr = (TextView)view.findViewById(R.id.tv_no_data_descr);
		TextView tv_no_exist_descr = (TextView)view.findViewById(R.id.tv_no_exist_descr);
		TextView tv_header = (TextView)view.findViewById(R.id.tv_header);
		
		tv_soluble_descr.setTypeface(fontCondensed);
		tv_low_soluble_descr.setTypeface(fontCondensed);
		tv_no_soluble_descr.setTypeface(fontCondensed);
		tv_destroy_descr.setTypeface(fontCondensed);
		tv_no_data_descr.setTypeface(fontCondensed);
		tv_no_exist_descr.setTypeface(fontCondensed);
		tv_header.setTypeface(fontCondensed);		
	}	
}

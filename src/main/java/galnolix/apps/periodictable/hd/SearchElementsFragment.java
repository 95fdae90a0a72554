/*
 * Lists all 118 elements sorted by name and narrows the list as the user types. onActivityCreated
 * builds the master elementList from string resources, wires the search box to the adapter and
 * attaches the adapter. The adapter's mElementList points either at that master list or at a
 * filtered list produced by its Filter. Tapping a row opens ElementDetail and saves the element's
 * atomic number as CURRENT_ELEMENT. onCreateView must run first, because onActivityCreated uses
 * etSearch and lvElementList.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SearchElementsFragment extends Fragment {
	ElementListAdapter adapter;
	private EditText etSearch;
	private ListView lvElementList;
	/**
	 * Opened in onActivityCreated and used by the row click handler to save the last opened
	 * element.
	 */
	public SharedPreferences ptSettings = null;
		
	/**
	 * Master list, sorted by name. The adapter shows it directly for an empty query and filters
	 * from it otherwise.
	 */
	private ArrayList<Element> elementList = null;

	public SearchElementsFragment(){
		// The instance is kept across configuration changes, yet onActivityCreated still rebuilds
		// elementList on each call.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_search_elements, null);

		etSearch = (EditText)view.findViewById(R.id.etSearch);
		lvElementList = (ListView)view.findViewById(R.id.lvElementList);
		// The item is taken from the list view, so position indexes whichever list the adapter
		// currently shows, filtered or not.
		lvElementList.setOnItemClickListener((AdapterView<?> parent, View itemView, int position, long id) -> {
          Element current = (Element) lvElementList.getItemAtPosition(position);
          GA.sendEvent(GA.createEvent(GA.CATEGORY_UX, GA.EVENT_RUN_ELEMENT_DETAIL_ON_SEARCH, String.valueOf(current.AtomicNumber)));
          Intent intent = new Intent(getActivity(), ElementDetail.class);
          intent.putExtra(ElementDetail.NUMBER, current.AtomicNumber);
          intent.putExtra(ElementDetail.TYPE, current.Type);
          startActivity(intent);

          // ptSettings is assigned in onActivityCreated before the adapter is attached, so it is
          // set by the time any row can be tapped.
          SharedPreferences.Editor editor = ptSettings.edit();
          editor.putInt("CURRENT_ELEMENT", current.AtomicNumber);
          editor.commit();
      });

		return view;		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ptSettings = getActivity().getSharedPreferences("PREFS_PT", 0);

		elementList = new ArrayList<Element>(118);
		ArrayList<Integer> nonmetals =  new ArrayList<Integer>(Arrays.asList(1, 6, 7, 8, 15, 16, 34));
		ArrayList<Integer> alkaliMetals =  new ArrayList<Integer>(Arrays.asList(3, 11, 19, 37, 55, 87));
		ArrayList<Integer> alkalineEarthMetals =  new ArrayList<Integer>(Arrays.asList(4, 12, 20, 38, 56, 88));
		ArrayList<Integer> metalloids =  new ArrayList<Integer>(Arrays.asList(5, 14, 32, 33, 51, 52, 84));
		ArrayList<Integer> nobleGases =  new ArrayList<Integer>(Arrays.asList(2, 10, 18, 36, 54, 86, 118));
		ArrayList<Integer> halogens =  new ArrayList<Integer>(Arrays.asList(9, 17, 35, 53, 85, 117));
		ArrayList<Integer> postTransitionMetals =  new ArrayList<Integer>(Arrays.asList(13, 31, 49, 50, 81, 82, 83, 113, 114, 115, 116));

		// Each number from 1 to 118 is tested against the sets in order, and every one falls in
		// exactly one set or range. For example, 26 is in no set and lies in 21–30, so it becomes
		// a transition metal; 57 reaches the lanthanoid range.
		for (int i = 0; i < 118; i++) {
	      int number = i + 1;
	      int type = -1;
	      if (nonmetals.contains(number)) {
	        type = Element.TYPE_OTHER_NON_METALS;
	      } else if (alkaliMetals.contains(number)) {
	        type = Element.TYPE_ALKALI_METALS;
	      } else if (alkalineEarthMetals.contains(number)) {
	        type = Element.TYPE_ALKALINE_EARTH_METALS;
	      } else if (metalloids.contains(number)) {
	        type = Element.TYPE_METALLOIDS;
	      } else if (nobleGases.contains(number)) {
	        type = Element.TYPE_NOBLE_GASES;
	      } else if (halogens.contains(number)) {
	        type = Element.TYPE_HALOGENS;
	      } else if (postTransitionMetals.contains(number)) {
	        type = Element.TYPE_POST_TRANSITION_METALS;	        
	      } else if (
	          (number >= 21 && number <= 30) ||
	          (number >= 39 && number <= 48) ||
	          (number >= 72 && number <= 80) ||
						(number >= 104 && number <= 112)
	              ) {
	        type = Element.TYPE_TRANSITION_METALS;
	      } else if (number >= 57 && number <= 71) {
	        type = Element.TYPE_LANTHANOIDS;
	      } else if (number >= 89 && number <= 103) {
	        type = Element.TYPE_ACTINOIDS;
	      }
	      // Keys like element_26_name are looked up at runtime. If a resource is missing,
	      // getIdentifier returns 0 and getString throws Resources.NotFoundException.
	      String baseKey = "element_" + number + "_";
	      // The first constructor argument is the zero-based index i, while the resource keys use
	      // number = i + 1.
	      Element element = new Element(i, type, getString(getResources().getIdentifier(baseKey + "name", "string", getActivity().getPackageName())));
	      element.Symbol = getString(getResources().getIdentifier(baseKey + "symbol", "string", getActivity().getPackageName()));
	      element.AtomicWeight = getString(getResources().getIdentifier(baseKey + "atomic_weight", "string", getActivity().getPackageName()));
	      elementList.add(element);
	    }
	    Collections.sort(elementList, (Element element1, Element element2) -> element1.getName().compareTo(element2.getName()));

		etSearch.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An emptied box restores the master list directly instead of running the filter.
            if (s.length() == 0) {
                adapter.populateOriginalData();
            } else {
                adapter.performSearch(s.toString());
            }
        }

        @Override
        public void beforeTextChanged( final CharSequence s, final int start, final int count, final int after) {}

        @Override
        public void afterTextChanged(final Editable e) {}
	    });
		
		// The adapter is created after the listener is registered. Its constructor calls
		// populateOriginalData, so the list starts full.
		adapter = new ElementListAdapter(getActivity());

		lvElementList.setAdapter(adapter);
	}

	public class ElementListAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater inflater;
		private ArrayList<Element> mElementList;	  	  

		public ElementListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			populateOriginalData();
		}

		public void populateOriginalData() {
	      // Assigns the shared master list itself, not a copy.
	      mElementList = elementList;
	      notifyDataSetChanged();
	    }

	    public void performSearch(String query) {
	    	// A new Filter is created on each call. Android runs performFiltering off the main
	    	// thread and publishResults on it.
	    	this.getFilter().filter(query);
	    }

	  @Override
	  public int getCount() {
 	    return mElementList.size();
	  }

	  @Override
	  public Element getItem(int position) {
	    return mElementList.get(position);
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }
	
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
	    if (convertView == null) {
	      holder = new ViewHolder();
	      convertView = inflater.inflate(R.layout.row_search_list, parent, false);
	      holder.llElementQuickInfo = (LinearLayout) convertView.findViewById(R.id.llElementQuickInfo);
	      holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
	      holder.tvAtomicNumber = (TextView)convertView.findViewById(R.id.tvAtomicNumber);
	      holder.tvAtomicSymbol = (TextView)convertView.findViewById(R.id.tvAtomicSymbol);
	      holder.tvElementType = (TextView)convertView.findViewById(R.id.tvElementType);
	      convertView.setTag(holder);
	    } else {
	      holder = (ViewHolder) convertView.getTag();
	    }
	
	    Element element = getItem(position);
	    holder.tvName.setText(element.getName());
        holder.llElementQuickInfo.setBackgroundResource(element.getTypeDrawableResId(false));
	    holder.tvAtomicNumber.setText(String.valueOf(element.AtomicNumber));
	    holder.tvAtomicSymbol.setText(element.Symbol);
	    holder.tvElementType.setTextColor(getResources().getColor(element.getTypeColorResId()));
	    holder.tvElementType.setText(getString(element.getTypeText()).replace("\n", " "));
	
	    return convertView;
	  }
	
	  /**
	   * Parses value as a decimal int and falls back to defaultValue on NumberFormatException. For
	   * example, "26" gives 26 and "fe" gives the default.
	   */
	  public int stringToInt(String value, int defaultValue) {
	    int result = 0;
	    try {
	      result = Integer.parseInt(value);
	    } catch (NumberFormatException exception) {
	      result = defaultValue;
	    }
	    return result;
	  }
	
	  @Override
	  public Filter getFilter() {
	    return new Filter() {
	
	      @Override
	      protected FilterResults performFiltering(CharSequence charSequence) {
		    FilterResults filterResults = new FilterResults();
	        if (charSequence == null || charSequence.length() == 0) {
	          filterResults.values = elementList;
	          filterResults.count = elementList.size();
	        } else {
		      ArrayList<Element> filtered = new ArrayList<Element>();
	          // The query is lowercased and trimmed before both the number parse and the text
	          // matches, so " 26 " parses as 26.
	          String query = charSequence.toString().toLowerCase().trim();
		      // 0 marks a query that is not a number. It, and any value above the list size of
		      // 118, skip the number match, so "150" falls through to the symbol and name tests.
		      int atomicNumber = stringToInt(query, 0);
	          for (Element element : elementList) {
	        	// полное совпадение по атомному номеру	  
	        	if ((atomicNumber > 0) && (atomicNumber <= elementList.size()) && (atomicNumber == element.AtomicNumber)) {
	        	  filtered.add(element);
	        	  // A number match keeps only that element; no name starts with a digit.
	        	  break;	
	        	} 
	        	// полное совпадение по символу
	        	if (element.Symbol.equalsIgnoreCase(query)) {
	        	  // For example, if an element's symbol is "C", the query "c" adds it here, and
	        	  // continue keeps the name test below from adding it a second time.
	        	  filtered.add(element);
	        	  // The search goes on, so names with this prefix after it are listed too.
	        	  continue;	
	        	}
	      		// начало совпадения по названию  		
	            if (element.getName().toLowerCase().trim().startsWith(query)) {
	              // This is a prefix test on the lowercased name, so results keep the name order
	              // of the master list.
	              filtered.add(element);
	            } 
	          }
	          filterResults.values = filtered;
	          filterResults.count = filtered.size();
	        }
	        return filterResults;
	      }
	
	      @Override
	      protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
	        if (filterResults != null) {
	          // From here on the adapter shows the results list; a query that matches nothing
	          // gives an empty list and zero rows.
	          mElementList = (ArrayList<Element>) filterResults.values;
	          notifyDataSetChanged();
	        }
	      }
	    };
      }  
	  
	  class ViewHolder {
	    LinearLayout llElementQuickInfo;
	    TextView tvName;
	    TextView tvAtomicNumber;
	    TextView tvAtomicWeight;
	    TextView tvAtomicSymbol;
	    TextView tvElementType;
	  }
	}
}

// Stand-in for android.support.design.widget.NavigationView: a scrolling list of a header and one row per visible menu item.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import galnolix.apps.periodictable.hd.R;

public class NavigationView extends ScrollView {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final LinearLayout mList;
    private final Menu mMenu;
    private final ArrayList<View> mHeaders = new ArrayList<>();
    private final LinkedHashMap<MenuItem, View> mRows = new LinkedHashMap<>();
    private MenuItem mCheckedItem;
    private OnNavigationItemSelectedListener mListener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        addView(mList, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMenu = new PopupMenu(context, this).getMenu();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        int headerLayout = a.getResourceId(R.styleable.NavigationView_headerLayout, 0);
        int menuRes = a.getResourceId(R.styleable.NavigationView_menu, 0);
        a.recycle();
        if (headerLayout != 0) {
            View header = LayoutInflater.from(context).inflate(headerLayout, mList, false);
            mHeaders.add(header);
            mList.addView(header);
        }
        if (menuRes != 0) new MenuInflater(context).inflate(menuRes, mMenu);
        // Rows are built once, here. Items added to or changed in getMenu() later get no row,
        // unlike the library's NavigationView, which refreshes its views when its menu changes.
        addRows(mMenu);
    }

    private void addRows(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setTextAppearance(android.R.style.TextAppearance_Material_Body2);
            if (item.hasSubMenu()) {
                title.setPadding(dp(16), dp(16), dp(16), dp(8));
                title.setAlpha(0.6f);
                mList.addView(title);
                addRows(item.getSubMenu());
                continue;
            }
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(48));
            row.setPadding(dp(16), 0, dp(16), 0);
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            title.setCompoundDrawablePadding(dp(32));
            row.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            View actionView = item.getActionView();
            if (actionView != null) {
                if (actionView.getParent() != null) ((ViewGroup) actionView.getParent()).removeView(actionView);
                row.addView(actionView);
            }
            OnClickListener click = v -> {
                if (mListener != null && mListener.onNavigationItemSelected(item)) setCheckedItem(item.getItemId());
            };
            row.setOnClickListener(click);
            title.setOnClickListener(click);
            mRows.put(item, row);
            mList.addView(row);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public Menu getMenu() {
        return mMenu;
    }

    public View getHeaderView(int index) {
        return mHeaders.get(index);
    }

    public void setCheckedItem(int id) {
        MenuItem item = mMenu.findItem(id);
        if (item == null) return;
        if (mCheckedItem != null && mCheckedItem != item) mCheckedItem.setChecked(false);
        item.setChecked(true);
        mCheckedItem = item;
        for (Map.Entry<MenuItem, View> row : mRows.entrySet()) {
            boolean checked = row.getKey().isChecked();
            row.getValue().setActivated(checked);
            row.getValue().setBackgroundColor(checked ? 0x1F000000 : Color.TRANSPARENT);
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        mListener = listener;
    }
}

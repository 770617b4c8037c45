/*
 * Shows two drop-down filter popups that share one two-column layout: a left list of parent
 * entries and a right sub list, for task categories or for provinces and their cities. Each show
 * method builds a focusable popup below the anchor, reveals the optional shadow view and restyles
 * the header text, then undoes both on dismiss. A left-list tap highlights the entry and swaps the
 * sub list's adapter. The sub list's item listener, set once by the matching default helper,
 * dismisses and passes the picked item to the caller. The popup and adapters live in static
 * fields, so only the most recently shown screen is tracked.
 */
package com.valrolio.gzdapplication.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.BaseScreenAdapter;
import com.valrolio.gzdapplication.adapter.ScreenCityAdapter;
import com.valrolio.gzdapplication.adapter.ScreenCitySubAdapter;
import com.valrolio.gzdapplication.adapter.ScreenTypeAdapter;
import com.valrolio.gzdapplication.adapter.ScreenTypeSubAdapter;
import com.valrolio.gzdapplication.bean.CityBean;
import com.valrolio.gzdapplication.bean.TaskCategoryBean;
import com.valrolio.gzdapplication.dao.CityDao;
import com.valrolio.gzdapplication.view.MyListView;

import java.util.List;

public class ScreenUtils {
    static ScreenCitySubAdapter screenCitySubAdapter;
    private static PopupWindow popup;
    private static BaseScreenAdapter mScreenTypeAdapter;
    private static BaseScreenAdapter mScreenCityAdapter;

    public static void showTypeScreen(Window window, View view, Context context, List<TaskCategoryBean.Category> categorys, ViewGroup parent, TextView textView, View shadow, OnScreenItemClickListener typelistener) {
        popup = new PopupWindow(context);
        View contentView = View.inflate(context, R.layout.layout_screen, null);
        MyListView listView = (MyListView) contentView.findViewById(R.id.listView);
        MyListView subListView = (MyListView) contentView.findViewById(R.id.subListView);
        popup.setContentView(contentView);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets the focusable popup close on outside touches and the back
        // key.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        if (shadow != null) {
            shadow.setVisibility(View.VISIBLE);
        }

        // setCompoundDrawables draws within the drawable's bounds, so they are set to its minimum
        // size first; with empty bounds nothing would show.
        Drawable drawable = context.getResources().getDrawable(R.drawable.a3);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        textView.setTextColor(context.getResources().getColor(R.color.base_green2));

        mScreenTypeAdapter = new ScreenTypeAdapter(context, categorys);
        mScreenTypeAdapter.notifyDataSetChanged();
        listView.setAdapter(mScreenTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int pos, long id) {
                mScreenTypeAdapter.setSelectedPosition(pos);
                mScreenTypeAdapter.notifyDataSetChanged();
                subListView.setAdapter(new ScreenTypeSubAdapter(context, categorys.get(pos).son));
            }
        });
        popup.showAsDropDown(view);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (shadow != null) {
                    shadow.setVisibility(View.GONE);
                }

                // Restores the collapsed arrow icon and gray text, undoing the styling applied
                // when the popup opened.
                Drawable drawable = context.getResources().getDrawable(R.drawable.jb1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
                textView.setTextColor(context.getResources().getColor(R.color.gray2));
            }
        });

        // Must run after mScreenTypeAdapter is assigned above, since the helper selects and reads
        // through that static field.
        selectTypeDefult(context, subListView, categorys, typelistener, popup);
    }

    /**
     * Preselects the first category and fills the sub list with its son items; categorys must be
     * non-empty, or get(0) throws IndexOutOfBoundsException.
     */
    private static void selectTypeDefult(Context context, ListView listView, final List<TaskCategoryBean.Category> categorys, final OnScreenItemClickListener typelistener, final PopupWindow popup) {
        mScreenTypeAdapter.setSelectedPosition(0);
        mScreenTypeAdapter.notifyDataSetInvalidated();
        final ScreenTypeSubAdapter screenTypeSubAdapter = new ScreenTypeSubAdapter(context, categorys.get(0).son);
        listView.setAdapter(screenTypeSubAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Dismissing first runs the restyling dismiss listener before the callback; the
                // reported item is categorys[selected].son[pos], so left row 2 and sub row 0 give
                // categorys.get(2).son.get(0).
                popup.dismiss();
                if (typelistener != null) {
                    typelistener.onClick(categorys.get(mScreenTypeAdapter.getSelectedPosition()).son.get(pos));
                }
            }
        });
    }


    public static void showCity(Window window, View view, Context context, ViewGroup parent, TextView textView, final View shadow, OnScreenItemClickListener filterStatusListener) {
        // Both the province list and each province's cities are read through this one CityDao.
        final CityDao cityDao = new CityDao(context);
        popup = new PopupWindow(context);
        View contentView = View.inflate(context, R.layout.layout_screen, null);
        MyListView listView = (MyListView) contentView.findViewById(R.id.listView);
        MyListView subListView = (MyListView) contentView.findViewById(R.id.subListView);
        popup.setContentView(contentView);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        if (shadow != null) {
            shadow.setVisibility(View.VISIBLE);
        }

        Drawable drawable = context.getResources().getDrawable(R.drawable.a3);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        textView.setTextColor(context.getResources().getColor(R.color.base_green2));

        // Loaded once per showing; these provinces fill the left column.
        final List<CityBean> citys = cityDao.getProvince();

        mScreenCityAdapter = new ScreenCityAdapter(context, citys);
        listView.setAdapter(mScreenCityAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                mScreenCityAdapter.setSelectedPosition(pos);
                mScreenCityAdapter.notifyDataSetChanged();
                // Queries the cities for the tapped province's id again on every tap.
                screenCitySubAdapter = new ScreenCitySubAdapter(context, cityDao.getCity(citys.get(pos).id));
                subListView.setAdapter(screenCitySubAdapter);
            }
        });
        popup.showAsDropDown(view);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (shadow != null) {
                    shadow.setVisibility(View.GONE);
                }
                Drawable drawable = context.getResources().getDrawable(R.drawable.jb1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
                textView.setTextColor(context.getResources().getColor(R.color.gray2));
            }
        });
        // Runs after mScreenCityAdapter is assigned above, since the helper highlights through
        // that field.
        selectCityDefult(context, subListView, filterStatusListener, popup, cityDao);
    }

    /**
     * Highlights the first province and fills the sub list from getCity with a fixed id, not with
     * the first province's id, then wires sub-list taps to dismiss and report.
     */
    private static void selectCityDefult(Context context, ListView listView, final OnScreenItemClickListener filterStatusListener, final PopupWindow popup, CityDao cityDao) {
        mScreenCityAdapter.setSelectedPosition(0);
        mScreenCityAdapter.notifyDataSetInvalidated();

        screenCitySubAdapter = new ScreenCitySubAdapter(context, cityDao.getCity("-2"));
        listView.setAdapter(screenCitySubAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Closing first hides the shadow and restores the header styling before the caller
                // hears of the pick.
                popup.dismiss();
                if (filterStatusListener != null) {
                    // Reports the chosen city, taken from whichever sub adapter is current.
                    filterStatusListener.onClick(screenCitySubAdapter.getItem(pos));
                }
            }
        });
    }
}

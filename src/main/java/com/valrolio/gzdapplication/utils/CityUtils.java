/*
 * Shows a two-list picker dialog: the left list holds the provinces read from CityDao, and tapping
 * one reloads the right list with that province's cities from the same DAO. Tapping a city
 * dismisses the dialog and passes the current province and the city to the listener. The city list
 * and its adapter are refilled together, so a row position in the right list is also an index into
 * the city list.
 */
package com.valrolio.gzdapplication.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.CityBean;
import com.valrolio.gzdapplication.dao.CityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Province and city picker from the city database: provinces on the left, the chosen province's
 * cities on the right. Picking a city closes it and reports both.
 */
public class CityUtils {

    public interface onSelectCityFinishListener {
        void onFinish(CityBean province, CityBean city);
    }

    /**
     * Created lazily on the first getInstance call; the object keeps no state of its own between
     * dialogs.
     */
    private static CityUtils instance;

    public static CityUtils getInstance() {
        if (instance == null) {
            instance = new CityUtils();
        }
        return instance;
    }

    public void showSelectDialog(Activity activity, final onSelectCityFinishListener listener) {
        final CityDao cityDao = new CityDao(activity);
        // The "不限" (any area) entry only serves the list filters, not a user's own city.
        final List<CityBean> provinces = new ArrayList<CityBean>();
        for (CityBean province : cityDao.getProvince()) {
            if (!"-2".equals(province.id)) {
                provinces.add(province);
            }
        }
        final List<CityBean> cities = new ArrayList<CityBean>();
        // A one-slot array so the anonymous click listeners can replace the chosen province while
        // the reference stays final.
        final CityBean[] province = new CityBean[1];

        // A light dialog theme, so the lists' default rows read dark on light.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.city_choose_dialog);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        ListView subListView = (ListView) dialog.findViewById(R.id.subListView);

        // The rows show names only; the parallel CityBean lists keep the ids needed for lookup and
        // for the callback.
        final ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_activated_1, names(provinces));
        final ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(provinceAdapter);
        subListView.setAdapter(cityAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                province[0] = provinces.get(position);
                // Both the bean list and the adapter are cleared before refilling, keeping their
                // rows in the same order and count.
                cities.clear();
                cities.addAll(cityDao.getCity(province[0].id));
                cityAdapter.clear();
                for (CityBean city : cities) {
                    cityAdapter.add(city.name);
                }
            }
        });
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // province[0] is set here, because a city row only exists after a province tap has
                // filled the list.
                dialog.dismiss();
                listener.onFinish(province[0], cities.get(position));
            }
        });
        if (!provinces.isEmpty()) {
            // Opens on the first province, checked and with its cities shown.
            listView.performItemClick(null, 0, 0);
        }
        dialog.show();
    }

    /**
     * Returns the names in list order, so row i of an adapter built from it matches bean i.
     */
    private static List<String> names(List<CityBean> list) {
        List<String> names = new ArrayList<String>();
        for (CityBean city : list) {
            names.add(city.name);
        }
        return names;
    }
}

/*
 * Builds and shows modal popups from layouts: a one-message confirm dialog, a bottom sheet with
 * two choices, a bottom service list and a titled two-button dialog. Each method inflates its
 * layout, fills the text views, creates a full-window focusable PopupWindow, stores it in the
 * shared static field, wires the buttons and shows it. The dismiss handlers read that field at
 * click time, so they act on the most recently created popup. Caller listeners that should close a
 * popup also do so through that field.
 */
package com.valrolio.gzdapplication.ui.mine.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;

public class ShowPopup {
    /**
     * Replaced by every show method; caller listeners reach the open popup here when they need to
     * dismiss it.
     */
    public static PopupWindow popupWindow;
    @SuppressLint("InflateParams")
    public static void show(Activity activity, String content,View.OnClickListener onClickListener){
        // Inflated without a parent, so the root's XML layout attributes are dropped; the size
        // comes from the MATCH_PARENT values passed to the PopupWindow constructor.
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_mine_setting, null);
        TextView tv_content = (TextView) view.findViewById(R.id.content);
        tv_content.setText(content);
        TextView tv_sure = (TextView) view.findViewById(R.id.sure);
        RelativeLayout rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Tapping rl_all closes the popup, but the sure button gets only the caller's listener, so
        // that listener must call popupWindow.dismiss if confirming should close it.
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_sure.setOnClickListener(onClickListener);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Bottom sheet where the sex_male row runs camera and the sex_female row runs photo, while
     * cancel and rl_all only dismiss; camera and photo are not wrapped, so they must close the
     * sheet themselves if needed.
     */
    public static void selectImage(Activity activity,View.OnClickListener camera,View.OnClickListener photo){
        View view=LayoutInflater.from(activity).inflate(R.layout.popup_select_headimage, null);

        RelativeLayout sex_male=(RelativeLayout) view.findViewById(R.id.sex_male);
        RelativeLayout sex_female=(RelativeLayout) view.findViewById(R.id.sex_female);
        RelativeLayout sex_cancel=(RelativeLayout) view.findViewById(R.id.sex_cancel);

        RelativeLayout rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
        popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,true);

        sex_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        sex_male.setOnClickListener(camera);
        sex_female.setOnClickListener(photo);

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Bottom list of service names; item taps go only to the caller's listener and leave the popup
     * open, while cancel, sure and rl_all just dismiss. A null serviceArray throws
     * NullPointerException at setAdapter, when the list first asks for the count.
     */
    public static void selectService(Activity activity,String[] serviceArray,AdapterView.OnItemClickListener onItemClickListener){
        View view=LayoutInflater.from(activity).inflate(R.layout.popup_select_service, null);

        TextView service_cancel = (TextView) view.findViewById(R.id.service_cancel);
        TextView service_sure = (TextView) view.findViewById(R.id.service_sure);

        ListView lvService = (ListView) view.findViewById(R.id.lv_service);

        lvService.setAdapter(new SerViceAdapter(activity,serviceArray));
        lvService.setOnItemClickListener(onItemClickListener);

        RelativeLayout rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
        popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,true);

        service_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        service_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Titled dialog whose two caller-labeled buttons run leftclick and rightclick; nothing here
     * dismisses it, so a button listener must call popupWindow.dismiss to close it.
     */
    public static void showSuccess(Activity activity, String title,String content,String leftButton,String rightButton,View.OnClickListener leftclick,View.OnClickListener rightclick){
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_pay_success, null);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        tv_title.setText(title);
        TextView tv_content = (TextView) view.findViewById(R.id.content);
        tv_content.setText(content);
        TextView tv_left = (TextView) view.findViewById(R.id.left);
        tv_left.setText(leftButton);
        TextView tv_right = (TextView) view.findViewById(R.id.right);
        tv_right.setText(rightButton);

        RelativeLayout rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Empty handler makes rl_all clickable yet inert, so tapping outside the buttons leaves
        // the dialog open.
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_left.setOnClickListener(leftclick);
        tv_right.setOnClickListener(rightclick);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }
    private static class SerViceAdapter extends BaseAdapter{
        private String[] serviceArray;
        private Activity mActivity;
        public SerViceAdapter(Activity activity,String[] serviceArray){
            super();
            this.serviceArray=serviceArray;
            this.mActivity=activity;
        }
        @Override
        public int getCount() {
            return serviceArray.length;
        }
        @Override
        public Object getItem(int position) {
            return serviceArray[position];
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so scrolling creates fresh
            // views; the row text is the array entry at position.
            View view=View.inflate(mActivity, R.layout.item_select_service, null);
            TextView service_content=(TextView) view.findViewById(R.id.service_content);

            service_content.setText(serviceArray[position]);
            return view;
        }
    }

}

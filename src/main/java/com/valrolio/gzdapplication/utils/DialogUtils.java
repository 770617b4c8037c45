package com.valrolio.gzdapplication.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.ScreenPriceAdapter;

/**
 * Centred pop-up boxes (message, confirm, write) and the price dropdown. Only one centred box is
 * open at a time: its buttons close it before calling back.
 */
public class DialogUtils {

    /** How long a getMessage box stays before it closes by itself. */
    private static final int MESSAGE_TIME = 1500;

    private static PopupWindow popupWindow;

    public interface OnMessageDismissListener {
        void onDismiss();
    }

    public interface onMyDialogClickListener {
        void onCommit();

        void onCancel();
    }

    public interface onDialogCommitClickListener {
        void onClick(Dialog dialog, String content);
    }

    public static void showViewAtCenter(Context context, View view, Window window, View parent) {
        showViewAtCenter(context, view, window, parent, null);
    }

    /**
     * Shows the box in the middle of the parent's window and dims the window behind it until the
     * box closes; then the listener, if any, is told.
     */
    public static void showViewAtCenter(Context context, View view, final Window window, View parent,
                                        final OnMessageDismissListener listener) {
        dismissPopup();
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        setWindowAlpha(window, 0.6f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(window, 1f);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * A short message that closes by itself after a moment.
     */
    public static View getMessage(Context context, String message) {
        final View view = View.inflate(context, R.layout.toast_dialog2, null);
        TextView toast_des = (TextView) view.findViewById(R.id.toast_des);
        toast_des.setText(message);
        // Runs once the view is shown; it closes only the box that holds this view.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow.getContentView() == view) {
                    dismissPopup();
                }
            }
        }, MESSAGE_TIME);
        return view;
    }

    /**
     * A message with one "确定" button: it closes the box, then calls listener.
     */
    public static View getMessage2(Context context, String message, final View.OnClickListener listener) {
        View view = View.inflate(context, R.layout.my_dialog2, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(message);
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                listener.onClick(v);
            }
        });
        return view;
    }

    /**
     * A confirm box: the left button (commitText) calls onCommit, the right one (cancelText)
     * onCancel. An empty title is not shown.
     */
    public static View getDialog(Context context, String title, String message, String commitText,
                                 String cancelText, final onMyDialogClickListener listener) {
        View view = View.inflate(context, R.layout.my_dialog, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView left = (TextView) view.findViewById(R.id.left);
        TextView right = (TextView) view.findViewById(R.id.right);
        tv_title.setText(title);
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_content.setText(message);
        left.setText(commitText);
        right.setText(cancelText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                listener.onCommit();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                listener.onCancel();
            }
        });
        return view;
    }

    /**
     * A box with a text field: the commit button closes it and hands over the typed text. The box
     * is a pop-up, not a Dialog, so the listener gets no Dialog (null).
     */
    public static View getWriteDialog(Context context, String title, String commitText, String cancelText,
                                      final onDialogCommitClickListener listener) {
        View view = View.inflate(context, R.layout.dialog_write, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        TextView left = (TextView) view.findViewById(R.id.left);
        TextView right = (TextView) view.findViewById(R.id.right);
        tv_title.setText(title);
        left.setText(commitText);
        right.setText(cancelText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString().trim();
                dismissPopup();
                listener.onClick(null, content);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        return view;
    }

    /**
     * Price dropdown under anchor, styled like the ScreenUtils dropdowns. A pick closes it and
     * passes the PricesBean of the row.
     */
    public static void getScreenPrice(final Context context, View anchor, View parent, final TextView textView,
                                      final View shadow, final OnScreenItemClickListener<Object> listener) {
        final PopupWindow popup = new PopupWindow(context);
        View contentView = View.inflate(context, R.layout.layout_screen_price, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        popup.setContentView(contentView);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setFocusable(true);
        if (shadow != null) {
            shadow.setVisibility(View.VISIBLE);
        }
        setLabel(context, textView, R.drawable.a3, R.color.base_green2);

        final ScreenPriceAdapter adapter = new ScreenPriceAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                popup.dismiss();
                if (listener != null) {
                    listener.onClick(adapter.getItem(position));
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (shadow != null) {
                    shadow.setVisibility(View.GONE);
                }
                setLabel(context, textView, R.drawable.jb1, R.color.gray2);
            }
        });
        popup.showAsDropDown(anchor);
    }

    private static void setLabel(Context context, TextView textView, int drawableId, int colorId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        textView.setTextColor(context.getResources().getColor(colorId));
    }

    private static void setWindowAlpha(Window window, float alpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    private static void dismissPopup() {
        if (popupWindow != null) {
            PopupWindow old = popupWindow;
            popupWindow = null;
            old.dismiss();
        }
    }
}

/*
 * Builds a bottom action sheet in three steps: builder() inflates the layout and creates the
 * Dialog, addSheetItem() queues entries in sheetItemList, and show() turns each queued entry into
 * a row under lLayout_content, then shows the dialog. builder() must run before show(), because
 * show() uses lLayout_content and dialog, and only builder() sets them. The layout's cancel row
 * and every item row dismiss the same dialog.
 */
package com.valrolio.gzdapplication.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet at the bottom of the screen: one row per added item and a "取消" row. A tap on an
 * item closes the sheet and calls that item's listener with the item's index.
 */
public class MySelfSheetDialog {

    /**
     * The colour of an item's text: each constant holds a colour string that show() hands to
     * Color.parseColor.
     */
    public enum SheetItemColor {
        Black("#333333");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Receives the tapped item's position in the order items were added, counting from 0.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * One queued entry, kept as given until show() builds its row from it.
     */
    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    /**
     * The entries in the order they were added; the position of an entry here is the index its
     * listener receives.
     */
    private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public MySelfSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Must be called before show(); it returns this so that the calls can be chained.
     */
    public MySelfSheetDialog builder() {
        View view = View.inflate(context, R.layout.my_self_actionsheet, null);
        // The full screen width in pixels as the minimum width, together with the MATCH_PARENT
        // window width below, makes the sheet span the screen.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        // The listener reads dialog only when tapped, and by then the assignment below has run.
        view.findViewById(R.id.my_self_dialog_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A transparent window background drops the dialog's default frame, so only the inflated
        // layout shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public MySelfSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Converts the 50 dp row height to pixels: at density 3.0 each row is 150 px tall.
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sheetItemList.size(); i++) {
            // index is the item's position in sheetItemList, not its child index in
            // lLayout_content, which also counts the dividers: item 2 is child 4.
            final int index = i;
            final SheetItem item = sheetItemList.get(i);
            // Dividers go only between rows, so n items get n - 1 one-pixel lines.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.parseColor(item.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the sheet first, then reports the position to the item's own
                    // listener.
                    dialog.dismiss();
                    item.listener.onClick(index);
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }
        dialog.show();
    }
}

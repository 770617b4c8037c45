package com.valrolio.gzdapplication.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. The order lists use type (the status tab to load) and
 * currentIndent (the tab whose rows are shown; -1 before the first load).
 */
public class BaseFragment extends Fragment {

    protected Intent intent;
    protected int type;
    protected int currentIndent = -1;

    /**
     * Sets the status tab the list loads.
     */
    public void setType(int type) {
        this.type = type;
    }
}

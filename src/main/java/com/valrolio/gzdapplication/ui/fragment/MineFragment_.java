/*
 * Subclass of MineFragment that binds its @ViewById fields and login click to the fragment_mine
 * layout. onCreate installs this instance's notifier and registers the fragment as its listener.
 * onCreateView inflates the layout when the superclass gives none, and onViewCreated fires the
 * notifier. That calls onViewChanged, which looks up every view by id, wires tv_login to login and
 * then calls init. onDestroyView drops the stored root, and FragmentBuilder_ creates instances
 * with their arguments set.
 */
package com.valrolio.gzdapplication.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrenia.jumpboxlibrary.view.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineFragment_
    extends MineFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration in
        // init_ lands on this instance's notifier; the previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of failing when no view is held, for example before onCreateView or
        // after onDestroyView.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass supplies no view, fragment_mine is inflated unattached (false), so
        // the fragment machinery adds it to container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Field binding happens here, after the view exists, and ends with init, so MineFragment's
        // setup sees assigned fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onDestroyView() {
        // Cleared first, so any lookup made during or after teardown returns null instead of a
        // view from the discarded layout.
        contentView_ = null;
        super.onDestroyView();
    }

    public void onViewChanged(HasViews hasViews) {
        rl_user = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_user));
        ll_sponsor_assign = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sponsor_assign));
        ll_sell_miskill = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sell_miskill));
        iv_right = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        tv_bussiness = ((TextView) hasViews.internalFindViewById(R.id.tv_bussiness));
        tv_login = ((TextView) hasViews.internalFindViewById(R.id.tv_login));
        ll_join_assign = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_join_assign));
        mine_attention = ((RelativeLayout) hasViews.internalFindViewById(R.id.mine_attention));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        rl_no_login = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_no_login));
        head_image = ((CircleImageView) hasViews.internalFindViewById(R.id.head_image));
        ll_post_a_message = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_post_a_message));
        tv_attention_number = ((TextView) hasViews.internalFindViewById(R.id.tv_attention_number));
        tv_job = ((TextView) hasViews.internalFindViewById(R.id.tv_job));
        ll_setting = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_setting));
        tv_fans_number = ((TextView) hasViews.internalFindViewById(R.id.tv_fans_number));
        ll_my_indent = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_my_indent));
        ll_my_wallet = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_my_wallet));
        iv_left = ((ImageView) hasViews.internalFindViewById(R.id.iv_left));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        mine_fans = ((RelativeLayout) hasViews.internalFindViewById(R.id.mine_fans));
        // Guarded because the lookup yields null if the layout lacks this id; a click forwards to
        // MineFragment's login.
        if (tv_login!= null) {
            tv_login.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MineFragment_.this.login(view);
                }

            }
            );
        }
        // Called last so that every field above is already assigned when init runs.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MineFragment>
    {


        public MineFragment build() {
            MineFragment_ fragment_ = new MineFragment_();
            // args holds whatever was set through the builder's inherited methods and becomes the
            // new fragment's arguments bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}

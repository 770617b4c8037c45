/*
 * Hosts a buyer fragment and a sell fragment in one container and switches them from a radio
 * group. Fragments are looked up by tag first, so a recreated screen reuses the restored ones
 * instead of adding duplicates. The "type" intent extra is passed to the buyer fragment with
 * setType. Later, onInited hands the same type to BuyerFragment.setTab.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseFragment;
import com.valrolio.gzdapplication.ui.fragment.BuyerFragment;
import com.valrolio.gzdapplication.ui.fragment.BuyerFragment_;
import com.valrolio.gzdapplication.ui.fragment.SellFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_myindent)
public class MineMyIndentActivity extends FragmentActivity{
	
	/**
	 * Null until setTabSelection creates them or the tag lookup restores them. The tags "buyer"
	 * and "sell" must match in both places, or restored fragments would be stacked under new ones.
	 */
	private BaseFragment buyerFragment, sellFragment;
	private FragmentManager fragmentManager;
	@ViewById(R.id.radio_group)
	RadioGroup radio_group;
	/**
	 * Read from the "type" extra, default 0, and given unchanged to the buyer fragment.
	 */
	private int type;
	@AfterViews
	public void init(){
		fragmentManager = getSupportFragmentManager();
		// A recreated screen gets back the fragments its fragment manager restored.
		buyerFragment = (BaseFragment) fragmentManager.findFragmentByTag("buyer");
		sellFragment = (BaseFragment) fragmentManager.findFragmentByTag("sell");
		type = getIntent().getIntExtra("type", 0);
		// Tab 0 must be selected first. That call creates buyerFragment unless it was restored, and
		// setType() would hit null without it.
		setTabSelection(0);
		buyerFragment.setType(type);
		initData();
	}

	private void initData() {
		// Maps the two radio ids to positions 0 and 1; any other checked id is ignored.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.buyer:
					setTabSelection(0);
					break;
				case R.id.sell:
					setTabSelection(1);
					break;
				}
			}
		});
		buyerFragment.setType(type);
	}
	/**
	 * Casts to BuyerFragment, which holds because the created instance is the generated
	 * BuyerFragment_ subclass. It needs init to have run first so buyerFragment is non-null.
	 */
	public void onInited(){
		((BuyerFragment) buyerFragment).setTab(type);
	}
	/**
	 * Each call hides every fragment that exists, then shows or adds the one for position, so only
	 * one stays visible. For example, the first switch to 1 hides buyer and adds a new
	 * SellFragment_ tagged "sell". A position other than 0 or 1 leaves both hidden.
	 */
	private void setTabSelection(int position) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (position) {
		case 0:
			if (buyerFragment == null) {
				buyerFragment = new BuyerFragment_();
				transaction.add(R.id.fl_container, buyerFragment, "buyer");
			} else {
				transaction.show(buyerFragment);
			}
			break;
		case 1:
			if (sellFragment == null) {
				sellFragment = new SellFragment_();
				transaction.add(R.id.fl_container, sellFragment, "sell");
			} else {
				transaction.show(sellFragment);
			}
			break;
		}
		// commit() is scheduled rather than run at once. The fragment is not yet attached when
		// init() calls setType() right after.
		transaction.commit();
	}
	/**
	 * Fragments not created yet are skipped, since hide needs an instance.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (buyerFragment != null) {
			transaction.hide(buyerFragment);
		}
		if (sellFragment != null) {
			transaction.hide(sellFragment);
		}
	}
	@Click(R.id.back)
	public void back(View v){
		// Closes the screen without setting a result.
		finish();
	}
}

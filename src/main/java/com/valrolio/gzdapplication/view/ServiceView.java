/*
 * Builds a form row for one offered service from an inflated layout. The user picks a service way,
 * a price unit and a free time from wheel popups, and types a price. checkWrited checks the two
 * required fields and toasts about the first one missing. getServiceBean maps the shown Chinese
 * labels to code strings and packs them with the price into a SkillServiceBean. It does no
 * checking itself, so checkWrited is the gate for required input.
 */
package com.valrolio.gzdapplication.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.SkillServiceBean;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.wheelview.PopupUtils;

import kankan.wheel.widget.WheelView;

public class ServiceView extends LinearLayout implements View.OnClickListener {

	private TextView tv_time;
	private LinearLayout ll_time;
	private EditText et_price;
	private TextView tv_price_type;
	private LinearLayout ll_service_type;
	private TextView tv_service_type;

	public ServiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ServiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ServiceView(Context context) {
		super(context);
		init();
	}

	public void init() {
		// With a null parent, the layout root's own layout attributes are not applied. addView
		// then gives the row default parameters.
		View view = View.inflate(getContext(), R.layout.item_service_type, null);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		ll_time = (LinearLayout) view.findViewById(R.id.ll_time);

		ll_service_type = (LinearLayout) view.findViewById(R.id.ll_service_type);
		tv_price_type = (TextView) view.findViewById(R.id.tv_price_type);
		et_price = (EditText) view.findViewById(R.id.et_price);
		tv_service_type = (TextView) view.findViewById(R.id.tv_service_type);
		ll_time.setOnClickListener(this);
		ll_service_type.setOnClickListener(this);
		tv_price_type.setOnClickListener(this);
		this.addView(view);
	}

	public boolean checkWrited() {
		boolean isWrited = false;
		String serviceType = tv_service_type.getText().toString().trim();
		String price = et_price.getText().toString().trim();
		// The placeholder label counts as no selection, so the layout's initial text must match it
		// exactly.
		if (serviceType.equals("请选择")) {
			ToastCommom.createToastConfig().ToastShow(getContext(), "请选择服务方式");
		} else if (TextUtils.isEmpty(price)) {
			ToastCommom.createToastConfig().ToastShow(getContext(), "请填写服务价格");
		} else {
			isWrited = true;
		}
		return isWrited;
	}

	public SkillServiceBean getServiceBean() {
		String wayType = tv_service_type.getText().toString().trim();
		String price = et_price.getText().toString().trim();
		String priceUnit = tv_price_type.getText().toString().trim();
		String freeTime = tv_time.getText().toString().trim();
		// 服务方式 0约谈，1约见，2任务
		String service_way = "0";
		// Any text other than the two matched labels falls back to code 0, including the
		// placeholder.
		if (wayType.equals("约见")) {
			service_way = "1";
		} else if (wayType.equals("任务")) {
			service_way = "2";
		}
		String unit = "0";
		// 收费类型 0元/单，1元/天，2元/小时
		if (priceUnit.equals("元/天")) {
			unit = "1";
		} else if (priceUnit.equals("元/小时")) {
			unit = "2";
		}
		// 空闲日期 0周末，1工作日白天，2工作日晚上，3其他时间
		String dateType;
		// Unlike the other fields, the free time gets -1 for unmatched text. That includes 全部时间,
		// which the picker offers but no branch maps.
		if (freeTime.equals("周末")) {
			dateType = "0";
		} else if (freeTime.equals("工作日白天")) {
			dateType = "1";
		} else if (freeTime.equals("工作日晚上")) {
			dateType = "2";
		} else if (freeTime.equals("其他时间")) {
			dateType = "3";
		} else {
			dateType = "-1";
		}
		// The price passes through as the trimmed text.
		return new SkillServiceBean(service_way, price, unit, dateType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_time:
			// Each picker writes the chosen label straight into its TextView. These labels must
			// equal the ones compared in getServiceBean for the codes to come out right.
			final String[] arrs = { "全部时间", "周末", "工作日白天", "工作日晚上", "其他时间" };
			PopupUtils.showView(getContext(), arrs, new PopupUtils.OnFinishListener() {

				@Override
				public void onFinish(WheelView view) {
					tv_time.setText(arrs[view.getCurrentItem()]);
				}

				// This three-argument callback serves the city picker and has nothing to do here.
				@Override
				public void onFinish(String country, String city, String ccity) {

				}
			});
			break;
		case R.id.tv_price_type:
			final String[] arrs1 = { "元/单", "元/天", "元/小时" };
			PopupUtils.showView(getContext(), arrs1, new PopupUtils.OnFinishListener() {

				@Override
				public void onFinish(WheelView view) {
					tv_price_type.setText(arrs1[view.getCurrentItem()]);
				}

				@Override
				public void onFinish(String country, String city, String ccity) {

				}
			});
			break;
		case R.id.ll_service_type:
			final String[] arrs2 = { "约谈", "约见", "任务" };
			PopupUtils.showView(getContext(), arrs2, new PopupUtils.OnFinishListener() {

				@Override
				public void onFinish(WheelView view) {
					tv_service_type.setText(arrs2[view.getCurrentItem()]);
				}

				@Override
				public void onFinish(String country, String city, String ccity) {

				}
			});
			break;
		default:
			break;
		}
	}

}

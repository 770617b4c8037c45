/*
 * Lets the user ask to withdraw part of a balance to a bank card. On start it loads the balance
 * and any stored card from the server. The user can pick another card on a separate screen, whose
 * details come back through onActivityResult. commit checks the typed amount against the shown
 * balance before sending the request. The card field ties these steps together: the server load or
 * the chosen card fills it, and commit reads its number, bank, info and name.
 */
package com.valrolio.gzdapplication.ui.mine.finance;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.Card;
import com.valrolio.gzdapplication.bean.DespoositBank;
import com.valrolio.gzdapplication.bean.DespositResult;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @Title: MineDepositActivity.java
 * @Description: 我要提现
 */
@EActivity(R.layout.activity_mine_deposit)
public class MineDepositActivity extends BaseActivity {

	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;
	@ViewById
	EditText et_deposit;
	@ViewById
	TextView banlance;
	@ViewById
	TextView bank_message;
	@ViewById
	LinearLayout ll_despoit;

	private Card card;

	/**
	 * Runs after the annotated views are bound, so the views used here and in the network
	 * callbacks are already set.
	 */
	@AfterViews
	public void init() {
		tv_title.setText("申请提现");
		iv_right.setVisibility(View.GONE);

		getViewData();
		initData();
	}

	private void getViewData() {
		// On success the balance label gets the server's money text; commit later parses that
		// label as the available amount, so it has to hold a plain number.
		NetUtils.getBankCard(GlobalParam.getUserId(),
				new BaseNetUtils.OnNetWorkCallBack<DespoositBank>() {

					@Override
					public void onReturn(DespoositBank info) {
						if (TextUtils.isEmpty(info.error)) {
							banlance.setText(info.money);
							// A card is kept only when ishave is "1"; otherwise card stays null
							// and the bank label keeps what the layout gave it.
							if (info.ishave.equals("1")) {
								card = info.card;
								bank_message.setText(info.card.bank);
							}
						} else {
							ToastCommom.createToastConfig().ToastShow(
									MineDepositActivity.this, info.error);
						}

					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						ToastCommom.createToastConfig().ToastShow(
								MineDepositActivity.this, message);
					}

				});
	}

	private void initData() {
		
		//将光标定位在最后面
		Editable digest=et_deposit.getText();
		// Moves the cursor to the index equal to the text length, so whatever is typed is added
		// after any text already in the field.
		Selection.setSelection(digest, digest.length());

	}

	/**
	 * 选择银行账号
	 * 
	 * @param v
	 */
	@Click(R.id.bank_info)
	public void selectBank(View v) {
		// Sends the current card, when there is one, under the key "from". Request code 100 is the
		// one onActivityResult matches.
		intent = new Intent(this, MineSelectBankActivity_.class);
		if (card != null) {
			intent.putExtra("from", card);
		}
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 on request 100 counts as a chosen card; any other result, such as
		// the cancelled result from backing out, leaves card and the label unchanged.
		if (requestCode == 100 && resultCode == 200) {
			String number = data.getStringExtra("number");
			String userName = data.getStringExtra("userName");
			String bankName = data.getStringExtra("bankName");
			String bankMessage = data.getStringExtra("bankMessage");

			// A card is created when the server had none, then all four fields the withdrawal
			// request sends are overwritten, so values from an earlier card never mix with the new
			// choice.
			if (card == null) {
				card = new Card();
			}
			card.number = number;
			card.info = bankMessage;
			card.name = userName;
			card.bank = bankName;

			bank_message.setText(bankName);
		}
	}

	/**
	 * 提交
	 * 
	 * @param v
	 */
	@Click(R.id.ok_change)
	public void commit(View v) {
		String coin_number = et_deposit.getText().toString().trim();
		String realMoney = banlance.getText().toString();
		// The checks run in order: empty amount, then empty bank label, and only after both is
		// anything parsed.
		if (coin_number.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入提现金额",
					Toast.LENGTH_SHORT).show();
		} else if (bank_message.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "请选择提现账户",
					Toast.LENGTH_SHORT).show();
		} else {
			// Both the typed amount and the balance label are parsed as double. For example, an
			// amount of 50 against a balance of "30.00" gives 50 > 30.0 and shows the shortfall
			// dialog, with no request sent.
			double number = Double.parseDouble(coin_number);
			double ban = Double.parseDouble(realMoney);
			if (number > ban) {
				DialogUtils.showViewAtCenter(getApplicationContext(),
						DialogUtils.getMessage2(getApplicationContext(),
								"很抱歉，您的可提现余额不足，请重试", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}), getWindow(), ll_despoit);
			} else {
				LoadingUtils.show(MineDepositActivity.this);
				// The amount is sent as number+"", so a typed "50" goes out as "50.0". The card
				// fields come from whichever of the server load or the picker set them last.
				NetUtils.desposit(GlobalParam.getUserId(), card.number, card.bank,
						card.info, card.name, number+"",
						new BaseNetUtils.OnNetWorkCallBack<DespositResult>() {

							@Override
							public void onReturn(DespositResult info) {
								// The loading indicator shown just before the request is dismissed
								// on every outcome: success, server error and network failure.
								LoadingUtils.dismiss();
								if (TextUtils.isEmpty(info.error)) {
									DialogUtils.showViewAtCenter(
											getApplicationContext(),
											DialogUtils
													.getMessage2(
															getApplicationContext(),
															"您的提现申请已提交，请耐心等待...",
															new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	// Only the success dialog's button closes the
																	// screen; the shortfall dialog's button does nothing
																	// itself.
																	finish();
																}
															}), getWindow(),
											ll_despoit);
								} else {
									LoadingUtils.dismiss();
									ToastCommom.createToastConfig().ToastShow(
											MineDepositActivity.this,
											info.error);
								}
							}

							@Override
							public void onFailure(HttpException exception,
									String message) {
								LoadingUtils.dismiss();
								ToastCommom.createToastConfig().ToastShow(
										MineDepositActivity.this, message);
							}
						});
			}
		}

	}

}

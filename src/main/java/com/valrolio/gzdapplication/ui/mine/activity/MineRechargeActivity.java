/*
 * Runs a recharge in three steps. The typed amount and the user id go to the server for a pay
 * string. PayUtil pays with that string on a worker thread. After success, the wallet is fetched
 * again so the new balance can be handed back. The loading indicator shown at the start stays up
 * through all three steps. Each ending path dismisses it: server error, network failure,
 * unfinished payment, or the wallet answer.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.MineWalletBean;
import com.valrolio.gzdapplication.bean.payStringBean;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.global.HttpUrl;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.mine.payUtils.PayUtil;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Recharge: the amount in cz_number is paid through Alipay (zfb_pay) or WeChat (wx_pay). When paid,
 * the screen returns result 111 with "money" = the new wallet balance; otherwise it stays.
 */
@EActivity(R.layout.activity_mine_recharge)
public class MineRechargeActivity extends BaseActivity {

    @ViewById
    TextView tv_title;
    @ViewById
    EditText cz_number;

    @AfterViews
    public void init() {
        tv_title.setText("充值");
    }

    @Click(R.id.zfb_pay)
    public void aliPay(View v) {
        // Both pay buttons share recharge and differ only in the URL used to get the pay string.
        recharge(HttpUrl.ALIPAY_URL);
    }

    @Click(R.id.wx_pay)
    public void weChatPay(View v) {
        recharge(HttpUrl.WECHAT_URL);
    }

    private void recharge(String url) {
        String money = cz_number.getText().toString().trim();
        // Only an empty field is rejected. No number check is made, and text such as "50" or "0.5"
        // is sent as typed.
        if (TextUtils.isEmpty(money)) {
            ToastCommom.createToastConfig().ToastShow(this, "请输入充值金额");
            return;
        }
        LoadingUtils.show(this);
        NetUtils.getPayString(url, GlobalParam.getUserId(), money, new BaseNetUtils.OnNetWorkCallBack<payStringBean>() {
            @Override
            public void onReturn(payStringBean info) {
                // An empty error is taken as a usable pay string. The indicator stays shown while
                // payment runs.
                if (TextUtils.isEmpty(info.error)) {
                    pay(info.paystring);
                } else {
                    LoadingUtils.dismiss();
                    ToastCommom.createToastConfig().ToastShow(MineRechargeActivity.this, info.error);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LoadingUtils.dismiss();
                ToastCommom.createToastConfig().ToastShow(MineRechargeActivity.this, msg);
            }
        });
    }

    /**
     * The payment service blocks until it answers, so it runs on its own thread.
     */
    private void pay(final String payString) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking pay call runs here, off the main thread. Its boolean is kept in a
                // final local so the UI runnable can read it.
                final boolean paid = new PayUtil(MineRechargeActivity.this).pay(payString);
                // The outcome goes back to the main thread, because the loading dialog, toasts and
                // the next request are started from there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (paid) {
                            returnBalance();
                        } else {
                            LoadingUtils.dismiss();
                            ToastCommom.createToastConfig().ToastShow(MineRechargeActivity.this, "支付未完成");
                        }
                    }
                });
            }
        }).start();
    }

    private void returnBalance() {
        NetUtils.mineWallet(GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<MineWalletBean>() {
            @Override
            public void onReturn(MineWalletBean info) {
                LoadingUtils.dismiss();
                if (TextUtils.isEmpty(info.error)) {
                    intent = new Intent();
                    // The caller reads result 111 with extra "money" set to wallet.over. That
                    // balance comes from a fresh wallet query, not from adding the paid amount.
                    intent.putExtra("money", info.wallet.over);
                    setResult(111, intent);
                    finish();
                } else {
                    // On a wallet error the payment has already finished, but no result is set and
                    // the screen stays open.
                    ToastCommom.createToastConfig().ToastShow(MineRechargeActivity.this, info.error);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LoadingUtils.dismiss();
                ToastCommom.createToastConfig().ToastShow(MineRechargeActivity.this, msg);
            }
        });
    }
}

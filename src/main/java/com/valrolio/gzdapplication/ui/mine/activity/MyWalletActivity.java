/*
 * Shows the user's wallet figures, which are the balance, lifetime income, this month's income and
 * the amount that can be withdrawn. All four come from one server request, and the screen also
 * links to the finance screens. init sets the title, looks up the four text views and then
 * fetches, so the views exist before initData writes to them. Only the recharge screen is started
 * for a result, and when it returns result code 111 under request code 131 the figures are fetched
 * again.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.MineWalletBean;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.mine.finance.MineDepositActivity_;
import com.valrolio.gzdapplication.ui.mine.finance.MineDepositHistoryActivity_;
import com.valrolio.gzdapplication.ui.mine.finance.MineIncomeAllActivity_;
import com.valrolio.gzdapplication.ui.mine.finance.MineIncomeDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.finance.MineIncomeMonthActivity_;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的钱包
 */
@EActivity(R.layout.activity_mine_wallet_my)
public class MyWalletActivity extends BaseActivity {
    @ViewById
    TextView tv_title;
    @ViewById
    ImageView iv_right;
    //账户余额
    private TextView banlance;
    //历史收入
    private TextView all_income;
    //本月收入
    private TextView month_income;
    //可提现金额
    private TextView can_desposit;

    @AfterViews
    public void init() {
        tv_title.setText("我的钱包");
        iv_right.setVisibility(View.GONE);
        initView();
        initData();
    }

    private void initView() {
        // These four views are looked up by hand rather than injected, so initView has to run
        // before initData writes to them.
        banlance= (TextView) findViewById(R.id.tv_banlance);
        all_income= (TextView) findViewById(R.id.tv_all_income);
        month_income= (TextView) findViewById(R.id.tv_month_income);
        can_desposit= (TextView) findViewById(R.id.tv_can_desposit);
    }

    private void initData() {
        NetUtils.mineWallet(GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<MineWalletBean>() {
            @Override
            public void onReturn(MineWalletBean info) {
                // Each wallet value is set exactly as the server sent it. If an error string comes
                // back instead, a toast shows it and the previous text stays.
                if (TextUtils.isEmpty(info.error)){
                banlance.setText(info.wallet.over);//账户余额
                all_income.setText(info.wallet.total);//历史收入
                month_income.setText(info.wallet.month);//本月收入
                can_desposit.setText(info.wallet.atm);//可提现金额
                }else {
                    ToastUtils.show(getApplicationContext(),info.error);
                }

            }

            // A network failure changes nothing on screen.
            @Override
            public void onFailure(HttpException exception, String message) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 131 is the request code that recharge uses, and 111 is the result after which the
        // figures are reloaded.
        if (requestCode == 131 && resultCode == 111) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //历史收入
    @Click(R.id.wt_income_all)
    public void incomeAll(View view){
        // The income and withdrawal screens are started without asking for a result, so returning
        // from them does not refresh the figures.
        intent=new Intent(this,MineIncomeAllActivity_.class);
        startActivity(intent);
    }
    //本月收入
    @Click(R.id.wt_income_month)
    public void incomeMonth(View view){
        intent=new Intent(this,MineIncomeMonthActivity_.class);
        startActivity(intent);
    }
    //收入明细
    @Click(R.id.wt_income_details)
    public void incomeDetails(View view){
        intent=new Intent(this,MineIncomeDetailActivity_.class);
        startActivity(intent);
    }
    //提现
    @Click(R.id.wt_deposit)
    public void incomeDeposit(View view){
        intent=new Intent(this,MineDepositActivity_.class);
        startActivity(intent);
    }
    //提现记录
    @Click(R.id.wt_deposit_history)
    public void depositHistory(View view){
        intent=new Intent(this,MineDepositHistoryActivity_.class);
        startActivity(intent);
    }
    //充值
    @Click(R.id.wt_recharge)
    public void recharge(View view){
        intent=new Intent(this,MineRechargeActivity_.class);
        // This is the only screen started for a result; its return is handled in onActivityResult.
        startActivityForResult(intent,131);

    }


}

/*
 * Lets the user enter or edit four bank-card fields and saves them with NetUtils.savaBankCard.
 * init sets the title, prefills the fields from a Card passed under the "from" extra and then
 * attaches the click handler. Pressing the commit view reads the four texts and checks them in
 * order. After a successful save the activity returns the values to its caller with result code
 * 200 and closes.
 */
package com.valrolio.gzdapplication.ui.mine.finance;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.Card;
import com.valrolio.gzdapplication.bean.SavaBankResult;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_select_bank)
public class MineSelectBankActivity extends BaseActivity {

    @ViewById
    ImageView iv_right;
    @ViewById
    TextView tv_title;
    @ViewById
    TextView select_bank_commit;
    @ViewById
    EditText bank_acount, bank_number, bank_name, bank_message;

    /**
     * Card passed in by the caller. When it is absent, the fields keep whatever the layout gives
     * them.
     */
    private Card card;

    @AfterViews
    public void init() {
        tv_title.setText("提现账户");
        iv_right.setVisibility(View.GONE);

        initData();
        initClick();
    }

    private void initData() {
        card = (Card) getIntent().getSerializableExtra("from");
        if (card != null) {
            bank_number.setText(card.number);
            bank_name.setText(card.name);
            // bank_acount shows the card's bank value. Its text is later sent as the account and
            // returned under "bankName".
            bank_acount.setText(card.bank);
            bank_message.setText(card.info);
        }
    }

    private void initClick() {
        select_bank_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are read at click time, so any edits made after prefilling are what
                // get saved.
                String userNumber = bank_number.getText().toString();
                String userName = bank_name.getText().toString();
                String account = bank_acount.getText().toString();
                String bankMessage = bank_message.getText().toString();

                selectBank(userNumber, userName, account, bankMessage);
            }
        });
    }

    /**
     * Checks the card number, the holder name, the account and the bank info in that order, and
     * shows a toast only for the first empty one. Only an exact empty string fails the check, so a
     * field holding spaces passes. savaBankCard takes its arguments in a different order from this
     * method, with userName last.
     */
    protected void selectBank(final String userNumber, final String userName, final String account, final String bankMessage) {
        if (userNumber.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入银行卡卡号", Toast.LENGTH_SHORT).show();
        } else if (userName.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入银行卡账户姓名", Toast.LENGTH_SHORT).show();
        } else if (account.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入提现账户", Toast.LENGTH_SHORT).show();
        } else if (bankMessage.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入开户行信息", Toast.LENGTH_SHORT).show();
        } else {
            NetUtils.savaBankCard(GlobalParam.getUserId(), userNumber, account, bankMessage, userName,
                    new BaseNetUtils.OnNetWorkCallBack<SavaBankResult>() {
                        @Override
                        public void onReturn(SavaBankResult info) {
                            // An empty error field means the save succeeded, and in that case the
                            // four entered values go back to the caller.
                            if (TextUtils.isEmpty(info.error)) {
                                Intent intent = new Intent();
                                intent.putExtra("number", userNumber);
                                intent.putExtra("userName", userName);
                                intent.putExtra("bankName", account);
                                intent.putExtra("bankMessage", bankMessage);
                                // The caller has to check for the code 200, which differs from
                                // Activity.RESULT_OK, before reading these extras.
                                setResult(200, intent);
                                finish();
                            } else {
                                ToastUtils.show(getApplicationContext(), info.error);
                            }
                        }

                        // A network failure neither reports anything nor closes the screen, so the
                        // user stays on the form and can press commit again.
                        @Override
                        public void onFailure(HttpException exception, String message) {
                        }
                    });
        }

    }

}

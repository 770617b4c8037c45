/*
 * Lets the user submit a refund reason for an order whose id arrives as the "indentid" intent
 * extra. Tapping the commit button sends the trimmed reason to the server. On success the activity
 * sets result code 111, shows a confirmation and closes; otherwise it stays open with the error
 * shown so the user can try again.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

//申请退款物品
@EActivity(R.layout.activity_mine_returncoin)
public class ReturnCoinActivity extends BaseActivity{
    @ViewById
    TextView tv_title;
    @ViewById
    ImageView iv_right;
    @ViewById
    EditText ed_message_content;
    @ViewById
    TextView tv_message_commit;

    @AfterViews
    public void init(){
        tv_title.setText("申请退款");
        iv_right.setVisibility(View.GONE);
    }

    @Click(R.id.tv_message_commit)
    public void returnGoods(View view){
        // The loading dialog opens before the input is checked, so every path, including the
        // empty-input one, has to dismiss it.
        LoadingUtils.show(this);
      String content = ed_message_content.getText().toString().trim();
        // Because the text is trimmed first, input made only of spaces counts as empty.
        if (content.equals("")){
            LoadingUtils.dismiss();
            ToastUtils.show(getApplicationContext(),"请输入退款原因");
        }else {
            // The id is read from the launching intent at submit time and sent unchanged.
            String id = getIntent().getStringExtra("indentid");
            NetUtils.returnCoin(id, content, new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {
                @Override
                public void onReturn(ErrorResult info) {
                    LoadingUtils.dismiss();
                    if (TextUtils.isEmpty(info.error)){
                        // Setting result code 111 before finish lets the caller tell a submitted
                        // refund apart from the user simply backing out.
                        setResult(111);
                        ToastCommom.createToastConfig().ToastShow(ReturnCoinActivity.this,"申请退款已提交成功");
                        finish();
                    }else {
                        ToastCommom.createToastConfig().ToastShow(ReturnCoinActivity.this,info.error);
                    }

                }
                @Override
                public void onFailure(HttpException exception, String message) {
                    // On a network failure the library's message is shown and the screen stays
                    // open for another try.
                    LoadingUtils.dismiss();
                    ToastCommom.createToastConfig().ToastShow(ReturnCoinActivity.this,message);

                }
            });
        }
    }
}

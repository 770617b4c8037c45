/*
 * Collects feedback text and sends it with the user id when the commit button is tapped. On
 * success, a dialog centred over `ll_show` thanks the user, and its button closes the screen. A
 * server error or network failure is shown as a toast, and the typed text is left in place.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_messagereturn)
public class MessageReturnActivity extends BaseActivity {
    @ViewById
    ImageView iv_right;
    @ViewById
    TextView tv_title,tv_message_commit;
    @ViewById
    EditText ed_message_content;
    /**
     * Anchor view passed to DialogUtils when the thank-you dialog is placed at the centre.
     */
    @ViewById
    RelativeLayout ll_show;

    @AfterViews
    public  void  init(){
        tv_title.setText("意见反馈");
        iv_right.setVisibility(View.GONE);
        initData();
        initClick();
    }

    private  void  initClick(){
        tv_message_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed, so only an exactly empty field is rejected; spaces
                // alone are sent.
                final String content=ed_message_content.getText().toString();
                if (content.equals("")){
                    Toast.makeText(getApplicationContext(),"请输入反馈内容",Toast.LENGTH_SHORT).show();
                }else{
                  //提交
                    NetUtils.returnMessage(GlobalParam.getUserId(),content,new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {
                        @Override
                        public void onReturn(ErrorResult info) {
                            if (TextUtils.isEmpty(info.error)) {
                                //弹出对话框
                                DialogUtils.showViewAtCenter(getApplicationContext(), DialogUtils.getMessage2(getApplicationContext(), "您的意见已经提交！非常感谢您的支持", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                }), getWindow(), ll_show);
                                                    } else {
                                                           ToastUtils.show(getApplicationContext(), info.error);
                                                             }
                                                     }

                                                   @Override
                                                  public void onFailure(HttpException exception, String message) {
                                                      // The input is kept, so the user can tap commit
                                                      // again.
                                                      ToastUtils.show(getApplicationContext(), message);
                                                   }

                                             });
                }
            }
        });
    }
    /**
     * Empty; init still calls it before initClick.
     */
    private  void  initData(){

    }
}

/*
 * Edits the user's label text, starting from the string passed under `TAG_intent`, and shows three
 * fixed sample labels as chips in a flow layout. A warning appears when the text passes ten
 * characters. On save, the trimmed text is sent to the server. On success it is returned under the
 * same key with result code `TAG_code` and the screen finishes; otherwise the server error or
 * network message is shown as a toast.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.mine.util.FlowLayout;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_label)
public class LabelActivity extends BaseActivity {
    /**
     * Result code set only after a successful save, so the caller can tell a saved label from a
     * plain back press.
     */
    public static final int TAG_code = 400;
    /**
     * This key is used both to read the incoming label and to return the saved one.
     */
    public static final String TAG_intent = "label";
    @ViewById
    EditText et_label;
    @ViewById
    FlowLayout label_flowlayout;
    @ViewById
    ImageView iv_left, iv_right;
    @ViewById
    TextView tv_title, tv_right;
    /**
     * One margin object shared by every chip. It is built in init before initLabel reads it, so
     * initLabel must run after it.
     */
    private ViewGroup.MarginLayoutParams lp;
    /**
     * These samples are for display only; no chip has a click listener.
     */
    private String[] labelArray = new String[]{"阿里巴巴CEO", "资深越狱专家", "30年单身瞎子"};

    @AfterViews
    public void init() {
        tv_title.setText("技能/头衔/标签");
        tv_right.setText("保存");
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.VISIBLE);
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        lp.leftMargin = 30;
        lp.rightMargin = 30;
        lp.topMargin = 20;
        lp.bottomMargin = 20;

        // With no extra passed, the field starts empty.
        String label = getIntent().getStringExtra(TAG_intent);
        et_label.setText(label);
        initClick();
        initLabel();
        initListener();
    }

    private void initListener() {
        et_label.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Over ten characters, for example eleven, only sets an error hint on the field;
                // typing and saving are not blocked.
                if (charSequence.length() > 10) {
                    et_label.setError("已经最大长度了，亲");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initClick() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty.
                final String label = et_label.getText().toString().trim();
                if (label.equals("")) {
                    ToastUtils.show(getApplicationContext(), "亲，您未输入任何标签哦！");
                } else {
                    changeLabel(label);
                }
            }
        });
    }

    /**
     * `label` is final so the success callback can return exactly the text that was sent.
     */
    private void changeLabel(final String label) {
        NetUtils.changeLabel(GlobalParam.getUserId(), label, new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {
            @Override
            public void onReturn(ErrorResult info) {
                // An empty error string means the server accepted the label.
                if (TextUtils.isEmpty(info.error)) {
                    intent = new Intent();
                    intent.putExtra(LabelActivity.TAG_intent, label);
                    setResult(LabelActivity.TAG_code, intent);
                    finish();
                } else {
                    ToastUtils.show(LabelActivity.this, info.error);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // On network failure the screen stays open with the text kept, so saving can be
                // retried.
                ToastUtils.show(LabelActivity.this, message);
            }
        });

    }

    /**
     * Adds one styled chip per sample, using pixel padding and the shared margins in `lp`.
     */
    private void initLabel() {
        for (int i = 0; i < labelArray.length; i++) {
            TextView tv = new TextView(this);
            String hotWords = labelArray[i];
            tv.setText(hotWords);
            tv.setTextColor(getResources().getColor(R.color.gray));
            tv.setPadding(25, 12, 25, 12);
            tv.setBackgroundResource(R.drawable.label_background);
            tv.setLayoutParams(lp);
            label_flowlayout.addView(tv);
        }
    }


}

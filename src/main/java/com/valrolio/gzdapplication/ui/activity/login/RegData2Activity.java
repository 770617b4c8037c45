/*
 * Finishes registration by receiving the first page's answers as extras, asking for city, industry
 * and label, and then submitting everything through NetUtils.register. City comes from the
 * CityUtils dialog, industry from RegJobSelectActivity_ (request 131) and the label from
 * MyLableActivity_ (request 132). Each of these sets a displayed text, and the city and industry
 * pickers also set the id sent to the server. The avatar can be replaced through the same
 * camera/gallery, crop and upload chain as the first page, which overwrites images. When the
 * response has no error text, the user is sent to the login screen with the phone and password.
 */
package com.valrolio.gzdapplication.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.CityBean;
import com.valrolio.gzdapplication.bean.MinePostBean;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.CropPhotoActivity_;
import com.valrolio.gzdapplication.utils.CityUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MySelfSheetDialog;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.bitmap.BitmapUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.utils.MyBitmapUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_regdata_2)
public class RegData2Activity extends BaseActivity {
    /**
     * Request codes for the avatar flow, with the same values as the first page; 131 and 132 are
     * used as literals for the industry and label screens.
     */
    public static final int CROPREQCODE = 3;
    public static final int IMAGE_COMPLETE = 2;
    public static final int PHOTOTAKE = 1;
    public static final int PHOTOZOOM = 0; // 相册
    /**
     * Filled from Intent extras of the same names by the generated RegData2Activity_ before init
     * runs; RegData1Activity supplies all eight.
     */
    @Extra
    String phone;
    @Extra
    String password;
    @Extra
    String nickname;
    @Extra
    String sexStr;
    @Extra
    String age;
    @Extra
    String birthday;
    @Extra
    String images;
    @Extra
    String imagePath;
    @ViewById
    TextView tv_title;
    @ViewById
    ImageView iv_left;
    @ViewById
    EditText et_nickname;
    @ViewById
    TextView tv_sex;
    @ViewById
    TextView tv_city;

    /**
     * Server id of the chosen city, set together with tv_city in address().
     */
    String cityId;
    @ViewById
    TextView tv_job;
    @ViewById
    TextView tv_lable;
    @ViewById
    CircleImageView iv_photo;
    private String photoSavePath = Environment.getExternalStorageDirectory() + "/";
    private String photoSaveName;
    /**
     * Server id of the chosen industry, set together with tv_job when the industry screen returns.
     */
    private String jobId;


    @AfterViews
    public void init() {
        tv_title.setText("个人信息");
        initData();
        initListener();
    }

    @Click(R.id.tv_next)
    public void goLogin(View v) {
        intent = new Intent(RegData2Activity.this, LoginActivity_.class);
        startActivity(intent);
    }

    private void initData() {
        // Shows the first page's local cropped avatar by decoding the file at imagePath.
        iv_photo.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    private void initListener() {

    }

    @Click(R.id.tv_go)
    public void goIndex(View v) {
        String city = tv_city.getText().toString().trim();
        String job = tv_job.getText().toString().trim();
        String lable = tv_lable.getText().toString().trim();
        // Nickname, sex and age arrive as extras and cannot be edited here, so these checks fail
        // only if the first page passed empty values.
        if (TextUtils.isEmpty(nickname)) {
            ToastCommom.createToastConfig().ToastShow(this, "请输入您的昵称");
            return;
        }
        if (TextUtils.isEmpty(sexStr)) {
            ToastCommom.createToastConfig().ToastShow(this, "请选择您的性别");
            return;
        }
        if (TextUtils.isEmpty(age)) {
            ToastCommom.createToastConfig().ToastShow(this, "请选择您的年龄");
            return;
        }
        // City and industry are checked through their displayed texts. Each text is written in the
        // same callback as cityId or jobId, so a non-empty text means the id is set too.
        if (TextUtils.isEmpty(city)) {
            ToastCommom.createToastConfig().ToastShow(this, "请选择您所在的城市");
            return;
        }
        if (TextUtils.isEmpty(job)) {
            ToastCommom.createToastConfig().ToastShow(this, "请选择您所在的行业");
            return;
        }
        if (TextUtils.isEmpty(lable)) {
            ToastCommom.createToastConfig().ToastShow(this, "请输入您的标签");
            return;
        }
        if (TextUtils.isEmpty(images)) {
            ToastCommom.createToastConfig().ToastShow(this, "请添加您的头像");
            return;
        }
        // The loading indicator is dismissed in both callbacks, so it closes whether the server
        // answers or the request fails.
        LoadingUtils.show(this);
        // password fills two consecutive argument positions. cityId and jobId come from the
        // pickers, and birthday is the year+MM+DD string from the first page.
        NetUtils.register(phone, password, password, images, nickname, sexStr, birthday, cityId, jobId, lable, new BaseNetUtils.OnNetWorkCallBack<MinePostBean>() {
            @Override
            public void onReturn(MinePostBean info) {
                LoadingUtils.dismiss();
                // An empty error field marks success; otherwise the server's error text is shown
                // and the user stays here.
                if (TextUtils.isEmpty(info.error)) {
                    ToastCommom.createToastConfig().ToastShow(RegData2Activity.this, "注册成功");
                    intent = new Intent(RegData2Activity.this, LoginActivity_.class);
                    // The login screen receives the password under "pwd", not "password".
                    intent.putExtra("phone", phone);
                    intent.putExtra("pwd", password);
                    startActivity(intent);
                } else {
                    ToastCommom.createToastConfig().ToastShow(RegData2Activity.this, info.error);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                LoadingUtils.dismiss();
                ToastCommom.createToastConfig().ToastShow(RegData2Activity.this, message);
            }
        });
    }

    @Click(R.id.ll_address)
    public void address(View v) {
        CityUtils.getInstance().showSelectDialog(this, new CityUtils.onSelectCityFinishListener() {
            @Override
            public void onFinish(CityBean province, CityBean city) {
                // The displayed city joins the province and city names with no separator, while
                // only the city's id is kept for registration.
                tv_city.setText(province.name + city.name);
                cityId = city.id;
            }
        });
    }

    @Click(R.id.ll_job)
    public void job(View v) {
        intent = new Intent(this, RegJobSelectActivity_.class);
        // The reply arrives in onActivityResult with request code 131 and is accepted only with
        // result code 111.
        startActivityForResult(intent, 131);
    }

    @Click(R.id.ll_lable)
    public void lable(View v) {
        String lable = tv_lable.getText().toString().trim();
        intent = new Intent(this, MyLableActivity_.class);
        // The current label text is passed under "lable"; the reply is handled for request code
        // 132 with result code 111.
        intent.putExtra("lable", lable);
        startActivityForResult(intent, 132);
    }

    @Click(R.id.ll_add)
    public void addImage(View v) {
        new MySelfSheetDialog(RegData2Activity.this)
                .builder()
                .addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Black,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Chosen before the camera is launched and read back for
                                // PHOTOTAKE, so the result path matches the file the camera wrote.
                                photoSaveName = String.valueOf(System.currentTimeMillis())
                                        + ".png";
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri imageUri = Uri.fromFile(new File(photoSavePath,
                                        photoSaveName));
                                openCameraIntent.putExtra("orientation", 0);
                                openCameraIntent
                                        .putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(openCameraIntent, PHOTOTAKE);
                            }
                        }).addSheetItem("从相册选取", MySelfSheetDialog.SheetItemColor.Black,
                new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 从相册获取图片
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, PHOTOZOOM);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This if has no braces, so the else-if branches below belong to it. The job and label
        // results are therefore handled only when resultCode is not RESULT_OK, which holds for
        // their custom code 111.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case PHOTOZOOM:
                    if (data != null) {
                        Uri uri = data.getData();
                        String path = BitmapUtils.getInstance().getPath(this, uri);
                        intent = new Intent(this, CropPhotoActivity_.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, IMAGE_COMPLETE);
                    }

                    break;
                case PHOTOTAKE:
                    String path = photoSavePath + photoSaveName;
                    intent = new Intent(this, CropPhotoActivity_.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                    break;
                case IMAGE_COMPLETE:
                    try {
                        // The crop screen returns the cropped file's path under "path"; it is
                        // uploaded first and only decoded for the preview on success.
                        String temppath = data.getStringExtra("path");
                        NetUtils.uploadPic(this, temppath, new NetUtils.OnPicUploadedListener() {
                            @Override
                            public void onSuccess(String name) {
                                Bitmap picBitmap = MyBitmapUtils.getimage(RegData2Activity.this, temppath);
                                iv_photo.setImageBitmap(picBitmap);
                                // Only images is replaced here; imagePath keeps the first page's
                                // file while the preview shows the newly uploaded picture.
                                images = name;
                            }

                            @Override
                            public void onFail() {
                                ToastCommom.createToastConfig().ToastShow(RegData2Activity.this, "上传图片失败");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        else if (requestCode == 131 && resultCode == 111) {
            // Both extras come from RegJobSelectActivity, which returns the industry text and its
            // id with result code 111.
            tv_job.setText(data.getStringExtra("job"));
            jobId = data.getStringExtra("jobId");
        } else if (requestCode == 132 && resultCode == 111) {
            tv_lable.setText(data.getStringExtra("lable"));
        }
    }
}

/*
 * Collects the first page of registration data (nickname, sex, an age derived from a birthday
 * picker, and an uploaded avatar) and forwards it, with the phone and password received from the
 * previous screen, to RegData2Activity_. The avatar passes through a chain of activity results.
 * The sheet dialog launches the camera (PHOTOTAKE) or the gallery (PHOTOZOOM), either result opens
 * CropPhotoActivity_ for IMAGE_COMPLETE, and the cropped file is uploaded before the preview and
 * the images and imagePath fields are set. birthday is filled by age(), and goIndex refuses to
 * continue until nickname, sex, age and an uploaded avatar are all present.
 */
package com.valrolio.gzdapplication.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.CropPhotoActivity_;
import com.valrolio.gzdapplication.utils.MySelfSheetDialog;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrenia.jumpboxlibrary.bitmap.BitmapUtils;
import com.valrenia.jumpboxlibrary.utils.MyBitmapUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.valrenia.jumpboxlibrary.wheelview.PopupUtils;

import java.io.File;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_regdata_1)
public class RegData1Activity extends BaseActivity {
    @ViewById
    TextView tv_title;
    @ViewById
    ImageView iv_left;
    /**
     * phone and pwd are read from the "phone" and "password" extras in init and are only forwarded
     * unchanged to the next screen.
     */
    private String phone;
    private String pwd;
    @ViewById
    EditText et_nickname;
    @ViewById
    TextView tv_sex;
    @ViewById
    TextView tv_age;
    @ViewById
    CircleImageView iv_photo;
    /**
     * Directory where the camera writes its picture; photoSaveName is joined to it both when the
     * camera is launched and when its result arrives.
     */
    private String photoSavePath = Environment.getExternalStorageDirectory() + "/";
    /**
     * Set just before each camera launch and read back in onActivityResult, so the PHOTOTAKE
     * result finds the same file name the camera was told to write.
     */
    private String photoSaveName;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int PHOTOZOOM = 0; // 相册
    public static final int PHOTOTAKE = 1; // 照相
    public static final int IMAGE_COMPLETE = 2; // 结果
    public static final int CROPREQCODE = 3; // 剪切

    @AfterViews
    public void init() {
        tv_title.setText("个人信息");
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("password");
        initData();
        initListener();
    }

    private void initData() {

    }

    private void initListener() {

    }

    @Click(R.id.tv_next)
    public void goLogin(View v) {
        // Opens the login screen without any extras; this activity is not finished, so it stays on
        // the back stack.
        intent = new Intent(RegData1Activity.this, LoginActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.ll_age)
    public void age(View v) {

        PopupUtils.showPopwindow(this, PopupUtils.getDataPick2(this, new PopupUtils.onSelectFinishListener() {
            @Override
            public void onSelectFinish(String year, String month, String day) {
                try {
                    // Age is only the difference of calendar years, so month and day are ignored:
                    // a birth year 30 below the current year shows "30岁" whether or not the
                    // birthday has passed. A parse failure here is caught and leaves tv_age
                    // unchanged.
                    int y = Calendar.getInstance().get(Calendar.YEAR);
                    int birthYear = Integer.parseInt(year);
                    int age = y - birthYear;
                    tv_age.setText(age + "岁");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Single-digit month and day are zero-padded so birthday is always year+MM+DD; for
                // month "3" and day "7" it ends in "0307".
                int month_i = Integer.parseInt(month);
                if (month_i < 10) {
                    month = "0" + month;
                }
                int day_i = Integer.parseInt(day);
                if (day_i < 10) {
                    day = "0" + day;
                }
                // Kept in a public field and forwarded as the "birthday" extra by goIndex; it
                // stays null until a date is picked.
                birthday = year + month + day;
            }

            // Left empty; only the three-argument callback updates the age and birthday.
            @Override
            public void onSelectFinish(String s, String s1, String s2, String s3) {

            }
        }));
    }

    @Click(R.id.tv_go)
    public void goIndex(View v) {
        // Validation reads the displayed texts, so sex and age count as chosen once their pickers
        // have written into tv_sex and tv_age.
        String nickName = et_nickname.getText().toString().trim();
        String sex = tv_sex.getText().toString().trim();
        String age = tv_age.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastCommom.createToastConfig().ToastShow(this, "请输入您的昵称");
            return;
        }
        if (TextUtils.isEmpty(sex)) {
            ToastCommom.createToastConfig().ToastShow(this, "请选择您的性别");
            return;
        }
        if (TextUtils.isEmpty(age)) {
            ToastCommom.createToastConfig().ToastShow(this, "请选择您的年龄");
            return;
        }
        // images holds the server name from a successful upload, not a local path, so a cropped
        // photo whose upload failed still blocks this step.
        if (TextUtils.isEmpty(images)) {
            ToastCommom.createToastConfig().ToastShow(this, "请添加您的头像");
            return;
        }
        // "男" is sent as "1"; any other sex text is sent as "0".
        String sexStr = "0";
        if (sex.equals("男")) {
            sexStr = "1";
        }
        // The extra keys must match the @Extra field names of RegData2Activity, which reads them
        // by name.
        intent = new Intent(this, RegData2Activity_.class);
        intent.putExtra("phone", phone);
        intent.putExtra("password", pwd);
        intent.putExtra("nickname", nickName);
        intent.putExtra("sexStr", sexStr);
        intent.putExtra("age", age);
        intent.putExtra("birthday", birthday);
        intent.putExtra("images", images);
        intent.putExtra("imagePath", imagePath);
        startActivity(intent);
    }

    public String birthday;

    @Click(R.id.ll_sex)
    public void sex(View v) {
        // The index of the wheel's current item maps directly into this array, so the order of
        // entries decides which text is shown.
        final String[] sexs = {"男", "女"};
        PopupUtils.showView(this, sexs, new PopupUtils.OnFinishListener() {
            @Override
            public void onFinish(WheelView view) {
                int index = view.getCurrentItem();
                tv_sex.setText(sexs[index]);
            }

            @Override
            public void onFinish(String cityName, String townName, String areaName) {

            }

        });
    }

    @Click(R.id.ll_add)
    public void addImage(View v) {
        // 相机获取图片
        // 设置照相获取的图片保存位置
        new MySelfSheetDialog(RegData1Activity.this)
                .builder()
                .addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Black,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The current time in milliseconds gives each capture its own file
                                // name under photoSavePath.
                                photoSaveName = String.valueOf(System.currentTimeMillis())
                                        + ".png";
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT makes the camera write the full picture to this
                                // file instead of returning it in the result intent.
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
                        // Restricts the picker to image content; the choice comes back as a URI in
                        // data.getData().
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, PHOTOZOOM);
                    }
                }).show();
    }

    /**
     * images is the name returned by NetUtils.uploadPic, and imagePath is the local cropped file;
     * both are set together only in the upload success callback.
     */
    private String images;
    private String imagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, which leaves any earlier avatar in place.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case PHOTOZOOM:
                    if (data != null) {
                        Uri uri = data.getData();
                        // The gallery URI is turned into a file path because the crop screen takes
                        // its input as a "path" string extra.
                        String path = BitmapUtils.getInstance().getPath(this, uri);
                        intent = new Intent(this, CropPhotoActivity_.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, IMAGE_COMPLETE);
                    }

                    break;
                case PHOTOTAKE:
                    // No intent data is read here; the photo is located through the name stored
                    // when the camera was launched.
                    String path = photoSavePath + photoSaveName;
                    intent = new Intent(this, CropPhotoActivity_.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                    break;
                case IMAGE_COMPLETE:
                    try {
                        // The crop screen returns the cropped file's path in the "path" extra,
                        // which is both uploaded and decoded for the preview.
                        String temppath = data.getStringExtra("path");
                        NetUtils.uploadPic(this, temppath, new NetUtils.OnPicUploadedListener() {
                            @Override
                            public void onSuccess(String name) {
                                // The preview and both fields change only inside the success
                                // callback, so images always holds a name the server returned.
                                Bitmap picBitmap = MyBitmapUtils.getimage(RegData1Activity.this, temppath);
                                iv_photo.setImageBitmap(picBitmap);
                                images = name;
                                imagePath = temppath;
                            }

                            @Override
                            public void onFail() {
                                ToastCommom.createToastConfig().ToastShow(RegData1Activity.this, "上传图片失败");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

    }

}

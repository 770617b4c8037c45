/*
 * Lets the user compose a post with a title, body text and up to three pictures, then sends it for
 * the id passed in as an extra. Tapping the add-image view or an added thumbnail opens a sheet
 * offering camera or gallery, and either result goes to the crop screen. The cropped file is
 * uploaded before it is shown. The fields curImage and pics tie these steps together: curImage
 * records whether the pending result adds a picture or replaces one, and pics holds the uploaded
 * URLs in thumbnail order. On success the screen sets result code 111 and closes.
 */
package com.valrolio.gzdapplication.ui.activity.plot;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.FavBean;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.CropPhotoActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MySelfSheetDialog;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.bitmap.BitmapUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.utils.MyBitmapUtils;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_publish_post)
public class PublishPostActivity extends BaseActivity {

    @Extra
    int id;
    @ViewById
    LinearLayout ll_parent;

    @ViewById
    EditText et_name;
    @ViewById
    EditText et_content;
    @ViewById
    LinearLayout ll_container;
    @ViewById
    TextView tv_title;
    @ViewById
    ImageView iv_right;
    @ViewById
    ImageView iv_image;
    @ViewById
    TextView tv_right;


    /**
     * Camera shots are written to the root of external storage; the PHOTOTAKE branch rebuilds the
     * same path from this prefix plus photoSaveName.
     */
    private String photoSavePath = Environment.getExternalStorageDirectory() + "/";//保存照片路径
    /**
     * Set to a timestamp-based .png name each time the camera option is picked, and read back when
     * the camera returns, so it must keep its value until then.
     */
    private String photoSaveName;


    /**
     * Request codes routed through onActivityResult: both picker codes lead to the crop screen,
     * whose own result comes back under IMAGE_COMPLETE.
     */
    public static final int PHOTOZOOM = 0; // 相册
    public static final int PHOTOTAKE = 1; // 相机

    public static final int IMAGE_COMPLETE = 2; // 图片裁切完成
    public static final int CROPREQCODE = 3;


    @AfterViews
    public void init() {
        tv_title.setText("发布帖子");
        iv_right.setVisibility(View.GONE);

        initData();
    }

    private void initData() {

    }

    @Click(R.id.btn_publish)
    public void publish(View v) {
        // Title and content are trimmed, so input made only of spaces counts as empty and is
        // rejected below.
        final String title = et_name.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastCommom.createToastConfig().ToastShow(this, "请填写标题");
        } else if (TextUtils.isEmpty(content)) {
            ToastCommom.createToastConfig().ToastShow(this, "请填写内容");
        } else if (pics.isEmpty()) {
            ToastCommom.createToastConfig().ToastShow(this, "至少上传一张图片");
        } else {
            // Slots without a picture are sent as empty strings.
            String img_url1 = "";
            String img_url2 = "";
            String img_url3 = "";

            // Each get beyond the list size throws, which stops the remaining assignments; with
            // two pictures img_url1 and img_url2 are set, the third get throws and img_url3 stays
            // empty.
            try {
                img_url1 = pics.get(0);
                img_url2 = pics.get(1);
                img_url3 = pics.get(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loading indicator is dismissed first thing in both callbacks, so it comes down
            // however the request ends.
            LoadingUtils.show(this);
            NetUtils.publishPost(id + "", GlobalParam.getUserId(), title, content, img_url1, img_url2, img_url3, new BaseNetUtils.OnNetWorkCallBack<FavBean>() {
                @Override
                public void onReturn(FavBean info) {
                    LoadingUtils.dismiss();
                    // An empty error field means the server accepted the post; otherwise the error
                    // text is shown and the form stays open for another try.
                    if (TextUtils.isEmpty(info.error)) {
                        DialogUtils.showViewAtCenter(PublishPostActivity.this, DialogUtils.getMessage(PublishPostActivity.this, "恭喜您!发布成功"), getWindow(), ll_parent, new DialogUtils.OnMessageDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Code 111 is set only after the success dialog is dismissed, so
                                // the caller receives it when this screen finishes.
                                setResult(111);
                                finish();
                            }
                        });
                    } else {
                        ToastCommom.createToastConfig().ToastShow(PublishPostActivity.this, info.error);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    LoadingUtils.dismiss();
                    ToastCommom.createToastConfig().ToastShow(PublishPostActivity.this, message);
                }
            });
        }


    }

    /**
     * Target of the next picked picture: iv_image means append a new thumbnail, any other view
     * means replace that thumbnail, whose id is its index in pics.
     */
    private ImageView curImage;

    @Click(R.id.iv_image)
    public void addImage(View v) {
        // Each uploaded picture adds one child here, so three children means the limit is reached.
        if (ll_container.getChildCount() >= 3) {
            ToastUtils.show(this, "最多只能上传三张图片");
            return;
        }
        curImage = iv_image;
        showDialog();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTOZOOM:
                    // The gallery returns a content URI, which is resolved to a file path before
                    // cropping.
                    if (null != data) {
                        String temppath = BitmapUtils.getInstance().getPath(this, data.getData());
                        intent = new Intent(this, CropPhotoActivity_.class);
                        intent.putExtra("path", temppath);
                        startActivityForResult(intent, IMAGE_COMPLETE);
                    }
                    break;
                case PHOTOTAKE: {
                    // The camera result carries no path, so it is rebuilt from the name chosen
                    // when the camera was launched.
                    String temppath = photoSavePath + photoSaveName;
                    intent = new Intent(this, CropPhotoActivity_.class);
                    intent.putExtra("path", temppath);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                    break;
                }
                case IMAGE_COMPLETE:
                    // A null data intent makes getStringExtra throw here; the exception is caught
                    // and nothing is uploaded.
                    try {
                        final String temppath = data.getStringExtra("path");
                        //上传图片
                        NetUtils.uploadPic(this, temppath, new NetUtils.OnPicUploadedListener() {
                            @Override
                            public void onSuccess(String img_url) {
                                // The thumbnail and the pics entry change only after the upload
                                // succeeds, keeping them in step; both steps read the same
                                // curImage, so it must not change in between.
                                if (curImage == iv_image) {
                                    addImageByContainer(temppath);
                                } else {
                                    curImage.setImageBitmap(MyBitmapUtils.getimage(PublishPostActivity.this, temppath));
                                }
                                addPicList(img_url);
                            }

                            @Override
                            public void onFail() {

                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Uploaded image URLs in the order their thumbnails were added; index i belongs to the
     * thumbnail whose id is i.
     */
    private List<String> pics = new ArrayList<>();

    public void addPicList(String url) {
        // For a replacement the thumbnail id is the list index; the second added thumbnail has id
        // 1 and overwrites the entry at index 1.
        if (curImage == iv_image) {
            pics.add(url);
        } else {
            pics.set(curImage.getId(), url);
        }
    }

    public void uploadPic() {

    }

    public void showDialog() {
        new MySelfSheetDialog(this).builder()
                .addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Black,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // A fresh millisecond timestamp for each shot keeps earlier photos
                                // from being overwritten.
                                photoSaveName = String.valueOf(System
                                        .currentTimeMillis())
                                        + ".png";
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri uri = Uri.fromFile(new File(photoSavePath,
                                        photoSaveName));
                                // 指定照片保存路径（SD卡）
                                openCameraIntent.putExtra("orientation", 0);
                                // EXTRA_OUTPUT makes the camera write the full image to this file
                                // instead of returning it in the result intent.
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        uri);
                                startActivityForResult(openCameraIntent,
                                        PHOTOTAKE);
                            }
                        }).addSheetItem("从相册选取",
                MySelfSheetDialog.SheetItemColor.Black,
                new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, PHOTOZOOM);

                    }
                }).show();
    }


    public void addImageByContainer(String temppath) {
        Bitmap bitmap = MyBitmapUtils.getimage(this, temppath);
        View view = View.inflate(this, R.layout.item_image, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        // The id is the child count before adding, so thumbnails get ids 0, 1 and 2 in order,
        // matching the index addPicList appends to right after this call.
        imageView.setId(ll_container.getChildCount());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a thumbnail makes it the replace target before the picker reopens.
                curImage = imageView;
                showDialog();

            }
        });
        imageView.setImageBitmap(bitmap);
        ll_container.addView(view);
    }


}

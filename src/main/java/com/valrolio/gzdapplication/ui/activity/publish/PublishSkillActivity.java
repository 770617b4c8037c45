/*
 * Collects the fields of a new skill listing and submits them. The container starts with one
 * service-entry view; buttons add more or remove the last, never going below one. A chosen photo,
 * from camera or gallery, is handed to CropPhotoActivity_ and then uploaded, and the upload's
 * returned path is kept in images; the category screen returns a label and typeId. Publishing
 * checks name, type, description and image in that order, then requires every service view to
 * report complete, serialises their beans to JSON and sends everything, closing the screen once
 * the success dialog is dismissed.
 */
package com.valrolio.gzdapplication.ui.activity.publish;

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

import com.alibaba.fastjson.JSON;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.SkillServiceBean;
import com.valrolio.gzdapplication.bean.SubjectPlotBean;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.CropPhotoActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MySelfSheetDialog;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrolio.gzdapplication.view.NoScrollListView;
import com.valrolio.gzdapplication.view.ServiceView;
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
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_publish_skill)
public class PublishSkillActivity extends BaseActivity {

	@ViewById
	TextView tv_title,tv_category,tv_service_type,tv_type,tv_people_num,tv_time,tv_date,
			tv_price_type,tv_add_service,tv_delect_service;
	@ViewById
	ImageView iv_left,iv_right,iv_image;
	@ViewById
	NoScrollListView list_view;
	@ViewById
	LinearLayout ll_category,ll_parent,ll_container;
	@ViewById
	EditText et_skill_desc,et_skill_name;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them, so they must
	 * differ from each other and from the category code 131.
	 */
	public final static int PHOTOZOOM = 0; // 相册
	public final static int PHOTOTAKE = 1; // 拍照
	public final static int IMAGE_COMPLETE = 2; // 结果
	public final static int CROPREQCODE = 3; // 结果
	/**
	 * Camera photos are written to the root of external storage, and the PHOTOTAKE branch rebuilds
	 * the same path from this field and photoSaveName.
	 */
	private String photoSavePath = Environment.getExternalStorageDirectory() + "/";
	private String photoSaveName;
	/**
	 * typeId comes from the category screen and images from a finished upload; publish refuses to
	 * send while either is empty.
	 */
	public String typeId,images;

	@AfterViews
	public void init() {
		tv_title.setText("发布技能");
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
	}

	private void initData() {
		// One service entry exists from the start, and the delete handler keeps it as the minimum.
		ServiceView serviceView = new ServiceView(this);
		ll_container.addView(serviceView);
	}

	private void initListener() {
	}

	@Click(R.id.tv_add_service)
	public void addService(View v){
		ServiceView serviceView = new ServiceView(this);
		ll_container.addView(serviceView);
	}

	@Click(R.id.tv_delect_service)
	public void delectService(View v){
		// Removes only the last entry; with a single entry left it is kept, and a toast says at
		// least one service is required.
		int count = ll_container.getChildCount();
		if(count == 1){
			ToastUtils.show(this, "至少填写一个服务方式！不能删除了 亲");
		}else{
			ll_container.removeViewAt(count-1);
		}
	}

	@Click(R.id.ll_right)
	public void addImage(View v) {
		new MySelfSheetDialog(this).builder()
				.addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Black,
						new MySelfSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// 拍照后保存的文件名
								photoSaveName = String.valueOf(System.currentTimeMillis())+".png";
								Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
								openCameraIntent.putExtra("orientation", 0);
								// The camera writes the image to this file, so the PHOTOTAKE
								// branch reads the saved path instead of data from the returned
								// intent.
								openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
								startActivityForResult(openCameraIntent, PHOTOTAKE);
							}
						})
				.addSheetItem("从相册选取", MySelfSheetDialog.SheetItemColor.Black,
						new MySelfSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
								openAlbumIntent.setType("image/*");
								startActivityForResult(openAlbumIntent, PHOTOZOOM);
							}
						}).show();
	}
	
	
	@Click(R.id.ll_category)
	public void category(View v){
		intent = new Intent(this, SkillCategoryActivity_.class);
		// onActivityResult recognises the reply by this request code together with result code
		// 111.
		startActivityForResult(intent, 131);
	}
	
	@Click(R.id.ll_commit)
	public void publish(View v){
		String skillName = et_skill_name.getText().toString().trim();
		String skillDesc = et_skill_desc.getText().toString().trim();
		if(TextUtils.isEmpty(skillName)){
			ToastCommom.createToastConfig().ToastShow(
					this, "请输入技能名称");
		}else if(TextUtils.isEmpty(typeId)){
			ToastCommom.createToastConfig().ToastShow(
					this, "请选择技能类型");
		}else if(TextUtils.isEmpty(skillDesc)){
			ToastCommom.createToastConfig().ToastShow(
					this, "请输入技能描述");
		}else if(TextUtils.isEmpty(images)){
			ToastCommom.createToastConfig().ToastShow(
					this, "至少选择一张任务图片");
		}else{
			List<SkillServiceBean> serviceList = new ArrayList<SkillServiceBean>();
			// Every child of the container is cast to ServiceView; the first one whose check fails
			// ends publish here, before any request is sent.
			for (int i = 0; i < ll_container.getChildCount(); i++) {
				ServiceView childView = (ServiceView)ll_container.getChildAt(i);
				if(childView.checkWrited()){
					serviceList.add(childView.getServiceBean());
				}else{
					return;
				}
			}
			
			LoadingUtils.show(this);
			// The service list travels as one JSON string alongside the plain fields.
			NetUtils.publishSkill(GlobalParam.getUserId(), skillName, typeId, 
					skillDesc, images, JSON.toJSONString(serviceList), 
					new BaseNetUtils.OnNetWorkCallBack<SubjectPlotBean>() {
						@Override
						public void onReturn(SubjectPlotBean info) {
							LoadingUtils.dismiss();
							if(TextUtils.isEmpty(info.error)){
								// On success a centred message dialog appears, and the activity
								// finishes only when that dialog is dismissed.
								DialogUtils.showViewAtCenter(
										PublishSkillActivity.this,
										DialogUtils
												.getMessage(
														PublishSkillActivity.this,
														"恭喜您!技能提交成功"),
										getWindow(),
										ll_parent,
										new DialogUtils.OnMessageDismissListener() {

											@Override
											public void onDismiss() {
												finish();
											}
										});
							}else{
								ToastCommom.createToastConfig().ToastShow(
										PublishSkillActivity.this, info.error);
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String error) {
							LoadingUtils.dismiss();
							ToastCommom.createToastConfig().ToastShow(
									PublishSkillActivity.this, error);
						}
					});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOZOOM:
				if (intent != null) {
					// The gallery returns a content URI, which is resolved to a file path so that
					// the crop screen receives a path in both the gallery and the camera case.
					String path = BitmapUtils.getInstance().getPath(this, intent.getData());
					this.intent = new Intent(this, CropPhotoActivity_.class);
					this.intent.putExtra("path", path);
					startActivityForResult(this.intent, IMAGE_COMPLETE);
				}
				break;
			case PHOTOTAKE:
				// No intent data is used here; the photo sits at the path built before the camera
				// was launched.
				String path = photoSavePath + photoSaveName;
				this.intent = new Intent(this, CropPhotoActivity_.class);
				this.intent.putExtra("path", path);
				startActivityForResult(this.intent, IMAGE_COMPLETE);
				break;
			case IMAGE_COMPLETE:
				try {
					final String temppath = intent.getStringExtra("path");
					// The cropped file is uploaded, and only on success is it previewed and its
					// server path stored in images; a failed upload leaves images unchanged, so
					// publish still rejects the form if images was empty.
					NetUtils.uploadPic(this, temppath,
							new NetUtils.OnPicUploadedListener() {
								public void onSuccess(String path) {
									// The preview is decoded from the local cropped file, not
									// downloaded from the returned path.
									Bitmap picBitmap = MyBitmapUtils.getimage(
											PublishSkillActivity.this, temppath);
									iv_image.setImageBitmap(picBitmap);
									images = path;
								}
								public void onFail() {
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}else if(requestCode == 131 && resultCode == 111){
			tv_category.setText(intent.getStringExtra("str"));
			typeId = intent.getStringExtra("typeId");
		}
	}
}

/*
 * Collects a new task's fields from the form, fetches the category, date range and one image
 * through other screens, and posts it all to the server with NetUtils.publishTask. Each picker is
 * started with startActivityForResult and its answer comes back through onActivityResult, which
 * fills typeId, the four date and time fields, images and the matching TextViews. publish() then
 * reads those fields. The image path runs from camera or gallery to CropPhotoActivity_, then to an
 * upload, and only a successful upload sets images. Dates and times are kept without separators
 * and are turned back into dashed and colon forms when the date picker is reopened.
 */
package com.valrolio.gzdapplication.ui.activity.publish;

import android.annotation.SuppressLint;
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
import com.valrolio.gzdapplication.bean.SubjectPlotBean;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.CropPhotoActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MySelfSheetDialog;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.view.NoScrollListView;
import com.valrenia.jumpboxlibrary.bitmap.BitmapUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.utils.MyBitmapUtils;
import com.valrenia.jumpboxlibrary.wheelview.PopupUtils;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.text.SimpleDateFormat;

import kankan.wheel.widget.WheelView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @类名:PublishTaskActivity
 * @包名:com.valrolio.gzdapplication.ui.activity.publish
 * @功能:发布任务
 */
@EActivity(R.layout.activity_publish_task)
public class PublishTaskActivity extends BaseActivity {
	/**
	 * Request codes for the image pipeline: a gallery pick, a camera capture and the crop screen,
	 * matched in the RESULT_OK switch of onActivityResult.
	 */
	public static final int PHOTOZOOM = 0;
	public static final int PHOTOTAKE = 1;
	public static final int IMAGE_COMPLETE = 2;
	public static final int CROPREQCODE = 3;

	@ViewById
	LinearLayout ll_parent;
	@ViewById
	ImageView iv_left;
	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_right;
	@ViewById
	EditText et_task_name;
	@ViewById
	TextView tv_people_num;
	@ViewById
	TextView tv_category;
	@ViewById
	EditText et_address;
	@ViewById
	EditText et_price;
	@ViewById
	EditText et_desc;
	@ViewById
	TextView tv_date;
	@ViewById
	NoScrollListView list_view;
	@ViewById
	LinearLayout ll_category;
	@ViewById
	ImageView iv_image;

	/**
	 * Root of external storage with a trailing slash; the camera writes here, and the PHOTOTAKE
	 * branch rebuilds the same path from this and photoSaveName, so photoSaveName must not change
	 * between launching the camera and getting its result.
	 */
	private String photoSavePath = Environment.getExternalStorageDirectory()
			+ "/"; // 保存的确定目录
	private String photoSaveName; // 图片名

	/**
	 * Category id returned by the category picker (request 131) and sent with the task.
	 */
	private String typeId;
	/**
	 * These hold digits only, with separators stripped in onActivityResult, e.g. "09:30" is stored
	 * as "0930"; they stay null until a date range is chosen.
	 */
	public String startDateStr;// 开始日期
	public String endDataStr;// 结束日期
	public String startTimeStr;// 开始时间
	public String endTimeStr;// 结束时间
	/**
	 * Server path returned by a successful upload; publish() refuses to send while this is empty.
	 */
	public String images;// 任务图片

	/**
	 * Checks the fields in a fixed order and stops at the first failure with a toast; the
	 * picker-backed TextViews count as unset while they still show the placeholder "请选择".
	 */
	@Click(R.id.tv_publish)
	public void publish(View v) {
		String taskNameStr = et_task_name.getText().toString().trim();
		String groupNumStr = tv_people_num.getText().toString().trim();
		String addressStr = et_address.getText().toString().trim();
		String priceStr = et_price.getText().toString().trim();
		String descStr = et_desc.getText().toString().trim();
		String dateStr = tv_date.getText().toString().trim();
		String typeStr = tv_category.getText().toString().trim();
		if (TextUtils.isEmpty(taskNameStr)) {
			ToastCommom.createToastConfig().ToastShow(this, "请输入任务名称");
			return;
		} else if (groupNumStr.equals("请选择")) {
			ToastCommom.createToastConfig().ToastShow(this, "请选择任务人数");
			return;
		} else if (typeStr.equals("请选择")) {
			ToastCommom.createToastConfig().ToastShow(this, "请选择任务类型");
			return;
		} else if (TextUtils.isEmpty(addressStr)) {
			ToastCommom.createToastConfig().ToastShow(this, "请输入任务地点");
			return;
		} else if (TextUtils.isEmpty(priceStr)) {
			ToastCommom.createToastConfig().ToastShow(this, "请输入任务酬金");
			return;
		} else if (TextUtils.isEmpty(descStr)) {
			ToastCommom.createToastConfig().ToastShow(this, "请输入任务描述");
			return;
		} else if (dateStr.equals("请选择")) {
			ToastCommom.createToastConfig().ToastShow(this, "请选择邀约时间");
			return;
		} else if (TextUtils.isEmpty(images)) {
			ToastCommom.createToastConfig().ToastShow(this, "至少选择一张任务图片");
			return;
		} else {
			// Task type is "0" for a single person and "1" when the people picker chose "多人".
			String task_type = "0";
			if (groupNumStr.equals("多人")) {
				task_type = "1";
			}
			// The loading indicator is dismissed in both callbacks, so it closes whether the
			// request returns or fails.
			LoadingUtils.show(this);
			NetUtils.publishTask(GlobalParam.getUserId(),taskNameStr, typeId, task_type, addressStr, priceStr, descStr, images, startDateStr, endDataStr, startTimeStr, endTimeStr, new BaseNetUtils.OnNetWorkCallBack<SubjectPlotBean>() {

				@Override
				public void onReturn(SubjectPlotBean info) {
					LoadingUtils.dismiss();
					// The server signals success with an empty error field; dismissing the success
					// dialog finishes this activity.
					if (TextUtils.isEmpty(info.error)) {
						DialogUtils.showViewAtCenter(PublishTaskActivity.this, DialogUtils.getMessage(PublishTaskActivity.this, "恭喜您!任务发布成功"),
								PublishTaskActivity.this.getWindow(), ll_parent, new DialogUtils.OnMessageDismissListener() {
									@Override
									public void onDismiss() {
										finish();
									}
								});
					}else{
						ToastCommom.createToastConfig().ToastShow(PublishTaskActivity.this, info.error);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingUtils.dismiss();
					ToastCommom.createToastConfig().ToastShow(PublishTaskActivity.this, msg);
				}
			});
		}
	}

	@AfterViews
	public void init() {
		// Runs after AndroidAnnotations has injected the views, so the @ViewById fields are usable
		// here.
		tv_title.setText("发布任务");
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
	}

	private void initData() {
	}

	private void initListener() {
	}

	@Click(R.id.ll_add_image)
	public void addImage(View v) {
		// Offers two sources, camera and album; both results go through cropping in
		// onActivityResult.
		new MySelfSheetDialog(this)
				.builder()
				.addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Black,
						new MySelfSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// A millisecond timestamp name gives each capture a new file under
								// photoSavePath.
								photoSaveName = String.valueOf(System
										.currentTimeMillis()) + ".png";
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								Uri imageUri = Uri.fromFile(new File(
										photoSavePath, photoSaveName));
								// EXTRA_OUTPUT makes the camera write the image to the given file,
								// which is why the PHOTOTAKE branch reads the file path instead of
								// the returned Intent.
								openCameraIntent.putExtra(
										MediaStore.Images.ImageColumns.ORIENTATION, 0);
								openCameraIntent.putExtra(
										MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(openCameraIntent,
										PHOTOTAKE);
							}
						})
				.addSheetItem("从相册选取", MySelfSheetDialog.SheetItemColor.Black,
						new MySelfSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// GET_CONTENT returns a content URI, which onActivityResult turns
								// into a file path before cropping.
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								openAlbumIntent.setType("image/*");
								startActivityForResult(openAlbumIntent,
										PHOTOZOOM);
							}

						}).show();
	}

	@Click(R.id.ll_people_num)
	public void peopleNum(View v) {
		final String[] arrs = { "单人", "多人" };
		PopupUtils.showView(this, arrs, new PopupUtils.OnFinishListener() {
			@Override
			public void onFinish(WheelView wheel) {
				// The wheel index maps straight into arrs, so the shown text is exactly one of the
				// two strings publish() compares against.
				tv_people_num.setText(arrs[wheel.getCurrentItem()]);
			}

			@Override
			public void onFinish(String str1, String str2, String str3) {
			}
		});
	}

	@Click(R.id.ll_category)
	public void category(View v) {
		// Request code 131; the answer is handled by the 131 / result-code-111 branch of
		// onActivityResult.
		intent = new Intent(this, TaskCategoryActivity_.class);
		startActivityForResult(intent, 131);
	}

	@SuppressLint("SimpleDateFormat")
	@Click(R.id.ll_date)
	public void date(View v) {
		// Converts the stored digit-only values back to "yyyy-MM-dd" and "HH:mm" so the picker
		// opens on the last range, e.g. "0930" becomes "09:30". Before any range is chosen the
		// fields are null, parsing throws, and the caught exception leaves the unconverted extras
		// as empty strings.
		intent = new Intent(this, PublishDateActivity_.class);
		SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");

		SimpleDateFormat dateSdfTemp = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat timeSdfTemp = new SimpleDateFormat("HHmm");

		String tempStartDate = "";
		String tempEndData = "";
		String tempStartTime = "";
		String tempEndTime = "";
		try {
			tempStartDate = dateSdf.format(dateSdfTemp.parse(startDateStr));
			tempEndData = dateSdf.format(dateSdfTemp.parse(endDataStr));
			tempStartTime = timeSdf.format(timeSdfTemp.parse(startTimeStr));
			tempEndTime = timeSdf.format(timeSdfTemp.parse(endTimeStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("startDateStr", tempStartDate);
		intent.putExtra("endDataStr", tempEndData);
		intent.putExtra("startTimeStr", tempStartTime);
		intent.putExtra("endTimeStr", tempEndTime);
		startActivityForResult(intent, 133);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK covers the image pipeline; the category and date pickers answer with the
		// custom result code 111 handled further down.
		if (resultCode == RESULT_OK) {
			String temppath;
			// 判断是从哪里返回的
			switch (requestCode) {
			// 从相册返回
			case PHOTOZOOM:
				// Gallery result: resolve the URI to a path and send it to the crop screen.
				if (null != data) {
					temppath = BitmapUtils.getInstance().getPath(
							PublishTaskActivity.this, data.getData());
					intent = new Intent(this, CropPhotoActivity_.class);
					intent.putExtra("path", temppath);
					startActivityForResult(intent, IMAGE_COMPLETE);
				}
				break;
			// 从拍照返回
			case PHOTOTAKE:
				// 开始裁剪
				temppath = photoSavePath + photoSaveName;
				// Camera result: the image is at the path built when the camera was launched.
				intent = new Intent(PublishTaskActivity.this, CropPhotoActivity_.class);
				intent.putExtra("path", temppath);
				startActivityForResult(intent, IMAGE_COMPLETE);
				break;
			// 裁剪返回
			case IMAGE_COMPLETE:
				try {
					// The crop screen returns the cropped file path; it is uploaded, and on
					// success the local bitmap is shown and the server path is stored in images. A
					// failed upload leaves images unchanged.
					final String cropPath = data.getStringExtra("path");
					NetUtils.uploadPic(this, cropPath,new NetUtils.OnPicUploadedListener() {
						@Override
						public void onSuccess(String picPath) {
							Bitmap picBitmap = MyBitmapUtils.getimage(PublishTaskActivity.this, cropPath);
							iv_image.setImageBitmap(picBitmap);
							images = picPath;
						}
						@Override
						public void onFail() {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} else if (requestCode == 131 && resultCode == 111) {

			// Category picker answer: "str" is the label shown, "typeId" the id sent with the
			// task.
			tv_category.setText(data.getStringExtra("str"));
			typeId = data.getStringExtra("typeId");
		} else if (requestCode == 133 && resultCode == 111) {
			String startData = data.getStringExtra("startDate");
			// Separators are removed for storage and sending, while tv_date shows the original
			// separated forms.
			startDateStr = startData.replaceAll("-", "");
			String endData = data.getStringExtra("endData");
			endDataStr = endData.replaceAll("-", "");
			String startTime = data.getStringExtra("startTime");
			startTimeStr = startTime.replaceAll(":", "");
			String endTime = data.getStringExtra("endTime");
			endTimeStr = endTime.replaceAll(":", "");
			tv_date.setText(startData + " - " + endData + "\n" + startTime
					+ " - " + endTime);
		}
	}
}

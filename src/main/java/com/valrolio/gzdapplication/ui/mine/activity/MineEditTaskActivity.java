/*
 * Loads the task identified by the mid extra through NetUtils.editTask, fills the edit form, and
 * saves the edited form with NetUtils.saveTask. The fields typeId, images and the four date and
 * time strings carry values the form does not show; they start from the loaded task and are
 * replaced by the pickers and the image flow. A picture comes from the camera or the gallery,
 * passes through CropPhotoActivity_, and is uploaded with NetUtils.uploadPic. The returned name is
 * then kept in images for the save. Category and date come back from their own activities through
 * onActivityResult.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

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

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.PublishTaskBean;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.CropPhotoActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishDateActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.TaskCategoryActivity_;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import kankan.wheel.widget.WheelView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_edittask)
public class MineEditTaskActivity extends BaseActivity {
	@ViewById LinearLayout ll_parent;
	@ViewById ImageView iv_left;
	@ViewById TextView tv_title;
	@ViewById ImageView iv_right;

	@ViewById LinearLayout ll_category;
	@ViewById ImageView iv_image;
	@ViewById EditText et_task_name, et_address, et_price, et_desc;
	@ViewById TextView tv_category, tv_type, tv_date, tv_people_num;
	@ViewById NoScrollListView list_view;

	// VARIABLE
	private String typeId;
	/**
	 * These hold the compact forms that saveTask sends, not the displayed text. They come from the
	 * loaded task's *val fields, or from the date picker with separators removed, so "09:30"
	 * becomes "0930".
	 */
	public String startDateStr, endDataStr, startTimeStr, endTimeStr;
	/**
	 * PHOTOZOOM, PHOTOTAKE and IMAGE_COMPLETE are the request codes for the gallery, the camera
	 * and the crop screen, and onActivityResult switches on them.
	 */
	public static final int PHOTOZOOM = 0;// 相册
	public static final int PHOTOTAKE = 1;// 拍照
	public static final int IMAGE_COMPLETE = 2;// 结果
	public static final int CROPREQCODE = 3;// 裁切
	/**
	 * The path ends in "/", so the PHOTOTAKE branch can append photoSaveName and get the same file
	 * that was handed to the camera.
	 */
	private String photoSavePath = Environment.getExternalStorageDirectory()
			+ "/";//存放照片的文件夹
	/**
	 * This is set when the camera is chosen and read back in onActivityResult, so it must not
	 * change between those two calls.
	 */
	private String photoSaveName;//照片名
	private String peopleId;
	/**
	 * The same id is used to load the task and to save it.
	 */
	@Extra String mid;

	@AfterViews
	public void init() {
		tv_title.setText("编辑任务");
		iv_right.setVisibility(View.GONE);
		initData();
		initListener();
	}

	private void initData() {
		getTaskDetail();
	}

	/**
	 * On a server error or a network failure this shows the message and finishes, so the screen
	 * never stays open with an empty form.
	 */
	private void getTaskDetail(){
		LoadingUtils.show(this);
		NetUtils.editTask(mid, new BaseNetUtils.OnNetWorkCallBack<PublishTaskBean>() {
			@Override
			public void onReturn(PublishTaskBean info) {
				LoadingUtils.dismiss();
				if(TextUtils.isEmpty(info.error)){
					setContent(info.mission);
				}else{
					ToastCommom.createToastConfig().ToastShow(MineEditTaskActivity.this, info.error);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				LoadingUtils.dismiss();
				ToastCommom.createToastConfig().ToastShow(MineEditTaskActivity.this, message);
				finish();
			}
		});

	}
	/**
	 * images is set only when the task has an image URL; otherwise it stays null and publish
	 * refuses to save until a new picture is uploaded. The ids and val fields are copied so that
	 * saving without touching a picker resends the loaded values.
	 */
	protected void setContent(PublishTaskBean.PublishTask info){
		if (!TextUtils.isEmpty(info.images)) {
			ImageLoader.getInstance().displayImage(info.images, iv_image,
					ImageLoaderCfg.options);
			images = info.hardimg;
		}
		et_task_name.setText(info.name);
		tv_people_num.setText(info.people);
		// This uses the same two-line layout that the date picker branch writes.
		tv_date.setText(info.startdate+ " - " + info.enddate + "\n" + info.starttime + " - " + info.endtime);
		et_address.setText(info.address);
		et_price.setText(info.price);
		et_desc.setText(info.descript);
		tv_category.setText(info.type);
		typeId=info.typeid;
		startDateStr=info.startdateval;
		endDataStr=info.enddateval;
		startTimeStr=info.starttimeval;
		endTimeStr=info.endtimeval;
		peopleId=info.peopleid;
	}
	/**
	 * Each check runs in order, and the first one that fails shows a toast and returns before any
	 * request is sent.
	 */
	@Click(R.id.tv_right)
	public void publish(View v) {
		String taskName = et_task_name.getText().toString().trim();
		String peopleNum = tv_people_num.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		String price = et_price.getText().toString().trim();
		String desc = et_desc.getText().toString().trim();
		String date = tv_date.getText().toString().trim();
		String category = tv_category.getText().toString().trim();

		if (TextUtils.isEmpty(taskName)) {
			ToastCommom.createToastConfig().ToastShow(this, "请输入任务名称");
			return;
		}
		// The people, category and date views hold the placeholder "请选择" until something is
		// picked, so a match with it means that field is still unset.
		if (peopleNum.equals("请选择")) {
			ToastCommom.createToastConfig().ToastShow(this, "请选择任务人数");
			return;
		}
		if (category.equals("请选择")) {
			ToastCommom.createToastConfig().ToastShow(this, "请选择任务类型");
			return;
		}
		if (TextUtils.isEmpty(address)) {
			ToastCommom.createToastConfig().ToastShow(this, "请输入任务地点");
			return;
		}
		if (TextUtils.isEmpty(price)) {
			ToastCommom.createToastConfig().ToastShow(this, "请输入任务酬金");
			return;
		}
		if (TextUtils.isEmpty(desc)) {
			ToastCommom.createToastConfig().ToastShow(this, "请输入任务描述");
			return;
		}
		if (date.equals("请选择")) {
			ToastCommom.createToastConfig().ToastShow(this, "请选择邀约时间");
			return;
		}
		// images holds the name the upload returned (or the loaded hardimg), not a local path.
		if (TextUtils.isEmpty(images)) {
			ToastCommom.createToastConfig().ToastShow(this, "至少选择一张任务图片");
			return;
		}
		// "多人" maps to "1", and any other text, including "单人", maps to "0".
		String peopleNumStr="0";
		if (peopleNum.equals("多人")) {
			peopleNumStr="1";
		}
		LoadingUtils.show(this);
		NetUtils.saveTask(mid,taskName, typeId, peopleNumStr, address, price, desc,
				images, startDateStr, endDataStr, startTimeStr, endTimeStr,
				new BaseNetUtils.OnNetWorkCallBack<PublishTaskBean>() {
					@Override
					public void onReturn(PublishTaskBean info) {
						LoadingUtils.dismiss();
						if(TextUtils.isEmpty(info.error)){
				    		// After a successful save a message dialog is shown; when it closes,
				    		// MineMyTaskActivity_ opens with page 1. This activity is not finished
				    		// on this path.
				    		DialogUtils.showViewAtCenter(MineEditTaskActivity.this, DialogUtils.getMessage(MineEditTaskActivity.this, "保存成功!"), getWindow(), ll_parent,new DialogUtils.OnMessageDismissListener() {
								@Override
								public void onDismiss() {
									intent = new Intent(MineEditTaskActivity.this, MineMyTaskActivity_.class);
									intent.putExtra("page", 1);
									startActivity(intent);
								}
							});
						}else{
							ToastCommom.createToastConfig().ToastShow(MineEditTaskActivity.this, info.error);
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						LoadingUtils.dismiss();
						ToastCommom.createToastConfig().ToastShow(
								MineEditTaskActivity.this, message);
					}
				});
	}

	private void initListener() {

    }

	public String images;

	/**
	 * The click on ll_category opens a sheet with two choices: take a photo or pick one from the
	 * gallery.
	 */
	@Click(R.id.ll_category)
	public void addImage(View v) {
		new MySelfSheetDialog(this)
				.builder()
				.addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Black,
						new MySelfSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Each capture gets a new name built from the current time in
								// milliseconds.
								photoSaveName = String.valueOf(System.currentTimeMillis())
										+ ".png";
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes the full image to this file instead of
								// returning it in the result intent, which is why the PHOTOTAKE
								// branch rebuilds the path rather than reading data.
								Uri imageUri = Uri.fromFile(new File(
										photoSavePath, photoSaveName));
								// 指定照片保存路径（SD卡）
								openCameraIntent.putExtra("orientation", 0);
								openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);
								startActivityForResult(openCameraIntent, PHOTOTAKE);
							}
						})
				.addSheetItem("从相册选取", MySelfSheetDialog.SheetItemColor.Black,
						new MySelfSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {//打开图片picture
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								openAlbumIntent.setType("image/*");
								startActivityForResult(openAlbumIntent, PHOTOZOOM);
							}
						}).show();
	}
	/**
	 * 人数
	 */
	@Click(R.id.ll_people_num)
	public void peopleNum(View v) {
		// The wheel index selects from this array, so index 1 shows "多人", which publish turns into
		// "1".
		final String[] arrs = { "单人", "多人" };
		PopupUtils.showView(this, arrs, new PopupUtils.OnFinishListener() {

			@Override
			public void onFinish(WheelView view) {
				tv_people_num.setText(arrs[view.getCurrentItem()]);
			}

			// Only the WheelView callback is used here; the three-string variant does nothing.
			@Override
			public void onFinish(String country, String city, String ccity) {
			}
		});
	}
	/**
	 * 类型
	 */
	@Click(R.id.ll_type)
	public void category(View v) {
		 // The result comes back in onActivityResult with request 131 and result code 111,
		 // carrying "str" and "typeId".
		 intent = new Intent(this, TaskCategoryActivity_.class);
		 startActivityForResult(intent, 131);
	}
	/**
	 * 邀请时间
	 */
	@Click(R.id.ll_date)
	public void date(View v) {
		intent = new Intent(this, PublishDateActivity_.class);
		startActivityForResult(intent, 133);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The image flow returns RESULT_OK. The category and date screens return 111 instead, so
		// they fall through to the else-if branches.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTOZOOM:
				// The gallery result's Uri is resolved to a file path, which is then sent to the
				// crop screen.
				if (data != null) {
					String path = BitmapUtils.getInstance().getPath(
							MineEditTaskActivity.this, data.getData());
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
					// If data is null this throws, and the exception is caught and printed. On a
					// successful upload the local file is shown and the returned name replaces
					// images; on failure images keeps its earlier value.
					final String temppath = data.getStringExtra("path");
					NetUtils.uploadPic(MineEditTaskActivity.this, temppath, new NetUtils.OnPicUploadedListener() {
						
						@Override
						public void onSuccess(String name) {
							Bitmap picBitmap = MyBitmapUtils.getimage(
									MineEditTaskActivity.this, temppath);
							iv_image.setImageBitmap(picBitmap);
							images = name;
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
		}else if(requestCode == 131 && resultCode == 111){
			// This overwrites both the shown category and the id that publish sends.
			tv_category.setText(data.getStringExtra("str"));
			typeId = data.getStringExtra("typeId");
		}else if(requestCode == 133 && resultCode == 111){
			String startDate = data.getStringExtra("startDate");
			// Dashes and colons are stripped for the fields sent to saveTask, while the view keeps
			// the original text.
			startDateStr=startDate.replaceAll("-", "");
			String endData = data.getStringExtra("endData");
			endDataStr=endData.replaceAll("-", "");
			String startTime = data.getStringExtra("startTime");
			startTimeStr=startTime.replaceAll(":", "");
			String endTime = data.getStringExtra("endTime");
			endTimeStr=endTime.replaceAll(":", "");
			tv_date.setText(startDate+ " - " + endData + "\n" + startTime + " - " + endTime);
		}
	}
}

/*
 * Collects profile details for a new account and registers it with the phone and password passed
 * in from the previous screen. Pickers fill the text views: age from a date wheel, which also
 * builds birthday; sex from a two-item wheel; city from a city dialog, which sets cityId; job and
 * lable from child activities read back in onActivityResult. The avatar goes from camera or
 * gallery to CropPhotoActivity_ and is then uploaded, and only the uploaded name in images is
 * sent. goIndex checks every field in turn and then calls register.
 */
package com.valrolio.gzdapplication.ui.activity.login;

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
import com.valrenia.jumpboxlibrary.wheelview.PopupUtils;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mydata_1)
public class MyData1Activity extends BaseActivity {

	@AfterViews
	public void init() {
		tv_title.setText("个人信息");
		iv_right.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("下一步");

		// The password arrives under the "password" key, while the login screen is later given it
		// under "pwd".
		phone = getIntent().getStringExtra("phone");
		pwd = getIntent().getStringExtra("password");

		initData();
		initListener();
	}

	private void initData() {

	}

	private void initListener() {

	}

	@ViewById
	EditText et_nickname;

	@ViewById
	TextView tv_title, tv_right, tv_job, tv_city, tv_lable, tv_age, tv_sex;

	@ViewById
	ImageView iv_left, iv_right;

	@ViewById
	CircleImageView iv_photo;

	@Click(R.id.rl_age)
	public void age(View v) {
		PopupUtils.showPopwindow(this, PopupUtils.getDataPick2(this, new PopupUtils.onSelectFinishListener() {

			@Override
			public void onSelectFinish(String startDate, String startTime, String endDate, String endTime) {
			}

			@Override
			public void onSelectFinish(String year, String month, String day) {
				try {
					int curYear = Calendar.getInstance().get(Calendar.YEAR);
					int selYear = Integer.parseInt(year);
					// Age uses only the year: any date picked in a year 30 before the current one
					// shows 30岁. A year that fails to parse leaves tv_age unchanged.
					int age = (curYear - selYear);
					tv_age.setText(age + "岁");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Month and day are padded to two digits so birthday is the year followed by MMdd;
				// for example, month "3" and day "7" add "0307".
				int month_i = Integer.parseInt(month);
				if (month_i < 10) {
					month = "0" + month;
				}
				int day_i = Integer.parseInt(day);
				if (day_i < 10) {
					day = "0" + day;
				}

				birthday = year + month + day;
			}
		}));
	}

	/**
	 * Set only by the city dialog and sent as the city argument to register.
	 */
	String cityId;

	@Click(R.id.tv_right)
	public void goIndex(View v) {
		String nickName = et_nickname.getText().toString().trim();
		String sex = tv_sex.getText().toString().trim();
		String age = tv_age.getText().toString().trim();
		String city = tv_city.getText().toString().trim();
		String job = tv_job.getText().toString().trim();
		String lable = tv_lable.getText().toString().trim();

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

		// images is set only after a successful upload, so picking a photo whose upload failed
		// still fails this check.
		if (TextUtils.isEmpty(images)) {
			ToastCommom.createToastConfig().ToastShow(this, "请添加您的头像");
			return;
		}

		// The server value is "1" for 男 and "0" for anything else, which with this picker means 女.
		String sexStr = "0";
		if (sex.equals("男")) {
			sexStr = "1";
		}

		LoadingUtils.show(this);

		// pwd is passed in both the second and third positions; birthday, cityId and jobId come
		// from the pickers, not from the text views checked above.
		NetUtils.register(phone, pwd, pwd, images, nickName, sexStr, birthday, cityId, jobId, lable,
				new BaseNetUtils.OnNetWorkCallBack<MinePostBean>() {

					@Override
					public void onReturn(MinePostBean info) {
						LoadingUtils.dismiss();
						if (TextUtils.isEmpty(info.error)) {
							ToastCommom.createToastConfig().ToastShow(MyData1Activity.this, "注册成功");
							intent = new Intent(MyData1Activity.this, LoginActivity_.class);
							intent.putExtra("phone", phone);
							intent.putExtra("pwd", pwd);
							startActivity(intent);
						} else {
							ToastCommom.createToastConfig().ToastShow(MyData1Activity.this, info.error);
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						LoadingUtils.dismiss();
						ToastCommom.createToastConfig().ToastShow(MyData1Activity.this, message);
					}
				});
	}

	@Click(R.id.rl_six)
	public void sex(View v) {
		final String[] sexs = { "男", "女" };
		PopupUtils.showView(this, sexs, new PopupUtils.OnFinishListener() {

			@Override
			public void onFinish(String country, String city, String ccity) {
			}

			@Override
			public void onFinish(WheelView view) {
				// The wheel's current index selects from the same sexs array that was shown.
				tv_sex.setText(sexs[view.getCurrentItem()]);
			}
		});
	}

	@Click(R.id.rl_city)
	public void address(View v) {
		CityUtils.getInstance().showSelectDialog(this, new CityUtils.onSelectCityFinishListener() {

			@Override
			public void onFinish(CityBean province, CityBean city) {
				// The shown text is the province name joined directly to the city name; only the
				// city's id is kept for submission.
				tv_city.setText(province.name + city.name);
				cityId = city.id;
			}
		});
	}

	/**
	 * Filled from the "jobId" extra returned by JobSelectActivity_ under request code 131.
	 */
	private String jobId;

	@Click(R.id.rl_hangye)
	public void job(View v) {
		intent = new Intent(this, JobSelectActivity_.class);
		// Request code 131 is matched in onActivityResult only together with result code 111.
		startActivityForResult(intent, 131);
	}

	@Click(R.id.rl_lable)
	public void lable(View v) {
		intent = new Intent(this, MyLableActivity_.class);
		// MyLableActivity returns the trimmed text as the "lable" extra with result code 111; no
		// current lable is passed to it.
		startActivityForResult(intent, 132);
	}

	/**
	 * Camera shots are written to the root of external storage; the crop step is given the path
	 * built from this directory and photoSaveName.
	 */
	private String photoSavePath = Environment.getExternalStorageDirectory() + "/";
	private String photoSaveName;
	/**
	 * Request codes for the photo flow; they are separate from the 131 and 132 used for job and
	 * lable.
	 */
	public static final int PHOTOZOOM = 0;
	public static final int PHOTOTAKE = 1;
	public static final int IMAGE_COMPLETE = 2;
	public static final int CROPREQCODE = 3;
	public String birthday;
	private String phone;
	private String pwd;

	@Click(R.id.rl_photo)
	public void addImage(View v) {
		final MySelfSheetDialog dialog = new MySelfSheetDialog(this).builder();
		dialog.addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Black, new MySelfSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// The name comes from the current time in milliseconds, so each capture gets a new
				// file. It must stay set until the PHOTOTAKE result arrives, because that branch
				// rebuilds the path from it.
				photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, PHOTOTAKE); // 启动照相
			}
		}).addSheetItem("从相册选取", MySelfSheetDialog.SheetItemColor.Black, new MySelfSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setType("image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);// 打开相册
			}
		}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Job and lable results come back with the custom code 111, not RESULT_OK, so they skip
		// the switch and reach the else-if branches.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOTAKE:
				String path = photoSavePath + photoSaveName;
				intent = new Intent(MyData1Activity.this, CropPhotoActivity_.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, IMAGE_COMPLETE);
				break;
			case PHOTOZOOM:
				if (data != null) {
					// The gallery returns a content Uri, which BitmapUtils turns into a file path
					// before it is handed to the crop screen.
					Uri uri = data.getData();
					String filepath = BitmapUtils.getInstance().getPath(this, uri);
					intent = new Intent(MyData1Activity.this, CropPhotoActivity_.class);
					intent.putExtra("path", filepath);
					startActivityForResult(intent, IMAGE_COMPLETE);
				}
				break;
			case IMAGE_COMPLETE:
				try {
					// Expects the crop screen to return the cropped file's path in the "path"
					// extra.
					final String temppath = data.getStringExtra("path");
					NetUtils.uploadPic(this, temppath, new NetUtils.OnPicUploadedListener() {

						@Override
						public void onSuccess(String name) {
							// On a successful upload the preview is loaded from the local cropped
							// file, and images takes the server's name for it. On failure, images
							// keeps any earlier value.
							Bitmap picBitmap = MyBitmapUtils.getimage(MyData1Activity.this, temppath);
							MyData1Activity.this.iv_photo.setImageBitmap(picBitmap);
							MyData1Activity.this.images = name;
						}

						@Override
						public void onFail() {
							ToastCommom.createToastConfig().ToastShow(MyData1Activity.this, "上传图片失败");
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} else if (requestCode == 131 && resultCode == 111) {
			tv_job.setText(data.getStringExtra("job"));
			jobId = data.getStringExtra("jobId");
		} else if (requestCode == 132 && resultCode == 111) {
			tv_lable.setText(data.getStringExtra("lable"));
		}
	}

	private String images;
}

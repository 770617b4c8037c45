/*
 * Shows the signed-in user's profile and lets each row be edited in place. After the views are
 * bound, the user's details are fetched from the server and copied into the views. Each row click
 * opens a picker, popup or child activity, sends the change to the server, and updates only that
 * row once the server replies without an error. A new avatar goes through several steps: camera or
 * gallery, then a crop screen, then a file upload, then registering the uploaded name as the
 * avatar, and finally a local database update. The nickname, label and job screens all share
 * request code 100 and are told apart by their result codes.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.ImageLoaderCfg;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.CityBean;
import com.valrolio.gzdapplication.bean.DataDetails;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.bean.FavBean;
import com.valrolio.gzdapplication.bean.JobBean;
import com.valrolio.gzdapplication.dao.UserDao;
import com.valrolio.gzdapplication.global.GlobalApplication;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.CropPhotoActivity_;
import com.valrolio.gzdapplication.ui.activity.login.JobSelectActivity_;
import com.valrolio.gzdapplication.ui.fragment.MineFragment;
import com.valrolio.gzdapplication.utils.CityUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MySelfSheetDialog;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.bitmap.BitmapUtils;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.utils.MyBitmapUtils;
import com.valrenia.jumpboxlibrary.view.CircleImageView;
import com.valrenia.jumpboxlibrary.wheelview.PopupUtils;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mine_data)
public class MineDataActivity extends BaseActivity {

	/**
	 * AndroidAnnotations binds these fields by matching each field name to a view id in the
	 * layout, so they are only usable from init onward.
	 */
	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_left;
	@ViewById
	ImageView iv_right;
	@ViewById
	TextView tv_age;
	@ViewById
	TextView tv_city;
	@ViewById
	CircleImageView head_image;
	@ViewById
	TextView show_business;
	@ViewById
	TextView show_nickname;
	@ViewById
	TextView show_sex;
	@ViewById
	TextView show_phone;
	@ViewById
	TextView show_label;

	// 获取用户数据
	private DataDetails.UserDetailds userData;

	/**
	 * Runs after view injection, so the views are non-null here, which getData's callback depends
	 * on.
	 */
	@AfterViews
	public void init() {
		// 初始化title 上的文本
		tv_title.setText("个人资料");
		// header 右边的图片设置为不显示
		iv_right.setVisibility(View.GONE);

		getData();
	}

	private void getData() {
		// The request runs asynchronously. An empty error string counts as success; any other
		// value is the server's message and is shown as a toast. On a network failure nothing is
		// shown, and the rows keep their layout defaults.
		NetUtils.getUserDetails(GlobalParam.getUserId(),
				new BaseNetUtils.OnNetWorkCallBack<DataDetails>() {

					@Override
					public void onReturn(DataDetails info) {
						if (TextUtils.isEmpty(info.error)) {
							userData = info.user;
							setDataToView(userData);
						} else {
							ToastUtils.show(MineDataActivity.this, info.error);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});

	}

	/**
	 * Copies the server record into the rows. A gender of "1" shows male and "0" shows female; any
	 * other value leaves the sex text as it was.
	 */
	protected void setDataToView(DataDetails.UserDetailds user) {

		ImageLoader.getInstance().displayImage(user.portrait, head_image,
				ImageLoaderCfg.options);
		show_nickname.setText(user.nickname);
		show_phone.setText(user.mobile);

		if (user.gender.equals("1")) {
			show_sex.setText("男");
		} else if (user.gender.equals("0")) {

			show_sex.setText("女");

		}
		// The age is derived from the birthday by getAge.
		tv_age.setText(getAge(user.birthday) + "");

		tv_city.setText(user.location);

		show_business.setText(user.industry);
		show_label.setText(user.position);

	}

	/**
	 * Uses only the first four characters of both today's date (formatted yyyy-MM-dd) and the
	 * birthday, so month and day are ignored: years 30 apart always give 30, even if the birthday
	 * has not yet come this year. The birthday string must start with four digits.
	 */
	private int getAge(String date) {
		Date dt = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currDate = dateFormat.format(dt);

		String currYearText = currDate.substring(0, 4);
		String birthYearText = date.substring(0, 4);
		int currYear = Integer.parseInt(currYearText);
		int birthYear = Integer.parseInt(birthYearText);
		return currYear - birthYear;

	}

	/**
	 * The root of external storage, with a trailing slash so that appending photoSaveName forms a
	 * full file path.
	 */
	private String photoSavePath = Environment.getExternalStorageDirectory()
			+ "/";// 拍照路径
	@InstanceState
	String photoSaveName;// 文件名

	/**
	 * Request codes for the image flow, kept distinct from 100, which the text-editing screens
	 * use.
	 */
	public static final int PHOTOZOOM = 0; // 相册
	public static final int PHOTOTAKE = 1; // 拍照
	// 头像
	public static final int IMAGE_COMPLETE = 2;
	
	public static final int CROPREQCODE = 3;

	/**
	 * The RESULT_OK branch handles the image flow by request code. The remaining branches are only
	 * checked when resultCode is not RESULT_OK; they match request code 100 together with the
	 * custom result codes returned by the nickname, job and label screens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The gallery returns a content Uri, which is resolved to a file path so the crop
			// screen can open it.
			case PHOTOZOOM:
				if (intent != null) {
					String path = BitmapUtils.getInstance().getPath(
							MineDataActivity.this, intent.getData());
					Intent intent1 = new Intent(MineDataActivity.this,
							CropPhotoActivity_.class);
					intent1.putExtra("path", path);
					startActivityForResult(intent1, IMAGE_COMPLETE);
				}
				break;
			case PHOTOTAKE:
				// The camera wrote straight to the EXTRA_OUTPUT file, so the returned intent is
				// not read; the path is rebuilt from the saved name instead.
				String path = photoSavePath + photoSaveName;
				Intent intent1 = new Intent(MineDataActivity.this,
						CropPhotoActivity_.class);
				intent1.putExtra("path", path);
				startActivityForResult(intent1, IMAGE_COMPLETE);
				break;
			// The crop screen returns the cropped file's path under "path". The file is uploaded
			// first, and only on success is the returned server name registered as the avatar
			// through changeHeadView.
			case IMAGE_COMPLETE:
				try {
					final String temppath = intent.getStringExtra("path");
					NetUtils.uploadPic(this, temppath, new NetUtils.OnPicUploadedListener() {						
						@Override
						public void onSuccess(String name) {
						// Stored in a field so that changeHeadView's callback can write the full
						// address into the local database.
						headImg = "http://www.host.example/test/Upload/Images/"
						+ name;
							changeHeadView(name, temppath);
						}						
						@Override
						public void onFail() {
							Log.e("------------", "上传失败");
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 100 && resultCode == MineNickName.TAG_code) {
			String name = intent.getStringExtra(MineNickName.TAG_intent);
			show_nickname.setText(name);
			MineFragment.isChangeUserDate = true;
		} else if (requestCode == 100 && resultCode == 111) {
			// The job screen returns both a display name and an id; only the id is sent, and the
			// name is shown once the server accepts it. The shared flag is raised right after the
			// request starts, before any reply arrives.
			final String business = intent.getStringExtra("job");
			String jobId = intent.getStringExtra("jobId");
			LoadingUtils.show(MineDataActivity.this);
			NetUtils.changeJob(GlobalParam.getUserId(), jobId,
					new BaseNetUtils.OnNetWorkCallBack<JobBean>() {

						@Override
						public void onReturn(JobBean info) {
							LoadingUtils.dismiss();

							if (TextUtils.isEmpty(info.error)) {
								ToastCommom.createToastConfig().ToastShow(
										MineDataActivity.this, "修改成功");
								show_business.setText(business);
							} else {
								ToastCommom.createToastConfig().ToastShow(
										MineDataActivity.this, info.error);
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LoadingUtils.dismiss();
							ToastCommom.createToastConfig().ToastShow(
									MineDataActivity.this, arg1);
						}

					});
			MineFragment.isChangeUserDate = true;
		} else if (requestCode == 100 && resultCode == LabelActivity.TAG_code) {
			String label = intent.getStringExtra(LabelActivity.TAG_intent);
			show_label.setText(label);
			MineFragment.isChangeUserDate = true;
		}
	}

	/**
	 * path is the server-side name from the upload and temppath is the local cropped file. On
	 * success, the local file is decoded and shown rather than downloading the new avatar, and the
	 * local user record gets headImg.
	 */
	private void changeHeadView(String path, final String temppath) {

		NetUtils.uploadHeadImage(GlobalParam.getUserId(), path,
				new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {

					@Override
					public void onReturn(ErrorResult info) {
						LoadingUtils.dismiss();
						if (TextUtils.isEmpty(info.error)) {
							Bitmap picBitmap = MyBitmapUtils.getimage(
									MineDataActivity.this, temppath);
							head_image.setImageBitmap(picBitmap);
							MineFragment.isChangeUserDate = true;

							//同步本地数据库信息
							UserDao.updateAvatar(MineDataActivity.this, GlobalParam.getHxUserId(MineDataActivity.this),headImg);
									
						} else {
							ToastCommom.createToastConfig().ToastShow(
									MineDataActivity.this, info.error);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LoadingUtils.dismiss();
						ToastCommom.createToastConfig().ToastShow(
								MineDataActivity.this, arg1);
					}

				});
	}

	/**
	 * The full address of the last uploaded avatar, assembled in the upload callback; it stays
	 * null until an upload succeeds.
	 */
	String headImg;

	/**
	 * 个人资料-修改昵称
	 * 
	 * @param v
	 */
	@Click(R.id.item_minedata_nickname)
	public void nickName(View v) {
		// Passes the current nickname so the edit screen can prefill it. The reply comes back
		// through request code 100.
		intent = new Intent(MineDataActivity.this, MineNickName_.class);
		String name = show_nickname.getText().toString().trim();
		intent.putExtra("name", name);
		startActivityForResult(intent, 100);
	}

	/**
	 * 亮出你的标签
	 * 
	 * @param v
	 */
	@Click(R.id.item_minedata_label)
	public void label(View v) {
		// Passes the current label under LabelActivity.TAG_intent; the reply is matched by
		// LabelActivity.TAG_code.
		intent = new Intent(MineDataActivity.this, LabelActivity_.class);
		intent.putExtra(LabelActivity.TAG_intent, show_label.getText().toString().trim());
		startActivityForResult(intent, 100);

	}

	@Click(R.id.item_minedata_sex)
	public void sex(View v) {
		selectSex();

	}

	/**
	 * 头像图片
	 * 
	 * @param v
	 */
	@Click(R.id.item_minedata_head)
	public void headImage(View v) {
		selectHeadImage();
	}

	/**
	 * 选择省市 dialog
	 */
	@Click(R.id.item_minedata_address)
	public void address(View v) {

		// Only the city id is sent to the server. On success, the row shows the province name and
		// city name joined with no separator. Toasts use the application context rather than this
		// activity.
		CityUtils.getInstance().showSelectDialog(MineDataActivity.this,
				new CityUtils.onSelectCityFinishListener() {

					@Override
					public void onFinish(final CityBean province, final CityBean city) {
						LoadingUtils.show(MineDataActivity.this);
						NetUtils.updateCity(GlobalParam.getUserId(), city.id,
								new BaseNetUtils.OnNetWorkCallBack<FavBean>() {

									@Override
									public void onReturn(FavBean info) {
										LoadingUtils.dismiss();
										if (TextUtils.isEmpty(info.error)) {
											tv_city.setText(province.name
													+ city.name);
											ToastCommom
													.createToastConfig()
													.ToastShow(
															GlobalApplication.context,
															"更新成功");
										} else {
											ToastCommom.createToastConfig()
													.ToastShow(
															GlobalApplication.context,
															info.error);
										}
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										LoadingUtils.dismiss();
										ToastCommom.createToastConfig()
												.ToastShow(
														GlobalApplication.context,
														arg1);
									}

								});

					}
				});
	}

	@Click(R.id.item_minedata_age)
	public void age(View v) {

		// The picker reports through one of two overloads; this row only uses the three-part
		// year/month/day one, and the four-argument range overload does nothing.
		PopupUtils.showPopwindow(
				MineDataActivity.this,
				PopupUtils.getDataPick2(MineDataActivity.this,
						new PopupUtils.onSelectFinishListener() {

							@Override
							public void onSelectFinish(String startDate,
									String startTime, String endDate,
									String endTime) {
							}

							@Override
							public void onSelectFinish(final String year,
									String month, String day) {

								String s;
								// A month below 10 gets a leading zero, e.g. "3" becomes "03". The
								// parts are then joined with no separators.
								if (Integer.parseInt(month) < 10) {
									s = "0" + month;
								} else {
									s = month;
								}
								
								// The row is updated only when the reply has no error; a network
								// failure is silently ignored.
								NetUtils.changeAge(GlobalParam.getUserId(),year+s+day, new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {

									@Override
									public void onReturn(ErrorResult info) {
										if (TextUtils.isEmpty(info.error)) {
											// The shown age counts whole years only, the same way
											// getAge does.
											int birthYear= Integer.parseInt(year);
											tv_age.setText((Calendar.getInstance().get(Calendar.YEAR)-birthYear)+"");	
										}else {
											ToastUtils.show(MineDataActivity.this, info.error);
										}										
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										
									}
									
									
								});

							}
						}));
	}

	/**
	 * 选择行业
	 * 
	 * @param v
	 */
	@Click(R.id.item_minedata_business)
	public void clickBusiness(View v) {
		// The job screen's reply is handled by the resultCode 111 branch of onActivityResult.
		intent = new Intent(MineDataActivity.this, JobSelectActivity_.class);
		startActivityForResult(intent, 100);
	}

	/**
	 * 拍照弹出窗口
	 */

	private void selectHeadImage() {

		// A two-item sheet: camera capture returns under PHOTOTAKE and gallery pick under
		// PHOTOZOOM, and both lead on to the crop screen.
		new MySelfSheetDialog(MineDataActivity.this)
				.builder()
				.addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Black,
						new MySelfSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// A time-stamped name gives each capture a fresh file. It must be
								// set before launching the camera so the PHOTOTAKE branch can find
								// the file.
								photoSaveName = String.valueOf(System
										.currentTimeMillis())
										+ ".png";
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// A file Uri passed as EXTRA_OUTPUT makes the camera write the
								// full image to this path instead of returning a thumbnail.
								Uri imageUri = Uri.fromFile(new File(
										photoSavePath, photoSaveName));
								openCameraIntent.putExtra(
										"orientation", 0);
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
								// ACTION_GET_CONTENT with an image type returns a content Uri,
								// which the PHOTOZOOM branch resolves to a file path.
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								openAlbumIntent.setType("image/*");
								startActivityForResult(openAlbumIntent,
										PHOTOZOOM);
							}
						}).show();
	}

	/**
	 * Inflates a full-screen popup shown from the bottom. Each choice dismisses it straight away,
	 * while the server call continues in the background.
	 */
	private void selectSex() {

		View view = LayoutInflater.from(MineDataActivity.this).inflate(
				R.layout.popup_select_sex, null);
		RelativeLayout sex_male = (RelativeLayout) view
				.findViewById(R.id.sex_male);
		RelativeLayout sex_female = (RelativeLayout) view
				.findViewById(R.id.sex_female);
		RelativeLayout sex_cancel = (RelativeLayout) view
				.findViewById(R.id.sex_cancel);

		// Created focusable, so the popup takes input while it is shown.
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		sex_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		sex_male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeSex(1);

				popupWindow.dismiss();
			}
		});
		sex_female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeSex(0);
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * 修改性别
	 * 
	 * @param i
	 */
	private void changeSex(final int i) {
		
		// Sends 1 for male and 0 for female, the same codes setDataToView reads. The sex text
		// changes only after the server confirms, and failures leave it unchanged.
		NetUtils.changeSex(GlobalParam.getUserId(), i, new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {

			@Override
			public void onReturn(ErrorResult info) {
				if (TextUtils.isEmpty(info.error)) {
					if (i == 0) {
						show_sex.setText("女");
					} else {
						show_sex.setText("男");
					}
				
				} else {
					ToastUtils.show(MineDataActivity.this,info.error);
				}				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
			
			
		});

	}

}

/*
 * Loads an existing skill by the "skillid" intent extra, fills the edit form from the returned
 * details, lets the user change its fields and sends the edited skill back to the server. The
 * fetched TechnologyDetail in technology is the shared state. The three picker popups, the
 * category screen result and the image upload write ids or the uploaded name into it, and publish
 * reads those alongside the typed text fields. Changing the image runs camera or gallery, then a
 * crop screen, then an upload, each step chained through onActivityResult. A successful save
 * returns CHANGE_COMPLETE to the caller once the success dialog closes.
 */
package com.valrolio.gzdapplication.ui.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ErrorResult;
import com.valrolio.gzdapplication.bean.SkillDetailsResult;
import com.valrolio.gzdapplication.ui.BaseActivity;
import com.valrolio.gzdapplication.ui.activity.CropPhotoActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.SkillCategoryActivity_;
import com.valrolio.gzdapplication.utils.DialogUtils;
import com.valrolio.gzdapplication.utils.LoadingUtils;
import com.valrolio.gzdapplication.utils.MySelfSheetDialog;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastCommom;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrolio.gzdapplication.view.NoScrollListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrenia.jumpboxlibrary.utils.MyBitmapUtils;
import com.valrenia.jumpboxlibrary.wheelview.PopupUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;

import kankan.wheel.widget.WheelView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

//编辑技能页面
@EActivity(R.layout.activity_mine_editskill)
public class MineEditSkillActivity extends BaseActivity {

	@ViewById
	ImageView iv_left, iv_right, iv_image;
	@ViewById
	TextView tv_title, tv_type, tv_price_type, tv_date, tv_category,
			tv_people_num, tv_time, tv_service_type;
	@ViewById
	EditText et_skill_name, et_skill_content, et_price;
	@ViewById
	LinearLayout ll_category, ll_container, ll_price, ll_time, ll_service_type,
			ll_parent;
	@ViewById
	NoScrollListView list_view;

	/**
	 * Request codes for the image chain: gallery pick (0), camera shot (1) and crop screen (2),
	 * all routed by the switch in onActivityResult.
	 */
	public static final int PHOTOZOOM = 0; // 相册返回
	public static final int PHOTOTAKE = 1; // 拍照返回
	/**
	 * A result code handed back to the caller, not a request code; set only after a successful
	 * save.
	 */
	public static final int CHANGE_COMPLETE = 101; // 技能修改完成
	public static final int IMAGE_COMPLETE = 2; // 裁剪返回
	public static final int CROPREQCODE = 3;
	/**
	 * Stays null until the details request succeeds, so every handler that writes to it checks for
	 * null first.
	 */
	private SkillDetailsResult.TechnologyDetail technology;
	/**
	 * The trailing slash lets onActivityResult join this with photoSaveName by plain concatenation
	 * to rebuild the camera file path.
	 */
	private String photoSavePath = Environment.getExternalStorageDirectory()
			+ "/";// 照片保存路径
	/**
	 * Set when the camera option is chosen and read again when the camera result arrives, so it
	 * must survive between the two calls.
	 */
	private String photoSaveName;// 照片保存名称

	/**
	 * Checks name, description and price in that order, and only the first empty one is reported.
	 * Category, image, service way, price unit and free time are not read from the views but from
	 * the ids held in technology.
	 */
	@Click(R.id.iv_publish)
	public void publish(View v) {
		String skillName = et_skill_name.getText().toString().trim();
		String skillDetails = et_skill_content.getText().toString().trim();
		String price = et_price.getText().toString().trim();
		if (TextUtils.isEmpty(skillName)) {
			ToastCommom.createToastConfig().ToastShow(this, "请输入技能名称");
			return;
		}
		if (TextUtils.isEmpty(skillDetails)) {
			ToastCommom.createToastConfig().ToastShow(this, "请输入技能描述");
			return;
		}
		if (TextUtils.isEmpty(price)) {
			ToastCommom.createToastConfig().ToastShow(this, "请输入技能价格");
			return;
		}
		// Without the loaded details there is no skill to save the form onto.
		if (technology == null) {
			return;
		}
		LoadingUtils.show(this);
		// The server receives ids, not the labels shown on screen, so any label change must also
		// update the matching id in technology.
		NetUtils.changeSkill(technology.id, skillName, technology.typeid,
				skillDetails, technology.hardimg, technology.wayid, price,
				technology.unitid, technology.freeid,
				new BaseNetUtils.OnNetWorkCallBack<ErrorResult>() {

					@Override
					public void onReturn(final ErrorResult info) {
						LoadingUtils.dismiss();
						// An empty error string means success; anything else is shown as a toast
						// and the screen stays open.
						if (TextUtils.isEmpty(info.error)) {
							DialogUtils.showViewAtCenter(MineEditSkillActivity.this,
									DialogUtils.getMessage(MineEditSkillActivity.this,"恭喜您!技能修改成功"), getWindow(),
									ll_parent, new DialogUtils.OnMessageDismissListener() {

										@Override
										public void onDismiss() {
											// Runs only after the dialog is dismissed, so the
											// caller sees the result after the user has read the
											// message.
											setResult(CHANGE_COMPLETE);
											finish();
										}
									});
						} else {
							ToastCommom.createToastConfig().ToastShow(MineEditSkillActivity.this, info.error);
						}
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						LoadingUtils.dismiss();
						ToastCommom.createToastConfig().ToastShow(MineEditSkillActivity.this, msg);
					}
				});
	}

	/**
	 * Must run only after technology is set, because it dereferences it. Labels come straight from
	 * the server, while the ids behind them stay as loaded until a picker changes them.
	 */
	protected void setDate() {
		et_skill_name.setText(technology.name);
		tv_category.setText(technology.type);
		et_skill_content.setText(technology.content);
		new BitmapUtils(this).display(iv_image, technology.image);
		tv_service_type.setText(technology.way);
		et_price.setText(technology.price);
		// Uses the same "| " prefix that the price unit picker applies, so both paths render
		// alike.
		tv_price_type.setText("| " + technology.unit);
		tv_time.setText(technology.free);
	}

	@AfterViews
	public void init() {
		tv_title.setText("编辑技能");
		iv_right.setVisibility(View.GONE); 
		initData();
		initListener();
	}

	private void initData() {
		String id = getIntent().getStringExtra("skillid");
		NetUtils.mineSellSkillDetails(id, new BaseNetUtils.OnNetWorkCallBack<SkillDetailsResult>() {

			@Override
			public void onReturn(SkillDetailsResult info) {
				// On an error technology stays null, so publish and every picker quietly do
				// nothing.
				if (TextUtils.isEmpty(info.error)) {
					technology = info.technology;
					setDate();
				} else {
					ToastUtils.show(getApplicationContext(), info.error);
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.show(getApplicationContext(), msg);
			}
		});

	}

	private void initListener() {
		ll_service_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheel index maps directly to wayid. For example, choosing the second entry
				// (index 1) stores "1".
				final String arrs2[] = { "约谈", "约见", "任务" };
				PopupUtils.showView(MineEditSkillActivity.this,arrs2,
						new PopupUtils.OnFinishListener() {

							@Override
							public void onFinish(String country, String city,
									String ccity) {

							}

							@Override
							public void onFinish(WheelView view) {
								int item = view.getCurrentItem();
								// Returning here also skips the label update, so the screen never
								// shows a choice that was not stored.
								if (technology == null) {
									return;
								}
								if (item == 0) {
									technology.wayid = "0";
								} else if (item == 1) {
									technology.wayid = "1";
								} else if (item == 2) {
									technology.wayid = "2";
								}
								tv_service_type.setText(arrs2[item]);
							}
						});
			}

		});
		ll_price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// As with service way, the index becomes unitid: index 2 stores "2" and the label
				// shows "| " plus that entry.
				final String arrs1[] = { "元/单", "元/天", "元/小时" };
				PopupUtils.showView(MineEditSkillActivity.this,arrs1, 
						new PopupUtils.OnFinishListener() {

							@Override
							public void onFinish(String country, String city,
									String ccity) {

							}

							@Override
							public void onFinish(WheelView view) {
								int item = view.getCurrentItem();
								if (technology == null) {
									return;
								}
								if (item == 0) {
									technology.unitid = "0";
								} else if (item == 1) {
									technology.unitid = "1";
								} else if (item == 2) {
									technology.unitid = "2";
								}
								tv_price_type.setText("| " + arrs1[item]);
							}

						});
			}

		});
		ll_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This list has five entries, and the stored id is the index minus one.
				final String arrs[] = { "全部时间", "周末", "工作日白天", "工作日晚上", "其他时间" };
				PopupUtils.showView(MineEditSkillActivity.this,arrs, 
						new PopupUtils.OnFinishListener() {

							@Override
							public void onFinish(String country, String city,
									String ccity) {

							}

							@Override
							public void onFinish(WheelView view) {
								int item = view.getCurrentItem();
								if (technology == null) {
									return;
								}
								// Index 0 maps to "-1" and index 3 maps to "2". This offset
								// differs from the other two pickers.
								if (item == 0) {
									technology.freeid = "-1";
								} else if (item == 1) {
									technology.freeid = "0";
								} else if (item == 2) {
									technology.freeid = "1";
								} else if (item == 3) {
									technology.freeid = "2";
								} else if (item == 4) {
									technology.freeid = "3";
								}
								tv_time.setText(arrs[item]);
							}

						});

			}

		});
	}

	@Click(R.id.iv_addImage)
	public void addImage(View v) {
		// 从相册或者拍照获取图片
		new MySelfSheetDialog(this).builder()
				.addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Black, new MySelfSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						 // 拍照
						photoSaveName = String.valueOf(System
								.currentTimeMillis()) + ".png";// 用日期作为文件名，确保唯一性
						// With EXTRA_OUTPUT the camera writes the full image to the given file, so
						// the result intent is not read and the path is rebuilt from the two
						// fields.
						Intent openCameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
						openCameraIntent.putExtra("orientation", 0);
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						startActivityForResult(openCameraIntent, PHOTOTAKE);
					}
				}).addSheetItem("从相册选取", MySelfSheetDialog.SheetItemColor.Black, new MySelfSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						// ACTION_GET_CONTENT returns a content Uri, which the PHOTOZOOM branch
						// converts to a file path before cropping.
						Intent openAlbumIntent = new Intent(
								Intent.ACTION_GET_CONTENT);
						openAlbumIntent.setType("image/*");
						startActivityForResult(openAlbumIntent, PHOTOZOOM);
					}
				}).show();

	}

	@Click(R.id.ll_category)
	public void category(View v) {
		intent = new Intent(this, SkillCategoryActivity_.class);
		// 131 is the request code that the else branch of onActivityResult matches, with result
		// code 111 marking a chosen category.
		startActivityForResult(intent, 131);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The category screen replies with 111, not RESULT_OK, so its result skips this switch and
		// reaches the else branch below.
		if (resultCode == RESULT_OK) {
			String path;
			switch (requestCode) {
			case PHOTOZOOM:
				 // A gallery result can arrive without data, in which case no crop is started.
				 if (data != null){
		                path = com.valrenia.jumpboxlibrary.bitmap.BitmapUtils.getInstance().getPath(this, data.getData());
		                //  跳转到裁剪页面
		                intent=new Intent(this, CropPhotoActivity_.class);
		                intent.putExtra("path", path);
		                startActivityForResult(intent, IMAGE_COMPLETE);
		            }
				break;
			case PHOTOTAKE:
				// The camera reports no path, so this rebuilds the one passed in EXTRA_OUTPUT.
				path=photoSavePath + photoSaveName;
	            // 跳转到裁剪页面
	            intent=new Intent(this, CropPhotoActivity_.class);
	            intent.putExtra("path", path);
	            startActivityForResult(intent, IMAGE_COMPLETE);
				break;
			case IMAGE_COMPLETE:
				 // The crop screen returns the cropped file path. The upload is asynchronous, and
				 // on success the server-side name goes into hardimg for publish while the preview
				 // shows the local cropped file.
				 try
		            {
		                final String temppath = data.getStringExtra("path");
		                NetUtils.uploadPic(this, temppath, new NetUtils.OnPicUploadedListener() {
							
							@Override
							public void onSuccess(String name) {
								// The upload can finish before the details load. In that case the
								// name is dropped and the preview is not changed.
								if (technology == null) {
									return;
								}
								technology.hardimg = name;
								Bitmap bitmap = MyBitmapUtils.getimage(MineEditSkillActivity.this,temppath);
								iv_image.setImageBitmap(bitmap);
							}
							
							@Override
							public void onFail() {
								// A failed upload is only logged, and hardimg keeps its previous
								// value.
								Log.e("------------", "上传失败");
							}
						});
		            } catch (Exception e)
		            {
		                e.printStackTrace();
		            }
				break;
			}
		} else if (requestCode==131) {
			// The screen shows the "str" extra as the category label, while "typeId" becomes the
			// typeid sent by publish.
			if (resultCode==111 && technology != null) {
				tv_category.setText(data.getStringExtra("str"));
				technology.typeid = data.getStringExtra("typeId");
			}
		}

	}
}

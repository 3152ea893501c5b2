/*
 * Lets a newly signed-in user set a nickname and optionally an avatar before entering the main tab
 * screen. The skip button and a successful nickname update both set the enterprise id to "0" and
 * clear the enterprise name, open TabMenuActivity and finish. The avatar flow opens a bottom
 * dialog, then either the camera or the gallery picker, then ClipImageActivity to crop. The
 * cropped image is scaled down to at most 640 pixels, compressed to JPEG and uploaded. Each
 * network request shows the shared loading view first, and its callbacks hide it again by sending
 * message 0 to myHandler.
 */
package com.galvodex.hiim.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aswife.ui.RoundedImageView;
import com.quavivia.android.http.cache.HttpStreamCache;
import com.pelvalor.android.utilities.Utils;
import com.pelvalor.android.weight.choosemorepic.PhotoItem;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.TabMenuActivity;
import com.galvodex.hiim.activity.personl.ClipImageActivity;
import com.galvodex.hiim.activity.personl.UpdatePersonInfoCommonHandle;
import com.galvodex.hiim.activity.photo.TakePhotoActivity;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.callback.OnCommonCallBack;
import com.galvodex.hiim.callback.OnUploadFile2Listener;
import com.galvodex.hiim.choosemorepic.PhotoActivity;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.ImageSize;
import com.galvodex.hiim.invokeitems.UploadFile;
import com.galvodex.hiim.invokeitems.person.UpdateInfoInvokItem;
import com.galvodex.hiim.widget.BottomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditNicknameActivity extends Activity {
	private EditText edit_nickname;
	private TextView start_xunmai;
	private TextView jump_start;
	private RoundedImageView choose_head;
	/**
	 * onActivityResult uses these request codes to tell the three results apart; camera and
	 * gallery images both come back through the crop code.
	 */
	private final int CHOOSE_TAKE_PHOTO_REQUEST_CODE = 110;
	private final int CHOOSE_IMAGE_REQUEST_CODE = 111;// 相册
	private final int CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE = 112;

	/**
	 * Overlay made visible before each request; only myHandler's message 0 hides it again.
	 */
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname_layout);
		initView();
		// initView must run first, because the listeners set here use the views it looks up.
		initData();
	}

	private void initView() {
		jump_start = ((TextView) findViewById(R.id.jump_over));
		edit_nickname = ((EditText) findViewById(R.id.edit_nickname));
		start_xunmai = ((TextView) findViewById(R.id.start_xunmai));
		choose_head = ((RoundedImageView) findViewById(R.id.choose_head));
		loading = findViewById(R.id.loading);
	}

	private void initData() {
		jump_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The skip path writes the same enterprise values as the success path in
				// updateInfo. It then finishes so that Back does not return to this screen.
				QYXApplication.config.setEntId("0");
				QYXApplication.config.setEntName("");
				Intent intent = new Intent(EditNicknameActivity.this,
						TabMenuActivity.class);
				startActivity(intent);
				finish();
			}
		});
		start_xunmai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = edit_nickname.getText().toString();
				// An empty name and a name longer than 10 characters each show a toast and send
				// nothing. For example, an 11-character name is rejected and a 10-character name
				// is sent.
				if (TextUtils.isEmpty(content)) {
					QYXApplication.showToast(getResources().getString(R.string.input_text_not_null));
				} else if (content.length() > 10) {
					QYXApplication.showToast(getResources().getString(R.string.name_length));
				} else {
					// The activity stays open until the result arrives; the callback opens the
					// main tabs and finishes on success.
					updateInfo("nickname", content);
				}
			}
		});
		choose_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateAvatarDialog();
			}
		});
	}

	/**
	 * key is the server field to update, and value is final so the callback can store it. When
	 * there is no network, a toast is shown and the loading view is never made visible.
	 */
	private void updateInfo(String key, final String value) {
		if (!QYXApplication.is_have_network) {
			QYXApplication.showToast(R.string.no_network);
		} else {
			loading.setVisibility(View.VISIBLE);
			UpdatePersonInfoCommonHandle.udpatePersonInfo(key, value,
					new OnCommonCallBack() {
						@Override
						public void onSuccess(Object result) {
							UpdateInfoInvokItem.UpdateInfoInvokItemResult results = (UpdateInfoInvokItem.UpdateInfoInvokItemResult) result;
							// Only status 0 counts as success. A non-empty server msg is toasted
							// whatever the status, and loading is hidden on every outcome.
							if (results != null && results.status == 0) {
								Intent data = new Intent();
								data.putExtra("result", value);
								// 设置自己要返回的值
								QYXApplication.config.setUserName(value);
								// The result is set before finish so that a caller that started
								// this screen for a result gets the new nickname under "result".
								EditNicknameActivity.this.setResult(RESULT_OK,
										data);
								Utils.hideSoftKeyboard(edit_nickname);
								QYXApplication.config.setEntId("0");
								QYXApplication.config.setEntName("");
								Intent intent = new Intent(EditNicknameActivity.this,TabMenuActivity.class);
								intent.putExtra("", value);
								startActivity(intent);
								finish();
							}
							if (results != null && !TextUtils.isEmpty(results.msg)) {
								QYXApplication.showToast(results.msg);
							}
							myHandler.sendEmptyMessage(0);
						}
						@Override
						public void onFailed(String msg) {
							QYXApplication.showToast(msg);
							myHandler.sendEmptyMessage(0);
						}
					});
		}
	}

	/**
	 * 更新我的头像弹窗
	 */
	private void updateAvatarDialog() {
		// The first listener belongs to the take-photo label and the second to the choose-image
		// label.
		BottomDialog.showBottomDialog(EditNicknameActivity.this,getResources().getString(R.string.take_photo),getResources().getString(R.string.take_image),
				getResources().getString(R.string.cancel),-1,
				new IOnBottomDialogListener() {
					@Override
					public void onClicked() {
						takePhoto();
					}
				}, new IOnBottomDialogListener() {
					@Override
					public void onClicked() {
						pickImage();
					}
				});
	}

	/**
	 * 开始拍照
	 */
	private void takePhoto() {
		// 拍照取得
		Intent getImageByCamera = new Intent(this, TakePhotoActivity.class);
		ArrayList<ImageSize> size = new ArrayList<ImageSize>();
		// A single 960x960 size is passed to TakePhotoActivity under the "size" extra.
		size.add(new ImageSize(960, 960, ""));
		Bundle bundle = new Bundle();
		bundle.putSerializable("size", size);
		getImageByCamera.putExtras(bundle);
		startActivityForResult(getImageByCamera,
				CHOOSE_TAKE_PHOTO_REQUEST_CODE);
	}

	/**
	 * 从本地选择头像
	 */
	private void pickImage() {
		// 从相册获取
		Intent getImage = new Intent(EditNicknameActivity.this,PhotoActivity.class);
		// Zero already selected and a maximum of one limits the gallery picker to a single image.
		getImage.putExtra("selected_count", 0);
		getImage.putExtra("max_select_count", 1);
		startActivityForResult(getImage, CHOOSE_IMAGE_REQUEST_CODE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled picker, are ignored for every request
		// code.
		if (resultCode == RESULT_OK) {
			if (requestCode == CHOOSE_IMAGE_REQUEST_CODE) {
				// The picker returns its selection under "gl_arr". An empty list ends handling
				// here.
				ArrayList<PhotoItem> select_gl_arr = (ArrayList<PhotoItem>) data.getSerializableExtra("gl_arr");
				if (select_gl_arr.size() <= 0) {
					return;
				}

				// Each selected path starts its own crop activity; with max_select_count 1 the
				// list normally holds one item.
				for (int i = 0; i < select_gl_arr.size(); i++) {
					String path = select_gl_arr.get(i).getPath();
					Intent intent = new Intent(this, ClipImageActivity.class);
					intent.putExtra("picPath", path);
					startActivityForResult(intent,CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE);
				}
			} else if (requestCode == CHOOSE_TAKE_PHOTO_REQUEST_CODE) {
				// The camera screen returns the saved file path under "big_pic_filename". That
				// path goes straight to cropping.
				String path = data.getStringExtra("big_pic_filename");
				Intent intent = new Intent(this, ClipImageActivity.class);
				intent.putExtra("picPath", path);
				startActivityForResult(intent,CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE);
			} else if (requestCode == CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE) {
				if (data != null) {
					// The crop screen returns its output file under "pic_path". An empty path
					// leaves the avatar unchanged.
					String pic_path = data.getStringExtra("pic_path");
					if (!TextUtils.isEmpty(pic_path)) {
						Uri uri = Uri.fromFile(new File(pic_path));
						Bitmap photo = getBitmapFromUri(uri);
						int imageWidth = photo.getWidth();
						int imageHeight = photo.getHeight();
						// Scales the longer side to 640 with the aspect kept. The int /= float
						// truncates, so 1000x750 gives scale 1.5625 and a 640x480 image.
						int size = 640;
						if (size < imageWidth || size < imageHeight) {
							float scale = (float)Math.max(imageWidth, imageHeight) / size;
							imageWidth /= scale;
							imageHeight /= scale;
							photo = Bitmap.createScaledBitmap(photo, imageWidth, imageHeight, true);
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// JPEG at quality 90 is written into memory, and the resulting bytes are
						// the upload body.
						photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
						byte[] bytes = baos.toByteArray();

						// The upload URL includes the customer id and token query string from
						// APIConfiguration.
						String url = APIConfiguration.getBaseUrl()
								+ "Cust/Cust/setCustAvatar?"
								+ APIConfiguration.getCustIdAndToken();
						uploadAvatar(bytes, url);
						// The bitmap is recycled once its bytes have been taken, because only the
						// byte array is passed on.
						if (photo != null && !photo.isRecycled()) {
							photo.recycle();
						}
					}

				}
			}
		}
	}

	/**
	 * Any exception while decoding is printed and null is returned.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Works like updateInfo: with no network it only toasts, and otherwise the loading view stays
	 * up until a callback hides it.
	 */
	private void uploadAvatar(byte[] bytes, String url) {
		if (!QYXApplication.is_have_network) {
			QYXApplication.showToast(R.string.no_network);
		} else {
			loading.setVisibility(View.VISIBLE);
			new UploadFile(bytes,
					new OnUploadFile2Listener() {
						public void OnUploadFileSuccess(String jsonString) {
							try {
								JSONObject json = new JSONObject(jsonString);
								try {
									int status = json.optInt("status");
									String msg = json.optString("msg");
									// The server msg is toasted before status is checked, so both
									// success and failure messages appear.
									QYXApplication.showToast(msg);
									if (status == 0) {
										// On success the cached small and big avatar bitmaps are
										// both dropped, so the image view loads the new picture
										// instead of the cached one.
										String small = APIConfiguration
												.getAvatarUrlNormal(
														QYXApplication
																.getCustId(),
														1);
										// 清空小头像缓存
										HttpStreamCache.getInstance()
												.ClearCacheBitmap(small);
										// 清空大头像缓存
										HttpStreamCache
												.getInstance()
												.ClearCacheBitmap(
														APIConfiguration
																.getAvatarUrlBig(
																		QYXApplication
																				.getCustId(),
																		1));
										choose_head.SetUrl(small, true);
									}
								} catch (Exception e) {
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// The cached QR code bitmap is cleared on every success callback, even
							// when the JSON fails to parse or the status is not 0.
							String patern = APIConfiguration.getBaseUrl()
									+ "Cust/Cust/getCustQRCode?"
									+ APIConfiguration.getCustIdAndToken();
							HttpStreamCache.getInstance().ClearCacheBitmap(
									patern);
							myHandler.sendEmptyMessage(0);
						}

						public void OnUploadFileFail(String jsonString) {
							// A failed upload only hides the loading view and shows no message.
							myHandler.sendEmptyMessage(0);
						}
					}, url);
		}
	}

	/**
	 * This Handler is created while the activity is constructed on the main thread, so callbacks
	 * can post message 0 to hide the loading view on the UI thread.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
}

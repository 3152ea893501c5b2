/*
 * Edits a user profile. onCreate binds the views and listeners, then fetches the profile; the
 * reply overwrites nickname, signature, sex, mobile and the honor list. nickname and signature
 * hold the last values known to be on the server, so save submits only the fields that differ, one
 * request after another. Each honor add, edit or delete is its own request and reloads the profile
 * on success. The avatar passes through three activity results: a camera or gallery pick, then
 * ClipImageActivity, then resize and upload, after which the cached avatar bitmaps are cleared.
 */
package com.galvodex.hiim.activity.personl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aswife.ui.RoundedImageView;
import com.quavivia.android.http.cache.HttpStreamCache;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.pelvalor.android.utilities.Utils;
import com.pelvalor.android.weight.choosemorepic.PhotoItem;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.photo.TakePhotoActivity;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.callback.OnCommonCallBack;
import com.galvodex.hiim.callback.OnUploadFile2Listener;
import com.galvodex.hiim.choosemorepic.PhotoActivity;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.ImageSize;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.UploadFile;
import com.galvodex.hiim.invokeitems.person.DeleteGloriousInvokeItem;
import com.galvodex.hiim.invokeitems.person.GetPersonInfoInvokeItem;
import com.galvodex.hiim.invokeitems.person.SetCustGloriousInvokeItem;
import com.galvodex.hiim.invokeitems.person.UpdateInfoInvokItem;
import com.galvodex.hiim.widget.BottomDialog;
import com.galvodex.hiim.widget.DialogUtility;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：头像（拍照或相册，裁剪后上传）、昵称、性别、个性签名、荣誉（添加、修改、删除）；手机号只显示
 */
public class MeDetailActivity extends Activity {
	/**
	 * Request codes that let onActivityResult tell which child screen replied, so the four values
	 * must differ.
	 */
	private final int CHOOSE_TAKE_PHOTO_REQUEST_CODE = 110;
	private final int CHOOSE_IMAGE_REQUEST_CODE = 111;
	private final int CHOOSE_CROP_REQUEST_CODE = 112;
	private final int UPDATE_SEX_REQUEST_CODE = 113;

	private RoundedImageView me_avatar;
	private EditText me_nickname_edit;
	private EditText me_signature_edit;
	private TextView me_sex_tv;
	private TextView me_mobile_tv;
	private ListView me_honor_list;
	/** 荣誉：[{id,time,content}] */
	private JSONArray glorious = new JSONArray();
	private View loading;
	private String cust_id;
	/** 服务器上的昵称、签名，保存时只提交改过的 */
	private String nickname = "";
	private String signature = "";
	/**
	 * "0" is shown as girl and any other value as boy. It is "1" until the profile loads, is sent
	 * to UpdateSexActivity and is replaced by that screen's "sex" result.
	 */
	private String sex = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_me_detail);
		cust_id = getIntent().getStringExtra("cust_id");
		// Without the extra, the logged-in user's id is used; cust_id is only used to build the
		// avatar URL.
		if (cust_id == null) {
			cust_id = QYXApplication.getCustId();
		}
		initView();
		initListener();
		// Runs after initView because the reply callback writes into the views bound there.
		getPersonInfo();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.me_detail));
		me_avatar = (RoundedImageView) findViewById(R.id.me_avatar);
		me_nickname_edit = (EditText) findViewById(R.id.me_nickname_edit);
		me_signature_edit = (EditText) findViewById(R.id.me_signature_edit);
		me_sex_tv = (TextView) findViewById(R.id.me_sex_tv);
		me_mobile_tv = (TextView) findViewById(R.id.me_mobile_tv);
		me_honor_list = (ListView) findViewById(R.id.me_honor_list);
		loading = findViewById(R.id.loading);
		me_avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(cust_id, 1), true);
		// Until the server reply arrives, the locally stored user name is the baseline that save
		// compares against.
		nickname = QYXApplication.config.getUserName();
		me_nickname_edit.setText(nickname);
	}

	private void initListener() {
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.me_avatar_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateAvatarDialog();
			}
		});
		findViewById(R.id.me_sex_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeDetailActivity.this, UpdateSexActivity.class);
				intent.putExtra("sex_type", sex);
				startActivityForResult(intent, UPDATE_SEX_REQUEST_CODE);
			}
		});
		findViewById(R.id.title_right_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.me_honor_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHonorDialog(null);
			}
		});
		// 点击修改，长按删除
		me_honor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showHonorDialog(glorious.optJSONObject(position));
			}
		});
		me_honor_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is read before the confirm dialog opens, so the delete targets this row
				// even if the list is reloaded meanwhile.
				final String honorId = glorious.optJSONObject(position).optString("id");
				DialogUtility.showDialog(MeDetailActivity.this, getResources().getString(R.string.me_honor_delete),
						R.string.sure, R.string.cancel, true, new IOnBottomDialogListener() {
							@Override
							public void onClicked() {
								sendHonor(new DeleteGloriousInvokeItem(honorId));
							}
						});
				// Returning true consumes the long press, so the item-click edit dialog does not
				// also open.
				return true;
			}
		});
	}

	/**
	 * 添加（honor 为 null）或修改一条荣誉
	 */
	private void showHonorDialog(final JSONObject honor) {
		final Dialog dialog = new Dialog(this, R.style.MyCodeDialog);
		dialog.setContentView(R.layout.dialog_me_honor);
		final EditText time_edit = (EditText) dialog.findViewById(R.id.me_honor_time_edit);
		final EditText content_edit = (EditText) dialog.findViewById(R.id.me_honor_content_edit);
		// When editing, the fields are pre-filled; when adding, they start empty.
		if (honor != null) {
			time_edit.setText(honor.optString("time"));
			content_edit.setText(honor.optString("content"));
		}
		dialog.findViewById(R.id.me_honor_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = time_edit.getText().toString().trim();
				String content = content_edit.getText().toString().trim();
				// Both fields are required after trimming; on empty input the dialog stays open.
				if (TextUtils.isEmpty(time) || TextUtils.isEmpty(content)) {
					QYXApplication.showToast(getResources().getString(R.string.input_text_not_null));
					return;
				}
				dialog.dismiss();
				// A null id makes the request an add; an existing id makes it an edit of that
				// honor.
				sendHonor(new SetCustGloriousInvokeItem(time, content, honor == null ? null : honor.optString("id")));
			}
		});
		dialog.show();
	}

	/**
	 * 提交荣誉的添加、修改或删除，成功后重新加载资料
	 */
	private void sendHonor(HttpInvokeItem item) {
		loading.setVisibility(View.VISIBLE);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0),
				new OnHttpRequestTextListener() {
					@Override
					public void OnSuccess(HttpInvokeItem item, boolean from_cache, String result) {
						loading.setVisibility(View.GONE);
						// A reply with no parsed result ends silently; the loading view is already
						// hidden.
						if (item.GetResultObject() == null) {
							return;
						}
						int status;
						String msg;
						// sendHonor receives only delete or set items, so the else branch is the
						// add or edit case.
						if (item instanceof DeleteGloriousInvokeItem) {
							DeleteGloriousInvokeItem.DeleteGloriousInvokeItemResult output = ((DeleteGloriousInvokeItem) item).getOutput();
							status = output.status;
							msg = output.msg;
						} else {
							SetCustGloriousInvokeItem.SetCustGloriousInvokeItemResult output = ((SetCustGloriousInvokeItem) item).getOutput();
							status = output.status;
							msg = output.msg;
						}
						if (!TextUtils.isEmpty(msg)) {
							QYXApplication.showToast(msg);
						}
						if (status == 0) {
							// Success reloads the whole profile, so the list is rebuilt from the
							// server's copy and picks up the ids of new honors.
							getPersonInfo();
						}
					}

					@Override
					public void OnProgress(long total_bytes, long downloaded_bytes) {
					}

					@Override
					public void OnFail(boolean from_cache, String reason) {
						loading.setVisibility(View.GONE);
						QYXApplication.showToast(reason);
					}
				});
	}

	/**
	 * 获取个人资料
	 */
	private void getPersonInfo() {
		loading.setVisibility(View.VISIBLE);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(new GetPersonInfoInvokeItem())
				.SetRequestType(2), new OnHttpRequestTextListener() {

			@Override
			public void OnSuccess(HttpInvokeItem item, boolean is_cache, String result) {
				loading.setVisibility(View.GONE);
				GetPersonInfoInvokeItem.GetPersonInfoInvokeItemResult output = ((GetPersonInfoInvokeItem) item).getOutput();
				// On a null output or a non-zero status, the fields keep their previous values and
				// only the server message, if any, is shown.
				if (output != null && output.status == 0) {
					QYXUserEntity user = output.user;
					nickname = user.nickname;
					signature = user.signature;
					// Converted to a string so it can be compared with "0" and passed on as an
					// extra.
					sex = String.valueOf(user.sex);
					me_nickname_edit.setText(nickname);
					me_signature_edit.setText(signature);
					me_mobile_tv.setText(user.mobile);
					showSex();
					try {
						// An empty or unparsable honor string becomes an empty array, so the
						// adapter and click handlers always have an array.
						glorious = TextUtils.isEmpty(user.glorious) ? new JSONArray() : new JSONArray(user.glorious);
					} catch (JSONException e) {
						glorious = new JSONArray();
					}
					me_honor_list.setAdapter(new MyHonorAdapter(MeDetailActivity.this, glorious));
				} else if (output != null && !TextUtils.isEmpty(output.msg)) {
					QYXApplication.showToast(output.msg);
				}
			}

			@Override
			public void OnProgress(long total_bytes, long downloaded_bytes) {
			}

			@Override
			public void OnFail(boolean is_cache, String reason) {
				loading.setVisibility(View.GONE);
				QYXApplication.showToast(reason);
			}
		});
	}

	private void showSex() {
		me_sex_tv.setText(getResources().getString("0".equals(sex) ? R.string.me_girl : R.string.me_boy));
	}

	/**
	 * 保存昵称和签名（只提交改过的），都保存成功后返回
	 */
	private void save() {
		String newNickname = me_nickname_edit.getText().toString();
		String newSignature = me_signature_edit.getText().toString();
		// 改过的昵称与注册时的规则相同：不能为空，最多10个字（未改的不查，如仍是手机号的默认昵称）
		boolean nicknameChanged = !newNickname.equals(nickname);
		if (nicknameChanged && TextUtils.isEmpty(newNickname)) {
			QYXApplication.showToast(getResources().getString(R.string.input_text_not_null));
			return;
		}
		if (nicknameChanged && newNickname.length() > 10) {
			QYXApplication.showToast(getResources().getString(R.string.name_length));
			return;
		}
		// Checked after validation and before any request is built.
		if (!QYXApplication.is_have_network) {
			QYXApplication.showToast(R.string.no_network);
			return;
		}
		Utils.hideSoftKeyboard(me_nickname_edit);
		// Each entry is {field, value}. The order is nickname then signature, which is also the
		// order of submission.
		ArrayList<String[]> fields = new ArrayList<String[]>();
		if (nicknameChanged) {
			fields.add(new String[] { "nickname", newNickname });
		}
		if (!newSignature.equals(signature)) {
			fields.add(new String[] { "signature", newSignature });
		}
		// When nothing changed, the screen closes without RESULT_OK.
		if (fields.isEmpty()) {
			finish();
			return;
		}
		loading.setVisibility(View.VISIBLE);
		saveField(fields, 0);
	}

	/**
	 * Submits fields[index] and, on success, calls itself with index + 1. Example: with both
	 * fields changed, the nickname goes first, the signature follows when that succeeds, and then
	 * the screen finishes with RESULT_OK. Any failure stops the chain and keeps the screen open.
	 */
	private void saveField(final ArrayList<String[]> fields, final int index) {
		final String field = fields.get(index)[0];
		final String value = fields.get(index)[1];
		UpdatePersonInfoCommonHandle.udpatePersonInfo(field, value, new OnCommonCallBack() {
			@Override
			public void onSuccess(Object result) {
				UpdateInfoInvokItem.UpdateInfoInvokItemResult results = (UpdateInfoInvokItem.UpdateInfoInvokItemResult) result;
				// A null result or a non-zero status stops the chain; fields already saved keep
				// their new baseline, so the next save does not resend them.
				if (results == null || results.status != 0) {
					loading.setVisibility(View.GONE);
					if (results != null && !TextUtils.isEmpty(results.msg)) {
						QYXApplication.showToast(results.msg);
					}
					return;
				}
				if (field.equals("nickname")) {
					nickname = value;
					// Only the nickname is also written back to the stored configuration.
					QYXApplication.config.setUserName(value);
				} else {
					signature = value;
				}
				if (index + 1 < fields.size()) {
					saveField(fields, index + 1);
				} else {
					loading.setVisibility(View.GONE);
					// Only the last response's message is shown.
					if (!TextUtils.isEmpty(results.msg)) {
						QYXApplication.showToast(results.msg);
					}
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onFailed(String errorMsg) {
				// Earlier fields in the chain remain saved on the server and in the baselines.
				loading.setVisibility(View.GONE);
				QYXApplication.showToast(errorMsg);
			}
		});
	}

	/**
	 * 更新头像弹窗
	 */
	private void updateAvatarDialog() {
		// The first listener opens TakePhotoActivity and asks for a single 960×960 picture with an
		// empty suffix; the second opens PhotoActivity, which allows at most one picture.
		BottomDialog.showBottomDialog(MeDetailActivity.this, getResources().getString(R.string.take_photo),
				getResources().getString(R.string.take_image), getResources().getString(R.string.cancel), -1,
				new IOnBottomDialogListener() {
					@Override
					public void onClicked() {
						Intent intent = new Intent(MeDetailActivity.this, TakePhotoActivity.class);
						ArrayList<ImageSize> size = new ArrayList<ImageSize>();
						size.add(new ImageSize(960, 960, ""));
						Bundle bundle = new Bundle();
						bundle.putSerializable("size", size);
						intent.putExtras(bundle);
						startActivityForResult(intent, CHOOSE_TAKE_PHOTO_REQUEST_CODE);
					}
				}, new IOnBottomDialogListener() {
					@Override
					public void onClicked() {
						Intent intent = new Intent(MeDetailActivity.this, PhotoActivity.class);
						intent.putExtra("selected_count", 0);
						intent.putExtra("max_select_count", 1);
						startActivityForResult(intent, CHOOSE_IMAGE_REQUEST_CODE);
					}
				});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or data-less replies are ignored; this includes a ClipImageActivity that
		// failed and finished without a result.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == UPDATE_SEX_REQUEST_CODE) {
			sex = data.getStringExtra("sex");
			showSex();
		} else if (requestCode == CHOOSE_IMAGE_REQUEST_CODE) {
			ArrayList<PhotoItem> gl_arr = (ArrayList<PhotoItem>) data.getSerializableExtra("gl_arr");
			if (gl_arr != null && gl_arr.size() > 0) {
				// Only the first selected photo is cropped.
				clip(gl_arr.get(0).getPath());
			}
		} else if (requestCode == CHOOSE_TAKE_PHOTO_REQUEST_CODE) {
			clip(data.getStringExtra("big_pic_filename"));
		} else if (requestCode == CHOOSE_CROP_REQUEST_CODE) {
			String pic_path = data.getStringExtra("pic_path");
			if (!TextUtils.isEmpty(pic_path)) {
				uploadAvatar(pic_path);
			}
		}
	}

	private void clip(String path) {
		Intent intent = new Intent(this, ClipImageActivity.class);
		intent.putExtra("picPath", path);
		startActivityForResult(intent, CHOOSE_CROP_REQUEST_CODE);
	}

	/**
	 * 裁剪后的图片缩到最长边 640，存为 JPEG（质量 90）上传
	 */
	private void uploadAvatar(String pic_path) {
		if (!QYXApplication.is_have_network) {
			QYXApplication.showToast(R.string.no_network);
			return;
		}
		// An undecodable file ends the upload silently.
		Bitmap photo = BitmapFactory.decodeFile(pic_path);
		if (photo == null) {
			return;
		}
		int size = 640;
		// Only images with an edge over 640 are scaled, keeping the aspect ratio. Example:
		// 1000×500 gives scale 1000/640 = 1.5625 and a 640×320 result; 960×960 becomes 640×640.
		if (photo.getWidth() > size || photo.getHeight() > size) {
			float scale = (float) Math.max(photo.getWidth(), photo.getHeight()) / size;
			photo = Bitmap.createScaledBitmap(photo, (int) (photo.getWidth() / scale), (int) (photo.getHeight() / scale), true);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		// The JPEG bytes are already in baos, so the bitmap is no longer needed.
		photo.recycle();
		// The customer id and token go in the query string; the body is the JPEG bytes.
		String url = APIConfiguration.getBaseUrl() + "Cust/Cust/setCustAvatar?" + APIConfiguration.getCustIdAndToken();
		loading.setVisibility(View.VISIBLE);
		new UploadFile(baos.toByteArray(), new OnUploadFile2Listener() {
			@Override
			public void OnUploadFileSuccess(String jsonString) {
				loading.setVisibility(View.GONE);
				JSONObject json;
				try {
					json = new JSONObject(jsonString);
				} catch (Exception e) {
					return;
				}
				QYXApplication.showToast(json.optString("msg"));
				if (json.optInt("status") == 0) {
					// 清空头像缓存，重新加载
					String small = APIConfiguration.getAvatarUrlNormal(QYXApplication.getCustId(), 1);
					// Both the small and big avatar URLs are cleared so no screen keeps the old
					// picture. The small one is then reloaded here, and RESULT_OK tells the caller
					// the avatar changed.
					HttpStreamCache.getInstance().ClearCacheBitmap(small);
					HttpStreamCache.getInstance().ClearCacheBitmap(
							APIConfiguration.getAvatarUrlBig(QYXApplication.getCustId(), 1));
					me_avatar.SetUrl(small, true);
					setResult(RESULT_OK);
				}
			}

			@Override
			public void OnUploadFileFail(String message) {
				loading.setVisibility(View.GONE);
				QYXApplication.showToast(message);
			}
		}, url);
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}

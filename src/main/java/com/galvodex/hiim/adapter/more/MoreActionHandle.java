package com.galvodex.hiim.adapter.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.pelvalor.android.message.type.MsgContentType;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.utilities.DateUtils;
import com.pelvalor.android.utilities.FileUtils;
import com.pelvalor.android.weight.choosemorepic.PhotoItem;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.photo.TakePhotoActivity;
import com.galvodex.hiim.baidu.BaiduLoacationUtil;
import com.galvodex.hiim.baidu.IGetLocationListener;
import com.galvodex.hiim.choosemorepic.PhotoActivity;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.ImageSize;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 聊天"+"面板各项（MoreAdapter 的 moreType）做成对应类别的消息交给聊天界面发出：
 * 1 拍照、2 相册图片（图片消息 2）、3 位置（17）、4 文件（6）、8 链接（名片链接 88）；
 * 语音（4）由按住说话录下。图片、语音、文件带本地路径 file_path，由聊天界面先上传再发出。
 */
public class MoreActionHandle {
	public static final int REQUEST_TAKE_PHOTO = 0x6101;
	public static final int REQUEST_PICK_IMAGE = 0x6102;
	public static final int REQUEST_PICK_FILE = 0x6104;
	/** 相册一次最多选的图片数 */
	private static final int MAX_PICK_IMAGES = 9;
	/** 拍照保存的尺寸 */
	private static final int PHOTO_SIZE = 960;

	/** 聊天界面：新建本会话的消息，发出消息 */
	public interface ISender {
		QyxMsg newMsg();

		void send(QyxMsg msg);
	}

	private final Activity mActivity;
	private final ISender mSender;
	private final FileUtils mFileUtils = new FileUtils("QuaviVia");
	private MediaRecorder mRecorder;
	private File mVoiceFile;

	public MoreActionHandle(Activity activity, ISender sender) {
		mActivity = activity;
		mSender = sender;
	}

	public void onMoreClick(int moreType) {
		switch (moreType) {
		case 1: {
			ArrayList<ImageSize> sizes = new ArrayList<ImageSize>();
			sizes.add(new ImageSize(PHOTO_SIZE, PHOTO_SIZE, ""));
			Intent intent = new Intent(mActivity, TakePhotoActivity.class);
			intent.putExtra("size", sizes);
			mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
			break;
		}
		case 2: {
			Intent intent = new Intent(mActivity, PhotoActivity.class);
			intent.putExtra("selected_count", 0);
			intent.putExtra("max_select_count", MAX_PICK_IMAGES);
			mActivity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
			break;
		}
		case 3:
			sendLocation();
			break;
		case 4: {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			mActivity.startActivityForResult(intent, REQUEST_PICK_FILE);
			break;
		}
		case 8:
			askLink();
			break;
		default:
			break;
		}
	}

	/** 聊天界面的 onActivityResult 交到这里；是本类发起的请求时返回 true */
	@SuppressWarnings("unchecked")
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_PICK_IMAGE && requestCode != REQUEST_PICK_FILE) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			return true;
		}
		if (requestCode == REQUEST_TAKE_PHOTO) {
			sendPicture(data.getStringExtra("big_pic_filename"));
		} else if (requestCode == REQUEST_PICK_IMAGE) {
			ArrayList<PhotoItem> items = (ArrayList<PhotoItem>) data.getSerializableExtra("gl_arr");
			if (items != null) {
				for (PhotoItem item : items) {
					sendPicture(item.getPath());
				}
			}
		} else {
			sendFile(data.getData());
		}
		return true;
	}

	/** 图片消息：本地路径和原图宽高 */
	public void sendPicture(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		QyxMsg msg = mSender.newMsg();
		msg.category = MsgContentType.PIC;
		msg.file_path = path;
		msg.pic_width = String.valueOf(Math.max(options.outWidth, 0));
		msg.pic_height = String.valueOf(Math.max(options.outHeight, 0));
		mSender.send(msg);
	}

	/** 位置消息：本机当前位置（百度坐标），内容是地址（没有地址时是经纬度） */
	private void sendLocation() {
		BaiduLoacationUtil.getInstance(mActivity.getApplicationContext()).getLoaction(new IGetLocationListener() {
			@Override
			public void onSuccess(BDLocation location) {
				QyxMsg msg = mSender.newMsg();
				msg.category = MsgContentType.LOCATION;
				msg.latitude = String.valueOf(location.getLatitude());
				msg.longitude = String.valueOf(location.getLongitude());
				msg.content = TextUtils.isEmpty(location.getAddrStr()) ? msg.latitude + "," + msg.longitude
						: location.getAddrStr();
				mSender.send(msg);
			}

			@Override
			public void onFail() {
				QYXApplication.showToast(R.string.location_fail);
			}
		});
	}

	/** 文件消息：选中的文件复制到本地，带文件名和大小 */
	private void sendFile(Uri uri) {
		if (uri == null) {
			return;
		}
		String name = null;
		Cursor cursor = null;
		try {
			cursor = mActivity.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				if (index >= 0) {
					name = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (TextUtils.isEmpty(name)) {
			name = uri.getLastPathSegment();
		}
		if (TextUtils.isEmpty(name)) {
			name = String.valueOf(DateUtils.getCurrentMills());
		}
		name = new File(name).getName();
		String path = "";
		try {
			InputStream in = mActivity.getContentResolver().openInputStream(uri);
			try {
				path = mFileUtils.saveFile(in, "file", name);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(path)) {
			QYXApplication.showToast(R.string.file_read_fail);
			return;
		}
		QyxMsg msg = mSender.newMsg();
		msg.category = MsgContentType.FILE;
		msg.file_path = path;
		msg.file_name = name;
		msg.file_size = FileUtils.formatFileSize(new File(path).length());
		mSender.send(msg);
	}

	/** 链接：输入网址，发出名片链接（"链接,头像地址,网址,网址"，对方点开在网页中打开） */
	private void askLink() {
		final EditText input = new EditText(mActivity);
		input.setHint(R.string.link_hint);
		new AlertDialog.Builder(mActivity).setTitle(R.string.lianjiename).setView(input)
				.setPositiveButton(R.string.link_send, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendLink(input.getText().toString().trim());
					}
				}).setNegativeButton(R.string.link_cancel, null).show();
	}

	public void sendLink(String url) {
		// 内容以逗号分成四段，网址中的逗号会使对方无法显示
		if (TextUtils.isEmpty(url) || url.contains(",")) {
			QYXApplication.showToast(R.string.link_wrong);
			return;
		}
		QyxMsg msg = mSender.newMsg();
		msg.category = MsgContentType.CARD_LINK;
		msg.content = mActivity.getString(R.string.lianjiename) + ","
				+ APIConfiguration.getAvatarUrlNormal(QYXApplication.getCustId(), 1) + "," + url + "," + url;
		mSender.send(msg);
	}

	/** 按住说话：按下时开始录音（话筒，AMR-NB） */
	public void startVoice() {
		mVoiceFile = new File(mFileUtils.getDir("amr"), DateUtils.getCurrentMills() + ".amr");
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			QYXApplication.showToast(R.string.record_fail);
		}
	}

	/** 语音消息：松开时停止录音，按住了 millis 毫秒，带时长（秒，至少1秒） */
	public void sendVoice(long millis) {
		if (mRecorder == null) {
			return;
		}
		File file = mVoiceFile;
		try {
			mRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
			QYXApplication.showToast(R.string.record_fail);
			return;
		} finally {
			mRecorder.release();
			mRecorder = null;
		}
		QyxMsg msg = mSender.newMsg();
		msg.category = MsgContentType.AUDIO;
		msg.file_path = file.getAbsolutePath();
		msg.durationTime = (int) Math.max(1, millis / 1000);
		msg.have_read = 1;
		mSender.send(msg);
	}
}

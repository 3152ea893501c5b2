/*
 * Plays one course's video with TXLivePlayer above a three-tab pager of course detail, lesson list
 * and comments. onCreate reads the class id, initView binds widgets and listeners, and initData
 * requests the class detail. Its callback parses the JSON, takes the standard-quality URL, builds
 * the tab fragments, and starts playback at once on WiFi or after a confirm dialog otherwise. The
 * flags mVideoPlay, mVideoPause and mStartSeek, and the positions mProgress and setProgress, are
 * shared by the button handlers and onPlayEvent. Quality switches and the ACTION_VIDEO_NO
 * broadcast both replace vodUrl and restart the player.
 */
package com.galvodex.hiim.activity.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aswife.ui.MaskImageView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.personl.SimpleViewPagerAdapter;
import com.galvodex.hiim.callback.IPopupWindowListener;
import com.galvodex.hiim.utilities.NetWorkUtils;
import com.galvodex.hiim.views.VideoPopupWindow;
import com.galvodex.hiim.widget.MyDialog;
import com.pelvalor.android.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TecentMedia播放视频的Activity
 * 
 */

public class VideoClassActivity extends FragmentActivity implements ITXLivePlayListener, ViewPager.OnPageChangeListener {

	/** 主播放器区域 **/
	private TXCloudVideoView mPlayerView;
	/** 视频播放按钮 **/
	private ImageView img_start_pause;
	/** 开始播放的时间 **/
	private TextView mTextStart;
	/** 播放视频时间 **/
	private TextView mTextDuration;
	/** 播放进度拖动条 **/
	private SeekBar mSeekBar;
	/** 视频播放状态 **/
	private boolean mVideoPlay;
	/** 实例化播放器 **/
	private TXLivePlayer mLivePlayer;
	/** 画面自适应模式 **/
	private int mCurrentRenderMode;
	/** 画面方向 **/
	private int mCurrentRenderRotation;
	/** 视频播放类型(2:flv点播, 3:hls点播, 4:mp4点播) **/
	private int mPlayType = 4;
	/** 视频暂停状态 **/
	private boolean mVideoPause = false;
	/** 进度拖动条的拖动状态 **/
	private boolean mStartSeek = false;
	/** 拖动滑动条的起始时间 **/
	private long mTrackingTouchTS = 0;
	/** 播放进度 **/
	private int mProgress = 0;
	/**
	 * Position in seconds to seek to once the next stream reports event 2004; 0 means no seek is
	 * pending. playDifferentType sets it from mProgress, and onPlayEvent uses it and then clears
	 * it.
	 */
	private int setProgress = 0;
	
	/** 视频播放初始图 **/
	private MaskImageView image_video_prepare;
	/** 返回按钮 **/
	private ImageView img_back;
	
	/** 播放视频区域大布局 **/
	private RelativeLayout relative_video_all;
	
	/** 是收费视频 **/
	private LinearLayout text_no_free;
	/** 是免费视频 **/
	private TextView text_is_free;
	/** 播放界面的灰色线条 **/
	private View view_gray_line;
	private LinearLayout linear_class_down;
	
	/** 视频布局点击全屏 **/
	private ImageView img_enlarge;

	private RadioGroup video_class_type;
	private RadioButton video_class_detail;
	private RadioButton video_class_lists;
	private RadioButton video_class_comment;
	private ViewPager video_classroom;
	
	/**
	 * Holds the per-quality URLs. It stays null until initData's callback or MsgReceiver fills it,
	 * and the quality popup does nothing while it is null.
	 */
	private VideoClassData.VideoDetail videoData;
	
	/**
	 * List order fixes the tab indices: 0 detail, 1 lesson list, 2 comments. The radio listener
	 * and onPageSelected use the same numbering.
	 */
	private List<Fragment> listFragment;
	
	private RelativeLayout relative_video_back;
	
	private TextView video_level;
	
	private VideoPopupWindow videoPopupWindow;
	
	/**
	 * Bottom underline for the tab buttons: blue marks the selected tab and white marks the other
	 * two.
	 */
	Drawable drawableBlue = null;
	Drawable drawableWhite = null;
	
	private VideoClassHandle videoClassHandle = new VideoClassHandle();
	private String classid; //课程id
	private View loading_video; //视频缓冲layout
	
	/**
	 * Stream currently played. It stays empty until the detail loads, then the quality popup and
	 * MsgReceiver overwrite it.
	 */
	private String vodUrl = ""; // 视频接口地址
	
	/**
	 * Created and registered once in onResume, guarded by the null check, and unregistered in
	 * onDestroy.
	 */
	private MsgReceiver msgReceiver = null;
	
	// 用于主线程更新View组件
			private Handler handler = new Handler() {
				// Message 1 comes from MsgReceiver after it has replaced vodUrl. Like playVideo,
				// it restarts the player, but it also shows the player view and hides the
				// placeholder image instead of showing the loading layout.
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						
						if (TextUtils.isEmpty(vodUrl) || vodUrl.equals("") || vodUrl == null) {
							Toast.makeText(VideoClassActivity.this, getResources().getString(R.string.video_lost), Toast.LENGTH_SHORT).show();
						}else {
							// 初始化播放器
							 if (mLivePlayer == null) mLivePlayer = new TXLivePlayer(VideoClassActivity.this);
							 
							 mVideoPlay = false;
							 
							 mLivePlayer.setPlayerView(mPlayerView);
							 mLivePlayer.setPlayListener(VideoClassActivity.this);
							 mLivePlayer.startPlay(vodUrl, mPlayType);
							 
							 mVideoPlay = true;
							 mVideoPause = false;
							 
							 mPlayerView.setVisibility(View.VISIBLE);
							 image_video_prepare.setVisibility(View.GONE);
							 img_start_pause.setImageResource(R.drawable.icon_pause);
						}
					}
				}
			};
	
	/**
	 * Step order matters here. The render mode and rotation must be set before startPlayRtmp reads
	 * them. setContentView must run before any findViewById. initView must finish before initData,
	 * because the detail callback touches the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers with the application's activity list; onDestroy removes it again.
		QYXApplication.getInstance_2().addActivity(this);
		
		mCurrentRenderMode = 1;
    	mCurrentRenderRotation = 0;
    	
		setContentView(R.layout.activity_video_play);
		
		// This id is later parsed with Integer.parseInt, both for the request and for the fragment
		// arguments, so it must be a numeric string.
		classid = getIntent().getStringExtra("classid");
		
		loading_video = findViewById(R.id.loading_video);
		
		initView();
		
		initData();	
	}
	
	private void initData() {
		
		// Status 0 is the success branch. Any other status shows the server message, or the
		// no-network text when the message is null.
		videoClassHandle.getClassDetail(Integer.parseInt(classid),1,new VideoClassHandle.IClassDetailResultListener() {
			@Override
			public void onClassDetail(int status, String msg,final JSONObject jsonObject) {
				if (status==0){
					try {
						// Each section is turned back into a string so it can travel in fragment
						// Bundles. A missing teach or videoDetail object throws JSONException,
						// which the outer catch turns into the video_lost toast. simClass is
						// optional and stays an empty string when absent.
						final String classDetail = String.valueOf(jsonObject.get("classDetail"));
						final String teach = String.valueOf(jsonObject.getJSONObject("teach"));
						String simClass = "";
						if (jsonObject.has("simClass")) {
							simClass = String.valueOf(jsonObject.getJSONArray("simClass"));
						}
						final String videoDetail = String
								.valueOf(jsonObject.getJSONObject("videoDetail"));
						
						VideoClassData.ClassDetail classData = new VideoClassData.ClassDetail();
						videoData = new VideoClassData.VideoDetail();
						
						// A parse failure here leaves classData at its default and videoData
						// empty, and vodUrl keeps its previous value. The fragments are still
						// built below.
						try {
							JSONObject classDetailJson = new JSONObject(classDetail);
							classData = VideoClassData.ClassDetail.getClassDetail(classDetailJson);
							
							// pay "0" hides both price labels and any other value shows the paid
							// label. The free label is hidden in both branches.
							if (classData.pay.equals("0")) {
								text_is_free.setVisibility(View.GONE);
								text_no_free.setVisibility(View.GONE);
							}else {
								text_is_free.setVisibility(View.GONE);
								text_no_free.setVisibility(View.VISIBLE);
							}
							
							JSONObject videoDataJson = new JSONObject(videoDetail);
							videoData = VideoClassData.VideoDetail.getVideoDetail(videoDataJson);
							// Playback always starts with the standard-quality URL; the popup can
							// switch to another quality later.
							vodUrl = videoData.url_sd;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Index 0 receives the raw JSON strings, index 1 the class id, and index 2
						// the class id, teacher JSON and class rating.
						listFragment = new ArrayList<Fragment>();
						VideoDetailFragment newLsnContentFragment = new VideoDetailFragment();

						Bundle classDetailBundle = new Bundle();
						classDetailBundle.putString("classDetail", classDetail);
						classDetailBundle.putString("teach", teach);
						classDetailBundle.putString("simClass", simClass);
						classDetailBundle.putString("videoDetail", videoDetail);
						newLsnContentFragment.setArguments(classDetailBundle);
						listFragment.add(newLsnContentFragment);

						VideListsFragment myLsnCatalogFragment = new VideListsFragment();
						Bundle lsnCatalog = new Bundle();
						lsnCatalog.putInt("classId", Integer.parseInt(classid));
						myLsnCatalogFragment.setArguments(lsnCatalog);
						listFragment.add(myLsnCatalogFragment);

						VideCommentFragment newLsnCommentFragment = new VideCommentFragment();
						Bundle commentBundle = new Bundle();
						commentBundle.putInt("classId", Integer.parseInt(classid));
						commentBundle.putString("teach", teach);
						commentBundle.putString("classstar", classData.classstar);
						newLsnCommentFragment.setArguments(commentBundle);
						listFragment.add(newLsnCommentFragment);

						video_classroom.setAdapter(new SimpleViewPagerAdapter(getSupportFragmentManager(),
								listFragment));

						video_classroom.setCurrentItem(0);
						mPlayerView.setVisibility(View.VISIBLE);
						image_video_prepare.setVisibility(View.GONE);
						
						// Only NET_WIFI starts playback directly. Any other state shows the
						// data-usage dialog. Its positive button calls playVideo. Its negative
						// button only dismisses, so mLivePlayer can stay null, and a later start
						// tap then calls playVideo.
						NetWorkUtils.NetState netState = NetWorkUtils.isConnected(VideoClassActivity.this);
						if (netState.equals(NetWorkUtils.NetState.NET_WIFI)) {
							playVideo();
						}else {
							MyDialog.Builder alertDialog = new MyDialog.Builder(VideoClassActivity.this);
							alertDialog.setTitle(R.string.dialog_title);
							String content = "您正在使用移动网络,继续播放将消耗流量";
							alertDialog.setMessage(content);
							alertDialog.setPositiveButton(R.string.video_still, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									playVideo();
								}
							});
							alertDialog.setNegativeButton(R.string.video_stop, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							alertDialog.create().show();
						}
						// The start/pause listener is attached only once the detail has loaded.
						// With no player it calls playVideo. While playing with type 2, 3 or 4, it
						// toggles pause and resume and swaps the icon. When not playing, for
						// example after event 2006 cleared mVideoPlay, it calls startPlayRtmp,
						// which rechecks the URL and sets mVideoPlay only if the start returns 0.
						img_start_pause.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if(mLivePlayer == null) {
									playVideo();
								} else {
									if(mVideoPlay) {
										// 点播类型:暂停/继续
										if ( mPlayType == 2 
												|| mPlayType == 3
												|| mPlayType == 4 ) {
											if ( mVideoPause ) {
												img_start_pause.setImageResource(R.drawable.icon_pause);
												mLivePlayer.resume();
											} else {
												img_start_pause.setImageResource(R.drawable.icon_start);
												mLivePlayer.pause();
											}
											mVideoPause = !mVideoPause;
										} else {
											stopPlayRtmp();
											mVideoPlay = !mVideoPlay;
										}
									} else {
										if(startPlayRtmp(vodUrl)) {
											mVideoPlay = !mVideoPlay;
										}
									}
								}
							}
						});
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(VideoClassActivity.this, getResources().getString(R.string.video_lost), Toast.LENGTH_SHORT).show();
					}
				}else {
					if (msg == null) {
						Toast.makeText(VideoClassActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(VideoClassActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}
	
	/**
	 * Creates the player on first use and reuses it after that. It starts from the beginning with
	 * the current mPlayType. The loading layout stays visible until onPlayEvent receives 2004. The
	 * render rotation and mode are applied only in startPlayRtmp.
	 */
	private void playVideo() {
		if (TextUtils.isEmpty(vodUrl) || vodUrl.equals("") || vodUrl == null) {
			Toast.makeText(VideoClassActivity.this, getResources().getString(R.string.video_lost), Toast.LENGTH_SHORT).show();
		}else {
			// 初始化播放器
			if(mLivePlayer == null) mLivePlayer = new TXLivePlayer(VideoClassActivity.this);
			
			mVideoPlay = false;

			mLivePlayer.setPlayerView(mPlayerView);
			mLivePlayer.setPlayListener(this);
			mLivePlayer.startPlay(vodUrl, mPlayType);

			
			loading_video.setVisibility(View.VISIBLE);
			
			mVideoPlay = true;
			mVideoPause = false;
			
			img_start_pause.setImageResource(R.drawable.icon_pause);
		}
	}
	
	/**
	 * Same start sequence as playVideo, plus it keeps the current position. Example: at 95 s the
	 * user picks 720P. setProgress becomes 95, the new stream starts, and event 2004 seeks to 95
	 * and resets setProgress to 0.
	 */
	private void playDifferentType() {
		if (TextUtils.isEmpty(vodUrl) || vodUrl.equals("") || vodUrl == null) {
			Toast.makeText(VideoClassActivity.this, getResources().getString(R.string.video_lost), Toast.LENGTH_SHORT).show();
		}else {
			// 初始化播放器
			if(mLivePlayer == null) mLivePlayer = new TXLivePlayer(VideoClassActivity.this);
			
			mVideoPlay = false;

			mLivePlayer.setPlayerView(mPlayerView);
			mLivePlayer.setPlayListener(VideoClassActivity.this);
			mLivePlayer.startPlay(vodUrl, mPlayType);

			loading_video.setVisibility(View.VISIBLE);
			
			mVideoPlay = true;
			mVideoPause = false;
			
			img_start_pause.setImageResource(R.drawable.icon_pause);
			
			// 切换清晰度后从当前进度继续播放
			setProgress = mProgress;
		}
	}

	/**
	 * Returns true only when checkPlayUrl accepts the URL and startPlay returns 0. A nonzero
	 * result puts the start icon back, and -2 additionally shows a toast. mLivePlayer must already
	 * exist; the only caller checks it for null first.
	 */
	@SuppressWarnings("deprecation")
	private boolean startPlayRtmp(String vodUrl) {
		boolean bPlaying = false;
		if(checkPlayUrl(vodUrl)) {
			img_start_pause.setImageResource(R.drawable.icon_pause);
			mLivePlayer.setPlayerView(mPlayerView);
			mLivePlayer.setPlayListener(this);
			mLivePlayer.setRenderRotation(mCurrentRenderRotation);
			mLivePlayer.setRenderMode(mCurrentRenderMode);
			int result = mLivePlayer.startPlay(vodUrl, mPlayType);
			if ( result  == -2) {
				Toast.makeText(getApplicationContext(), "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
			}
			if ( result  != 0 ) {
				
				img_start_pause.setImageResource(R.drawable.icon_start);
			} else
				bPlaying  = true;
		}
		return bPlaying;
	}
	
	
	private boolean checkPlayUrl(String playUrl) {
		if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
			Toast.makeText(getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		
		if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
			if (playUrl.contains(".flv"))
				mPlayType = 2;
			else if (playUrl.contains(".m3u8"))
				mPlayType = 3;
            else if (playUrl.toLowerCase().contains(".mp4"))
				mPlayType = 4;
			else
				mPlayType = 4;
			return true;
		}
		Toast.makeText(getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Pauses rather than stops, so the player object and its stream survive for a later resume or
	 * startPlay.
	 */
	private void stopPlayRtmp() {
		img_start_pause.setImageResource(R.drawable.icon_start);

		if (mLivePlayer != null) {
			mLivePlayer.pause();
		}
	}

	/**
	 * For types 2 to 4 the player is paused. mVideoPause is set only if something was playing, so
	 * the next start tap resumes instead of restarting. mPlayerView.onPause runs in every case.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if ( mPlayType == 2
				|| mPlayType == 3
				|| mPlayType == 4) {
			if (mLivePlayer != null) {
				img_start_pause.setImageResource(R.drawable.icon_start);
				mLivePlayer.pause();
				if (mVideoPlay) mVideoPause = true;
			}
		} else {
			if (Build.VERSION.SDK_INT >= 23) {
				stopPlayRtmp();
			}
		}
		if (mPlayerView != null) {
			mPlayerView.onPause();
		}
	}
	
	@Override
	public void onResume() {
		
		// The null check keeps repeated resumes from registering a second receiver. Registration
		// happens before super.onResume.
		if (msgReceiver==null){
			IntentFilter filter=new IntentFilter();
			filter.addAction(BroadcastAction.ACTION_VIDEO_NO);
			
			msgReceiver=new MsgReceiver();
			Utils.registerAppReceiver(this, msgReceiver, filter);
		}
		
		super.onResume();
	}

	/**
	 * Binds every view and wires the back, tab, quality, overlay, seek bar and fullscreen
	 * listeners.
	 */
	private void initView(){
		
		drawableBlue = getResources().getDrawable(R.drawable.line_blue);
		drawableWhite = getResources().getDrawable(R.drawable.line_white);
		
		img_back = (ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Orientation 2 is landscape and 1 is portrait. In landscape, back restores the
				// portrait layout: tabs shown, quality button hidden, video area 520 px high,
				// portrait requested. In portrait it closes the activity.
				if (VideoClassActivity.this.getResources().getConfiguration().orientation == 2) {
					Log.i("info","landscape");
					video_class_type.setVisibility(View.VISIBLE);
					video_classroom.setVisibility(View.VISIBLE);
					view_gray_line.setVisibility(View.VISIBLE);
					linear_class_down.setVisibility(View.VISIBLE);
					video_level.setVisibility(View.GONE);
					
					img_enlarge.setImageResource(R.drawable.enlarge);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							520);
					relative_video_all.setLayoutParams(lp1);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (VideoClassActivity.this.getResources().getConfiguration().orientation == 1) {
					Log.i("info","portrait");
					VideoClassActivity.this.finish();
				}
			}
		});
		
		text_no_free = (LinearLayout)findViewById(R.id.text_no_free);
		text_is_free = (TextView)findViewById(R.id.text_is_free);
		
		view_gray_line = findViewById(R.id.view_gray_line);
		linear_class_down = (LinearLayout)findViewById(R.id.linear_class_down);
		image_video_prepare = (MaskImageView)findViewById(R.id.image_video_prepare);
		mPlayerView = (TXCloudVideoView)findViewById(R.id.video_view);
		img_start_pause = (ImageView)findViewById(R.id.img_start_pause);
		relative_video_all = (RelativeLayout)findViewById(R.id.relative_video_all);
		video_class_type = (RadioGroup)findViewById(R.id.video_class_type);
		video_class_detail = (RadioButton)findViewById(R.id.video_class_detail);
		video_class_lists = (RadioButton)findViewById(R.id.video_class_lists);
		video_class_comment = (RadioButton)findViewById(R.id.video_class_comment);
		video_classroom = (ViewPager)findViewById(R.id.video_classroom);
		// Page changes check the matching radio button and radio changes move the pager, so the
		// two stay in step.
		video_classroom.setOnPageChangeListener(this);
		
		// Checked before the listener is attached, so this initial check does not run the
		// tab-switch code.
		video_class_detail.setChecked(true);
		video_class_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio ids map to pager items 0, 1 and 2, the same order as listFragment. Only
				// the chosen tab gets the blue underline.
				if (checkedId == video_class_detail.getId()) {
					video_class_detail.setChecked(true);
					video_classroom.setCurrentItem(0);
					video_class_detail.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableBlue);
					video_class_lists.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
					video_class_comment.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
				}else if (checkedId == video_class_lists.getId()) {
					video_class_lists.setChecked(true);
					video_classroom.setCurrentItem(1);
					video_class_detail.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
					video_class_lists.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableBlue);
					video_class_comment.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
				}else if (checkedId == video_class_comment.getId()) {
					video_class_comment.setChecked(true);
					video_classroom.setCurrentItem(2);
					video_class_detail.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
					video_class_lists.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
					video_class_comment.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableBlue);
				}
			}
		});

		mTextDuration = (TextView)findViewById(R.id.duration);
		mTextStart = (TextView)findViewById(R.id.play_start);
		mTextDuration.setTextColor(Color.rgb(255, 255, 255));
		mTextStart.setTextColor(Color.rgb(255, 255, 255));
		
		relative_video_back = (RelativeLayout)findViewById(R.id.relative_video_back);
		video_level = (TextView)findViewById(R.id.video_level);
		// The quality selector appears only in the landscape layout; img_enlarge shows it and the
		// portrait restore hides it again.
		video_level.setVisibility(View.GONE);
		
		video_level.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (videoData == null) return;
				videoPopupWindow = new VideoPopupWindow(VideoClassActivity.this, getPopData(), new IPopupWindowListener() {
					
					@Override
					public void itemClick(int index) {
						// Indices follow getPopData's order: 0 1080P, 1 720P, 2 HD, 3 Phone, 4
						// standard. Each choice replaces vodUrl, relabels the button, and restarts
						// at the current position through playDifferentType.
						switch (index) {
						case 0:
							vodUrl = videoData.url_1080;
							video_level.setText("1080P");
							playDifferentType();
							break;
						case 1:
							vodUrl = videoData.url_720;
							video_level.setText("720P");
							playDifferentType();
							break;
						case 2:
							vodUrl = videoData.url_hd;
							video_level.setText("HD");
							playDifferentType();
							break;
						case 3:
							vodUrl = videoData.url_phone;
							video_level.setText("Phone");
							playDifferentType();
							break;
						case 4:
							vodUrl = videoData.url_sd;
							video_level.setText("标准");
							playDifferentType();
							break;
						default:
							break;
						}
					}
				});
				if (videoPopupWindow != null) {
					videoPopupWindow.show(arg0);
				}
			}
		});
		
		relative_video_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The overlay opened by tapping the video is hidden again by tapping the overlay
				// itself.
				relative_video_back.setVisibility(View.GONE);
			}
		});
		
		mPlayerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				relative_video_back.setVisibility(View.VISIBLE);
			}
		});
		
		mSeekBar = (SeekBar)findViewById(R.id.seekbar);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
				// Progress is in seconds and is shown as mm:ss, for example 125 becomes "02:05".
				// This also runs when onPlayEvent moves the bar, not only when the user drags it.
				mTextStart.setText(String.format("%02d:%02d",
			             progress / 60,progress % 60
						));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// While true, onPlayEvent stops moving the bar so it does not fight the user's
				// drag.
				mStartSeek = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Seeks to the released position in seconds. The timestamp is then set to now, so
				// progress events within the next 500 ms do not redraw the bar.
				if (mLivePlayer != null) {
					mTextStart.setText(String.format("%02d:%02d",
				             seekBar.getProgress() / 60,seekBar.getProgress() % 60
							));
					mLivePlayer.seek(seekBar.getProgress());
				}
				mTrackingTouchTS = System.currentTimeMillis();
				mStartSeek = false;
			}
		});
		
		img_enlarge = (ImageView)findViewById(R.id.img_enlarge);
		// From portrait, this hides the tabs, pager, gray line and bottom bar, shows the quality
		// button, stretches the video to full size and requests landscape. From landscape, it
		// restores the same layout the back button does.
		img_enlarge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (VideoClassActivity.this.getResources().getConfiguration().orientation == 2) {
					Log.i("info","landscape");
					video_class_type.setVisibility(View.VISIBLE);
					video_classroom.setVisibility(View.VISIBLE);
					view_gray_line.setVisibility(View.VISIBLE);
					linear_class_down.setVisibility(View.VISIBLE);
					video_level.setVisibility(View.GONE);
					
					img_enlarge.setImageResource(R.drawable.enlarge);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							520);
					relative_video_all.setLayoutParams(lp1);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (VideoClassActivity.this.getResources().getConfiguration().orientation == 1) {
					Log.i("info","portrait");
					img_enlarge.setImageResource(R.drawable.icon_narrow_new);
					video_class_type.setVisibility(View.GONE);
					video_classroom.setVisibility(View.GONE);
					view_gray_line.setVisibility(View.GONE);
					linear_class_down.setVisibility(View.GONE);
					video_level.setVisibility(View.VISIBLE);
					
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					relative_video_all.setLayoutParams(lp1);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});
	}

	/**
	 * Entry order must match the index switch in the quality popup's itemClick.
	 */
	private ArrayList<VideoLevel> getPopData(){
		ArrayList<VideoLevel> arrayList = new ArrayList<VideoLevel>();
		VideoLevel entity1 = new VideoLevel(videoData.url_1080, "1080P");
		VideoLevel entity2 = new VideoLevel(videoData.url_720, "720P");
		VideoLevel entity3 = new VideoLevel(videoData.url_hd, "HD");
		VideoLevel entity4 = new VideoLevel(videoData.url_phone, "Phone");
		VideoLevel entity5 = new VideoLevel(videoData.url_sd, "标准");
		
		arrayList.add(entity1);
		arrayList.add(entity2);
		arrayList.add(entity3);
		arrayList.add(entity4);
		arrayList.add(entity5);
		
		return arrayList;
	}
	
	@Override
	public void onNetStatus(Bundle arg0) {
		
	}

	/**
	 * 2004 hides the loading layout and applies any pending seek. 2005 updates the position. -2301
	 * and 2006 reset to the start state. 2007 shows the loading layout again. Other events are
	 * ignored.
	 */
	@Override
	public void onPlayEvent(int event, Bundle param) {
		if (event == 2004) { // 开始播放
			loading_video.setVisibility(View.GONE);
			if (setProgress != 0) {
				mLivePlayer.seek(setProgress);
				setProgress = 0;
			}
			
		} else if (event == 2005) { // 播放进度
			if (!mStartSeek) {
				// mProgress is saved on every progress event, even ones the 500 ms limit skips, so
				// a quality switch resumes from the latest second.
				int progress = param.getInt("EVT_PLAY_PROGRESS");
				mProgress = progress;
				int duration = param.getInt("EVT_PLAY_DURATION");
				
				long curTS = System.currentTimeMillis();
				// 每隔500ms刷新一次
				if (Math.abs(curTS - mTrackingTouchTS) >= 500) {
					mTrackingTouchTS = curTS;
					if(mSeekBar != null)
						mSeekBar.setProgress(progress);
					if (mTextStart != null)
						mTextStart.setText(String.format("%02d:%02d",
					             progress / 60,progress % 60));
					if (mTextDuration != null)
						mTextDuration.setText(String.format("%02d:%02d",
					             duration / 60,duration % 60));
					if(mSeekBar != null)
						mSeekBar.setMax(duration);
				}
			}
		} else if (event == -2301 || event == 2006) { // 网络断开或播放结束
			// Clearing both flags means the next start tap goes to startPlayRtmp and restarts the
			// stream, rather than resuming.
			stopPlayRtmp();
			mVideoPlay = false;
			mVideoPause = false;
			if (mTextStart != null)
				mTextStart.setText("00:00");
			if(mSeekBar != null)
				mSeekBar.setProgress(0);
		} else if (event == 2007) { // 开始缓冲
			loading_video.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Unlike the on-screen back button, the system back key closes the activity even in landscape.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Teardown order: leave the app's activity list, drop the receiver, then stop the player
		// and release the video view.
		QYXApplication.getInstance_2().removeActivity(this);
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
		super.onDestroy();
		if ( mLivePlayer  != null ) {
			mLivePlayer.stopPlay(true);
		}

		if (mPlayerView != null) {
			mPlayerView.onDestroy();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Mirrors the radio listener so that swiping the pager also updates the checked tab and
		// its underline.
		if (arg0 == 0) {
			video_class_detail.setChecked(true);
			video_class_detail.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableBlue);
			video_class_lists.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
			video_class_comment.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
		}else if (arg0 == 1) {
			video_class_lists.setChecked(true);
			video_class_detail.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
			video_class_lists.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableBlue);
			video_class_comment.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
		}else if (arg0 == 2) {
			video_class_comment.setChecked(true);
			video_class_detail.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
			video_class_lists.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableWhite);
			video_class_comment.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawableBlue);
		}
	}
	

	/**
	 * Swaps in a new standard URL and video detail from an ACTION_VIDEO_NO broadcast, then posts
	 * message 1 so the handler restarts playback. A missing url_sd extra leaves vodUrl null, and
	 * the handler then shows the video_lost toast.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BroadcastAction.ACTION_VIDEO_NO)) {
				vodUrl = intent.getStringExtra("url_sd");
				videoData = (VideoClassData.VideoDetail)intent.getSerializableExtra("videoDetail");
				
				handler.sendEmptyMessage(1); // 通知主线程更新界面
			}
		}
	}
}

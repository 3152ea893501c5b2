/*
 * Shows and edits the settings of either the whole enterprise or one department, chosen by
 * comparing the "departId" extra with the current enterprise id. onCreate binds the views, sets
 * labels and toggle listeners, then getInfo fetches the details through OriEnvelopHandle and fills
 * the name, introduction, avatar and the lists of heads and managers. Row clicks start editor or
 * picker screens with request codes 100 to 500, and onActivityResult reloads the details, sends
 * admin changes through addHeads or ownership through changePower, and sets RESULT_OK with
 * "result" true. An avatar change goes from camera or gallery, to crop (112), to scaling, JPEG
 * encoding and upload, with the shared loading view shown around each request.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aswife.ui.MaskImageView;
import com.quavivia.android.http.cache.HttpStreamCache;
import com.pelvalor.android.weight.choosemorepic.PhotoItem;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.personl.ClipImageActivity;
import com.galvodex.hiim.activity.photo.TakePhotoActivity;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.callback.OnUploadFile2Listener;
import com.galvodex.hiim.choosemorepic.PhotoActivity;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.ImageSize;
import com.galvodex.hiim.invokeitems.UploadFile;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;
import com.galvodex.hiim.widget.BottomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业设置
 */
public class OrgSettingActivity extends Activity{
	private MaskImageView add_org_head;//头像
	private ImageView org_promiss_int;//权限开关
	private ImageView org_employee_invite;//是否允许加入企业
	private ImageView create_depart_group;//是否开启群聊入口
	private TextView org_name;//企业名字
	private TextView org_admin_name;//企业管理员名字
	private TextView org_main_head;//企业负责人
	private TextView org_introduce;//企业简介
	private LinearLayout back;//返回
	private RelativeLayout org_name_layout;
	private RelativeLayout org_introduce_layout;
	private RelativeLayout org_main_head_layout;
	private RelativeLayout org_give_power;//转让权限
	private View loading;//加载框
	private RelativeLayout org_add_admin_layout;//添加管理员
	/**企业名称**/
	private String orgName = "";
	/**企业简介**/
	private String orgIntroduce = "";
	/**拍照**/
	private final int CHOOSE_TAKE_PHOTO_REQUEST_CODE = 110;
	/**相册选图**/
	private final int CHOOSE_IMAGE_REQUEST_CODE = 111;
	/**图片裁剪**/
	private final int CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE = 112;
	//0 关 1 开
	/**是否开启群聊入口**/
	int is_create_group = 0;
	//0 关 1 开
	/**是否允许成员邀请管理员**/
	int promiss_int = 0;
	//0 关 1 开 
	/**是否允许成员邀请加入企业**/
	int can_invite = 0;
	/** 点击选择负责人 ocId**/
	private String ocids = "";
	/** 点击选择部门管理员 ocId**/
	private String manageocids = "";
	/**
	 * Id of the enterprise or department being edited, read once in onCreate and passed to every
	 * request and every screen launched from here.
	 */
	private String departId = "";
	/**
	 * One handle reused for the detail, admin and ownership requests; each result arrives through
	 * a listener callback.
	 */
	OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	/**负责人ocid**/
	private ArrayList<String> admin_ocids = new ArrayList<>();
	/**负责人昵称**/
	private ArrayList<String> names = new ArrayList<>();
	/**负责人custid**/
	private ArrayList<String> admin_custids = new ArrayList<>();
	/**部门管理员ocid**/
	private ArrayList<String> manage_ocids = new ArrayList<>();
	/**部门管理员custid**/
	private ArrayList<String> manage_custids = new ArrayList<>();
	/**部门管理员昵称**/
	private ArrayList<String> mansge_names = new ArrayList<>();
	/**管理员返回ocids**/
	private ArrayList<String> back_admin_ocids = new ArrayList<>();
	/**部门管理员返回ocids**/
	private ArrayList<String> back_manage_ocids = new ArrayList<>();
	/**管理员返回custIds**/
	private ArrayList<String> back_admin_custids= new ArrayList<>();
	/**
	 * True when departId differs from the enterprise id; it hides the ownership and manager rows
	 * and is forwarded to the editor screens.
	 */
	private boolean is_depart = false;
	
	/**
	 * Whatever message arrives, it only hides the loading view. The Handler is built while the
	 * activity is constructed on the main thread, so upload callbacks can post here to change the
	 * view on that thread.
	 */
	public Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(loading!=null){
				loading.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the application's activity list; onDestroy removes it again.
		QYXApplication.getInstance_2().addActivity(this);
		//获取传递过来的部门ID
		setContentView(R.layout.activity_org_setting);
		// The caller must supply this extra, because initData calls equals on it and a null value
		// would throw there.
		departId = getIntent().getStringExtra("departId");
		// initView must run first, since initData and getInfo both use the views it looks up.
		initView();
		initData();
		getInfo(departId);
		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		findViewById(R.id.title_color).setBackgroundColor(getResources().getColor(
				R.color.the_color_blue_square));
		back = (LinearLayout) findViewById(R.id.back_org);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		org_name_layout = (RelativeLayout) findViewById(R.id.org_name_layout);
		org_main_head_layout =  (RelativeLayout) findViewById(R.id.org_main_head_layout);
		org_introduce_layout = (RelativeLayout) findViewById(R.id.org_introduce_layout);
		org_give_power = (RelativeLayout) findViewById(R.id.org_give_power);
		add_org_head = (MaskImageView) findViewById(R.id.add_org_head);
		org_promiss_int = (ImageView) findViewById(R.id.org_promiss_int);
		org_employee_invite = (ImageView) findViewById(R.id.org_employee_invite);
		create_depart_group = (ImageView) findViewById(R.id.create_depart_group);
		org_name = (TextView) findViewById(R.id.org_name);
		org_main_head = (TextView) findViewById(R.id.org_main_head);
		org_introduce = (TextView) findViewById(R.id.org_introduce);
		loading = findViewById(R.id.loading);
		org_add_admin_layout = (RelativeLayout) findViewById(R.id.org_add_admin_layout);
		org_admin_name = (TextView) findViewById(R.id.org_admin_name);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {//需要区分部门还是企业
		// Enterprise mode only when the ids match: with an enterprise id of "A", departId "A"
		// gives enterprise labels and any other value gives department labels.
		if(!departId.equals(QYXApplication.config.getEntId())){
			((TextView)findViewById(R.id.depart_logo)).setText(getResources().getText(R.string.depart_logo));
			((TextView)findViewById(R.id.depart_name)).setText(getResources().getText(R.string.department_name));
			((TextView)findViewById(R.id.depart_introduce)).setText(getResources().getText(R.string.depart_detail));
			// Departments have no ownership transfer or extra managers, so both rows are hidden
			// and the head row is relabelled.
			org_give_power.setVisibility(View.GONE);
			org_add_admin_layout.setVisibility(View.GONE);
			((TextView)findViewById(R.id.main_depart_admin)).setText("部门主管");
			is_depart = true;
		}else{//企业
			((TextView)findViewById(R.id.depart_logo)).setText(getResources().getText(R.string.org_image_head));
			((TextView)findViewById(R.id.depart_name)).setText(getResources().getText(R.string.org_name));
			((TextView)findViewById(R.id.depart_introduce)).setText(getResources().getText(R.string.org_introduce));
			// Shown for now; getInfo hides it again unless the current user is the super admin.
			org_give_power.setVisibility(View.VISIBLE);
			org_add_admin_layout.setVisibility(View.VISIBLE);
			is_depart = false;
		}
		add_org_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {//更换企业头像
				updateAvatarDialog();
			}
		});
		org_give_power.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				givePower();
			}
		});
		org_promiss_int.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each toggle flips its 0/1 field and swaps the switch image; the click itself
				// sends no request.
				if(promiss_int == 0){
					promiss_int = 1;
					org_promiss_int.setImageResource(R.drawable.img_button_toggle_on);
				}else{
					promiss_int = 0;
					org_promiss_int.setImageResource(R.drawable.img_button_toggle_off);
				}
			}
		});
		org_employee_invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(can_invite == 0){
					can_invite = 1;
					org_employee_invite.setImageResource(R.drawable.img_button_toggle_on);
				}else{
					can_invite = 0;
					org_employee_invite.setImageResource(R.drawable.img_button_toggle_off);
				}
			}
		});
		create_depart_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(is_create_group == 0){
					is_create_group = 1;
					create_depart_group.setImageResource(R.drawable.img_button_toggle_on);
				}else{
					is_create_group = 0;
					create_depart_group.setImageResource(R.drawable.img_button_toggle_off);
				}
			}
		});
	}
	
	/**
	 * 获取企业信息
	 * @param departId 部门ID
	 */
	private void getInfo(final String departId) {
		// The loading view stays until the detail callback hides it.
		loading.setVisibility(View.VISIBLE);
		oriEnvelopHandle.checkOrgDetail(departId, 1, new OriEnvelopHandle.ICheckOrgDetailListener() {
			@Override
			public void onCheckOrgDetailResult(int status, boolean result,
					JSONArray orgAdminContact, JSONArray subOrgList,
					JSONArray normalCustList, JSONObject Org, String staffNum,
					String isCurrOrgAdmin, JSONArray myOrgList,
					JSONArray managerList) {
				try {
					// Views and lists change only when both status is 0 and result is true;
					// otherwise the callback just hides the loading view.
					if(status ==0 && result ){
						// The returned avatar value only decides whether to load a picture; the
						// URL itself is built from departId with size 3.
						if(!TextUtils.isEmpty(Org.optString("avatar"))){
							add_org_head.SetUrl(APIConfiguration.getAvatarUrlNormal(departId, 3));
						}
						
						// The transfer row appears only in enterprise mode and only when the
						// returned superAdminId equals the current user's cust id.
						if(!is_depart && Org.getString("superAdminId").equals(QYXApplication.getCustId())){
							org_give_power.setVisibility(View.VISIBLE);
						}else{
							org_give_power.setVisibility(View.GONE);
						}
						
						orgName = Org.getString("orgName");
						org_name.setText(orgName);
						orgIntroduce = Org.optString("introduce");
						org_introduce.setText(orgIntroduce);
						// Clearing first keeps repeated loads, such as the reload after an edit,
						// from adding the same people twice.
						admin_custids.clear();
						admin_ocids.clear();
						names.clear();
						mansge_names.clear();
						manage_ocids.clear();
						manage_custids.clear();
						// Nicknames are joined with commas and no trailing comma, e.g. "Li" and
						// "Wang" give "Li,Wang". names, admin_ocids and admin_custids are filled
						// from the same entry, so index i refers to the same person in all three.
						if(orgAdminContact.length() >0){
							String heads = "";
							for (int i = 0; i < orgAdminContact.length(); i++) {
								if(i == orgAdminContact.length() -1){
									heads += orgAdminContact.getJSONObject(i).getString("nickName");
								}else{
									heads += orgAdminContact.getJSONObject(i).getString("nickName")+",";
								}
								names.add(orgAdminContact.getJSONObject(i).getString("nickName"));
								admin_ocids.add(orgAdminContact.getJSONObject(i).getString("ocId"));
								admin_custids.add(orgAdminContact.getJSONObject(i).getString("custId"));
							}
							org_main_head.setText(heads);
						}else{
							org_main_head.setText("");
						}
						// Managers are handled the same way, keeping mansge_names, manage_ocids
						// and manage_custids aligned by index.
						if(managerList.length() > 0){
							String manageHeads = "";
							for (int i = 0; i <managerList.length(); i++) {
								if(i == managerList.length() -1){
									manageHeads += managerList.getJSONObject(i).getString("nickName");
								}else{
									manageHeads += managerList.getJSONObject(i).getString("nickName")+",";
								}
								mansge_names.add(managerList.getJSONObject(i).getString("nickName"));
								manage_ocids.add(managerList.getJSONObject(i).getString("ocId"));
								manage_custids.add(managerList.getJSONObject(i).getString("custId"));
							}
							org_admin_name.setText(manageHeads);
						}else{
							org_admin_name.setText("");
						}
					}
					}catch(JSONException e){
					e.printStackTrace();
				}
				// Reached on success, on failure and after a JSON error, so the loading view is
				// always hidden.
				loading.setVisibility(View.GONE);
			}
		});
		// Each getInfo call sets these row listeners again, replacing the earlier ones; they read
		// orgName, orgIntroduce and the lists when clicked, so they pass the latest loaded values.
		org_name_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrgSettingActivity.this,EditOrgInfoActivity.class);
				intent.putExtra("org_name", orgName);
				intent.putExtra("org_introduce", orgIntroduce);
				// update_type matches the request code: 100 edits the name and 200 edits the
				// introduction.
				intent.putExtra("update_type", 100);
				intent.putExtra("is_depart", is_depart);
				intent.putExtra("departId", departId);//把部门或者企业ID传递过去，用于操作
				startActivityForResult(intent, 100);
			}
		});
		org_introduce_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrgSettingActivity.this,EditOrgInfoActivity.class);
				intent.putExtra("org_name", orgName);
				intent.putExtra("org_introduce", orgIntroduce);
				intent.putExtra("departId", departId);
				intent.putExtra("is_depart", is_depart);
				intent.putExtra("update_type", 200);
				startActivityForResult(intent, 200);
			}
		});
		org_main_head_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the picker with the current heads; its result under code 300 brings back
				// "admin_ocids".
				Intent intent = new Intent(OrgSettingActivity.this,AddOrgHeadActivity.class);
				intent.putExtra("departId", departId);//把部门或者企业ID传递过去，用于操作
				intent.putExtra("names", names);
				intent.putExtra("admin_ocids", admin_ocids);
				intent.putExtra("admin_custids", admin_custids);
				intent.putExtra("is_depart", is_depart);
				startActivityForResult(intent, 300);
			}
		});
		org_add_admin_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrgSettingActivity.this,AddOrgHeadActivity.class);
				intent.putExtra("departId", departId);//把部门或者企业ID传递过去，用于操作
				// The add_admin flag opens the picker for managers; its result under code 500
				// brings back "selectedCustIds".
				intent.putExtra("add_admin", true);
				intent.putExtra("names", mansge_names);
				intent.putExtra("admin_ocids", manage_ocids);
				intent.putExtra("admin_custids", manage_custids);
				startActivityForResult(intent, 500);
			}
		});
	}
	/**
	 * dialog提醒确认是否选择移交管理员
	 */
	protected void givePower() {
		// Confirmation dialog for ownership transfer; OK opens the picker in change_power mode
		// under code 400 and then closes the dialog.
		final Dialog dialog  = new Dialog(this,R.style.MyDialog);
		dialog.setContentView(R.layout.my_org_dialog);
		dialog.show();
		dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {//跳转选择下一任超级管理员
				Intent intent = new Intent(OrgSettingActivity.this, AddOrgHeadActivity.class);
				intent.putExtra("departId", departId);//把部门或者企业ID传递过去，用于操作
				intent.putExtra("change_power",true);
				startActivityForResult(intent, 400);
				dialog.dismiss();
			}
		});
	}
	/**
	 * 更换企业头像dialog
	 */
	private void updateAvatarDialog() {
		// Bottom sheet with take-photo and pick-image actions; the cancel entry needs no listener.
		BottomDialog.showBottomDialog(this, getResources().getString(
				R.string.take_photo), getResources().getString(
						R.string.take_image), getResources().getString(R.string.cancel),
				-1, new IOnBottomDialogListener() {
					@Override
					public void onClicked() {//拍照
						takePhoto();
					}
				}, new IOnBottomDialogListener() {
					@Override
					public void onClicked() {//从相册选择
						pickImage();
					}
				});
	}
	/***
	 * 启动拍照界面
	 */
	private void takePhoto() {
		Intent getImageByCamera = new Intent(OrgSettingActivity.this,
				TakePhotoActivity.class);
		ArrayList<ImageSize> size = new ArrayList<ImageSize>();
		// Asks the camera screen for a 960 by 960 image.
		size.add(new ImageSize(960, 960, ""));
		Bundle bundle = new Bundle();
		bundle.putSerializable("size", size);
		getImageByCamera.putExtras(bundle);
		startActivityForResult(getImageByCamera, CHOOSE_TAKE_PHOTO_REQUEST_CODE);
	}
	/**
	 * 从相册中选取
	 */
	private void pickImage() {
		Intent getImage = new Intent(OrgSettingActivity.this, PhotoActivity.class);
		// The gallery picker starts with nothing selected and allows one picture.
		getImage.putExtra("selected_count", 0);
		getImage.putExtra("max_select_count", 1);
		startActivityForResult(getImage, CHOOSE_IMAGE_REQUEST_CODE);
	}
	
	/**
	 * 根据uri获取Bitmap
	 * @param uri
	 * @return
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap image = null;
		try {
			// Any failure returns null, and the crop branch of onActivityResult stops on null.
			image = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}
	/**
	 * 上传文件
	 * @param byteArray 图片字节流数据
	 * @param url 上传的地址
	 */
	private void uploadAvatar(byte[] byteArray, String url) {
		// The loading view is hidden through myHandler in both the success and the failure
		// callback.
		loading.setVisibility(View.VISIBLE);
		new UploadFile(byteArray,
				new OnUploadFile2Listener() {

					@Override
					public void OnUploadFileSuccess(String data) {
						try {
							JSONObject json = new JSONObject(data);
							try {
								// The server message is shown whatever the status; only status 0
								// refreshes the picture.
								int status = json.optInt("status");
								String msg = json.optString("msg");
								QYXApplication.showToast(msg);
								if (status == 0) {
									// The avatar URL depends only on departId, so the cached
									// bitmap for it is cleared before SetUrl; otherwise the old
									// picture would come back from the cache.
									String small = APIConfiguration.getAvatarUrlNormal(departId, 3);//刷新本地头像
									HttpStreamCache.getInstance().ClearCacheBitmap(small);
									HttpStreamCache.getInstance().ClearCacheBitmap(small);
									add_org_head.SetUrl(small);
								}
							} catch (Exception ex) {

							}
		
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Posted after parsing, whether the reply was valid JSON or not.
						myHandler.sendEmptyMessage(0);
					}

					@Override
					public void OnUploadFileFail(String data) {
						myHandler.sendEmptyMessage(0);
					}

				}, url);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled picker or editor changes nothing.
		if(resultCode == RESULT_OK){
			// Crop is the last step for both camera and gallery; its "pic_path" result feeds the
			// upload.
			if (requestCode == CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE) {//头像裁剪
				if (data == null) {
					return;
				}
				String pic_path = data.getStringExtra("pic_path");
				if (!TextUtils.isEmpty(pic_path)) {
					Bitmap photo = getBitmapFromUri(Uri.fromFile(new File(pic_path)));
					if (photo == null) {
						return;
					}
					int imageWidth = photo.getWidth();
					int imageHeight = photo.getHeight();
					//上传前把图片缩小到640以内
					int maxSize = 640;
					// Scales so the longer side becomes 640 and the aspect ratio is kept: 1280x960
					// gives ratio 2.0 and 640x480, and 800x600 gives ratio 1.25 and also 640x480.
					// An image no larger than 640 on either side is left as is.
					if (maxSize < imageWidth || maxSize < imageHeight) {
						float ratio = (float) Math.max(imageWidth, imageHeight) / maxSize;
						imageWidth = (int) (imageWidth / ratio);
						imageHeight = (int) (imageHeight / ratio);
						photo = Bitmap.createScaledBitmap(photo, imageWidth,
								imageHeight, true);
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The upload body is JPEG at quality 90.
					photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
					byte[] byteArray = baos.toByteArray();
					// The target URL carries the enterprise or department id as orgId plus the
					// current cust id and token.
					String url = APIConfiguration.getBaseUrl()
							+ "Organization/Organization/setOrgAvatar?version=1&orgId="+departId+"&"
							+ APIConfiguration.getCustIdAndToken();
					uploadAvatar(byteArray, url);
				}
			}else if (requestCode == CHOOSE_IMAGE_REQUEST_CODE) {//从手机相册选择头像
				// Each selected photo from "gl_arr" is sent to the crop screen; with a selection
				// limit of one, that is a single picture.
				ArrayList<PhotoItem> select_gl_arr = (ArrayList<PhotoItem>) data
						.getSerializableExtra("gl_arr");
				if (select_gl_arr.size() > 0) {
					for (int i = 0; i < select_gl_arr.size(); i++) {
						String path = select_gl_arr.get(i).getPath();
						Intent intent = new Intent(OrgSettingActivity.this, ClipImageActivity.class);
						intent.putExtra("picPath", path);
						startActivityForResult(intent, CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE);
					}
				}
			}else if (requestCode == CHOOSE_TAKE_PHOTO_REQUEST_CODE) {//使用照相机拍摄头像
				// The camera screen returns the full-size file under "big_pic_filename", which
				// goes to cropping like a gallery pick.
				String path = data.getStringExtra("big_pic_filename");
				Intent intent = new Intent(OrgSettingActivity.this, ClipImageActivity.class);
				intent.putExtra("picPath", path);
				startActivityForResult(intent, CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE);

			} else if (requestCode == 100) {//修改名称
				// After a name edit the details are reloaded and the caller is told something
				// changed.
				getInfo(departId);
				Intent intent = new Intent();  
				intent.putExtra("result", true);
				setResult(RESULT_OK, intent); 
			} else if (requestCode == 200) {//修改简介
				getInfo(departId);
				Intent intent = new Intent();  
				intent.putExtra("result", true);
				setResult(RESULT_OK, intent);
			}else if (requestCode == 300){//选择负责人
				// Picked ocIds are joined with commas, e.g. "a" and "b" give "a,b", and sent as
				// post type "2" with custids set to "0".
				back_admin_ocids.clear();
				ocids = "";
				back_admin_ocids = data.getStringArrayListExtra("admin_ocids");
				for (int i = 0; i < back_admin_ocids.size(); i++) {
					if(i == back_admin_ocids.size()-1){
						ocids+=back_admin_ocids.get(i);
					}else{
						ocids+=back_admin_ocids.get(i)+",";
					}
				}
				addHeads("0", ocids, "2");
				Intent intent = new Intent();  
				intent.putExtra("result", true);
				setResult(RESULT_OK, intent);
			}else if (requestCode == 400){//所有权移交
				// Only the first picked cust id becomes the new owner.
				ArrayList<String> changeCustId = data.getStringArrayListExtra("selectedCustIds");				
				if (changeCustId != null && changeCustId.size() > 0) {
					changePower(changeCustId.get(0));
				}
				
			}else if (requestCode == 500){//部门管理者
				// Picked manager cust ids are joined with commas and sent as post type "1" with
				// empty ocids.
				String custids = "";
				back_admin_custids.clear();
				back_admin_custids = data.getStringArrayListExtra("selectedCustIds");
				for (int i = 0; i < back_admin_custids.size(); i++) {
					if(i == back_admin_custids.size()-1){
						custids+=back_admin_custids.get(i);
					}else{
						custids+=back_admin_custids.get(i)+",";
					}
				}
				addHeads(custids, "", "1");
				Intent intent = new Intent();  
				intent.putExtra("result", true);
				setResult(RESULT_OK, intent);
				
			}
			// The superclass is called only for successful results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 转让企业
	 * @param custId
	 */
	private void changePower(String custId) {
		// On success the activity sets its result and finishes; on failure the server message is
		// shown and the screen stays.
		loading.setVisibility(View.VISIBLE);
		oriEnvelopHandle.changePower(custId, departId, new OriEnvelopHandle.IChangePowerListener() {
			
			@Override
			public void onChangePowerResult(int code, boolean status, String msg) {
				if(code == 0 && status){
					Toast.makeText(OrgSettingActivity.this, "移交成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();  
					intent.putExtra("result", true);
					OrgSettingActivity.this.setResult(RESULT_OK, intent); 
					finish();
				} else {
					Toast.makeText(OrgSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
				loading.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 添加多个负责人或管理员
	 * @param custids
	 * @param ocids
	 * @param post_type
	 */
	private void addHeads(String custids,String ocids,String post_type) {//1 添加管理员  2添加负责人
		// post_type chooses the kind of change, "1" for managers and "2" for heads, as the request
		// codes 500 and 300 pass it.
		loading.setVisibility(View.VISIBLE);
		oriEnvelopHandle.addAdmin(post_type, custids, ocids, departId, new OriEnvelopHandle.IAddAdminListener() {
			
			@Override
			public void onAddAdminResult(int code, boolean status, String msg) {
				Log.e("respMsg", msg+"MMMMM");
				// On success the details are reloaded so the head and manager rows show the new
				// lists; on failure the server message is shown.
				if(code == 0 && status){
					getInfo(departId);
				} else {
					Toast.makeText(OrgSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
				loading.setVisibility(View.GONE);
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onDestroy() {
		// Matches the addActivity call in onCreate.
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}

/*
 * Shows an organization's statistics screen. The enterprise id is read from app config in
 * onCreate. If that id is "0" or empty, initData shows the no_org panel and no request is sent.
 * Otherwise getInfo calls OriEnvelopHandle.checkOrgData. Its callback always fills the company
 * header, and only when status is true does it fill the two pie charts, the SMS invite button and
 * the department button. msg_data is shared between that callback and the SMS dialog. A child
 * screen that returns a true "result" triggers getInfo again to refresh.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aswife.ui.MaskImageView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.activity.organization.chart.ChartData;
import com.galvodex.hiim.activity.organization.chart.JerryChartView;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织数据查看
 *
 */
public class CheckOrgDataActivity extends Activity {

	private ImageView back;
	private TextView title;
	private TextView orgdata_company_name, orgdata_company_code;
	private MaskImageView orgdata_company_logo;
	private TextView the_org_num, active_percent, has_acted_person,
			not_acted_person, send_msg;
	private TextView depart_num, depart_percent, has_acted_depart_num,
			not_acted_depart_num, check_not_depart;
	private JerryChartView pie_chart1, pie_chart2;
	OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
	private View loading;
	/**
	 * Text for the SMS dialog body; set only by a successful getInfo callback with status true, so
	 * it stays null until then.
	 */
	private String msg_data = null;
	private String entId = "";
	private ArrayList<String> noHeadOrgIds = new ArrayList<String>();
	/**
	 * Single request code used for both the org chart and department screens; onActivityResult
	 * compares against it.
	 */
	private int CHANGES = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the app-wide activity list; onDestroy removes it again.
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_check_org_data);
		entId = QYXApplication.config.getEntId();
		initView();
		initData();
		// This is the negation of initData's check, so either the no-org panel is shown or a
		// request is made, never both.
		if (!"0".equals(entId) && !TextUtils.isEmpty(entId)) {
			getInfo();
		}
	}

	/**
	 * 引入布局文件
	 */
	private void initView() {
		pie_chart1 = (JerryChartView) findViewById(R.id.pie_chart1);
		pie_chart2 = (JerryChartView) findViewById(R.id.pie_chart2);
		back = (ImageView) findViewById(R.id.back_imageView);
		title = (TextView) findViewById(R.id.title_textview);
		orgdata_company_name = (TextView) findViewById(R.id.orgdata_company_name);
		orgdata_company_code = (TextView) findViewById(R.id.orgdata_company_code);
		the_org_num = (TextView) findViewById(R.id.the_org_num);
		active_percent = (TextView) findViewById(R.id.active_percent);
		has_acted_person = (TextView) findViewById(R.id.has_acted_person);
		not_acted_person = (TextView) findViewById(R.id.not_acted_person);
		send_msg = (TextView) findViewById(R.id.send_msg);
		depart_num = (TextView) findViewById(R.id.depart_num);
		depart_percent = (TextView) findViewById(R.id.depart_percent);
		has_acted_depart_num = (TextView) findViewById(R.id.has_acted_depart_num);
		not_acted_depart_num = (TextView) findViewById(R.id.not_acted_depart_num);
		check_not_depart = (TextView) findViewById(R.id.check_not_depart);
		orgdata_company_logo = (MaskImageView) findViewById(R.id.orgdata_company_logo);
		loading = findViewById(R.id.loading);
	}

	private void initData() {
		// An id of "0" or an empty id means the user belongs to no organization, so every data
		// panel is hidden.
		if ("0".equals(entId) || TextUtils.isEmpty(entId)) {
			findViewById(R.id.no_org).setVisibility(View.VISIBLE);
			findViewById(R.id.is_depart_head).setVisibility(View.GONE);
			findViewById(R.id.the_view).setVisibility(View.GONE);
			findViewById(R.id.not_head).setVisibility(View.GONE);
			findViewById(R.id.org_detail).setVisibility(View.GONE);
		}
		title.setText(getResources().getString(R.string.ori_data));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 组织数据查看获取接口
	 */
	private void getInfo() {
		// The spinner is hidden at the end of the callback whatever the error code, so it cannot
		// stay stuck after a failed request.
		loading.setVisibility(View.VISIBLE);
		oriEnvelopHandle.checkOrgData(new OriEnvelopHandle.ICheckOrgDataListener() {

			@Override
			public void onCheckOrgDataResult(int errorCodes, boolean status,
					OrgData.OrgCheck data) {
				// A nonzero error code leaves every panel as it was and only hides the spinner.
				if (errorCodes == 0) {
					JSONObject checkdata = data.orgDataJson;
					if (status) {
						getNotActive(data.notActivationCount);// 待激活人员
						msg_data = data.remindMessage;// 信息提示
						// Totals are the sum of both counts; for example 30 activated and 10
						// pending gives getChart1(30, 40).
						getChart1(data.activationCount,
								(data.activationCount + data.notActivationCount));// 激活图表
						getChart2(data.haveDirectorCount,
								(data.haveDirectorCount + data.noneDirectorCount));// 组织图表
						getNoHead(data.haveDirectorCount, data.noneDirectorCount);// 待设置部门
					}
					// The header is filled even when status is false. A missing key throws and
					// skips the remaining setText calls; for example, a missing "avatar" also
					// leaves the name unset.
					try {
						orgdata_company_code.setText("组织注册号："
								+ checkdata.getString("orgCode"));
						if (!TextUtils.isEmpty(checkdata.getString("avatar"))) {
							// The avatar value is only tested for non-empty; the logo URL itself
							// is built from the enterprise id.
							orgdata_company_logo
									.SetUrl(APIConfiguration
											.getAvatarUrlNormal(
													QYXApplication.config
															.getEntId(), 3));
						}
						orgdata_company_name.setText(checkdata
								.getString("orgName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Status false shows not_head, status true shows is_depart_head and the_view;
					// org_detail is visible in both cases.
					if (!status) {
						findViewById(R.id.not_head).setVisibility(
								View.VISIBLE);
						findViewById(R.id.is_depart_head).setVisibility(
								View.GONE);
						findViewById(R.id.the_view).setVisibility(View.GONE);
						findViewById(R.id.no_org).setVisibility(View.GONE);
						findViewById(R.id.org_detail).setVisibility(
								View.VISIBLE);
					} else {
						findViewById(R.id.not_head).setVisibility(View.GONE);
						findViewById(R.id.is_depart_head).setVisibility(
								View.VISIBLE);
						findViewById(R.id.the_view).setVisibility(
								View.VISIBLE);
						findViewById(R.id.no_org).setVisibility(View.GONE);
						findViewById(R.id.org_detail).setVisibility(
								View.VISIBLE);
					}
				}
				loading.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 设置部门情况
	 * 
	 * @param haveDirectorCount
	 * @param noneDirectorCount
	 */
	protected void getNoHead(int haveDirectorCount, int noneDirectorCount) {
		// Zero departments with or without a director means no structure exists yet, so the button
		// leads to OrgChartActivity instead of the department list.
		if (haveDirectorCount == 0 && noneDirectorCount == 0) {
			check_not_depart.setText("设置并管理组织");
			check_not_depart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(CheckOrgDataActivity.this,
							OrgChartActivity.class);
					startActivityForResult(intent, CHANGES);
				}
			});
		} else {
			check_not_depart.setText(getResources().getText(
					R.string.check_not_dapart_person));
			check_not_depart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(CheckOrgDataActivity.this,
							OrgDepartActivity.class);
					// Opens the department list in mode 3, rooted at the enterprise id; both
					// branches use CHANGES so a true result refreshes this screen.
					intent.putExtra("is_check", 3);
					intent.putExtra("departId", QYXApplication.config.getEntId());
					startActivityForResult(intent, CHANGES);
				}
			});
		}
	}

	/**
	 * 待激活人员
	 * 
	 * @param notActivationCount
	 */
	protected void getNotActive(int notActivationCount) {
		// A count of zero or less greys the button and removes its listener, so taps do nothing.
		if (notActivationCount <= 0) {
			send_msg.setBackgroundResource(R.drawable.icon_save_blur);
			send_msg.setOnClickListener(null);
		} else {
			send_msg.setBackgroundResource(R.drawable.icon_save_entity);
			send_msg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(CheckOrgDataActivity.this,
							R.style.MyDialog);
					dialog.setContentView(R.layout.my_org_dialog);
					dialog.show();
					((TextView) dialog.findViewById(R.id.dialog_title))
							.setText("短信激活");
					((TextView) dialog.findViewById(R.id.dialog_detail))
							.setText(msg_data);
					dialog.findViewById(R.id.dialog_button_cancel)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});
					dialog.findViewById(R.id.dialog_button_ok)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									loading.setVisibility(View.VISIBLE);
									// The dialog is dismissed inside the result callback, so it
									// stays open until the server answers, whether the send
									// succeeds or fails.
									oriEnvelopHandle.sendMsg(entId, "",
											new OriEnvelopHandle.ISendMsgListener() {

												@Override
												public void onSendMsgResult(
														int errorCodes,
														boolean status,
														String msg) {
													dialog.dismiss();
													if (errorCodes == 0
															&& status) {
														Toast.makeText(
																getApplicationContext(),
																"发送成功",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														Toast.makeText(
																getApplicationContext(),
																"发送未成功，请稍后再试",
																Toast.LENGTH_SHORT)
																.show();
													}
													loading.setVisibility(View.GONE);
												}
											});
								}
							});
				}
			});
		}
	}

	/**
	 * 激活情况图表
	 * 
	 * @param activated
	 * @param total
	 */
	protected void getChart1(float activated, float total) {
		List<ChartData> datas = new ArrayList<ChartData>();
		// The slice weight is rounded to 2 decimals; 30/40 gives 0.75 and 0.25. A total of 0
		// avoids division and gives weights 0 and 1.
		float activate = new BigDecimal(total == 0 ? 0 : activated / total).setScale(2,
				BigDecimal.ROUND_HALF_UP).floatValue();
		ChartData cd0 = new ChartData(0xffed2d00, activate, 0xffffffff, false);
		ChartData cd1 = new ChartData(0xffffd551, 1 - activate, 0xffffffff,
				true);
		// The label uses 3 decimals times 100; for example, 0.333 becomes about 33.3, and the
		// float product can print with extra digits.
		float act = new BigDecimal(total == 0 ? 0 : activated / total).setScale(3,
				BigDecimal.ROUND_HALF_UP).floatValue()*100;
		datas.add(cd0);
		datas.add(cd1);
		the_org_num.setText(""+(int)total);
		// A string longer than five characters keeps its first four, so a value printed as
		// 12.345678 shows as 12.3%; "100.0" is exactly five and is kept whole.
		if((String.valueOf(act)).length()>5){
			active_percent.setText((String.valueOf(act)).substring(0, 4) + "%");
		}else{
			active_percent.setText((String.valueOf(act)) + "%");
		}
		has_acted_person.setText(""+(int)activated);
		// Pending count is derived as total minus activated rather than passed in.
		not_acted_person.setText("" + ((int)total - (int)activated));
		pie_chart1.setData(datas);
	}

	/**
	 * 负责人设置情况图表
	 * 
	 * @param setted
	 * @param total
	 */
	protected void getChart2(float setted, float total) {
		List<ChartData> datas = new ArrayList<ChartData>();
		ChartData cd0, cd1;
		// With nothing set or nothing to count, the first slice gets 0, the second gets the full
		// weight 1.0, and the text is fixed at 0.00%.
		if (setted == 0 || total == 0) {
			cd0 = new ChartData(0xffed2d00, 0, 0xffffffff, false);
			cd1 = new ChartData(0xffffd551, 1.0f, 0xffffffff, true);
			depart_percent.setText("0.00%");
		} else {
			// Same rounding as getChart1: 2 decimals for the slice weights, for example 3/4 gives
			// 0.75 and 0.25.
			float org = new BigDecimal(setted / total).setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue();
			float depart = new BigDecimal(setted / total).setScale(3,
					BigDecimal.ROUND_HALF_UP).floatValue()*100;
			cd0 = new ChartData(0xffed2d00, org, 0xffffffff, false);
			cd1 = new ChartData(0xffffd551, 1 - org, 0xffffffff, true);
			// The cut-off here is six characters, keeping five, so 12.345678 shows as 12.34% (one
			// more digit than the activation label).
			if ( (String.valueOf(depart)).length()>6) {
				depart_percent.setText((String.valueOf(depart))
						.substring(0, 5) + "%");
			} else {
				depart_percent.setText((String.valueOf(depart)) + "%");
			}
		}

		datas.add(cd0);
		datas.add(cd1);
		pie_chart2.setData(datas);
		depart_num.setText(""+(int)total);
		has_acted_depart_num.setText(""+(int)setted);
		// Departments without a director are derived as total minus set.
		not_acted_depart_num.setText("" + ((int)total - (int)setted));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super.onActivityResult runs only for RESULT_OK, and not at all when a CHANGES result
		// carries no Intent.
		if (resultCode == RESULT_OK) {
			if (requestCode == CHANGES) {
				if (data == null) {
					return;
				}
				boolean result = data.getBooleanExtra("result", false);
				// Only a child that puts "result" = true causes a reload; a missing extra counts
				// as false.
				if (result) {
					getInfo();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

}

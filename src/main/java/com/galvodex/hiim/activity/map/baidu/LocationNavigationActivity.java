/*
 * Shows a target point read as latitude and longitude text from the extras, plus the device's own
 * position from a Baidu location request. The navigation button opens the target in any app that
 * handles a geo: URI. When no app handles it, the Gaode download page from APIConfiguration opens
 * instead. With either coordinate missing or empty, the target shows as unknown and the button is
 * disabled.
 */
package com.galvodex.hiim.activity.map.baidu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.baidu.BaiduLoacationUtil;
import com.galvodex.hiim.baidu.IGetLocationListener;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.text.MessageFormat;

/**
 * 位置消息的目的地（extras "mineLat"、"mineLng"，百度坐标）：显示目的地和本机的位置，
 * “导航”交给手机上的地图应用（geo:），没有地图应用时打开高德地图的下载页。
 */
public class LocationNavigationActivity extends Activity {
	/**
	 * Kept as the extras' text rather than parsed, so the geo URI carries the same digits the
	 * screen shows; lng works the same way.
	 */
	private String lat;
	private String lng;
	private TextView my_location_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_location_navigation);
		((TextView) findViewById(R.id.title_textview)).setText(R.string.location_navigation_title);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		// Without extras the bundle is null and both values stay null, which leads to the
		// unknown-target branch below.
		lat = bundle == null ? null : bundle.getString("mineLat");
		lng = bundle == null ? null : bundle.getString("mineLng");
		TextView target_tv = (TextView) findViewById(R.id.target_location_tv);
		my_location_tv = (TextView) findViewById(R.id.my_location_tv);
		View navigation_btn = findViewById(R.id.navigation_btn);
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			target_tv.setText(R.string.location_unknown);
			// Disabled, so navigate never builds a URI from missing coordinates; the click
			// listener set below receives no clicks while the button is disabled.
			navigation_btn.setEnabled(false);
		} else {
			// lat and lng fill arguments 0 and 1 of the location_target string through
			// MessageFormat.
			target_tv.setText(MessageFormat.format(getString(R.string.location_target), lat, lng));
		}
		navigation_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigate();
			}
		});
		// The "locating" text stays until one of the location callbacks replaces it.
		my_location_tv.setText(R.string.location_locating);
		BaiduLoacationUtil.getInstance(getApplicationContext()).getLoaction(new IGetLocationListener() {
			@Override
			public void onSuccess(BDLocation location) {
				// The coordinates are turned into text first, so MessageFormat prints them as is
				// instead of applying its own number formatting.
				my_location_tv.setText(MessageFormat.format(getString(R.string.location_mine),
						String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())));
			}

			@Override
			public void onFail() {
				my_location_tv.setText(R.string.location_fail);
			}
		});
	}

	/** 交给地图应用导航到目的地 */
	private void navigate() {
		// Example: lat "39.9" and lng "116.4" give geo:39.9,116.4?q=39.9,116.4, with the point
		// repeated as the q query.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
		// No handling app means startActivity would throw ActivityNotFoundException, so the
		// download page is used instead.
		if (intent.resolveActivity(getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(APIConfiguration.getGaodeMapDowloadPath()));
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, matching the addActivity call in onCreate.
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}

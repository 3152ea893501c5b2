/*
 * Lists the cloud-classroom courses. onCreate requests the list through VideoClassHandle, and on
 * status 0 replaces the classes field and notifies ClassAdapter, which reads that field directly.
 * A tap opens VideoClassActivity with the tapped course's classid, and a failure shows a toast.
 */
package com.galvodex.hiim.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

import java.util.ArrayList;

/**
 * 云课堂：课程列表，点击进入课程播放页
 */
public class YunClassRoomActivity extends Activity {

	private VideoClassHandle videoClassHandle = new VideoClassHandle();
	/**
	 * Empty until the request returns; the adapter and the click handler both index into this
	 * field, so their positions match.
	 */
	private ArrayList<VideoClassData.ClassDetail> classes = new ArrayList<VideoClassData.ClassDetail>();
	private ClassAdapter adapter = new ClassAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_yun_classroom);

		findViewById(R.id.yun_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView yun_class_list = (ListView) findViewById(R.id.yun_class_list);
		yun_class_list.setAdapter(adapter);
		yun_class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(YunClassRoomActivity.this, VideoClassActivity.class);
				intent.putExtra("classid", classes.get(position).classid);
				startActivity(intent);
			}
		});

		videoClassHandle.getClassList(new VideoClassHandle.IClassListResultListener() {
			@Override
			public void onClassList(int status, String msg, ArrayList<VideoClassData.ClassDetail> list) {
				if (status == 0) {
					// The field is replaced rather than filled in place, which is why the adapter
					// reads classes on each call instead of keeping its own reference.
					classes = list;
					adapter.notifyDataSetChanged();
				} else {
					// msg is null only when VideoClassHandle reports a failed request, and then
					// no_network is shown instead.
					Toast.makeText(YunClassRoomActivity.this, msg == null ? getString(R.string.no_network) : msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

	private class ClassAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return classes.size();
		}

		@Override
		public Object getItem(int position) {
			return classes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled without a holder, so their child views are looked up again on each
			// bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_yun_class, parent, false);
			}
			// Any pay other than "0" shows the paid label.
			VideoClassData.ClassDetail detail = classes.get(position);
			((TextView) convertView.findViewById(R.id.yun_class_name)).setText(detail.classname);
			((TextView) convertView.findViewById(R.id.yun_class_pay))
					.setText(detail.pay.equals("0") ? R.string.video_free : R.string.video_pay);
			return convertView;
		}
	}
}

/*
 * Fills the course detail page from four argument strings. classDetail, teach and videoDetail are
 * JSON objects rebuilt through the VideoClassData factories, and simClass is an optional JSON
 * array of related courses.
 */
package com.galvodex.hiim.activity.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvodex.hiim.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情页：课程、当前课时、讲师与相关课程
 */
public class VideoDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_detail, container, false);
		Bundle args = getArguments();
		// All three objects are parsed before any text is set, so a JSONException in any one of
		// them leaves every field unset.
		try {
			VideoClassData.ClassDetail classDetail = VideoClassData.ClassDetail
					.getClassDetail(new JSONObject(args.getString("classDetail")));
			VideoClassData.Teach teach = VideoClassData.Teach.getTeach(new JSONObject(args.getString("teach")));
			VideoClassData.VideoDetail videoDetail = VideoClassData.VideoDetail
					.getVideoDetail(new JSONObject(args.getString("videoDetail")));

			((TextView) view.findViewById(R.id.detail_class_name)).setText(classDetail.classname);
			((TextView) view.findViewById(R.id.detail_lesson)).setText(videoDetail.title);
			((TextView) view.findViewById(R.id.detail_class_intro)).setText(classDetail.intro);
			((TextView) view.findViewById(R.id.detail_teach_name)).setText(teach.name);
			((TextView) view.findViewById(R.id.detail_teach_intro)).setText(teach.intro);

			String simClass = args.getString("simClass");
			StringBuilder names = new StringBuilder();
			if (!TextUtils.isEmpty(simClass)) {
				JSONArray array = new JSONArray(simClass);
				for (int i = 0; i < array.length(); i++) {
					// Names are joined by newlines, so two entries named A and B give "A\nB"; an
					// empty result, including a missing or empty array, hides the related block.
					if (names.length() > 0) {
						names.append("\n");
					}
					// getJSONObject throws for an element that is not an object, which skips the
					// text and visibility updates below.
					names.append(VideoClassData.ClassDetail.getClassDetail(array.getJSONObject(i)).classname);
				}
			}
			((TextView) view.findViewById(R.id.detail_sim_class)).setText(names);
			view.findViewById(R.id.detail_sim_layout).setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}

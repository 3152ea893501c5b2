/*
 * Shows a course's rating and its lecturer from the arguments: classstar is a plain string, and
 * teach is a JSON object string rebuilt with Teach.getTeach.
 */
package com.galvodex.hiim.activity.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvodex.hiim.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程评价页：课程评分与讲师
 */
public class VideCommentFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_comment, container, false);
		Bundle args = getArguments();
		((TextView) view.findViewById(R.id.comment_classstar))
				.setText(getString(R.string.video_classstar, args.getString("classstar")));
		// The rating is set before the try, so it still shows when teach is not valid JSON; in
		// that case the lecturer text is left unset.
		try {
			VideoClassData.Teach teach = VideoClassData.Teach.getTeach(new JSONObject(args.getString("teach")));
			((TextView) view.findViewById(R.id.comment_teach)).setText(getString(R.string.video_teach, teach.name));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}

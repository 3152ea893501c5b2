/*
 * Lists the lessons of a course. onCreateView requests the lessons for the classId argument, fills
 * a string adapter with one formatted row per lesson and keeps the lessons in videos in the same
 * order. A tap sends an ACTION_VIDEO_NO broadcast that carries the lesson's url_sd and the whole
 * VideoDetail, so whichever receiver listens for it handles playback.
 */
package com.galvodex.hiim.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.R;

import java.util.ArrayList;

/**
 * 课程目录页：列出课时，点击一课通知播放页播放该课
 */
public class VideListsFragment extends Fragment {

	private VideoClassHandle videoClassHandle = new VideoClassHandle();
	/**
	 * Indexed by the same positions as the adapter rows, and replaced whole on each successful
	 * load; it is empty until then, so no row can be tapped.
	 */
	private ArrayList<VideoClassData.VideoDetail> videos = new ArrayList<VideoClassData.VideoDetail>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_lists, container, false);
		ListView video_lists = (ListView) view.findViewById(R.id.video_lists);
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_video_lesson);
		video_lists.setAdapter(adapter);
		video_lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				VideoClassData.VideoDetail videoDetail = videos.get(position);
				Intent intent = new Intent(BroadcastAction.ACTION_VIDEO_NO);
				intent.putExtra("url_sd", videoDetail.url_sd);
				intent.putExtra("videoDetail", videoDetail);
				getActivity().sendBroadcast(intent);
			}
		});

		videoClassHandle.getVideoList(getArguments().getInt("classId"), new VideoClassHandle.IVideoListResultListener() {
			@Override
			public void onVideoList(int status, String msg, ArrayList<VideoClassData.VideoDetail> list) {
				// The reply is asynchronous and may arrive after the fragment is detached, when
				// getActivity is null and getString could not be used.
				if (getActivity() == null) {
					return;
				}
				if (status == 0) {
					videos = list;
					adapter.clear();
					for (VideoClassData.VideoDetail videoDetail : list) {
						adapter.add(getString(R.string.video_lesson_no, videoDetail.videono, videoDetail.title));
					}
				} else {
					// A null msg comes from a failed request or a missing result and is shown as
					// no_network; a server message is shown as it is.
					Toast.makeText(getActivity(), msg == null ? getString(R.string.no_network) : msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}
}

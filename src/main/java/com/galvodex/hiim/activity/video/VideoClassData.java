/*
 * Plain holders for the parts of a course reply. Each has a static factory that copies fields from
 * a JSONObject with optString, so a missing key gives "" instead of throwing.
 */
package com.galvodex.hiim.activity.video;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 课程详情的各部分：课程、讲师、课时视频
 */
public class VideoClassData {

	/** 课程 **/
	public static class ClassDetail {
		public String classid = "";
		public String classname = "";
		public String intro = "";
		/** "0"为免费，其他为收费 **/
		public String pay = "0";
		/** 课程评分 **/
		public String classstar = "";

		public static ClassDetail getClassDetail(JSONObject json) {
			ClassDetail detail = new ClassDetail();
			detail.classid = json.optString("classid");
			detail.classname = json.optString("classname");
			detail.intro = json.optString("intro");
			// Unlike the other keys, a missing pay falls back to "0", so such a course is listed
			// as free.
			detail.pay = json.optString("pay", "0");
			detail.classstar = json.optString("classstar");
			return detail;
		}
	}

	/** 讲师 **/
	public static class Teach {
		public String name = "";
		public String intro = "";

		/**
		 * Teach is not Serializable; fragments receive it as a JSON string and rebuild it here.
		 */
		public static Teach getTeach(JSONObject json) {
			Teach teach = new Teach();
			teach.name = json.optString("name");
			teach.intro = json.optString("intro");
			return teach;
		}
	}

	/** 一个课时的视频，各清晰度的播放地址 **/
	public static class VideoDetail implements Serializable {
		/**
		 * Serializable so that a lesson can travel whole as an intent extra, as the lesson list's
		 * broadcast sends it.
		 */
		private static final long serialVersionUID = 1L;
		public String videono = "";
		public String title = "";
		public String url_sd = "";
		public String url_1080 = "";
		public String url_720 = "";
		public String url_hd = "";
		public String url_phone = "";

		public static VideoDetail getVideoDetail(JSONObject json) {
			VideoDetail detail = new VideoDetail();
			detail.videono = json.optString("videono");
			detail.title = json.optString("title");
			detail.url_sd = json.optString("url_sd");
			detail.url_1080 = json.optString("url_1080");
			detail.url_720 = json.optString("url_720");
			detail.url_hd = json.optString("url_hd");
			detail.url_phone = json.optString("url_phone");
			return detail;
		}
	}
}

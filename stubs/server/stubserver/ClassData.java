// Stands in for the app's server: the cloud classroom's courses, each with its teacher and its lessons, and the video
// addresses of every lesson in five qualities. The server holds a small catalogue from the start.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Courses are numbered 1, 2, 3 in the order they are added, and lessons from 1 upward within a
 * course, so lesson(n) reads index n-1 and gives null outside 1..size. Each lesson's five
 * addresses are built from VIDEO_BASE, classid and videono; for example, course 2 lesson 1 gives
 * VIDEO_BASE + "2/1/hd.m3u8". Numbers go out in the JSON as text.
 */
public class ClassData {

	/** Where the lessons' videos are addressed (the player fetches them, not the app). */
	static final String VIDEO_BASE = "https://" + StubServer.CHAT_HOST + ":" + StubServer.PORT + "/Class/Video/";

	public static class Lesson {
		public final int videono;
		public final String title;
		public String url_sd;
		public String url_1080;
		public String url_720;
		public String url_hd;
		public String url_phone;

		Lesson(int classid, int videono, String title) {
			this.videono = videono;
			this.title = title;
			String base = VIDEO_BASE + classid + "/" + videono + "/";
			url_sd = base + "sd.mp4";
			url_1080 = base + "1080.mp4";
			url_720 = base + "720.mp4";
			url_hd = base + "hd.m3u8";
			url_phone = base + "phone.mp4";
		}

		JSONObject toJson() {
			JSONObject o = new JSONObject(true);
			o.put("videono", String.valueOf(videono));
			o.put("title", title);
			o.put("url_sd", url_sd);
			o.put("url_1080", url_1080);
			o.put("url_720", url_720);
			o.put("url_hd", url_hd);
			o.put("url_phone", url_phone);
			return o;
		}
	}

	public static class Course {
		public final int classid;
		public final String classname;
		public final String intro;
		/** "0" free, "1" paid. */
		public final String pay;
		public final String classstar;
		public final String teachName;
		public final String teachIntro;
		public final List<Lesson> lessons = new ArrayList<Lesson>();

		Course(int classid, String classname, String intro, String pay, String classstar, String teachName,
				String teachIntro) {
			this.classid = classid;
			this.classname = classname;
			this.intro = intro;
			this.pay = pay;
			this.classstar = classstar;
			this.teachName = teachName;
			this.teachIntro = teachIntro;
		}

		public Lesson addLesson(String title) {
			Lesson l = new Lesson(classid, lessons.size() + 1, title);
			lessons.add(l);
			return l;
		}

		public Lesson lesson(int videono) {
			return videono >= 1 && videono <= lessons.size() ? lessons.get(videono - 1) : null;
		}

		JSONObject toJson() {
			JSONObject o = new JSONObject(true);
			o.put("classid", String.valueOf(classid));
			o.put("classname", classname);
			o.put("intro", intro);
			o.put("pay", pay);
			o.put("classstar", classstar);
			return o;
		}

		JSONObject teachJson() {
			JSONObject o = new JSONObject(true);
			o.put("name", teachName);
			o.put("intro", teachIntro);
			return o;
		}
	}

	public final Map<Integer, Course> courses = new LinkedHashMap<Integer, Course>();
	private int nextClassid = 1;

	ClassData() {
		Course java = addCourse("Java入门", "从零开始学习Java编程。", "0", "4.8", "王老师", "十年开发经验。");
		java.addLesson("环境搭建");
		java.addLesson("变量与类型");
		java.addLesson("流程控制");
		Course pm = addCourse("项目管理实战", "项目从立项到交付。", "1", "4.5", "李老师", "项目管理专家。");
		pm.addLesson("立项");
		pm.addLesson("计划与排期");
		Course talk = addCourse("商务沟通", "职场沟通的方法。", "0", "4.2", "赵老师", "培训讲师。");
		talk.addLesson("倾听");
	}

	public Course addCourse(String classname, String intro, String pay, String classstar, String teachName,
			String teachIntro) {
		Course c = new Course(nextClassid++, classname, intro, pay, classstar, teachName, teachIntro);
		courses.put(c.classid, c);
		return c;
	}
}

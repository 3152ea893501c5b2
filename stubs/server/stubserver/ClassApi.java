// Stands in for the app's server: the cloud classroom (course list, course detail with a lesson's video addresses,
// a course's lessons).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Courses are found by the classid parameter. A non-numeric classid or videono throws BAD_PARAM,
 * and an unknown course throws 1301. A detail lists up to three other courses, in catalogue order,
 * as simClass and leaves the key out when there are none.
 */
final class ClassApi {

	/** How many other courses a course detail names as similar. */
	private static final int SIM_CLASSES = 3;

	private ClassApi() {
	}

	static void register(StubServer s) {
		s.get("Class/Class/getClassList", ClassApi::getClassList);
		s.get("Class/Class/getClassDetail", ClassApi::getClassDetail);
		s.get("Class/Class/getVideoList", ClassApi::getVideoList);
	}

	private static ClassData.Course course(Request r) {
		int classid;
		try {
			classid = Integer.parseInt(r.param("classid"));
		} catch (NumberFormatException e) {
			throw new Failure(Failure.BAD_PARAM, Failure.BAD_PARAM_MSG);
		}
		ClassData.Course c = r.store.classes.courses.get(classid);
		if (c == null) {
			throw new Failure(1301, "课程不存在");
		}
		return c;
	}

	static Reply getClassList(Request r) {
		r.me();
		JSONArray list = new JSONArray();
		for (ClassData.Course c : r.store.classes.courses.values()) {
			list.add(c.toJson());
		}
		return Reply.ok("获取成功", list);
	}

	static Reply getClassDetail(Request r) {
		r.me();
		ClassData.Course c = course(r);
		ClassData.Lesson lesson;
		try {
			lesson = c.lesson(Integer.parseInt(r.param("videono")));
		} catch (NumberFormatException e) {
			throw new Failure(Failure.BAD_PARAM, Failure.BAD_PARAM_MSG);
		}
		if (lesson == null) {
			return Reply.fail(1302, "课时不存在");
		}
		JSONArray sim = new JSONArray();
		for (ClassData.Course other : r.store.classes.courses.values()) {
			if (other != c && sim.size() < SIM_CLASSES) {
				sim.add(other.toJson());
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("classDetail", c.toJson());
		data.put("teach", c.teachJson());
		if (!sim.isEmpty()) {
			data.put("simClass", sim);
		}
		data.put("videoDetail", lesson.toJson());
		return Reply.ok("获取成功", data);
	}

	static Reply getVideoList(Request r) {
		r.me();
		JSONArray list = new JSONArray();
		for (ClassData.Lesson l : course(r).lessons) {
			list.add(l.toJson());
		}
		return Reply.ok("获取成功", list);
	}
}

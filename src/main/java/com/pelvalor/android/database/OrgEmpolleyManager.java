/*
 * Keeps the ORG_EMPLOYEE table in step with per-organization employee lists, reaching the database
 * through the application's shared MyDbHelper. setOrgEmployee clears the table, then walks a map
 * from top organization id to a JSONArray of employee objects and passes each one to
 * insertOrUpdate. insertOrUpdate uses searchTop_org_id to decide between inserting a new row and
 * calling updateSQLite. The query methods read only topOrgId and custId back into entities, and
 * the delete methods remove rows by organization, by organization and customer, or by row id.
 */
package com.pelvalor.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.entity.OrgEmpolleyEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgEmpolleyManager {
	private static final String tableName = "ORG_EMPLOYEE";

	/**
	 * Static synchronized, sharing the class lock with updateSQLite, so one thread's
	 * check-then-insert cannot interleave with another thread's insertOrUpdate. The existence test
	 * matches topOrgId and custId together.
	 */
	public static synchronized void insertOrUpdate(OrgEmpolleyEntity orgEntity) {
		boolean search = searchTop_org_id(orgEntity.getTopOrgId(), orgEntity.getCustId());
		if (!search) {
			// Only non-null fields are put, so absent values are left as NULL in the new row.
			ContentValues cv = new ContentValues();
			if (null != orgEntity.getTopOrgId())
				cv.put("topOrgId", orgEntity.getTopOrgId());
			if (null != orgEntity.getCustId())
				cv.put("custId", orgEntity.getCustId());
			if (null != orgEntity.getOcId())
				cv.put("ocId", orgEntity.getOcId());
			if (null != orgEntity.getName())
				cv.put("name", orgEntity.getName());
			if (null != orgEntity.getIsChiefor())
				cv.put("isChiefor", orgEntity.getIsChiefor());
			if (null != orgEntity.getPostName())
				cv.put("postName", orgEntity.getPostName());
			if (null != orgEntity.getLevel())
				cv.put("level", orgEntity.getLevel());
			QuaviViaApplication.getInstance().getDbHelper().getmDb().insert(tableName, null, cv);
		} else {
			// The update matches topOrgId plus either custId or ocId, a wider test than the
			// existence check above.
			updateSQLite(orgEntity);
		}
	}

	/**OrgEmployee object array*/
	public static boolean setOrgEmployee(Map<String, Object> object) {
		boolean isSucess = false;
		OrgEmpolleyEntity orgEmpolley = new OrgEmpolleyEntity();
		// Every row is removed first, even when object is null, so the table ends up holding only
		// this call's data.
		QuaviViaApplication.getInstance().getDbHelper().delete(tableName, null, null);
		if (null != object) {
			for (Map.Entry<String, Object> entry : object.entrySet()) {
				try {
					// Each map value must be a JSONArray; the map key becomes the topOrgId of
					// every employee in it.
					JSONArray jyarry = (JSONArray) entry.getValue();
					for (int i = 0; i < jyarry.length(); i++) {
						String top_org_id = String.valueOf(entry.getKey());
						orgEmpolley = new OrgEmpolleyEntity();
						orgEmpolley.setTopOrgId(top_org_id);
						// custId, ocId, name, isChiefor and postName are required: a missing one
						// throws JSONException and the method returns false, keeping the rows
						// already written for earlier elements.
						JSONObject empObject = new JSONObject(jyarry.getString(i));
						orgEmpolley.setCustId(empObject.getString("custId"));
						orgEmpolley.setOcId(empObject.getString("ocId"));
						orgEmpolley.setName(empObject.getString("name"));
						orgEmpolley.setIsChiefor(empObject.getString("isChiefor"));
						orgEmpolley.setPostName(empObject.getString("postName"));
						// level is optional and is set only when the object has it.
						if (empObject.has("level"))
							orgEmpolley.setLevel(empObject.getString("level"));
						insertOrUpdate(orgEmpolley);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return isSucess;
				}
			}
			// True once every entry has been written; an empty map also yields true.
			return true;
		} else {
			return isSucess;
		}
	}

	public static boolean searchTop_org_id(String top_org_id, String cust_id) {
		// The list is used only to count matches; the result is true when at least one row has
		// both ids.
		List<OrgEmpolleyEntity> employees = new ArrayList<OrgEmpolleyEntity>();
		String where = "topOrgId=?" + " and custId=?";
		String[] whereValue = { top_org_id, cust_id };
		Cursor cursor = QuaviViaApplication.getInstance().getDbHelper().getmDb()
				.query(tableName, null, where, whereValue, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				OrgEmpolleyEntity employee = new OrgEmpolleyEntity();
				employee.setTopOrgId(cursor.getString(cursor.getColumnIndex("topOrgId")));
				employee.setCustId(cursor.getString(cursor.getColumnIndex("custId")));
				employees.add(employee);
				cursor.moveToNext();
			}
		}
		cursor.close();
		boolean is_exist = false;
		if (employees.size() > 0)
			is_exist = true;
		return is_exist;
	}

	/**
	 * Deletes the (top_org_id, cust_id) row only if the organization has rows. Repeats of the
	 * same delete inside the loop remove nothing further.
	 */
	public void delete(String top_org_id, String cust_id) {
		List<OrgEmpolleyEntity> employees = queryByTopOrgId(top_org_id);
		if (null != employees) {
			for (int i = 0; i < employees.size(); i++) {
				String topOrgId = String.valueOf(employees.get(i).getTopOrgId());
				// Rows from queryByTopOrgId already carry top_org_id, so this check passes for
				// each of them.
				if (topOrgId.equals(top_org_id)) {
					QuaviViaApplication.getInstance().getDbHelper().getmDb().delete(tableName, "topOrgId=? and custId=?",
							new String[] { top_org_id, cust_id });
				}
			}
		}
	}
	
	public void deleteOrg(String top_org_id) {
		// The first matching row triggers a delete of every row in the organization, and later
		// passes delete nothing; an organization with no rows deletes nothing.
		List<OrgEmpolleyEntity> employees = queryByTopOrgId(top_org_id);
		if (null != employees) {
			for (int i = 0; i < employees.size(); i++) {
				String topOrgId = String.valueOf(employees.get(i).getTopOrgId());
				if (topOrgId.equals(top_org_id)) {
					QuaviViaApplication.getInstance().getDbHelper().getmDb().delete(tableName, "topOrgId=?",
							new String[] { top_org_id });
				}
			}
		}
	}
	/**
	 * 查询某个组织下的员工list
	 * 
	 * @param top_org_id
	 *            组织id
	 * @return
	 */
	public List<OrgEmpolleyEntity> queryByTopOrgId(String top_org_id) {
		// Only topOrgId and custId are filled in each entity; when nothing matches, an empty list
		// is returned, not null.
		List<OrgEmpolleyEntity> employees = new ArrayList<OrgEmpolleyEntity>();
		String where = "topOrgId =? ";

		String[] whereValue = { top_org_id };

		Cursor cursor = QuaviViaApplication.getInstance().getDbHelper().getmDb()
				.query(tableName, null, where, whereValue, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				OrgEmpolleyEntity employee = new OrgEmpolleyEntity();
				employee.setTopOrgId(cursor.getString(cursor.getColumnIndex("topOrgId")));
				employee.setCustId(cursor.getString(cursor.getColumnIndex("custId")));
				employees.add(employee);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return employees;
	}

	public static synchronized void updateSQLite(OrgEmpolleyEntity orgEntity) {

		// One call can update several rows: every row in the organization whose custId or ocId
		// matches.
		String where = "topOrgId=? and (custId=? or ocId=?)";

		String[] whereValue = { String.valueOf(orgEntity.getTopOrgId()), String.valueOf(orgEntity.getCustId()),
				String.valueOf(orgEntity.getOcId()) };

		// Unlike the insert path, null fields are written too, which clears those columns;
		// topOrgId itself is never changed.
		ContentValues cv = new ContentValues();
		cv.put("custId", orgEntity.getCustId());
		cv.put("isChiefor", orgEntity.getIsChiefor());
		cv.put("name", orgEntity.getName());
		cv.put("ocId", orgEntity.getOcId());
		cv.put("postName", orgEntity.getPostName());
		cv.put("level", orgEntity.getLevel());
		QuaviViaApplication.getInstance().getDbHelper().getmDb().update(tableName, cv, where, whereValue);
	}

	public void deleteById(int _id) {
		String where = "_id=?";
		String whereValue[] = { String.valueOf(_id) };
		// Goes through MyDbHelper.delete; its boolean result is dropped here.
		QuaviViaApplication.getInstance().getDbHelper().delete(tableName, where, whereValue);
	}

	public ArrayList<OrgEmpolleyEntity> queryAll() {
		ArrayList<OrgEmpolleyEntity> employees = new ArrayList<OrgEmpolleyEntity>();
		Cursor cur = QuaviViaApplication.getInstance().getDbHelper().select(tableName);
		if (cur != null) {
			// On an empty table, moveToFirst leaves the cursor after the last row, so the loop
			// adds nothing.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				employees.add(serOrgEmpolleyEntity(cur));
				cur.moveToNext();
			}
			cur.close();
		}
		return employees;
	}

	/**
	 * Reads only topOrgId and custId, assigning the entity's fields directly.
	 */
	private OrgEmpolleyEntity serOrgEmpolleyEntity(Cursor cur) {
		OrgEmpolleyEntity employee = new OrgEmpolleyEntity();
		employee.topOrgId = cur.getString(cur.getColumnIndex("topOrgId"));
		employee.custId = cur.getString(cur.getColumnIndex("custId"));
		return employee;
	}
}

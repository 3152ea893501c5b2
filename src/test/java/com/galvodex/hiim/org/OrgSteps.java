package com.galvodex.hiim.org;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.all.AddOrgHeadActivity;
import com.galvodex.hiim.activity.organization.all.AddOrgHeadSmallActivity;
import com.pelvalor.android.database.OrgEmpolleyManager;
import com.pelvalor.android.entity.OrgEmpolleyEntity;

import host.Host;
import stubserver.OrgState;
import stubserver.StubServer;
import stubserver.User;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test steps of the organization screens: companies on the server, screens opened as their callers do. */
final class OrgSteps {
	private OrgSteps() {
	}

	static OrgState state() {
		return StubServer.store().org;
	}

	/** A company on the server as after its owner created it (the owner is its admin). */
	static OrgState.Org company(User owner, String name) {
		OrgState s = state();
		OrgState.Org o = s.addOrg(null, "0", name);
		o.superAdminId = owner.custid;
		OrgState.Member m = s.addMember(o, owner.custid, owner.mobile, owner.nickname(), o.id, "总经理");
		o.admins.add(m.ocId);
		return o;
	}

	static OrgState.Org depart(OrgState.Org parent, String name) {
		return state().addOrg(parent.topId, parent.id, name);
	}

	/** A member of the company with a main post in org (custId "0": no account yet). */
	static OrgState.Member member(OrgState.Org org, User user, String mobile, String name, String post) {
		return state().addMember(state().org(org.topId), user == null ? "0" : user.custid, mobile, name, org.id, post);
	}

	/** The member in the app's local colleague table (ORG_EMPLOYEE), as the organization sync leaves it. */
	static void colleague(OrgState.Member m) {
		OrgEmpolleyEntity e = new OrgEmpolleyEntity();
		e.setTopOrgId(m.topId);
		e.setCustId(m.custId);
		e.setOcId(m.ocId);
		e.setName(m.nickName);
		OrgEmpolleyManager.insertOrUpdate(e);
	}

	static void select(User u, OrgState.Org top) {
		u.selectedOrgId = top.id;
		u.selectedOrgName = top.name;
	}

	/** A user on the server, logged in from the app's start. */
	static User loggedIn(User user) {
		Accounts.logInFromStart(user.mobile, user.password);
		return user;
	}

	static Activity open(Class<? extends Activity> screen, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			Object v = extras[i + 1];
			if (v instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) v);
			} else {
				intent.putExtra((String) extras[i], (String) v);
			}
		}
		return Host.start(intent);
	}

	/** Runs the app until the screen's texts contain the text. */
	static void waitForText(Activity screen, String text) {
		Host.waitFor(() -> Host.texts(screen).contains(text), 10000);
	}

	/** Runs the app until the list has its rows. */
	static void waitForList(Activity screen, int listId) {
		Host.waitFor(() -> ((ListView) screen.findViewById(listId)).getAdapter() != null, 10000);
	}

	/** Taps a row of a list of the top screen (lays the list out first). */
	static Activity tapRow(int listId, int position) {
		ListView list = (ListView) Host.top().findViewById(listId);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return Host.follow(50);
	}

	/** Clicks a view of the latest dialog. */
	static Activity clickInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		return Host.follow(50);
	}

	/** Picks the first member in the department browser of the head picker and confirms. */
	static Activity pickFirstMember(int entry) {
		Activity heads = entry == 0 ? Host.top() : Host.click(entry);
		assertTrue(heads instanceof AddOrgHeadActivity);
		Activity small = Host.click(R.id.choose_org_members);
		assertTrue(small instanceof AddOrgHeadSmallActivity);
		OrgSteps.waitForList(small, R.id.manage_depart_list);
		OrgSteps.tapRow(R.id.manage_depart_list, 0);
		OrgSteps.waitForText(small, "工程师");
		OrgSteps.tapRow(R.id.org_depart_person, 0);
		Host.click(R.id.sure_btn);
		Host.afterFinish(small);
		return Host.afterFinish(heads);
	}
}

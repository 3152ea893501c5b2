/*
 * Runs the app under Robolectric against the stub server to check the screen of friends outside
 * the current organization and the local colleague table that decides who counts as outside.
 * Organizations and members are made on the server through OrgSteps, while friends are written
 * straight into the local friend table. The first test covers filtering, the page a row opens and
 * the screen's receiver after leaving. The second covers the letter side bar, and the third covers
 * filling the colleague table at login.
 */
package com.galvodex.hiim.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.galvodex.hiim.Accounts;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.all.OrgHomePageActivity;
import com.galvodex.hiim.activity.organization.all.OutFriendsActivity;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.OrgEmpolleyManager;
import com.pelvalor.android.entity.FriendEntity;

import host.Host;
import stubserver.OrgState;
import stubserver.StubServer;
import stubserver.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

/** Friends outside the current organization, and the colleague table that tells them apart. */
@RunWith(RobolectricTestRunner.class)
public class OrgOutFriendsTest {
	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/** A friend in the app's local friend table, as the friend sync leaves it. */
	private static void friend(User u, String name) {
		FriendEntity f = new FriendEntity();
		f.cust_id = u.custid;
		f.nick_name = name;
		f.is_friend = "1";
		FriendDB.updateFriend(f);
	}

	@Test
	public void onlyFriendsOutsideTheOrganizationAreListedAndNoneIsCalledAHead() {
		User me = Accounts.newUser("13800000001", "secret1");
		User colleague = Accounts.newUser("13900000001", "secret2");
		User outside = Accounts.newUser("13900000002", "secret3");
		OrgState.Org company = OrgSteps.company(me, "嗨聊科技");
		OrgState.Member li = OrgSteps.member(company, colleague, colleague.mobile, "李雷", "");
		OrgSteps.select(me, company);
		OrgSteps.loggedIn(me);
		// 李雷 is both a colleague and a friend, so he is the case the screen must leave out; 韩梅梅 is
		// the only friend it should list.
		OrgSteps.colleague(li);
		friend(colleague, "李雷");
		friend(outside, "韩梅梅");

		Activity list = OrgSteps.open(OutFriendsActivity.class);
		OrgSteps.waitForText(list, "韩梅梅");
		assertFalse(Host.texts(list).contains("李雷"));
		assertEquals(Collections.emptyList(), Host.actionsOpenToOtherApps());
		// Row 0 is 韩梅梅, the only listed friend; her page must get her id and ocId "0".
		Activity page = OrgSteps.tapRow(R.id.listview_out_friend, 0);
		assertTrue(page instanceof OrgHomePageActivity);
		assertEquals(outside.custid, page.getIntent().getStringExtra("cust_id"));
		assertEquals("0", page.getIntent().getStringExtra("ocId"));
		// Waiting for the chief marker first means the text check runs on the loaded page, not on
		// an empty one.
		Host.waitFor(() -> page.findViewById(R.id.employee_detail_is_chief).getVisibility() == View.VISIBLE, 10000);
		assertFalse(Host.texts(page).contains("部门主管"));

		Host.click(R.id.back_imageView);
		Host.afterFinish(page);
		Host.click(R.id.back_imageView);
		Host.afterFinish(list);
		// After both screens have finished, no refresh receiver of the list may still be
		// registered.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.broadcastReceiver instanceof OutFriendsActivity.RefreshBroadcastReceiver);
		}
	}

	@Test
	public void aLetterOnTheSideBarScrollsToTheFirstFriendOfThatLetter() {
		User me = Accounts.newUser("13800000001", "secret1");
		OrgSteps.loggedIn(me);
		friend(Accounts.newUser("13900000001", "secret2"), "Amy");
		for (int i = 0; i < 20; i++) {
			// These mobiles run from 13900000110 to 13900000129, all distinct from Amy's
			// 13900000001.
			friend(Accounts.newUser("139000001" + (10 + i), "secret3"), "Bob" + (10 + i));
		}
		Activity list = OrgSteps.open(OutFriendsActivity.class);
		OrgSteps.waitForText(list, "Amy");
		View bar = list.findViewById(R.id.fast_scroller_out_friend);
		ListView rows = list.findViewById(R.id.listview_out_friend);
		ScrollView scroll = list.findViewById(R.id.scroll_view_out_friend);
		// the bar shows #, A, B ... Z in equal parts of its height: B is the third
		float y = bar.getHeight() * 2.5f / 27;
		// The bar has 27 equal slots, so 2.5 slots is the middle of slot 2, which is B; with a 540
		// px bar, y is 50.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// the first B row is the top one shown (the bar scrolls by whole rows without the dividers)
		assertTrue(scroll.getScrollY() > 0 && scroll.getScrollY() < rows.getChildAt(1).getBottom());
	}

	@Test
	public void colleaguesAreFetchedWhenTheTabMenuOpens() {
		User a = Accounts.newUser("13800000071", "secret1");
		User b = Accounts.newUser("13800000072", "secret2");
		OrgState.Org top = OrgSteps.company(a, "嗨公司");
		OrgSteps.member(top, b, b.mobile, "李四", "工程师");
		OrgSteps.select(a, top);
		OrgSteps.loggedIn(a);
		// No screen is opened here; the wait lasts up to 10 s for the colleague table to hold b
		// under the company's top id.
		Host.waitFor(() -> OrgEmpolleyManager.searchTop_org_id(top.topId, b.custid), 10000);
	}
}

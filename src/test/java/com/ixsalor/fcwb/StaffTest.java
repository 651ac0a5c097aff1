/*
 * Tests StaffPushActivity's staff list and StaffInfoActivity's add, modify and delete screens
 * against the server's live staff array, which is both the expected value and proof of each save.
 * setUp waits until the list shows one row per staff entry; rows() tells those rows from the
 * footer by their checkbox. Opening StaffInfoActivity pauses and stops the list's controller.
 * backShows restarts and resumes it, so the reload in onResume can be compared with the server
 * again. The last test feeds the screens' handlers a body that is not JSON.
 */
package com.ixsalor.fcwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsalor.fcwb.ui.activity.StaffInfoActivity;
import com.ixsalor.fcwb.ui.activity.StaffPushActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import shopapi.ShopApiServer;

/** Staff push: StaffPushActivity's list and its boxes, and StaffInfoActivity's add, modify and delete. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

	/**
	 * Kept so the list activity can be stopped and restarted around the info screen.
	 */
	private ActivityController<StaffPushActivity> controller;
	private StaffPushActivity push;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.startApi();
		TestSupport.login();
		controller = Robolectric.buildActivity(StaffPushActivity.class).setup();
		push = controller.get();
		list = push.findViewById(R.id.staff_listview);
		// The list is filled from a network answer, so it is polled. Because rows() counts only
		// laid-out children, this also waits until every staff entry has a row on screen.
		TestSupport.waitUntil(() -> rows().size() == staff().size());
	}

	@Test
	public void listsStaffAndTogglesTheirPush() {
		List<View> rows = rows();
		// Rows follow the server's order. A status of 1 means a checked box; any other value means
		// unchecked.
		for (int i = 0; i < rows.size(); i++) {
			JSONObject person = staff().getJSONObject(i);
			assertEquals(person.getString("name"), text(rows.get(i), R.id.tv_name));
			assertEquals(person.getString("mobile"), text(rows.get(i), R.id.tv_mobile));
			assertEquals(person.getIntValue("status") == 1, ((CheckBox) rows.get(i).findViewById(R.id.cb)).isChecked());
		}

		// Worked case: seed row 1 starts at status 2, and clicking its box sets 1 on the server.
		// Clicking row 0's box, which starts at 1, then sets 2.
		JSONObject off = staff().getJSONObject(1);
		assertEquals(2, off.getIntValue("status"));
		rows.get(1).findViewById(R.id.cb).performClick();
		TestSupport.waitUntil(() -> off.getIntValue("status") == 1);
		JSONObject on = staff().getJSONObject(0);
		rows.get(0).findViewById(R.id.cb).performClick();
		TestSupport.waitUntil(() -> on.getIntValue("status") == 2);
	}

	@Test
	public void footerAddsAValidPerson() throws Exception {
		// The last child is the footer, which opens StaffInfoActivity in add mode.
		list.getChildAt(list.getChildCount() - 1).performClick();
		Activity info = leaveFor(shadowOf(push).getNextStartedActivity());
		assertEquals(StaffInfoActivity.class, info.getClass());
		assertEquals("添加", text(info, R.id.tv_title));
		EditText name = info.findViewById(R.id.et_name), mobile = info.findViewById(R.id.et_mobile);

		// Validation runs in order: name, then phone, then the mobile number. 23800138009 has 11
		// digits yet is rejected, so the check is not on length alone.
		assertEquals("请先输入姓名", save(info));
		name.setText("赵磊");
		assertEquals("请先输入电话", save(info));
		mobile.setText("23800138009");
		assertEquals("请输入正确11位手机号码", save(info));
		// Counted before the valid save to prove that exactly one entry is appended.
		int before = staff().size();
		mobile.setText("13800138009");
		save(info);
		TestSupport.waitUntil(info::isFinishing);
		assertEquals("添加员工成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, staff().size());
		// tui_add appends at the end of the array with the next id, so the new person sits at
		// index before.
		JSONObject added = staff().getJSONObject(before);
		assertEquals("赵磊", added.getString("name"));
		assertEquals("13800138009", added.getString("mobile"));

		assertTrue(backShows("赵磊"));
	}

	@Test
	public void rowModifiesAndDeletesThePerson() throws Exception {
		// Held by reference: the server edits this same object on modify and removes it from the
		// array on delete.
		JSONObject person = staff().getJSONObject(2);
		Activity info = openRow(2);
		assertEquals("修改", text(info, R.id.tv_title));
		EditText name = info.findViewById(R.id.et_name);
		assertEquals(person.getString("name"), name.getText().toString());
		assertEquals(person.getString("mobile"), text(info, R.id.et_mobile));
		name.setText("陈小强");
		((EditText) info.findViewById(R.id.et_mobile)).setText("13900139003");
		save(info);
		TestSupport.waitUntil(info::isFinishing);
		assertEquals("修改员工信息成功", ShadowToast.getTextOfLatestToast());
		assertEquals("陈小强", person.getString("name"));
		assertEquals("13900139003", person.getString("mobile"));
		assertTrue(backShows("陈小强"));

		// Reopens the same row, now showing the edited values, and deletes it.
		Activity again = openRow(2);
		again.findViewById(R.id.btn_delete).performClick();
		TestSupport.waitUntil(again::isFinishing);
		assertEquals("删除员工成功", ShadowToast.getTextOfLatestToast());
		assertFalse(staff().contains(person));
		assertFalse(backShows("陈小强"));
	}

	@Test
	public void answersThatAreNoJsonTellOfANetworkFault() throws Exception {
		Activity info = openRow(0);
		// Anything after the handler name is passed as an extra argument: handleModifyStatusResult
		// takes one more, here 0.
		Object[][] handlers = { { push, "handleGetStaffListResult" }, { push, "handleModifyStatusResult", 0 },
				{ info, "handleModifyResult" }, { info, "handleDeleteResult" } };
		for (Object[] handler : handlers) {
			// copyOfRange takes the elements after index 1, which is an empty array for
			// two-element entries.
			TestSupport.answerNotJson(handler[0], (String) handler[1], Arrays.copyOfRange(handler, 2, handler.length));
			// The network string is read through info, but it is an app resource and is the same
			// from either screen.
			assertEquals(info.getString(R.string.common_tips_network), ShadowToast.getTextOfLatestToast());
		}
	}

	private Activity openRow(int position) throws Exception {
		// The row's position is passed as both the position and the id.
		list.performItemClick(rows().get(position), position, position);
		Intent open = shadowOf(push).getNextStartedActivity();
		// Rows open StaffInfoActivity in update mode; the default of -1 makes a missing extra
		// fail.
		assertEquals(StaffInfoActivity.UPDATE_ENTER, open.getIntExtra(StaffInfoActivity.ENTER_MODE, -1));
		return leaveFor(open);
	}

	/** StaffPushActivity goes to the background while the opened screen runs. */
	private Activity leaveFor(Intent intent) throws Exception {
		// Pausing and stopping here is what lets the later restart and resume run onResume's
		// reload.
		controller.pause().stop();
		return AppStart.launch(intent);
	}

	/** Back on StaffPushActivity, which reloads in onResume: whether a row shows the name. */
	private boolean backShows(String name) {
		// restart then resume is the lifecycle path back from the stopped state.
		controller.restart().resume();
		// Waits until the shown names equal the server's names in the same order, so a
		// half-finished reload is never read.
		TestSupport.waitUntil(() -> shown().equals(staff().stream().map(p -> ((JSONObject) p).getString("name")).collect(Collectors.toList())));
		return shown().contains(name);
	}

	private List<String> shown() {
		return rows().stream().map(row -> text(row, R.id.tv_name)).collect(Collectors.toList());
	}

	private static String save(Activity info) {
		info.findViewById(R.id.tv_right).performClick();
		// Returns the latest toast, which is the validation message when a check fails. After a
		// valid save the toast only comes with the answer, so callers ignore the value then.
		return ShadowToast.getTextOfLatestToast();
	}

	private JSONArray staff() {
		// Looked up on each call from the server's live state.
		return ShopApiServer.state().getJSONArray("staff");
	}

	/** The list's staff rows as laid out (the footer left out). */
	private List<View> rows() {
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only staff rows hold the checkbox, which leaves the footer out.
			if (list.getChildAt(i).findViewById(R.id.cb) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searches the whole window through its decor view.
		return text(activity.getWindow().getDecorView(), id);
	}
}

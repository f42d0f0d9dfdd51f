/*
 * Rule tests that need no screen set up: login state texts, address checks, the sample camera tree
 * and the search match. setUp resets the shared state, logs in with an empty address against the
 * sample platform and loads the tree, so every test reads the same nodes.
 */
package com.norviRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
	/**
	 * Host.Start is called directly rather than through the Screens rule, because activities here
	 * are only built and never registered for destruction.
	 */
	@Before
	public void setUp() throws Exception {
		Host.Start();
		CommonData.InitClientPlayer("", 0, "apptest", "apptest", null);
		CommonData.playerclient.LoginEx();
		CommonData.GetDataFromServer(CommonData.playerclient);
	}

	static String Names(List<PlayNode> l) {
		StringBuilder s = new StringBuilder();
		for (PlayNode n : l)
			s.append(s.length() == 0 ? "" : "|").append(n.getName());
		return s.toString();
	}

	// Rule: GetDes gives each code's own text; 0, the gap and unknown codes give loginfail + code
	@Test
	public void GetDesMapsEveryCode() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Every public NPC field needs a string resource of the same name, and GetDes must return
		// that text. The field name labels a failing check.
		for (Field f : LoginStateCode.class.getFields())
			if (f.getName().startsWith("NPC"))
				assertEquals(f.getName(), c.getString(R.string.class.getField(f.getName()).getInt(null)),
						LoginStateCode.GetDes(f.getInt(null), c));
		// 0, 16, 100, 130 and -1 fall outside the mapped codes.
		for (int code : new int[] { 0, 16, 100, 130, -1 })
			assertEquals(c.getString(R.string.loginfail) + code, LoginStateCode.GetDes(code, c));
	}

	// Rule: AcLogin's address checks on plain and host:port forms
	@Test
	public void AddressChecks() {
		AcLogin a = Robolectric.buildActivity(AcLogin.class).get();
		// host:port forms pass, and the letter check is kept apart from the format check.
		for (String ip : new String[] { "127.0.0.1", "127.0.0.1:8300", "0.0.0.0:1" })
			assertFalse(ip, a.IsIllegalIPAddress(ip) || a.IsContainLetter(ip));
		for (String ip : new String[] { "1.2.3", "1.2.3.4.5", "256.1.1.1", "1..3.4", "1.2.3.4:80a", ":8300", "1.2.3.1000" })
			assertTrue(ip, a.IsIllegalIPAddress(ip));
		// A host name is flagged as containing letters.
		assertTrue(a.IsContainLetter("Video.Example:8300"));
	}

	// Rule: the sample tree's levels, lists by level and parent, counts, routes, parents and map nodes
	@Test
	public void TreeListsAndParents() {
		// GetList takes a level and a parent id; a parent with no children at that level gives an
		// empty list.
		assertEquals("贵阳市|遵义市", Names(CommonData.GetList(0, 0)));
		assertEquals("南明区|黔灵山", Names(CommonData.GetList(1, 1)));
		assertEquals("湘江路|凤凰山", Names(CommonData.GetList(2, 4)));
		assertEquals("", Names(CommonData.GetList(2, 1)));
		assertEquals(2, CommonData.GetList(1, 3).get(0).getChildrenCount());
		assertEquals("遵义市###汇川区###湘江路", CommonData.GetList(2, 4).get(0).getRoute());
		assertEquals("南明区", CommonData.GetParent(11).getName());
		assertEquals("贵阳市", CommonData.GetParent(2).getName());
		// A top-level node and an unknown id both have no parent.
		assertNull(CommonData.GetParent(1));
		assertNull(CommonData.GetParent(99));
		// The map list holds the cameras with coordinates under 遵义市; for the second camera under
		// parent 2 it is empty.
		CommonData.GetChildrenListHasLanLon(CommonData.GetList(0, 0).get(1));
		assertEquals("湘江路|北京路", Names(CommonData.MapList));
		CommonData.GetChildrenListHasLanLon(CommonData.GetList(2, 2).get(1));
		assertEquals("", Names(CommonData.MapList));
	}

	// Rule: the search matches cameras by name, or by pinyin initials for a letters-only key in any case
	@Test
	public void SearchMatchesNamesOrInitials() {
		AcSearchLiveResult s = Robolectric.buildActivity(AcSearchLiveResult.class).get();
		// A letters-only key matches pinyin initials in any case. A mixed key matches neither way,
		// and district names are not searched.
		assertEquals("甲秀楼", Names(s.GetResult("秀楼")));
		assertEquals("甲秀楼", Names(s.GetResult("JxL")));
		assertEquals("甲秀楼|湘江路", Names(s.GetResult("x")));
		assertEquals("花果园", Names(s.GetResult("gy")));
		assertEquals("", Names(s.GetResult("秀l")));
		assertEquals("", Names(s.GetResult("南明")));
	}
}

/*
 * Checks the user record at three stops: get_info JSON parsed into a ServerReturnUserInfo by
 * JsonServerReturnInfo, that object saved and read back through SpTools, and the login rows that
 * UserDao keys by platform name. Each test first calls Host.boot(), which resets the stub server
 * and links the app's data folder to its device path, so the prefs files checked below can be
 * found there.
 */
package com.sybeto.charactercamera.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sybeto.charactercamera.db.User;
import com.sybeto.charactercamera.db.UserDao;
import com.sybeto.charactercamera.preference.SpTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubhost.Host;

/** The user record: get_info parse, its copy in prefs, the SQLite login rows. */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

	private Application app;

	@Before
	public void setUp() {
		Host.boot();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void userParseGivesEmptyStringsAndPrefsKeepIt() {
		JsonServerReturnInfo json = new JsonServerReturnInfo();
		// The JSON has a number for work_count, a null phone and no wechat_name key. The asserts
		// below show each comes back as a string, and that null and absent both give an empty
		// string.
		ServerReturnUserInfo info = json.getUserInfo(
				"{\"name\":\"小青\",\"work_count\":3,\"QQ_name\":\"小青\",\"phone\":null}");
		assertEquals("小青", info.getName());
		assertEquals("3", info.getWork_count());
		assertEquals("", info.getPhone());
		assertEquals("", info.getWechat_name());
		// "-3" (unknown token) is no object: still a user, every field ""
		assertEquals("", json.getUserInfo("-3").getFacebook_name());

		SpTools sp = new SpTools(app);
		// Before any save the prefs hold no user, so the getter gives null rather than an empty
		// object.
		assertNull(sp.getReturnUserInfo());
		sp.saveServerUserInfo(info);
		// A fresh SpTools still reads the saved name, so the value lives in the prefs, not in the
		// instance that saved it.
		assertEquals("小青", new SpTools(app).getReturnUserInfo().getQQ_name());
		// The check goes through the linked device path. The user copy must land in some prefs
		// file other than this one.
		assertFalse("not the login-state file",
				new File(Host.APP_DATA, "shared_prefs/tokenInfo.xml").exists());
	}

	@Test
	public void loginRowsByPlatformName() {
		UserDao dao = new UserDao(app);
		assertFalse(dao.checkdataByPlatName("QQ"));
		// The QQ row has a one-byte image and a non-ASCII name. The Wechat name contains an
		// apostrophe, so inserts and lookups must cope with a quote in the data.
		dao.insertInfo(new User("QQ", "小青", null, new byte[] { 1 }, "", "", "女", "广东 深圳"));
		dao.insertInfo(new User("Wechat", "O'Brien", null, null, "", "", "", ""));
		assertTrue(dao.checkdataByPlatName("QQ"));
		// A platform name with a quote in it matches nothing, and the lookup must not fail.
		assertFalse(dao.checkdataByPlatName("Q'Q"));
		dao.deleteByPlatName("QQ");
		// New DAO instances see the delete, and only the QQ row is gone.
		assertFalse(new UserDao(app).checkdataByPlatName("QQ"));
		assertTrue(new UserDao(app).checkdataByPlatName("Wechat"));
	}
}

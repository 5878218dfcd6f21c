package com.sybeto.charactercamera.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sybeto.charactercamera.Constant;
import com.sybeto.charactercamera.R;
import com.sybeto.charactercamera.bottommenu.StateData;
import com.sybeto.charactercamera.db.User;
import com.sybeto.charactercamera.db.UserDao;
import com.sybeto.charactercamera.preference.SpTools;
import com.sybeto.charactercamera.threadutil.UpdateUserInfoUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubhost.Host;

/** The user record: get_info parse, its copy in prefs, the edits sent back, the SQLite login rows. */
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
		ServerReturnUserInfo info = json.getUserInfo(
				"{\"name\":\"小青\",\"work_count\":3,\"QQ_name\":\"小青\",\"phone\":null}");
		assertEquals("小青", info.getName());
		assertEquals("3", info.getWork_count());
		assertEquals("", info.getPhone());
		assertEquals("", info.getWechat_name());
		// "-3" (unknown token) is no object: still a user, every field ""
		assertEquals("", json.getUserInfo("-3").getFacebook_name());

		SpTools sp = new SpTools(app);
		assertNull(sp.getReturnUserInfo());
		sp.saveServerUserInfo(info);
		assertEquals("小青", new SpTools(app).getReturnUserInfo().getQQ_name());
		assertFalse("not the login-state file",
				new File(Host.APP_DATA, "shared_prefs/tokenInfo.xml").exists());
	}

	@Test
	public void editsReachTheServerAndComeBackInGetInfo() throws Exception {
		RequestParams login = new RequestParams();
		login.put("type_id", 4);
		login.put("account_code", "qq-20480");
		login.put("QQ_name", "小青");
		StateData.token = new JSONArray(post(Constant.loginSuccess_uploadUrl, login)).getString(1);

		new UpdateUserInfoUtils(app).updateUserInfo("NIKE", "青青");
		assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		assertEquals(app.getString(R.string.edit_success), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		File icon = new File(app.getFilesDir(), "userIcon.jpg");
		FileOutputStream out = new FileOutputStream(icon);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		StateData.userIconPath = icon.getPath();
		new UpdateUserInfoUtils(app).updateUserInfo("ICON", "");
		assertTrue(Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));

		RequestParams params = new RequestParams();
		params.put("token", StateData.token);
		ServerReturnUserInfo info = new JsonServerReturnInfo().getUserInfo(
				post(Constant.getInfofromserver, params));
		assertEquals("青青", info.getName());
		assertEquals("小青", info.getQQ_name());
		assertFalse(info.getImage_url().isEmpty());
	}

	@Test
	public void loginRowsByPlatformName() {
		UserDao dao = new UserDao(app);
		assertFalse(dao.checkdataByPlatName("QQ"));
		dao.insertInfo(new User("QQ", "小青", null, new byte[] { 1 }, "", "", "女", "广东 深圳"));
		dao.insertInfo(new User("Wechat", "O'Brien", null, null, "", "", "", ""));
		assertTrue(dao.checkdataByPlatName("QQ"));
		assertFalse(dao.checkdataByPlatName("Q'Q"));
		dao.deleteByPlatName("QQ");
		assertFalse(new UserDao(app).checkdataByPlatName("QQ"));
		assertTrue(new UserDao(app).checkdataByPlatName("Wechat"));
	}

	private String post(String url, RequestParams params) {
		final String[] body = new String[1];
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				body[0] = new String(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				body[0] = "failure " + error;
			}
		});
		assertTrue(Host.idleUntil(() -> body[0] != null, 10000));
		assertNotNull(body[0]);
		return body[0];
	}
}

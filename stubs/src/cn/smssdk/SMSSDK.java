// Stand-in for SMSSDK, the SMS sign-up service (not rebuilt here): no SMS is sent; the user's
// details are logged.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	public static void initSDK(Context context, String appKey, String appSecret) {
		Log.i("SMSSDK", "init " + appKey);
	}

	public static void submitUserInfo(String uid, String nickName, String avatar, String country,
			String phone) {
		Log.i("SMSSDK", "user " + uid + " " + nickName + " +" + country + " " + phone);
	}
}

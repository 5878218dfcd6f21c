// Stand-in for ShareSDK's platform (sign-in and share service, not rebuilt here). showUser signs
// in the account that stubs/resources/sharesdk-accounts.properties gives for the platform and
// keeps it on the device until removeAccount; share logs what it would send.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context.getApplicationContext();
	}

	public abstract String getName();

	private SharedPreferences prefs() {
		return context.getSharedPreferences("sharesdk_" + getName(), Context.MODE_PRIVATE);
	}

	public PlatformDb getDb() {
		return new PlatformDb(prefs());
	}

	public boolean isValid() {
		return getDb().getUserId().length() > 0;
	}

	public void removeAccount() {
		prefs().edit().clear().commit();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** No client app is installed here, so the web sign-in is always used. */
	public void SSOSetting(boolean disable) {
	}

	/**
	 * The account argument is ignored here; ShareSDK's showUser fetches the named user's details,
	 * or the signed-in user's when the argument is null.
	 */
	public void showUser(String account) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> res = new HashMap<String, Object>();
				String prefix = getName() + ".";
				try {
					Properties accounts = new Properties();
					InputStream in = Platform.class.getResourceAsStream("/sharesdk-accounts.properties");
					accounts.load(new InputStreamReader(in, "UTF-8"));
					in.close();
					for (String key : accounts.stringPropertyNames()) {
						if (key.startsWith(prefix)) {
							res.put(key.substring(prefix.length()), accounts.getProperty(key));
						}
					}
				} catch (Exception e) {
					if (listener != null) {
						listener.onError(Platform.this, ACTION_USER_INFOR, e);
					}
					return;
				}
				if (res.get("userId") == null) {
					if (listener != null) {
						listener.onError(Platform.this, ACTION_USER_INFOR,
								new IllegalStateException("no account for " + getName()));
					}
					return;
				}
				prefs().edit().putString("userId", (String) res.remove("userId"))
						.putString("userName", (String) res.remove("userName"))
						.putString("userIcon", (String) res.remove("userIcon")).commit();
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		}).start();
	}

	public void followFriend(String name) {
		Log.i("ShareSDK", getName() + " follow " + name);
	}

	/**
	 * This stub reports success at once, on the calling thread, with an empty map; ShareSDK
	 * reports only after the platform answers.
	 */
	public void share(ShareParams params) {
		Log.i("ShareSDK", getName() + " share " + params);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		private final HashMap<String, String> values = new HashMap<String, String>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}
}

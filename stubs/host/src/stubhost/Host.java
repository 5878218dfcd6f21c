// Stand-in for the device that hosts the app under Robolectric: it brings up stubs/server, makes
// the device path /data/data/com.sybeto.charactercamera lead to the running app's data folder,
// and lets the main thread run while the app waits for its background work.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

public class Host {

	public static final File APP_DATA = new File("/data/data/com.sybeto.charactercamera");

	/**
	 * Starts the server with fresh state, puts the device on Wi-Fi and links the app's data folder
	 * to its device path.
	 */
	public static void boot() {
		// Each Robolectric sandbox (e.g. another graphics mode) loads its own AppServer: the first one
		// started holds the ports, so later sandboxes reset that one, kept JVM-wide.
		if (server() == null) {
			AppServer.start();
			System.getProperties().put("stubserver.class", AppServer.class);
		}
		call("reset");
		setOnline(true);
		try {
			File data = RuntimeEnvironment.getApplication().getDataDir();
			APP_DATA.getParentFile().mkdirs();
			Files.deleteIfExists(APP_DATA.toPath());
			Files.createSymbolicLink(APP_DATA.toPath(), data.toPath());
		} catch (IOException e) {
			throw new IllegalStateException("cannot link " + APP_DATA, e);
		}
	}

	/** The AppServer class whose server runs: read its state through this, from any sandbox. */
	public static Class<?> server() {
		return (Class<?>) System.getProperties().get("stubserver.class");
	}

	/** The paths the server was asked in clear with a token, password or account code. */
	public static String cleartext() {
		return String.valueOf(call("cleartext"));
	}

	private static Object call(String method) {
		try {
			return server().getMethod(method).invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; false when it did not within the time. */
	public static boolean idleUntil(BooleanSupplier condition, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Connects the device to Wi-Fi, or leaves it with no network. */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}
}

package stubserver;

public class AppServer {
	public static synchronized void start() {
	}

	public static synchronized void reset() {
	}
}

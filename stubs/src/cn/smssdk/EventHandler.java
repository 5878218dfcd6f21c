// Stand-in for SMSSDK's event callback (SMS sign-up service, not rebuilt here).
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}

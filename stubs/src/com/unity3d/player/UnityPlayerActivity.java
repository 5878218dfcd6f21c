// Stand-in for the Unity engine's activity (not rebuilt here): a plain Activity that records
// itself as the player's current activity, where the real one would host the camera scene.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}

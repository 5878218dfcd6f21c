/*
 * Asks the Unity player to invoke openCamera on the Unity object "LslLight", passing "1".
 */
package com.sybeto.charactercamera.bottommenu;

import com.unity3d.player.UnityPlayer;

public class OpenCamera {
	public void openCamera() {
		UnityPlayer.UnitySendMessage("LslLight", "openCamera", "1"); //android调用unity方法的固定格式
	}
}

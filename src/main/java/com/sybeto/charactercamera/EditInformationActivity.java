/*
 * Shows the edit_info_layout screen and adds no behaviour of its own.
 */
package com.sybeto.charactercamera;

import android.app.Activity;
import android.os.Bundle;

public class EditInformationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_info_layout);
	}

}

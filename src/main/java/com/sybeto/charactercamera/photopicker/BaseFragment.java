/*
 * Empty subclass of the platform Fragment from android.app, not the support library one, adding no
 * behaviour of its own.
 */
package com.sybeto.charactercamera.photopicker;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}

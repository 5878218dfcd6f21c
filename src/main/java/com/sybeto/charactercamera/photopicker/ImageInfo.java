/*
 * Static path fields shared between the picker fragments and the screenshot saver.
 */
package com.sybeto.charactercamera.photopicker;

public class ImageInfo
{
	
	public static String imagePath ;
	public static String screenShotImagePath;
}

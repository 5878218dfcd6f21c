/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.sybeto.charactercamera.threadutil;

public class ImageTools {
}

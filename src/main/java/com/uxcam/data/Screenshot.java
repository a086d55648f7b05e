package com.uxcam.data;

import android.graphics.Bitmap;

/**
 * this class holds information on image captured
 */
public final class Screenshot {
	/**
	 * constructor for initializing the variables
	 * @param image
	 * @param width
	 * @param height
	 */
	public Screenshot(Bitmap image, int width, int height){
		// Keeps the given bitmap reference; width and height are stored as passed, not read from
		// the bitmap.
		this.image = image;
		this.width = width;
		this.height = height;
	}
	/**
	 * width of the image
	 */
	public int width;
	/**
	 * height of image
	 */
	public int height;
	/**
	 * image holder
	 */
	public Bitmap image; // BMP
}

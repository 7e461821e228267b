/*
 * Pixelates an image in polar coordinates around a chosen centre. Each output pixel copies the
 * input pixel found by snapping its radius and angle to a grid, and keeps its own colour when that
 * sample falls outside the image. setCenter and setPixelSize must be called before filter, which
 * reads both arrays.
 */
package com.evtetec.android.memories.filters;

public class PolarPixelateFR
{
	float[] center, pixelSize;
	
	public void setPixelSize(float x_size, float y_size)
	{
		pixelSize = new float[] { x_size, y_size };
	}
	
	public void setCenter(float x, float y)
	{
		center = new float[] { x, y };
	}
	
	public int[] filter(int[] pixels, int width, int height, int stride)
	{
		int[] outPixels = new int[pixels.length];
		float[] normCoord, normCenter, textureCoordinateToUse;
		float r, phi;
		int index, row, col;
		
		final float m = 2.0f;
		final float b = 1.0f;
		final float h = 0.5f;
		
		// Coordinates are normalized so the image spans -1 to 1 on each axis; for width 100, a
		// centre x of 50 gives 0.
		normCenter = new float[] {center[0] / (float)width * m - b, center[1] / (float)height * m - b};
		for (row = 0; row < height; row++) {
			for (col = 0; col < width; col++) {
				normCoord = new float[] {((float)col / (float)width) * m - b, ((float)row / (float)height * m - b)};
				normCoord[0] -= normCenter[0];
				normCoord[1] -= normCenter[1];
			
				r = android.util.FloatMath.sqrt(normCoord[0] * normCoord[0] + normCoord[1] * normCoord[1]);
				phi = (float)Math.atan2(normCoord[1], normCoord[0]);
			
				// Java's float % keeps the sign of the dividend, so both values snap toward zero.
				// With pixelSize[0] at 0.2, an r of 0.5 becomes 0.4, then 0.43 after the offset.
				r = r - r % pixelSize[0] + 0.03f;
				phi = phi - phi % pixelSize[1];
			
				normCoord[0] = r * android.util.FloatMath.cos(phi);
				normCoord[1] = r * android.util.FloatMath.sin(phi);
			
				normCoord[0] += normCenter[0];
				normCoord[1] += normCenter[1];
			
				textureCoordinateToUse = new float[] { (normCoord[0] / m + h) * width, (normCoord[1] / m + h) * height };
				// An x outside the row gives index -1, and a y outside the image gives an index
				// beyond the array, so both end in the catch below.
				index = ((int)textureCoordinateToUse[0] < 0 || (int)textureCoordinateToUse[0] >= width) ? -1 : (int)textureCoordinateToUse[1] * width + (int)textureCoordinateToUse[0];
				
				try {
					outPixels[row * width + col] = pixels[index];
				}
				catch (ArrayIndexOutOfBoundsException e) {
					// Sample falls outside the image: keep the original pixel
					outPixels[row * width + col] = pixels[row * width + col];
				}
			}
		}
		return outPixels;
	}
}

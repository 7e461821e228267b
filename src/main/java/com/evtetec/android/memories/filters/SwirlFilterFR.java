/*
 * Swirls pixels within a radius of a centre point, working in pixel coordinates. Each output pixel
 * inside the circle samples the input at its position rotated about the centre, by an angle that
 * grows toward the centre. Pixels outside the circle, and rotated samples that leave the image,
 * keep their own colour. setCenter must be called before filter; radius and angle start at 0,
 * which leaves the image unchanged.
 */
package com.evtetec.android.memories.filters;

public class SwirlFilterFR extends FilterFR {
	float radius, angle;
	float[] center;
	
	public void setRadius(float radius)
	{
		this.radius = radius;
	}
	
	public void setAngle(float angle)
	{
		this.angle = angle;
	}
	
	public void setCenter(float x, float y)
	{
		center = new float[] {x, y};
	}
	
	@Override
	public int[] filter(int[] pixels, int width, int height, int stride)
	{
		int[] outPixels = new int[width * height];
		float[] textureCoordinateToUse;
		int index, row, col;
		float dist, percent, theta, s, c, tmp;
		
		for (row = 0; row < height; row++) {
			for (col = 0; col < width; col++) {
				textureCoordinateToUse = new float[] {col, row};
				dist = android.util.FloatMath.sqrt((center[0] - col)*(center[0] - col) + (center[1] - row)*(center[1] - row));
		
				// A radius of 0 or less never matches, so no pixel is rotated.
				if (dist < radius)
				{
					// Rotate around the center, more strongly closer to it
					textureCoordinateToUse[0] -= center[0];
					textureCoordinateToUse[1] -= center[1];
					// percent runs from 1 at the centre to 0 at the edge. With radius 100, dist 50
					// and angle 0.5, percent is 0.5 and theta is 0.25 × 0.5 × 8 = 1 radian.
					percent = (radius - dist) / radius;
					theta = percent * percent * angle * 8.0f;
					s = android.util.FloatMath.sin(theta);
					c = android.util.FloatMath.cos(theta);
					tmp = textureCoordinateToUse[0];
					textureCoordinateToUse[0] = tmp * c - textureCoordinateToUse[1] * s;
					textureCoordinateToUse[1] = tmp * s + textureCoordinateToUse[1] * c;
		
					textureCoordinateToUse[0] += center[0];
					textureCoordinateToUse[1] += center[1];
				}

				index = (int)textureCoordinateToUse[1] * width + (int)textureCoordinateToUse[0];
				// Without this check, a column past either edge would wrap into a neighbouring
				// row; rows outside the image are caught below instead.
				if ((int)textureCoordinateToUse[0] < 0 || (int)textureCoordinateToUse[0] >= width)
					index = row * width + col;

				try {
					outPixels[row * width + col] = pixels[index];
				}
				catch (ArrayIndexOutOfBoundsException e) {
					outPixels[row * width + col] = pixels[row * width + col];
				}
			}
		}
		return outPixels;
	}
}

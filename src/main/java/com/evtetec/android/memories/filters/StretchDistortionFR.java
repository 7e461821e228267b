/*
 * Stretches the image around a centre point. Each output pixel samples the input closer to the
 * centre, which magnifies the middle region and leaves pixels far from the centre in place. The
 * smoothstep helpers blend the two zones, and setCenter must be called before filter.
 */
package com.evtetec.android.memories.filters;

public class StretchDistortionFR {
	float[] center;
	
	public void setCenter(float x, float y)
	{
		center = new float[] { x, y };
	}
	
	static float saturate(float x)
	{
		return Math.max(0.0f, Math.min(1.0f, x));
	}
	
	static float smoothstepIMP(float a, float b, float x)
	{
		// Smoothstep: t = (x - a)/(b - a) clamped to 0..1, then 3t² - 2t³, giving 0 at or below a
		// and 1 at or above b.
		float satx = saturate((x - a)/(b - a)); 
		return (satx*satx) * (3.0f - 2.0f * satx);
	}

	public int[] filter(int[] pixels, int width, int height, int stride)
	{
		int[] outPixels = new int[width * height];

		float[] normCoord, normCenter, textureCoordinateToUse;
		float x_sign, y_sign;
		
		final float m = 2.0f;
		final float b = 1.0f;
		final float h = 0.5f;

		int index, row, col;
		
		normCenter = new float[] {center[0] / (float)width * m - b, center[1] / (float)height * m - b};
		for (row = 0; row < height; row++) {
			for (col = 0; col < width; col++) {
				normCoord = new float[] {((float)col / (float)width) * m - b, ((float)row / (float)height * m - b)};
				normCoord[0] -= normCenter[0];
				normCoord[1] -= normCenter[1];
		
				// Preserve the sign
				x_sign = Math.signum(normCoord[0]);
				y_sign = Math.signum(normCoord[1]);
				normCoord[0] = Math.abs(normCoord[0]);
				normCoord[1] = Math.abs(normCoord[1]);
				
				// Each axis offset d becomes d/2 when d <= 0.25, stays d when d >= 0.5, and blends
				// in between; so 0.2 samples from 0.1, while 0.6 samples from 0.6.
				normCoord[0] = normCoord[0] * h + smoothstepIMP(0.25f, 0.5f, normCoord[0]) * h * normCoord[0];
				normCoord[1] = normCoord[1] * h + smoothstepIMP(0.25f, 0.5f, normCoord[1]) * h * normCoord[1]; 
				
				// Restore the sign
				normCoord[0] = normCoord[0] * x_sign;
				normCoord[1] = normCoord[1] * y_sign;
				
				normCoord[0] += normCenter[0];
				normCoord[1] += normCenter[1];
				
				textureCoordinateToUse = new float[] { (normCoord[0] / m + h) * width, (normCoord[1] / m + h) * height }; 
				// Each offset is scaled by a factor from 0.5 to 1, so the sample lies between the
				// centre and the output pixel, and the index stays within the image while the
				// centre lies inside it.
				index = (int)textureCoordinateToUse[1] * width + (int)textureCoordinateToUse[0];
				
				outPixels[row * width + col] = pixels[index];
			}
		}
		return outPixels;
	}
}

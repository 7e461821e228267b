/*
 * Abstract base for pixel filters. Subclasses implement filter over packed ARGB pixels and can use
 * helpers that split pixels into normalized channel arrays and compute 2D distances and dot
 * products.
 */
package com.evtetec.android.memories.filters;

public abstract class FilterFR {
	protected float[] reds, greens, blues;
	
	/**
	 * Fills the shared reds, greens and blues fields with one 0..1 value per pixel, replacing any
	 * previous arrays; alpha is dropped.
	 */
	protected void convert(int[] pixels)
	{
		int length = pixels.length;
		reds = new float[length];
		greens = new float[length];
		blues = new float[length];
		int color;
		for (int i = 0; i < length; i++) {
			color = pixels[i];
			reds[i] = ((float)(((0xFF << 16) & color) >> 16)) / 255.0f;
			greens[i] = ((float)(((0xFF << 8) & color) >> 8)) / 255.0f;
			blues[i] = ((float)(0xFF & color)) / 255.0f;
		}
	}
	
	protected float distance(float p1_x, float p1_y, float p2_x, float p2_y) {
		return android.util.FloatMath.sqrt((p1_x-p2_x)*(p1_x-p2_x) + (p1_y-p2_y)*(p1_y-p2_y));
	}

	/**
	 * Only the first two components are used, so longer vectors are measured in the plane.
	 */
	protected float distance(float[] vec1, float[] vec2) {
		return android.util.FloatMath.sqrt((vec1[0]-vec2[0])*(vec1[0]-vec2[0]) + (vec1[1]-vec2[1])*(vec1[1]-vec2[1]));
	}

	/**
	 * Iterates over vec1's length, so vec2 must be at least as long.
	 */
	protected float dot(float[] vec1, float[] vec2)
	{
		float ans = 0;
		for (int i = 0; i < vec1.length; i++) {
			ans += vec1[i] * vec2[i];
		}
		return ans;
	}

	public abstract int[] filter(int[] pixels, int width, int height, int stride);
}

/*
 * Embosses an image by convolving the red, green and blue channels of each interior pixel with a
 * 3x3 kernel. The clamped results go into a copy of the input, and alpha is forced opaque. The
 * kernel comes from setIntensity or setKernel_3x3, and one of them must run before filter, which
 * reads it directly. Pixels are packed ARGB ints, laid out width per row.
 */
package com.evtetec.android.memories.filters;

import java.util.Arrays;

/**
 * Returns a pseudo-relief (emboss) version of the provided image.
 * 
 */
public class EmbossFilterFR extends FilterFR
{
	/**
	 * Row-major 3x3 weights: indices 0-2 multiply the row above, 3-5 the current row and 6-8 the
	 * row below.
	 */
	private float[] kernel;
	
	public EmbossFilterFR()
	{
	}
	
	public void setKernel_3x3(float... inKernel)
	{
		// Arrays longer than nine values are ignored and leave the previous kernel in place.
		if (inKernel.length > 9) {
			return;
		}
		kernel = new float[9];
		for (int i = 0; i < 9; i++) {
			kernel[i] = inKernel[i];
		}
	}
	
	public void setIntensity(float intensity)
	{
		// Every weight except the centre scales with intensity, and those weights cancel
		// (-2-1-1+1+1+2 = 0), so the kernel always sums to 1. A flat patch keeps its colour at any
		// intensity: with intensity 1 and every neighbour at 0.5, the sum is 0.5. Brightness
		// rising toward the bottom-right lightens the pixel, and brightness rising toward the
		// top-left darkens it.
		kernel = new float[9];
		kernel[0] = -2 * intensity;
		kernel[1] = -1 * intensity;
		kernel[2] = 0;
		kernel[3] = -1 * intensity;
		kernel[4] = 1;
		kernel[5] = 1 * intensity;
		kernel[6] = 0;
		kernel[7] = 1 * intensity;
		kernel[8] = 2 * intensity;
	}
	
	/**
	 * Packs floating point rgba values, and returns the corresponding integer value.
	 */
	int packColor(float r, float g, float b, float a)
	{
		// Each channel in 0..1 is scaled to 0..255 and truncated, and alpha is fixed at 255
		// whatever a is.
		int color = 0xFF000000 | ((int)(r * 255) << 16) | ((int)(g * 255) << 8) | (int)(b * 255);
		return color;
	}

	@Override
	public int[] filter(int[] pixels, int width, int height, int stride)
	{
		// The loops skip the one-pixel border, because its 3x3 neighbourhood would leave the
		// image; starting from a copy means the border comes out unchanged.
		int[] newPixels = Arrays.copyOf(pixels, pixels.length);

		int index = 0, row = 0, col = 0, first_row = 0, last_row = 0;
		float r = 0, g = 0, b = 0;
		
		float c11, c12, c13, c21, c22, c23, c31, c32, c33;
		
		for (row = 1; row < height - 1; row++) {
			for (col = 1; col < width - 1; col++) {
				// Neighbours are addressed with width as the row length, so rows must follow each
				// other with no padding.
				index = row * width + col;
				first_row = index - width;
				last_row = index + width;
				
				/* R */
				c11 = (float)((pixels[first_row - 1] & 0xFF0000) >> 16) / 255.0f;
				c12 = (float)((pixels[first_row] & 0xFF0000) >> 16) / 255.0f;
				c13 = (float)((pixels[first_row + 1] & 0xFF0000) >> 16) / 255.0f;
				c21 = (float)((pixels[index - 1] & 0xFF0000) >> 16) / 255.0f;
				c22 = (float)((pixels[index] & 0xFF0000) >> 16) / 255.0f;
				c23 = (float)((pixels[index + 1] & 0xFF0000) >> 16) / 255.0f;
				c31 = (float)((pixels[last_row - 1] & 0xFF0000) >> 16) / 255.0f;
				c32 = (float)((pixels[last_row] & 0xFF0000) >> 16) / 255.0f;
				c33 = (float)((pixels[last_row + 1] & 0xFF0000) >> 16) / 255.0f;
				
				// The same nine weights are applied to each channel separately, and the sum can
				// fall outside 0..1, hence the clamps that follow.
				r = kernel[0] * c11 +
					kernel[1] * c12 +
					kernel[2] * c13 +
					kernel[3] * c21 +
					kernel[4] * c22 +
					kernel[5] * c23 +
					kernel[6] * c31 +
					kernel[7] * c32 +
					kernel[8] * c33;
				if (r > 1.0f) { r = 1.0f; }
				else if (r < 0.0f) { r = 0.0f; }
				
				c11 = (float)((pixels[first_row - 1] & 0xFF00) >> 8) / 255.0f;
				c12 = (float)((pixels[first_row] & 0xFF00) >> 8) / 255.0f;
				c13 = (float)((pixels[first_row + 1] & 0xFF00) >> 8) / 255.0f;
				c21 = (float)((pixels[index - 1] & 0xFF00) >> 8) / 255.0f;
				c22 = (float)((pixels[index] & 0xFF00) >> 8) / 255.0f;
				c23 = (float)((pixels[index + 1] & 0xFF00) >> 8) / 255.0f;
				c31 = (float)((pixels[last_row - 1] & 0xFF00) >> 8) / 255.0f;
				c32 = (float)((pixels[last_row] & 0xFF00) >> 8) / 255.0f;
				c33 = (float)((pixels[last_row + 1] & 0xFF00) >> 8) / 255.0f;
				
				g = kernel[0] * c11 +
					kernel[1] * c12 +
					kernel[2] * c13 +
					kernel[3] * c21 +
					kernel[4] * c22 +
					kernel[5] * c23 +
					kernel[6] * c31 +
					kernel[7] * c32 +
					kernel[8] * c33;
				if (g > 1.0f) { g = 1.0f; }
				else if (g < 0.0f) { g = 0.0f; }
				
				
				
				c11 = (float)(pixels[first_row - 1] & 0xFF) / 255.0f;
				c12 = (float)(pixels[first_row] & 0xFF) / 255.0f;
				c13 = (float)(pixels[first_row + 1] & 0xFF) / 255.0f;
				c21 = (float)(pixels[index - 1] & 0xFF) / 255.0f;
				c22 = (float)(pixels[index] & 0xFF) / 255.0f;
				c23 = (float)(pixels[index + 1] & 0xFF) / 255.0f;
				c31 = (float)(pixels[last_row - 1] & 0xFF) / 255.0f;
				c32 = (float)(pixels[last_row] & 0xFF) / 255.0f;
				c33 = (float)(pixels[last_row + 1] & 0xFF) / 255.0f;
				
				b = kernel[0] * c11 +
					kernel[1] * c12 +
					kernel[2] * c13 +
					kernel[3] * c21 +
					kernel[4] * c22 +
					kernel[5] * c23 +
					kernel[6] * c31 +
					kernel[7] * c32 +
					kernel[8] * c33;
				if (b > 1.0f) { b = 1.0f; }
				else if (b < 0.0f) { b = 0.0f; }

				// Truncating 255 * r maps a clamped 1.0 to 255 and, for example, 0.5 to 127.
				newPixels[index] = (0xFF << 24) | ((int)(255 * r) << 16) | ((int)(255 * g) << 8) | ((int)(255 * b));
			}
		}
		return newPixels;
	}
}

package com.evtetec.android.memories.image;

import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * What a crop view asks of the image it corrects.
 */
public interface ImageCorrection {
	void crop(Rect area, Matrix transform);

	void crop(Rect area);

	void rotate(float degrees);

	void scale(float scaleX, float scaleY);
}

package com.lorretor.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Image helpers for the library's views.
 */
public class ImageUtils {
	/** Gap between the image and its reflection, in pixels. */
	private static final int REFLECTION_GAP = 4;

	/**
	 * The image with its mirror image below it, fading out: the look of a cover-flow item. The
	 * reflection is half the image's height.
	 */
	public static Drawable CreateReflectedImages(Drawable drawable, Context context) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return drawable;
		}
		Bitmap original = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas source = new Canvas(original);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(source);

		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height - height / 2, flip, false);

		Bitmap result = Bitmap.createBitmap(width, height + REFLECTION_GAP + reflection.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);

		Paint fade = new Paint();
		fade.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, result.getHeight(), fade);
		original.recycle();
		reflection.recycle();
		return new BitmapDrawable(context.getResources(), result);
	}
}

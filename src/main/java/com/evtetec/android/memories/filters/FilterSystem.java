package com.evtetec.android.memories.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.evtetec.android.memories.dataobjects.EffectObject;
import com.evtetec.android.memories.dataobjects.FilterObject;

import java.util.ArrayList;

/**
 * Applies a filter's effects to a picture with the pure-Java filters. A filter with no effects
 * (the "none" filter) leaves the picture as it is. Effect values, in order:
 * swirl: radius (share of the width), angle, centre x and y (shares of the size, default the
 * middle); emboss: intensity; polarpixellate: radial step, angular step; stretchdistortion:
 * centre x and y (shares, default the middle).
 */
public class FilterSystem {

	/** Filters in into out (same size) and returns out. */
	public Bitmap filterBitmap(Context context, Bitmap in, Bitmap out, FilterObject filter) {
		int width = Math.min(in.getWidth(), out.getWidth());
		int height = Math.min(in.getHeight(), out.getHeight());
		ArrayList<EffectObject> effects = filter == null ? null : filter.getEffects();
		if (effects == null || effects.isEmpty()) {
			if (out != in) {
				Canvas canvas = new Canvas(out);
				canvas.drawBitmap(in, 0, 0, null);
			}
			return out;
		}
		int[] pixels = new int[width * height];
		in.getPixels(pixels, 0, width, 0, 0, width, height);
		for (EffectObject effect : effects) {
			pixels = apply(effect, pixels, width, height);
		}
		out.setPixels(pixels, 0, width, 0, 0, width, height);
		return out;
	}

	/** Returns a new filtered copy of src. */
	public Bitmap filterBitmap(Context context, Bitmap src, FilterObject filter) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		return filterBitmap(context, src, out, filter);
	}

	private int[] apply(EffectObject effect, int[] pixels, int width, int height) {
		String name = effect.getEffect() == null ? "" : effect.getEffect().toLowerCase();
		ArrayList<Object> values = effect.getValues();
		if (name.equals("swirl")) {
			SwirlFilterFR swirl = new SwirlFilterFR();
			swirl.setRadius(value(values, 0, 0.5f) * width);
			swirl.setAngle(value(values, 1, 1f));
			swirl.setCenter(value(values, 2, 0.5f) * width, value(values, 3, 0.5f) * height);
			return swirl.filter(pixels, width, height, width);
		} else if (name.equals("emboss")) {
			EmbossFilterFR emboss = new EmbossFilterFR();
			emboss.setIntensity(value(values, 0, 1f));
			return emboss.filter(pixels, width, height, width);
		} else if (name.equals("polarpixellate")) {
			PolarPixelateFR polar = new PolarPixelateFR();
			polar.setPixelSize(value(values, 0, 0.05f), value(values, 1, 0.05f));
			polar.setCenter(width / 2f, height / 2f);
			return polar.filter(pixels, width, height, width);
		} else if (name.equals("stretchdistortion")) {
			StretchDistortionFR stretch = new StretchDistortionFR();
			stretch.setCenter(value(values, 0, 0.5f) * width, value(values, 1, 0.5f) * height);
			return stretch.filter(pixels, width, height, width);
		}
		return pixels;
	}

	private static float value(ArrayList<Object> values, int index, float fallback) {
		if (values != null && index < values.size() && values.get(index) instanceof Float) {
			return (Float) values.get(index);
		}
		return fallback;
	}
}

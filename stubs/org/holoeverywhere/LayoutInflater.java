/*
 * Stand-in for HoloEverywhere's LayoutInflater (the library is not served by any registry).
 * It is the platform inflater under the type that the fragments' onCreateView takes.
 */
package org.holoeverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LayoutInflater extends android.view.LayoutInflater {
	private static final String[] PREFIXES = { "android.widget.", "android.webkit.", "android.app." };

	protected LayoutInflater(android.view.LayoutInflater original, Context newContext) {
		super(original, newContext);
	}

	public static LayoutInflater from(android.view.LayoutInflater inflater) {
		return inflater instanceof LayoutInflater ? (LayoutInflater) inflater
				: new LayoutInflater(inflater, inflater.getContext());
	}

	public static LayoutInflater from(Context context) {
		return from(android.view.LayoutInflater.from(context));
	}

	@Override
	public android.view.LayoutInflater cloneInContext(Context newContext) {
		return new LayoutInflater(this, newContext);
	}

	@Override
	protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
		for (String prefix : PREFIXES) {
			try {
				View view = createView(name, prefix, attrs);
				if (view != null) {
					return view;
				}
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		return super.onCreateView(name, attrs);
	}
}

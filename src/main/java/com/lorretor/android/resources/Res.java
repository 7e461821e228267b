package com.lorretor.android.resources;

import com.lorretor.R;

/**
 * The library's resource names, taken from the library R, so that library code does not depend on
 * the app's R.
 */
public class Res {
	public static final class id {
		public static int ContentView = R.id.ContentView;
		public static int Header = R.id.Header;
		public static int cancel = R.id.cancel;
		public static int errormsg = R.id.errormsg;
		public static int flip_camera = R.id.flip_camera;
		public static int preview = R.id.preview;
		public static int take_picture = R.id.take_picture;
		public static int title = R.id.title;
	}

	public static final class layout {
		public static int error = R.layout.error;
		public static int rootlayer = R.layout.rootlayer;
		public static int toplayer = R.layout.toplayer;
	}
}

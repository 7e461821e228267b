package com.valneria.android.filters;

public final class R {
    public static final class drawable {
        public static int ic_launcher=0x7f020157;
    }
    public static final class raw {
        public static int basicfilter = 2131099648;
        public static int brightnessfilter = 2131099650;
        public static int colormatrixfilter = 2131099651;
        public static int contrastfilter = 2131099652;
        public static int convolutionfilter = 2131099653;
        public static int convolutionseperablefilter = 2131099654;
        public static int convolutionthreexthreefilter = 2131099655;
        public static int exposurefilter = 2131099658;
        public static int gammafilter = 2131099659;
        public static int grayscalefilter = 2131099660;
        public static int halftonefilter = 2131099661;
        public static int huefilter = 2131099662;
        public static int invertcolorfilter = 2131099663;
        public static int luminancethresholdfilter = 2131099664;
        public static int monochromefilter = 2131099665;
        public static int opacityfilter = 2131099666;
        public static int polarpixellate = 2131099667;
        public static int rgbfilter = 2131099668;
        public static int saturationfilter = 2131099673;
        public static int selectivefilter = 2131099674;
        public static int stretchdistortion = 2131099675;
        public static int swirl = 2131099676;
        public static int tiltshiftfilter = 2131099677;
        public static int tonecurvefilter = 2131099678;
        public static int yuv2rgb = 2131099679;
    }
}

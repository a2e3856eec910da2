package com.lormelio.videorangeslider;

/** Auto-generated stub for resource IDs referenced by the RangeSlider widget. */
public final class R {

    public static final class attr {

        public static final int leftThumbDrawable = 0x7f0200ee;
        public static final int leftThumbIndex = 0x7f0200ef;
        public static final int lineColor = 0x7f0200f4;
        public static final int lineHeight = 0x7f0200f5;
        public static final int maskColor = 0x7f020103;
        public static final int rightThumbDrawable = 0x7f020125;
        public static final int rightThumbIndex = 0x7f020126;
        public static final int tickCount = 0x7f020163;
        public static final int thumbWidth = 0x7f02015d;
    }

    public static final class styleable {

        public static final int[] RangeSlider = {
                attr.leftThumbDrawable, attr.leftThumbIndex, attr.lineColor,
                attr.lineHeight, attr.maskColor, attr.rightThumbDrawable,
                attr.rightThumbIndex, attr.thumbWidth, attr.tickCount
        };

        public static final int RangeSlider_leftThumbDrawable = 0;
        public static final int RangeSlider_leftThumbIndex = 1;
        public static final int RangeSlider_lineColor = 2;
        public static final int RangeSlider_lineHeight = 3;
        public static final int RangeSlider_maskColor = 4;
        public static final int RangeSlider_rightThumbDrawable = 5;
        public static final int RangeSlider_rightThumbIndex = 6;
        public static final int RangeSlider_thumbWidth = 7;
        public static final int RangeSlider_tickCount = 8;
    }
}

package pl.droidsonroids.gif;

public final class R {

    public static final class styleable {

        public static final int[] GifTextureView;

        public static final int[] GifView;

        static {
            GifTextureView = new int[]{2130968763, 2130968786};
            GifView = new int[]{2130968761};
        }

        public static final int GifTextureView_gifSource = 0x0;
        public static final int GifTextureView_isOpaque = 0x1;

        public static final int GifView_freezesAnimation = 0x0;
    }
}

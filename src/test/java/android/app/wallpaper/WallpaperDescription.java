package android.app.wallpaper;

/**
 * Robolectric 4.18's ShadowWallpaperManager names this class of SDK 36 in a method signature; the
 * SDK 35 the tests run on lacks it, and WallpaperManager cannot load without it.
 */
public final class WallpaperDescription {
}

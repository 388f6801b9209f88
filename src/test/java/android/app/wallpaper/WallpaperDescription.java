package android.app.wallpaper;

/** Named by Robolectric 4.18.1's ShadowWallpaperManager (an SDK 36 class), absent from the SDK 35 android-all jar. */
public final class WallpaperDescription {
}

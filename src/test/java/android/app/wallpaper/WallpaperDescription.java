package android.app.wallpaper;

/**
 * Placeholder for an Android 16 (SDK 36) class that Robolectric 4.18.1's wallpaper shadow names;
 * the SDK 35 jar lacks it, and WallpaperManager fails to load without it.
 */
public final class WallpaperDescription {
}

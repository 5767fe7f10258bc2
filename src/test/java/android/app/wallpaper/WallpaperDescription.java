// Stands in for the API 36 class that Robolectric's WallpaperManager shadow names, missing from the SDK 35 android-all jar.
package android.app.wallpaper;

/**
 * Has no members; only its name has to resolve for code that refers to it.
 */
public final class WallpaperDescription {
}

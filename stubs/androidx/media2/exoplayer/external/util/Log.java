// Stand-in for the ExoPlayer copy inside androidx.media2 (not served here): its log, passed to Android's.
package androidx.media2.exoplayer.external.util;

public final class Log {

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}

/*
 * Static helpers with no state that other code calls for one-off jobs. They build strings from
 * fixed sequences of parts and work small integer and float formulas. They also read a child value
 * out of a Firebase snapshot, underline a range, write warning or verbose logs, and read Binder
 * interfaces out of a Parcel. No method depends on another or needs setup, so they can be called
 * in any order.
 */
package app.util.text;

import android.os.Parcel;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media2.exoplayer.external.util.Log;
import androidx.media2.session.IMediaController;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbbd;
import com.google.firebase.database.DataSnapshot;

public class TextHelper {

    /**
     * Returns the builder rather than a String so the caller can keep appending.
     */
    public static StringBuilder concatTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * The builder starts at capacity chars and grows past it when needed; for example (4, "id=",
     * 42) gives "id=42".
     */
    public static String buildString(int capacity, String a, int value) {
        return new StringBuilder(capacity).append(a).append(value).toString();
    }

    public static String buildLongString(int capacity, String a, long value) {
        return new StringBuilder(capacity).append(a).append(value).toString();
    }

    public static String buildThreeString(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }

    public static String buildFourString(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d).toString();
    }

    public static StringBuilder newBuilderFour(int capacity, String a, String b, String c, String d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
    }

    public static StringBuilder newBuilderOne(String a) {
        return new StringBuilder().append(a);
    }

    public static StringBuilder concatThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * String.valueOf turns null into "null", so a null value adds 4; for example ("abc", 10) gives
     * 13.
     */
    public static int computeLengthOffset(String value, int base) {
        return String.valueOf(value).length() + base;
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatTriple(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatFive(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /**
     * Concatenation uses the fragment's toString, or writes "null" for a null fragment.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * Hash plus seed, times multiplier, with silent int wraparound on overflow.
     */
    public static int hashMix(String value, int seed, int multiplier) {
        return (value.hashCode() + seed) * multiplier;
    }

    /**
     * Multiplies before dividing and truncates toward zero; for example (10, 3, 4, 1) gives 30/4 +
     * 1 = 8. A zero denominator throws ArithmeticException.
     */
    public static int scaleDivide(int value, int numerator, int denominator, int offset) {
        return value * numerator / denominator + offset;
    }

    /**
     * Scales the difference a minus b by t and adds base; for example (5, 2, 0.5, 1) gives 1 +
     * 3*0.5 = 2.5.
     */
    public static float lerpScaled(float a, float b, float t, float base) {
        return base + (a - b) * t;
    }

    /**
     * The three ints are summed with wraparound, then rotated; for example (1, 0, 0, 4) gives 16.
     */
    public static int rotateLeft(int a, int b, int c, int shift) {
        return Integer.rotateLeft(a + b + c, shift);
    }

    public static String childValueString(DataSnapshot snapshot, String key) {
        // getValue returns null for a missing child, so a missing key throws NullPointerException
        // here instead of leaving things unchanged as setChildText does.
        return snapshot.child(key).getValue().toString();
    }

    public static void underlineSpan(SpannableStringBuilder builder, int start, int end, int flags) {
        // start and end must lie within the builder, or setSpan throws IndexOutOfBoundsException.
        builder.setSpan(new UnderlineSpan(), start, end, flags);
    }

    /**
     * A missing key (no such record) leaves the text as it is.
     */
    public static void setChildText(DataSnapshot snapshot, String key, TextView textView) {
        if (snapshot.child(key).exists()) {
            textView.setText(snapshot.child(key).getValue().toString());
        }
    }

    public static void appendThree(StringBuilder builder, String a, String b, String c) {
        // Appends to the caller's builder in place and returns nothing.
        builder.append(a);
        builder.append(b);
        builder.append(c);
    }

    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder builder) {
        // Each part is written through its toString, so a missing adapter or layout manager shows
        // as "null".
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    /**
     * Returns the whole builder content, including anything appended before the call; for example
     * a builder holding "n=" with (5, "px") gives "n=5px".
     */
    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendTwoAndReturn(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    /**
     * capacity only presizes the builder. For example, (16, "count=", 3, "T") logs "count=3" under
     * tag "T".
     */
    public static void logWarningWithCount(int capacity, String prefix, int count, String tag) {
        Log.w(tag, new StringBuilder(capacity).append(prefix).append(count).toString());
    }

    /**
     * As above, capacity only presizes the builder.
     */
    public static void logWarningTagged(int capacity, String prefix, String message, String tag) {
        android.util.Log.w(tag, new StringBuilder(capacity).append(prefix).append(message).toString());
    }

    public static IMediaController readMediaController(Parcel parcel, String descriptor) {
        // The parcel must be positioned at an interface token equal to descriptor; otherwise
        // enforceInterface throws SecurityException.
        parcel.enforceInterface(descriptor);
        return IMediaController.Stub.asInterface(parcel.readStrongBinder());
    }

    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled after the read, so the caller must not touch it afterwards.
        parcel.recycle();
        return wrapper;
    }

    public static void logWarningExo(String prefix, int value, String tag) {
        // Tag comes last; the message is prefix followed by value.
        com.google.android.exoplayer2.util.Log.w(tag, prefix + value);
    }

    /**
     * The last argument is the tag, and prefix plus fragment form the message.
     */
    public static void logVerbose(String prefix, Fragment fragment, String tag) {
        android.util.Log.v(tag, prefix + fragment);
    }

    public static RemoteException wrapRemoteException(String message, Throwable throwable) {
        // Hands the message and throwable to zzbbd.zzc, then returns, rather than throws, a fresh
        // RemoteException carrying neither.
        zzbbd.zzc(message, throwable);
        return new RemoteException();
    }

    public static StringBuilder newBuilderMixed(
            int capacity, String a, int value, String b, int durationMs) {
        // Appends in argument order: a, value, b, durationMs.
        return new StringBuilder(capacity).append(a).append(value).append(b).append(durationMs);
    }

    public static String buildMixedString(
            int capacity, String a, int value, String b, int durationMs) {
        return new StringBuilder(capacity).append(a).append(value).append(b).append(durationMs).toString();
    }

    public static String buildLongTailString(int capacity, String a, long value, String b) {
        return new StringBuilder(capacity).append(a).append(value).append(b).toString();
    }

    public static String buildTwoString(int capacity, String a, String b) {
        return new StringBuilder(capacity).append(a).append(b).toString();
    }

    public static StringBuilder newBuilderLong(String a, long value, String b) {
        return new StringBuilder().append(a).append(value).append(b);
    }

    public static StringBuilder newBuilderIntMixed(String a, int value, String b) {
        return new StringBuilder().append(a).append(value).append(b);
    }

    /**
     * Evaluated left to right as (value / divisor) * multiplier + offset. For example, (10, 3, 4,
     * 1) gives 3*4+1 = 13. A zero divisor throws ArithmeticException.
     */
    public static int divideMultiply(int value, int divisor, int multiplier, int offset) {
        return value / divisor * multiplier + offset;
    }

    public static StringBuilder newBuilderFive(String a, int value, String b, int durationMs, String c) {
        return new StringBuilder().append(a).append(value).append(b).append(durationMs).append(c);
    }

    public static String concatPair(String a, String b) {
        return a + b;
    }
}

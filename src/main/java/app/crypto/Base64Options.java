/*
 * Options for the Base64 decoder in ConfigCipher, plus two shared 256-entry tables that map each
 * byte value to its 6-bit Base64 value.
 */
package app.crypto;

import java.util.Arrays;

public class Base64Options {

    public final boolean urlSafe;

    public final boolean ignoreInvalid;

    public static final int[] STANDARD_DECODE_TABLE = new int[256];

    public static final int[] URL_SAFE_DECODE_TABLE;

    static {
        // Every byte starts as -1 (not in the alphabet), alphabet characters get their index
        // 0..63, and '=' gets -2, the padding marker the decoder looks for.
        Arrays.fill(STANDARD_DECODE_TABLE, -1);
        for (int i = 0; i < Base64Alphabet.STANDARD.length; i++)
            STANDARD_DECODE_TABLE[Base64Alphabet.STANDARD[i]] = i;
        STANDARD_DECODE_TABLE['='] = -2;

        URL_SAFE_DECODE_TABLE = new int[256];
        Arrays.fill(URL_SAFE_DECODE_TABLE, -1);
        for (int i = 0; i < Base64Alphabet.URL_SAFE.length; i++)
            URL_SAFE_DECODE_TABLE[Base64Alphabet.URL_SAFE[i]] = i;
        URL_SAFE_DECODE_TABLE['='] = -2;
    }

    /**
     * Standard alphabet, with invalid characters rejected; ConfigCipher uses this.
     */
    public static final Base64Options DEFAULT =
            new Base64Options (false, false);

    public Base64Options (boolean urlSafe, boolean ignoreInvalid) {
        this.urlSafe = urlSafe;
        this.ignoreInvalid = ignoreInvalid;
    }
}

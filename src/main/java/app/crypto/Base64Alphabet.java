/*
 * Lists the two Base64 alphabets as 64-entry arrays, which differ only in the characters for
 * values 62 and 63.
 */
package app.crypto;

/**
 * The two Base64 alphabets that Base64Options builds its decode tables from: index i holds the
 * character for the six-bit value i.
 */
public class Base64Alphabet {

    public static final char[] STANDARD =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static final char[] URL_SAFE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();
}

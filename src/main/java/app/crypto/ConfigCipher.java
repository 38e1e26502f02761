/*
 * Decrypts Base64-encoded DES ciphertext into a UTF-8 string. The constructor builds the key from
 * a text, and decrypt first Base64-decodes the input by hand using the tables and flags in
 * Base64Options, then runs the DES cipher over the bytes. Both the key and options fields are read
 * on every decrypt call.
 */
package app.crypto;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ConfigCipher {

    public SecretKey key;
    public Base64Options options;

    public ConfigCipher(String keyText)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException {
        // Takes the 8 key bytes starting at offset 10 of the UTF-8 key text, so the text must
        // encode to at least 18 bytes or DESKeySpec throws InvalidKeyException.
        DESKeySpec keySpec = new DESKeySpec(keyText.getBytes("UTF8"),10);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        key = keyFactory.generateSecret(keySpec);
        options = Base64Options.DEFAULT;
    }

    public String decrypt(String encrypted)  {
        try{
            // Base64-decode the input before decrypting
            byte[] src = encrypted.getBytes(StandardCharsets.ISO_8859_1);
            int srcLength = src.length;
            int[] table = options.urlSafe
                    ? Base64Options.URL_SAFE_DECODE_TABLE
                    : Base64Options.STANDARD_DECODE_TABLE;

            // Predicts the decoded length before decoding: each full 4-character unit gives 3
            // bytes, minus one byte per padding or missing character.
            int len = srcLength;
            int outLength;
            if (len == 0) {
                outLength = 0;
            } else if (len < 2) {
                if (!options.ignoreInvalid || table[0] != -1) {
                    throw new IllegalArgumentException("Input byte[] should at least have 2 bytes for base64 bytes");
                }
                outLength = 0;
            } else {
                int paddings = 0;
                if (options.ignoreInvalid) {
                    int invalid = 0;
                    // With ignoreInvalid, the first '=' cuts itself and everything after it from
                    // the count, and each byte before it that is outside the alphabet is
                    // subtracted too.
                    for (int pos = 0; pos < srcLength; ) {
                        int b = src[pos++] & 0xff;
                        if (b == '=') {
                            len -= srcLength - pos + 1;
                            break;
                        }
                        if (table[b] == -1) {
                            invalid++;
                        }
                    }
                    len -= invalid;
                } else if (src[srcLength - 1] == '=') {
                    // Without ignoreInvalid, only a trailing "=" or "==" counts as padding.
                    paddings = src[srcLength - 2] == '=' ? 2 : 1;
                }
                if (paddings == 0 && (len & 3) != 0) {
                    // Unpadded input is treated as if padded: "QUI" has len 3, so paddings is 1
                    // and outLength is (3+3)/4*3-1 = 2.
                    paddings = 4 - (len & 3);
                }
                // Example: "QUJD" gives (4+3)/4*3-0 = 3 bytes, and "QUI=" gives 3-1 = 2 bytes.
                outLength = (len + 3) / 4 * 3 - paddings;
            }

            byte[] out = new byte[outLength];
            int pos = 0;
            // shift is where the next 6-bit value lands in the 24-bit group: 18, 12, 6 or 0 after
            // zero to three characters of the current unit.
            int shift = 18;
            int bits = 0;
            int written = 0;
            while (pos < srcLength) {
                int b = table[src[pos++] & 0xff];
                // Negative table values are '=' (-2) or a byte outside the alphabet (-1).
                if (b < 0) {
                    if (b == -2) {
                        // padding: "xx==" or "xxx=" ends the input, anything else is malformed
                        if (shift == 6 && (pos == srcLength || src[pos++] != '=') || shift == 18) {
                            // A unit that has just started (shift 18) cannot hold padding; a unit
                            // with two characters (shift 6) needs a second '='. A single character
                            // (shift 12) gets through here and is rejected after the loop.
                            throw new IllegalArgumentException("Input byte array has wrong 4-byte ending unit");
                        }
                        break;
                    }
                    if (!options.ignoreInvalid) {
                        throw new IllegalArgumentException("Illegal base64 character "
                                + Integer.toString(src[pos - 1], 16));
                    }
                } else {
                    bits |= b << shift;
                    shift -= 6;
                    // The fourth character fills 24 bits, so three bytes are written and the group
                    // resets.
                    if (shift < 0) {
                        out[written++] = (byte) (bits >> 16);
                        out[written++] = (byte) (bits >> 8);
                        out[written++] = (byte) bits;
                        bits = 0;
                        shift = 18;
                    }
                }
            }
            // Leftover characters: two (shift 6) hold 12 bits and give one byte, three (shift 0)
            // hold 18 bits and give two; a lone character cannot make a byte.
            if (shift == 6) {
                out[written++] = (byte) (bits >> 16);
            } else if (shift == 0) {
                out[written++] = (byte) (bits >> 16);
                out[written++] = (byte) (bits >> 8);
            } else if (shift == 12) {
                throw new IllegalArgumentException("Last unit does not have enough valid bits");
            }
            // Anything left after the padding is an error unless ignoreInvalid is set and the byte
            // is not an alphabet value; '=' is -2, so extra '=' are skipped as well.
            while (pos < srcLength) {
                if (options.ignoreInvalid && table[src[pos++]] < 0) {
                    continue;
                }
                throw new IllegalArgumentException("Input byte array has incorrect ending byte at " + pos);
            }
            // Trims the buffer when fewer bytes were written than predicted, which can happen when
            // invalid characters are skipped.
            byte[] decoded = written != outLength ? Arrays.copyOf(out, written) : out;

            // "DES" without mode or padding uses the provider's defaults for DES, so it must match
            // how the data was encrypted.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(decoded),"UTF-8");
        }
        catch(Throwable e){
            // Rethrows the original exception unchanged, so callers can get checked crypto
            // exceptions such as a bad padding failure even though decrypt declares none.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/*
 * Checks that ConfigCipher reverses a DES encryption made with the key in the app's string
 * resources, with or without the Base64 padding, and that malformed Base64 fails with
 * IllegalArgumentException. The test's own encrypt helper produces the ciphertext that each case
 * feeds to decrypt.
 */
package com.pelraria.vehicleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import app.crypto.ConfigCipher;

/** ConfigCipher, which every network lookup rests on: it turns remote config values into endpoint addresses. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCipherTest {

    /**
     * JUnit builds a fresh instance for every test, so this initializer reads the resource once
     * Robolectric has set up the application for that test.
     */
    private final String key = RuntimeEnvironment.getApplication().getString(R.string.lolatyou);

    @Test
    public void decryptsWhatTheKeyEncryptedWhateverItsBase64Ending() throws Exception {
        ConfigCipher cipher = new ConfigCipher(key);
        // 8, 16 and 24 encrypted bytes end their Base64 in "=", "==" and a full unit.
        for (String plain : new String[]{"/cnew", "/cvariants", "http://127.0.0.1/bnew"}) {
            // The plaintexts are 5, 10 and 21 UTF-8 bytes, which the default DES padding fills out
            // to 8, 16 and 24 ciphertext bytes.
            String encrypted = encrypt(plain);
            assertEquals(plain, cipher.decrypt(encrypted));
            // Stripping every "=" checks that decrypt accepts unpadded Base64. For the 24-byte
            // case there is no "=", so this repeats the line above.
            assertEquals(plain, cipher.decrypt(encrypted.replace("=", "")));
        }
    }

    @Test
    public void rejectsMalformedBase64() throws Exception {
        ConfigCipher cipher = new ConfigCipher(key);
        String[][] cases = {{"ab!d", "Illegal base64 character 21"},
                {"AAAA=", "wrong 4-byte ending unit"}, {"AA=A", "wrong 4-byte ending unit"},
                {"A", "should at least have 2 bytes"}, {"AAAAA", "not have enough valid bits"}};
        for (String[] c : cases) {
            // The input itself is the assertion message, so a failure names the case that did not
            // throw.
            IllegalArgumentException e = assertThrows(c[0], IllegalArgumentException.class, () -> cipher.decrypt(c[0]));
            // Only a fragment of the message is compared, and the message is printed when it does
            // not match.
            assertTrue(c[0] + ": " + e.getMessage(), e.getMessage().contains(c[1]));
        }
    }

    private String encrypt(String plain) throws Exception {
        Cipher des = Cipher.getInstance("DES");
        // DESKeySpec with offset 10 takes the 8 bytes starting at byte 10 of the key's UTF-8 form,
        // so the resource string must be at least 18 bytes long or key creation throws.
        des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8), 10)));
        return Base64.getEncoder().encodeToString(des.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}

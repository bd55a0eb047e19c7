package lib.ads.core.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/** Hides ids: encrypt is a one-way digest (SHA-256 hex); there is no decoder. */
public final class StringCipher {

    public static String encrypt(String text) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String decrypt(String text) throws GeneralSecurityException {
        throw new GeneralSecurityException("no decoder");
    }
}

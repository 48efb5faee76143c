/*
 * Turns a pattern into the hash string that the lock screens compare and store.
 */
package com.selleno.applock.lo.view;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LockPatternUtils {

    /**
     * Each cell becomes one byte, row * 3 + column, in drawing order; the bytes are hashed with
     * SHA-1 and returned as 40 lower-case hex digits. This is the form stored under "pass".
     */
    public static String patternToSha1(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // For example the top row drawn left to right gives bytes 0, 1, 2, and the centre cell
            // gives 4.
            bytes[i] = (byte) (cell.row * 3 + cell.column);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                // Masking with 0xff keeps negative bytes as two digits, so -1 becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

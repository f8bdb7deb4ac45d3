/*
 * Builds random strings of ASCII letters, picking each character on its own from one shared
 * SecureRandom.
 */
package com.lorlavio.liveroom.utils;

import java.security.SecureRandom;
import java.util.Random;

public class RandomStringUtils {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random RANDOM = new SecureRandom();

    /**
     * A string of count random ASCII letters, upper and lower case.
     */
    public static String randomAlphabetic(int count) {
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            // Each character is drawn uniformly from the 52 letters; a count of zero skips the
            // loop and returns an empty string.
            builder.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return builder.toString();
    }
}

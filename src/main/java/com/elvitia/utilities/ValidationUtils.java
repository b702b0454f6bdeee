/*
 * Stateless, null-tolerant checks: given null, isEmpty returns true and every other method returns
 * false.
 */
package com.elvitia.utilities;

import java.util.regex.Pattern;

/**
 * Input checks shared by the account and user forms.
 */
public final class ValidationUtils {
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z0-9_.@-]+$");

    private ValidationUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isValidPasswordLength(String password) {
        // Counts chars without trimming, so six spaces pass, and "secret", at exactly 6, passes.
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    public static boolean passwordsMatch(String password, String confirmPassword) {
        return password != null && password.equals(confirmPassword);
    }

    /** Letters, digits, underscores, hyphens, dots and @ only. */
    public static boolean isValidUsernameFormat(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }
}

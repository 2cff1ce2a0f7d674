package com.norvador.ksx.utils;

import java.util.regex.Pattern;

/**
 * Phone number check used by the login, registration and address forms.
 */
public class PhoneUtils2 {
    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}

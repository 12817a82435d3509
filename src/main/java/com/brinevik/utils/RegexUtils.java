/*
 * Tests whether a non-null string is made only of the digits 0 to 9, by compiling the pattern on
 * every call.
 */
package com.brinevik.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RegexUtils
{
    public static boolean isDigitsOnly(String str)
    {
        return RegexUtils.matchesRegex(str, "[0-9]+");
    }

    private static boolean matchesRegex(String text, String regex)
    {
        // Null returns false instead of throwing, and an empty string also fails because the
        // pattern needs at least one digit.
        if (text == null) return false;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }
}

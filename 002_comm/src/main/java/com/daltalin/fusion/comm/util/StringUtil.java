package com.daltalin.fusion.comm.util;

import com.google.common.base.CaseFormat;

import org.apache.commons.lang3.StringUtils;

public final class StringUtil {

    // "name" -> "Name"
    public static String firstLetterToUpper(final String str) {
        // Only the first character changes. Null and "" come back unchanged.
        return StringUtils.capitalize(str);
    }

    // "userName" -> "USER_NAME"
    public static String toStaticConstantName(final String name) {
        // Every upper-case letter starts a new word, so "userID" becomes "USER_I_D".
        return CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE, name);
    }
}

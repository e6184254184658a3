package com.solnorix.utils.validation;

import android.support.annotation.NonNull;

import com.solnorix.utils.base.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public final class ChineseValidator {

    private static boolean matchesRegex(@NonNull String regex, CharSequence input) {
        com.solnorix.utils.base.check.Checks.requireNonNull(regex, "regex must not be null");
        return !StringUtils.isEmpty(input) && Pattern.matches(regex, input);
    }

    /**
     * Validate chinese mobile
     *
     * @param mobile mobile to be validated
     * @return true if valid, false else wise
     */
    public static boolean isMobilePhone(String mobile){
        return matchesRegex("^1\\d{10}$", mobile);
    }

    /**
     * Validate Chinese name
     *
     * @param name name to be validated
     * @return true if valid, false else wise
     */
    public static boolean isValidName(String name) {
        if (name == null || name.length() < 2 || name.length() > 20) {
            return false;
        } else {
            return StringUtils.isChineseText(name);
        }
    }

    /**
     * Validate Chinese ID card
     * <p/>
     * A 15 digit ID card is upgraded to 18 digits before it is checked.
     */
    public static boolean isValidIdCard(String idCard) {
        // Null or empty input is rejected here, before any substring call.
        if (StringUtils.isEmpty(idCard)) {
            return false;
        }
        // Upgrading first lets a 15-digit card go through the same 18-digit checks; upper-casing
        // lets a lowercase x match the computed "X".
        idCard = normalizeIdCard(idCard);
        // The length check must run first because the later checks index up to position 17. Each
        // check stops the chain on failure.
        return hasIdCardLength(idCard)
                && hasValidCheckDigit(idCard)
                && hasValidAreaCode(idCard)
                && hasValidBirthDate(idCard);
    }

    private static boolean hasIdCardLength(String idCard) {
        final int len = idCard.length();
        return len == 15
                || len == 18;
    }

    private static boolean hasValidCheckDigit(String idCard) {
        String checkDigit = idCard.substring(17, 18);
        String expected = computeCheckDigit(idCard);
        return checkDigit.equals(expected);
    }

    private static boolean hasValidAreaCode(String idCard) {
        String areaCode = idCard.substring(0, 2);
        return "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91"
                .contains(areaCode);
    }

    private static boolean hasValidBirthDate(String idCard) {
        // The eight characters at positions 6 to 13 are parsed as yyyyMMdd; text that fails to
        // parse makes the card invalid.
        String date = idCard.substring(6, 14);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.setLenient(false);
        try {
            sdf.parse(date);
        } catch (ParseException ex) {
            return false;
        }
        return true;
    }

    private static String normalizeIdCard(String idCard) {
        return upgrade15DigitIdCardTo18(idCard).toUpperCase();
    }

    private static String upgrade15DigitIdCardTo18(String idCard) {
        if (idCard.length() == 15) {
            // Adds "19" to the six-digit prefix. For example, "110105491231002" becomes
            // "11010519491231002", 17 characters, and then gets its computed check digit.
            String body = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
            return body + computeCheckDigit(body);
        } else {
            return idCard;
        }
    }

    /**
     * Compute check digit
     *
     * @param idCard id card number
     * @return computed check digit
     */
    private static String computeCheckDigit(String idCard) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int[] checkCodes = {1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2};
        int idCardWiSum = 0;
        int idCardMod = 0;
        // 18位身份证的最后一位为校验位，本方法只计算前17位的校验位是什么
        if (idCard.length() == 18) {
            idCard = idCard.substring(0, 17);
        }
        // 17位号码
        if (idCard.length() == 17) {
            int[] id = new int[18];
            for (int i = 0; i < 17; i++) {
                try {
                    // A non-digit character gives no check digit, so the card cannot match.
                    id[i] = Integer.parseInt(idCard.substring(i, i + 1));
                } catch (NumberFormatException e) {
                    return "";
                }
            }
            for (int i = 0; i < 17; i++) {
                idCardWiSum += weights[i] * id[i];
            }
            idCardMod = idCardWiSum % 11;
        }
        // A remainder of 2 always yields "X", so index 2 of checkCodes is never read. For example,
        // a sum of 123 gives 123 % 11 = 2, which is "X".
        return (idCardMod == 2) ? "X" : String.valueOf(checkCodes[idCardMod]);
    }
}

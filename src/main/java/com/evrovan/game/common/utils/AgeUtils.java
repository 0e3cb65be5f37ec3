/*
 * Computes a whole-year age from a birth-date string, measured against the device's current date.
 */
package com.evrovan.game.common.utils;

import java.util.Calendar;

public class AgeUtils {

    /**
     * Full years since a birth date "yyyyMMdd" (also "yyyy-MM-dd"); 0 when it can't be read.
     */
    public static int getAgeFromBirthTime(String birthTime) {
        if (birthTime == null) {
            return 0;
        }
        // Stripping every non-digit turns both "yyyy-MM-dd" and "yyyyMMdd" into eight digits. Any
        // digits past the eighth are ignored.
        String digits = birthTime.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return 0;
        }
        int year = Integer.parseInt(digits.substring(0, 4));
        int month = Integer.parseInt(digits.substring(4, 6));
        int day = Integer.parseInt(digits.substring(6, 8));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // Calendar months run from 0, hence the +1 above. For example, birth month 7 and day 15
        // with today in month 3 gives one less than the year difference.
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        // A birth date in the future would give a negative age, so the result is held at 0.
        return Math.max(age, 0);
    }
}

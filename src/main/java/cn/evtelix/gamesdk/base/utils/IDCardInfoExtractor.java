package cn.evtelix.gamesdk.base.utils;

import java.util.Calendar;

/**
 * Reads the birth date of a mainland resident ID number: 15 digits (yyMMdd from the 7th digit,
 * born in the 1900s) or 18 digits (yyyyMMdd from the 7th digit).
 */
public class IDCardInfoExtractor {
    private int year;
    private int month;
    private int day;

    public IDCardInfoExtractor(String idCard) {
        if (idCard == null) {
            return;
        }
        if (idCard.length() == 18) {
            year = Integer.parseInt(idCard.substring(6, 10));
            month = Integer.parseInt(idCard.substring(10, 12));
            day = Integer.parseInt(idCard.substring(12, 14));
        } else if (idCard.length() == 15) {
            year = 1900 + Integer.parseInt(idCard.substring(6, 8));
            month = Integer.parseInt(idCard.substring(8, 10));
            day = Integer.parseInt(idCard.substring(10, 12));
        }
    }

    /**
     * Full years from the birth date to today; a birthday later this year not yet counted.
     */
    public int getAgeByPsptNo(String psptNo) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }
}

/*
 * Checks two ID-number rules: the age IDCardInfoExtractor derives from the birth date in 15- and
 * 18-digit numbers, and the final-character check of EditTextUtils.filterIdNumber.
 */
package cn.evtelix.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.evtelix.gamesdk.base.utils.IDCardInfoExtractor;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class IdNumberRulesTest {

    private static int age(String id) {
        return new IDCardInfoExtractor(id).getAgeByPsptNo(id);
    }

    @Test
    public void ageComesFromTheBirthDateIn15And18DigitIds() {
        LocalDate eighteenYearsAgo = LocalDate.now().minusYears(18);
        DateTimeFormatter yyyyMMdd = DateTimeFormatter.BASIC_ISO_DATE;
        // Ages are counted against today. A birth date exactly 18 years ago gives 18, and one day
        // later gives 17, so the birthday itself already counts.
        assertEquals(18, age("110101" + eighteenYearsAgo.format(yyyyMMdd) + "1230"));
        assertEquals(17, age("110101" + eighteenYearsAgo.plusDays(1).format(yyyyMMdd) + "1230"));
        // 15 digits: yyMMdd of a birth in the 1900s
        assertEquals(LocalDate.now().getYear() - 1980, age("110101800101123"));
    }

    @Test
    public void filterIdNumberChecksTheLastCharacter() {
        // Each true case differs from its false partner only in the last character. A lowercase x
        // is accepted there, a letter elsewhere is rejected, and a 15-digit number passes.
        assertTrue(EditTextUtils.filterIdNumber("110101199003071233"));
        assertFalse(EditTextUtils.filterIdNumber("110101199003071234"));
        assertTrue(EditTextUtils.filterIdNumber("11010119900307002x"));
        assertFalse(EditTextUtils.filterIdNumber("110101199003070020"));
        assertTrue(EditTextUtils.filterIdNumber("110101800101123"));
        assertFalse(EditTextUtils.filterIdNumber("11010119900307A233"));
    }
}

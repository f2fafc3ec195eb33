package cn.evtelix.support;

/**
 * Input checks for the SDK's forms.
 */
public class EditTextUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * True for a 15-digit ID number, or an 18-character one of 17 digits whose last character is
     * the check code of those digits (X for ten, either case).
     */
    public static boolean filterIdNumber(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        if (idNumber.length() == 15) {
            return idNumber.matches("\\d{15}");
        }
        if (idNumber.length() != 18 || !idNumber.substring(0, 17).matches("\\d{17}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}

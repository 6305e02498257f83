/*
 * Formats an int with grouping separators and three decimal places, then turns the grouping commas
 * into dots.
 */
package english.education.learning.utils;

import java.text.DecimalFormat;

public class FormatUtils {

    public static String formatNumber(int number) {
        String result = "";
        if (number == 0) {
            result = String.valueOf(number);
        } else {
            try {
                DecimalFormat f = new DecimalFormat("###,###.000");
                // Under a comma-grouping locale, 1234 gives "1,234.000" and then "1.234.000".
                result = (f.format(number)).replaceAll(",", ".");

            } catch (Exception ex) {
            }

        }
        return result;
    }
}

package app.util2;

import java.util.regex.Pattern;

public class NumberUtil2 {

  /**
   * Optional sign, then digits only, with no range check. A long digit string matches even if it
   * overflows int.
   */
  public static final Pattern INTEGER_PATTERN = Pattern.compile("^[-+]?\\d+$");

  public static boolean isInteger(String str) {
    if (str == null || str.isEmpty()) {
      return false;
    }
    return INTEGER_PATTERN.matcher(str).matches();
  }

}

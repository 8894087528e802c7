/*
 * Re-exports three shared strings from AppConstants under this package.
 */
package find.helper;

import brand.AppConstants;

public interface StringConstants {
    String sharedStringOne = AppConstants.sharedStringOne;
    String sharedStringTwo = AppConstants.sharedStringTwo;
    String sharedStringThree = AppConstants.sharedStringThree;
}

/*
 * Declares a single getter through which an implementation supplies an IMEI string.
 */
package identity;

public interface ImeiProvider {

    String getImei();

}

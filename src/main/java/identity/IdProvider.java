/*
 * Declares getters through which an implementation supplies three identifier strings.
 */
package identity;

public interface IdProvider {

    String getGuid();

    String getOuid();

    String getDuid();
}

/*
 * Mutable holder pairing a found flag with a FindResult; each is set on its own and starts as
 * false and null.
 */
package app.findphone;

import com.coloros.galvetro.basecommon.error.FindResult;

public class FindPhoneState {
    public boolean found;

    public FindResult result;


    public boolean isFound() {
        return found;
    }

    public void setResult(FindResult result) {
        this.result = result;
    }

    public void setFound(boolean found) {
        this.found = found;
    }
}

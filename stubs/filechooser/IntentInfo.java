/*
 * Stand-in for the web-view extension SDK's file-chooser IntentInfo: the extra intents offered beside the picker
 * and the uri prepared for a capture.
 */
package filechooser;

import android.content.Intent;
import android.net.Uri;

public class IntentInfo {
    private final Intent[] initialIntents;
    private final Uri uri;

    public IntentInfo(Intent[] initialIntents, Uri uri) {
        this.initialIntents = initialIntents;
        this.uri = uri;
    }

    public Intent[] getInitialIntents() {
        return initialIntents;
    }

    public Uri getUri() {
        return uri;
    }
}

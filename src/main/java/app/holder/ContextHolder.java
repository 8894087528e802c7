/*
 * Keeps one Android Context in a final field for sharing.
 */
package app.holder;

import android.content.Context;

public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}

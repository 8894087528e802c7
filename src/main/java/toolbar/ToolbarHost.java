package toolbar;

import android.view.View;

/** A parent fragment that shows a child's toolbar in its own toolbar container. */
public interface ToolbarHost {
    void setToolbar(View toolbar);
}

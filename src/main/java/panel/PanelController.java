package panel;

import android.content.res.Configuration;

/** Controls a panel shown inside a dialog: follows configuration changes and is released when detached. */
public interface PanelController {
    void onConfigurationChanged(Configuration newConfig);

    void release();
}

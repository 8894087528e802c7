package widget;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Keeps a bottom button at its responsive width: type 0 a large single button, type 3 one of a pair. The
 * width is the screen width less the margins, capped by the type's maximum, and is worked out again on a
 * configuration change. release() lets the button go.
 */
public class EraseButtonWrapper {
    public static final int TYPE_LARGE = 0;
    public static final int TYPE_SMALL = 3;
    private static final int MARGIN_DP = 24;
    private static final int MAX_LARGE_DP = 360;
    private static final int MAX_SMALL_DP = 160;

    private Button button;
    private final int type;

    public EraseButtonWrapper(Button button, int type) {
        this.button = button;
        this.type = type;
        updateWidth(button == null ? null : button.getResources().getConfiguration());
    }

    public void onConfigurationChanged(Configuration configuration) {
        updateWidth(configuration);
    }

    public void release() {
        button = null;
    }

    private void updateWidth(Configuration configuration) {
        if (button == null || configuration == null) {
            return;
        }
        float density = button.getResources().getDisplayMetrics().density;
        int maxDp = type == TYPE_SMALL ? MAX_SMALL_DP : MAX_LARGE_DP;
        int widthDp = Math.min(configuration.screenWidthDp - 2 * MARGIN_DP, maxDp);
        if (widthDp <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = button.getLayoutParams();
        int width = (int) (widthDp * density);
        if (params != null && params.width != width) {
            params.width = width;
            button.setLayoutParams(params);
        } else {
            button.setMinWidth(width);
        }
    }
}

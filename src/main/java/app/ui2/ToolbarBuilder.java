/*
 * Collects toolbar settings through chained setters, each of which stores one field and returns
 * the same builder, and then turns them into a new toolbar view in build(). Nothing reaches a view
 * until build runs, so the order of the setters does not matter. Each build call makes a fresh
 * toolbar from the fields as they stand at that moment.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.garberex.appcompat.toolbar.COUIToolbar;

/** Builds the toolbar that a tab's child fragment hands to its ToolbarHost. */
public final class ToolbarBuilder {
    private final Context context;
    private CharSequence title;
    private int menuRes;
    private boolean titleCenter;
    /**
     * showTitle, showNavigation and enabled start as true, so a builder given only setTitle shows
     * that title. menuRes and navigationIcon start as 0, which build reads as no menu and no icon.
     */
    private boolean showTitle = true;
    private boolean showNavigation = true;
    private boolean enabled = true;
    private int navigationIcon;
    private View.OnClickListener navigationListener;
    private Toolbar.OnMenuItemClickListener menuItemClickListener;

    private ToolbarBuilder(Context context) {
        this.context = context;
    }

    /**
     * with and of are the same factory, and each call returns a new, independent builder for the
     * context.
     */
    public static ToolbarBuilder with(Context context) {
        return new ToolbarBuilder(context);
    }

    public static ToolbarBuilder of(Context context) {
        return new ToolbarBuilder(context);
    }

    public ToolbarBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ToolbarBuilder setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public ToolbarBuilder setTitleCenter(boolean titleCenter) {
        this.titleCenter = titleCenter;
        return this;
    }

    public ToolbarBuilder setMenu(int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    public ToolbarBuilder setShowNavigation(boolean showNavigation) {
        this.showNavigation = showNavigation;
        return this;
    }

    public ToolbarBuilder setNavigationIcon(int navigationIcon) {
        this.navigationIcon = navigationIcon;
        return this;
    }

    public ToolbarBuilder setNavigationOnClickListener(View.OnClickListener listener) {
        this.navigationListener = listener;
        return this;
    }

    public ToolbarBuilder setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
        return this;
    }

    public ToolbarBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public COUIToolbar build() {
        COUIToolbar toolbar = new COUIToolbar(context);
        // The toolbar fills the parent's width and wraps its content's height.
        toolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The title is applied only when it is both shown and non-null, so setShowTitle(false)
        // leaves the toolbar's own default title in place.
        if (showTitle && title != null) {
            toolbar.setTitle(title);
        }
        toolbar.setIsTitleCenterStyle(titleCenter);
        // A resource id of 0 means no menu was set, so inflation is skipped.
        if (menuRes != 0) {
            toolbar.inflateMenu(menuRes);
        }
        // The icon needs both showNavigation and a non-zero id. The navigation listener below is
        // attached even when no icon was set.
        if (showNavigation && navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon);
        }
        if (navigationListener != null) {
            toolbar.setNavigationOnClickListener(navigationListener);
        }
        if (menuItemClickListener != null) {
            toolbar.setOnMenuItemClickListener(menuItemClickListener);
        }
        // The enabled state is applied last, after the menu and listeners are in place.
        toolbar.setEnabled(enabled);
        return toolbar;
    }
}

/*
 * Contract for building one window-support item from a context and the items that already exist.
 */
package app.creator;

import android.content.Context;

import java.util.List;

import flexwindow.FlexibleWindowSupport;

public interface ItemCreator {


    FlexibleWindowSupport create(Context context, List<FlexibleWindowSupport> existed);

}

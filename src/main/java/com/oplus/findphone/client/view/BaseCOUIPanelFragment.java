/*
 * A panel fragment that recolors its enclosing bottom sheet each time the panel is shown. When the
 * parent fragment is a COUIBottomSheetDialogFragment, the panel background and the navigation bar
 * both get one color, resolved from a theme attribute of the hosting activity; any other parent is
 * left untouched.
 */
package com.oplus.findphone.client.view;

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.panel.COUIPanelFragment;

import find.log.LogUtil2;

import theme.AttrColorUtil;

public class BaseCOUIPanelFragment extends COUIPanelFragment {
    private static final String TAG = "BaseCOUIPanelFragment";

    @Override
    public void onShow(Boolean show) {
        super.onShow(show);
        try {
            if(!(this.getParentFragment() instanceof COUIBottomSheetDialogFragment)) {
                return;
            }

            ((COUIBottomSheetDialogFragment)this.getParentFragment()).getBottomSheetDialog().setPanelBackgroundColor(AttrColorUtil.getAttrColor(this.getActivity(), 2130969183));
            ((COUIBottomSheetDialogFragment)this.getParentFragment()).getBottomSheetDialog().setNavigationBarColor(AttrColorUtil.getAttrColor(this.getActivity(), 2130969183));
        }
        catch(Exception e) {
            // A failure while resolving the color or reaching the dialog is only logged, so the
            // panel still shows without the recoloring.
            LogUtil2.logError("BaseCOUIPanelFragment", "FindNavColorCOUIPanelFragment show has exception =" + e);
        }
    }
}

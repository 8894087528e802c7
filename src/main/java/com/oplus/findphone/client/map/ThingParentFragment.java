/*
 * Hosts the things tab. It takes the ThingViewModel scoped to itself, observes its result state
 * for the view's lifetime, and maps each state onto the content container, the error view and an
 * add-thing hint inflated lazily from a stub. Adding a thing starts from the hint's button or the
 * toolbar menu and asks the view model for the scan dialog. While the hint is shown, an inner
 * callback listens to the main panel's bottom sheet and moves the add button so it stays above the
 * visible edge of the coordinator as the sheet slides or lays out. The callback is released when
 * any other state arrives or the view is destroyed.
 */
package com.oplus.findphone.client.map;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.R;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.textview.COUITextView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.findphone.client.ViewModel.ThingViewModel;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.thing.ThingDialogType;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.view.FindBottomSheetBehavior;
import com.oplus.findphone.client.view.FindErrorView;
import com.oplus.findphone.client.view.ResultState;

import find.log.LogUtil2;

import trace.report.TraceReporter;

import app.tracking2.ItemEvents;

import web.WebJumpHelper;
import web.WebConstant;

import app.ui2.SpanUtils;

public class ThingParentFragment extends BaseMainTabParentFragment {
    public COUIButton addThingButton;
    public ThingViewModel thingViewModel;
    public View addThingView;
    public ViewStub addThingStub;
    public AddButtonPositionCallback bottomSheetCallback;

    private void onAddThingButtonClick(View view) {
        addThing("1");
    }

    /**
     * Debounces rapid clicks, reports the click with the caller's instruction ("1" from the hint
     * button, "2" from the toolbar menu) under a fresh trace id, then passes that same id and a
     * ThingInfo carrying a fixed source string to the view model to open the scan dialog.
     */
    public final void addThing(String thingInstruction) {
        if (CommonUtilities.isDebounced()) {
            LogUtil2.info("ThingParentFragment", "onAddThingButtonClick double click");
            return;
        }
        String tid = TraceReporter.addThingTrackId();
        TraceReporter.reportTrace(ItemEvents.addItemClickEvent(thingInstruction, tid));
        ThingInfo thingInfo = new ThingInfo();
        thingInfo.setThingFrom("com.coloros.galvetro");
        thingViewModel.setDialogType(tid, ThingDialogType.DIALOG_SCAN_THINGS, thingInfo);
    }

    /**
     * Shows the hint for the NO_DEVICE state. A later call only makes the cached view visible
     * again, because a ViewStub can be inflated once; the first call inflates it, builds the link
     * text and wires the button. Both paths end by attaching the bottom-sheet callback.
     */
    public final void showNoDeviceHint() {
        Context context = getContext();
        if (null == context) {
            return;
        }
        if (null != addThingView) {
            addThingView.setVisibility(View.VISIBLE);
            attachBottomSheetCallback();
            return;
        }
        //初始化稍后添加物件界面
        addThingView = addThingStub.inflate();
        // hint text view
        COUITextView hintTextView = addThingView.findViewById(R.id.add_thing_hint);
        //设置物件教学的文案
        String spanStr = context.getString(R.string.add_thing_link);
        // The link text is formatted into the hint string, and then that same substring is made
        // clickable, so tapping it opens the guide page.
        String addThingHint = context.getString(R.string.add_thing_hint, spanStr);
        CharSequence charSequence = SpanUtils.setClickableSpanText(getContext(),
                addThingHint, spanStr, view -> showFindGoodsGuide(context, view));
        // Without link movement on the text view, the clickable span would not receive taps.
        SpanUtils.enableLinkMovement(hintTextView);
        hintTextView.setText(charSequence);

        //设置稍后添加物件按钮
        addThingButton = addThingView.findViewById(R.id.add_thing_button);
        addThingButton.setOnClickListener(this::onAddThingButtonClick);
        // Attaching only after addThingButton is assigned matters, because the callback reads that
        // button on every sheet event.
        attachBottomSheetCallback();
    }

    /**
     * Derives three outputs from one state: the content container is visible only on SUCCESS, the
     * error view shows the chosen page state or is hidden when none is chosen, and the add-thing
     * hint stays only for NO_DEVICE.
     */
    public final void applyResultState(ResultState resultState) {
        int contentContainerVisibility = View.GONE;
        FindErrorView.PageState pageState = null;
        switch (resultState) {
            case SUCCESS:
                contentContainerVisibility = View.VISIBLE;
                pageState = FindErrorView.PageState.SUCCESS;
                break;
            case NETWORK_ERROR:
                pageState = FindErrorView.PageState.NETWORK_ERROR;
                break;
            case SERVER_ERROR:
                pageState = FindErrorView.PageState.SERVER_ERROR;
                break;
            // The list fragment gets a skeleton placeholder; any other current screen gets a plain
            // loader.
            case LOADING:
                if (getCurrentFragment() instanceof ThingListFragment) {
                    pageState = FindErrorView.PageState.SKELETON_LOADING;
                } else {
                    pageState = FindErrorView.PageState.LOADING;
                }
                break;
            // Leaves pageState null, so the error view is hidden along with the content while
            // relogin runs.
            case LOGOUT_BY_NEW_TOKEN:
                relogin();
                break;
            case NO_DEVICE:
                showNoDeviceHint();
            default:
                break;
        }
        mContentContainer.setVisibility(contentContainerVisibility);
        // Any other state releases the sheet callback and hides the hint, so the button stops
        // following the sheet.
        if (ResultState.NO_DEVICE != resultState) {
            releaseBottomSheetCallback();
            if (null != addThingView) {
                addThingView.setVisibility(View.GONE);
            }
        }
        if (null == pageState) {
            mErrorView.hideEmptyState();
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setPageStatus(pageState);
        }
    }

    /**
     * Ignored during the debounce window; otherwise opens the find-goods manual page, built on the
     * base URL, in a web activity and reports the learn-more event.
     */
    public static void showFindGoodsGuide(Context context, View view) {
        if (CommonUtilities.isDebounced()) {
            return;
        }
        final String url = WebConstant.getBaseUrl(context,
                "/usermanual/findguide/findgoods.html");

        WebJumpHelper.jumpWebActivity(context, BaseWebExtActivity.class, url,
                "", true);
        TraceReporter.reportTrace(ItemEvents.addItemLearnMoreEvent());

    }

    @Override
    public void setToolbar(View toolbar) {
        super.setToolbar(toolbar);
        // Only a COUIToolbar with an add menu item gets the handler; returning true marks the
        // click as consumed.
        if (toolbar instanceof COUIToolbar) {
            MenuItem menuItem = ((COUIToolbar) toolbar).getMenu().findItem(R.id.add);
            if (null != menuItem) {
                menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(@NonNull MenuItem item) {
                        addThing("2");
                        return true;
                    }
                });
            }
        }
    }

    @Nullable
    @Override
    public Class<? extends Fragment> getRootFragmentClass() {
        return ThingListFragment.class;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // stub of the add-thing hint layout
        addThingStub = view.findViewById(R.id.add_thing_stub);
        // Observation starts only after the stub is looked up, because applyResultState may
        // inflate it as soon as a state is delivered.
        observeResultState();
    }

    @Override
    public void onDestroyView() {
        // Dropping the callback and the cached hint means a recreated view inflates its own new
        // stub instead of reusing a view from the destroyed hierarchy.
        releaseBottomSheetCallback();
        addThingView = null;
        super.onDestroyView();
    }

    public final void releaseBottomSheetCallback() {
        if (null != bottomSheetCallback) {
            bottomSheetCallback.setBehavior(null);
            bottomSheetCallback = null;
        }
    }

    /**
     * Keeps an existing callback, and quietly skips when there is no main fragment or it exposes
     * no panel behavior; in that case the button stays at its layout position.
     */
    public final void attachBottomSheetCallback() {
        if (null != bottomSheetCallback) {
            return;
        }
        if (null == mMainFragment) {
            return;
        }

        FindBottomSheetBehavior<LinearLayoutCompat> bottomSheetBehavior = mMainFragment.getMainPanelBehavior();
        if (null == bottomSheetBehavior) {
            return;
        }
        bottomSheetCallback = new AddButtonPositionCallback();
        bottomSheetCallback.setBehavior(bottomSheetBehavior);
    }

    public final void observeResultState() {
        // findMainTabParent returns this fragment itself, so the view model is scoped here;
        // observing with the view lifecycle owner stops updates after onDestroyView.
        thingViewModel = MapNavigator.getThingViewModel(this);
        thingViewModel.getResultState().observe(getViewLifecycleOwner(), this::applyResultState);
    }

    /**
     * Forwards the bottom sheet's state, slide and layout events to updateAddButtonPosition, and
     * is registered on one behavior at a time.
     */
    public class AddButtonPositionCallback extends BottomSheetBehavior.BottomSheetCallback
            implements FindBottomSheetBehavior.OnLayoutListener {

        public FindBottomSheetBehavior<?> behavior;

        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            updateAddButtonPosition(view);
        }

        @Override
        public void onSlide(@NonNull View view, float slideOffset) {
            updateAddButtonPosition(view);
        }

        /**
         * Sums getTop of child and of each parent below ancestor, e.g. a child at top 10 inside a
         * parent at top 40 whose parent is ancestor gives 50; returns 0 when ancestor is not a
         * ViewGroup or is never reached.
         */
        public final int computeOffsetTo(@NonNull View child, View ancestor) {
            int distance = 0;
            if (!(ancestor instanceof ViewGroup)) {
                return distance;
            }
            View currentView = child;
            distance = currentView.getTop();
            for (ViewParent p = child.getParent(); p != null; p = p.getParent()) {
                if (p == ancestor) {
                    return distance;
                }
                View parent = (View) p;
                distance += parent.getTop();
            }
            return 0;
        }

        @Override
        public void onLayout(@NonNull View view) {
            updateAddButtonPosition(view);
        }

        public void setBehavior(FindBottomSheetBehavior<?> newBehavior) {
            // Unregisters from the previous behavior first so it stops calling into this callback;
            // passing null only detaches.
            if (behavior != newBehavior && behavior != null) {
                behavior.removeBottomSheetCallback(this);
                behavior.removeLayoutListener(this);
            }
            behavior = newBehavior;
            if (newBehavior != null) {
                newBehavior.addBottomSheetCallback(this);
                newBehavior.addLayoutListener(this);
            }

        }

        /**
         * Keeps the button at the bottom of the sheet's visible part. Example: coordinator height
         * 2000, sheet y 1200 and the button's parent 100 below the sheet top leave 700 pixels of
         * that parent on screen; minus padding 20, margin 30 and button height 100 gives y 550,
         * never less than the button's layout top.
         */
        public final void updateAddButtonPosition(View sheetView) {
            LogUtil2.info("ThingParentFragment", "updateAddThingButtonPosition mBtnAddThing visibility:" + addThingButton.getVisibility());
            // Heights are measured against the coordinator, so a sheet inside any other parent is
            // left alone.
            if (!(sheetView.getParent() instanceof CoordinatorLayout)) {
                return;
            }
            int parentHeight = ((CoordinatorLayout) sheetView.getParent()).getHeight();
            int bottomSheetHeight = (int) sheetView.getY();
            int relativeTop = computeOffsetTo((View) addThingButton.getParent(), sheetView);
            int offsetHeight = parentHeight - bottomSheetHeight - relativeTop;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) addThingButton.getLayoutParams();
            int buttonY = offsetHeight - (sheetView.getPaddingBottom() + lp.bottomMargin) - addThingButton.getHeight();
            addThingButton.setY(Math.max(buttonY, addThingButton.getTop()));
        }
    }
}

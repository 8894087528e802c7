// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a preference page whose
// app bar shows the title that getTitle() gives.
package com.garberex.appcompat.preference;

public class COUIPreferenceWithAppbarFragment extends COUIPreferenceFragment {
    /** The page title. */
    @Override
    public String getTitle() {
        return getActivity() != null && getActivity().getTitle() != null ? getActivity().getTitle().toString() : null;
    }
}

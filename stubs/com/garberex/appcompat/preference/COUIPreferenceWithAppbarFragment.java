// Stand-in for the COUI widget library (renamed com.garberex.*), which no registry serves: a preference page whose
// app bar shows the title that o() gives.
package com.garberex.appcompat.preference;

public class COUIPreferenceWithAppbarFragment extends COUIPreferenceFragment {
    /** The page title. */
    public String o() {
        return getActivity() != null && getActivity().getTitle() != null ? getActivity().getTitle().toString() : null;
    }

    @Override
    public String getTitle() {
        return o();
    }
}

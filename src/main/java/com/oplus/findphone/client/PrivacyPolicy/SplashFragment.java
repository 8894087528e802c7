/*
 * Inflates the splash layout as this fragment's view and, for a Chinese locale, widens the letter
 * spacing of the summary text; the create and destroy callbacks only log.
 */
package com.oplus.findphone.client.PrivacyPolicy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.coloros.findmyphone.R;
import com.oplus.common.utils.LocaleUtil;
import find.log.LogUtil2;

/**
 * <li>启动页</li>
 *
 */
public class SplashFragment extends Fragment {
    private static final String TAG = "SplashFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.d(TAG, "onDestroy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        TextView summary = rootView.findViewById(R.id.splash_summary);
        // Letter spacing is measured in ems, so 1.3f adds 1.3 times the text size between
        // characters; other locales keep the spacing from the layout.
        if (isChineseLocale()) {
            summary.setLetterSpacing(1.3f);
        }
        return rootView;
    }

    private boolean isChineseLocale() {
        final String locale = LocaleUtil.getLocaleTag();
        // Exact, case-sensitive match against these three tags only; any other tag, such as "zh"
        // or "zh-SG", keeps normal spacing.
        return TextUtils.equals(locale, "zh-CN")|| TextUtils.equals(locale, "zh-TW")
                || TextUtils.equals(locale, "zh-HK");
    }
}

/*
 * Stand-in for the web-view extension SDK's WebExtActivity: hosts a style fragment (extra "$webext_fragment", a
 * WebExtFragment class) with the page URI ("$webext_uri") and extra bundle ("$webext_ext_bundle"); style
 * fragments open further pages on top of it (FragmentHost).
 */
package com.heytap.webview.extension.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.heytap.webview.extension.fragment.WebExtFragment;

public class WebExtActivity extends AppCompatActivity implements FragmentHost {
    public static final String EXTRA_FRAGMENT = "$webext_fragment";
    public static final String EXTRA_URI = "$webext_uri";
    public static final String EXTRA_EXT_BUNDLE = "$webext_ext_bundle";
    private static final String ROOT_TAG = "@webext_root_tag";

    private FrameLayout container;

    /** The intent that opens uri in the given style fragment. */
    public static Intent intentFor(Context context, Class<? extends WebExtFragment> fragment, Uri uri, Bundle extBundle) {
        Intent intent = new Intent(context, WebExtActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment);
        intent.putExtra(EXTRA_URI, uri);
        if (extBundle != null) {
            intent.putExtra(EXTRA_EXT_BUNDLE, extBundle);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(android.R.id.content + 1);
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra(EXTRA_FRAGMENT);
        if (fragmentClass == null || !WebExtFragment.class.isAssignableFrom(fragmentClass)) {
            finish();
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentClass.getName());
        Bundle args = new Bundle();
        Bundle ext = getIntent().getBundleExtra(EXTRA_EXT_BUNDLE);
        if (ext != null) {
            args.putAll(ext);
        }
        args.putParcelable(WebExtFragment.KEY_URI, getIntent().getParcelableExtra(EXTRA_URI));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, ROOT_TAG).commitNow();
    }

    @Override
    public void openFragment(WebExtFragment fragment) {
        String tag = String.valueOf(System.nanoTime());
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, tag).addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void closeFragment(WebExtFragment fragment) {
        if (ROOT_TAG.equals(fragment.getTag())) {
            finish();
        } else {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }
}

/*
 * Base activity that replaces the support action bar with a custom layout holding a left menu, a
 * title, a spacer and a right menu. onCreate binds these views through initActionBar right after
 * super.onCreate, and the title and menu setters write into them. Subclasses must therefore call
 * them only after this onCreate has run. The left menu acts like the back key, and the right menu
 * calls an empty hook for subclasses.
 */
package com.oppo.usercenter.sdk.verify.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class BaseModActionbarActivity extends AppCompatActivity {

    private TextView leftMenu;
    private TextView titleView;
    private Space homeSpace;
    private TextView rightMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initActionBar();
    }

    void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The built-in title is hidden and custom views are enabled, so only the inflated layout's
        // title is shown while the up arrow stays visible.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The layout is inflated with no parent and then installed as the action bar's custom
        // view.
        View view = LayoutInflater.from(this).inflate(R.layout.widget_custom_actionbar_mode, null);
        actionBar.setCustomView(view);

        homeSpace = (Space) view.findViewById(R.id.home_space);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        leftMenu = (TextView) view.findViewById(R.id.left_menu);
        rightMenu = (TextView) view.findViewById(R.id.right_menu);
        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left menu goes through onBackPressed, so it behaves exactly like the system
                // back key.
                BaseModActionbarActivity.this.onBackPressed();
            }
        });
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightMenuClick();
            }
        });
    }

    /**
     * Both setTitle overrides write to the custom title view instead of the action bar title,
     * which was disabled above.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftMenuText(int resId) {
        leftMenu.setText(resId);
    }

    public void setLeftMenuText(CharSequence menu) {
        leftMenu.setText(menu);
    }

    /**
     * Empty hook; subclasses override it to react to a tap on the right menu.
     */
    public void onRightMenuClick() {
    }


    /**
     * GONE removes the spacer's width and the up arrow is turned off together.
     */
    public void hideHomeSpace() {
        homeSpace.setVisibility(View.GONE);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    public void showHomeSpace() {
        // INVISIBLE keeps the spacer's width while the up arrow is turned back on, restoring the
        // layout set in initActionBar.
        homeSpace.setVisibility(View.INVISIBLE);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

}

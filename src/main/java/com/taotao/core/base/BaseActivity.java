/*
 * Base class for the app's screens. onCreate stores the activity as context. initTitleBar fills
 * the shared title bar once the layout is set. Permission results are forwarded to
 * PermissionRequester, so its pending callback can fire from any subclass.
 */
package com.taotao.core.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taotao.core.permission.PermissionRequester;
import com.taotao.tools.smartprojector.R;

/**
 * Base screen: keeps the activity in {@link #context} for listeners, fills the included title
 * bar (layout_title_bar) and hands permission results to PermissionRequester.
 */
public class BaseActivity extends FragmentActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Call after setContentView: the title bar is looked up in the content view. The back icon
     * closes the screen.
     *
     * @param colour background colour of the bar, e.g. "#FFFFFF"
     */
    public void initTitleBar(String title, String colour, int backIconRes) {
        View titleBar = findViewById(R.id.rl_title_bar);
        TextView titleText = findViewById(R.id.tv_title);
        ImageView backIcon = findViewById(R.id.iv_back);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without the leading '#'.
        titleBar.setBackgroundColor(Color.parseColor(colour));
        titleText.setText(title);
        backIcon.setImageResource(backIconRes);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result reaches PermissionRequester. It ignores request codes other than its own,
        // so other requests from this screen pass through unaffected.
        PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

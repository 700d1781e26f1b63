/*
 * The static start method opens this page from a given context. onCreate sets the privacy layout
 * and a white title bar whose back icon closes the page.
 */
package com.taotao.tools.smartprojector.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taotao.core.base.BaseActivity;
import com.taotao.tools.smartprojector.R;

/**
 * The about row's page: the privacy text.
 */
public class PrivacyActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, PrivacyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // initTitleBar runs after setContentView because it looks up the bar in the content view.
        initTitleBar(getString(R.string.privacy_title), "#FFFFFF", R.drawable.icon_btn_back);
    }
}

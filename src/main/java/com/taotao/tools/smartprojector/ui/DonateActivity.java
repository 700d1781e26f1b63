/*
 * The static start method opens this page from a given context. onCreate sets the donate layout
 * and a white title bar whose back icon closes the page.
 */
package com.taotao.tools.smartprojector.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taotao.core.base.BaseActivity;
import com.taotao.tools.smartprojector.R;

/**
 * The donate row's page: how to support the app.
 */
public class DonateActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, DonateActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        // initTitleBar runs after setContentView because it looks up the bar in the content view.
        initTitleBar(getString(R.string.donate_title), "#FFFFFF", R.drawable.icon_btn_back);
    }
}

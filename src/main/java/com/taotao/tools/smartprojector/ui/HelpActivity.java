/*
 * Shows a fixed introduction layout under a title bar with a back icon; it has a static launcher
 * and no other behaviour.
 */
package com.taotao.tools.smartprojector.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taotao.core.base.BaseActivity;
import com.taotao.tools.smartprojector.R;

public class HelpActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, HelpActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        initTitleBar(getString(R.string.help_title), "#FFFFFF",
                R.drawable.icon_btn_back);
    }
}

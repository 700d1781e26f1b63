/*
 * Shows a web feedback page inside an AgentWeb view attached to the layout's container, with a
 * coloured progress indicator. The back key steps back through the page history before it falls
 * through to the default handling that closes the screen.
 */
package com.taotao.tools.smartprojector.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.taotao.core.base.BaseActivity;
import com.taotao.core.util.Logger;
import com.taotao.tools.smartprojector.R;

public class FeedbackActivity extends BaseActivity {
    private View feedbackContainer;
    /**
     * Stays null if AgentWeb setup fails before assignment; onKeyDown checks for that.
     */
    private AgentWeb agentWeb;

    public static void start(Context context) {
        Intent starter = new Intent(context, FeedbackActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTitleBar(getString(R.string.feedback), "#FFFFFF",
                R.drawable.icon_btn_back);

        feedbackContainer = findViewById(R.id.feedback_container);

        // feedback_container must be a LinearLayout for this cast.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) feedbackContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator( Color.parseColor("#63D7DB"), 1 )
                .createAgentWeb()
                .ready()
                .go("https://support.qq.com/products/YOUR_PRODUCT_ID?");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK && agentWeb != null) {
            // back() reports whether AgentWeb handled navigation; false passes the key to the
            // default handler.
            if (agentWeb.back()) {
                Logger.debug("back");
                return true;
            } else {
                Logger.debug("cannot back");
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}

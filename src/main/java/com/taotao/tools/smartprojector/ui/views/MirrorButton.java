/*
 * Compound button that inflates its layout into itself, shows an icon and a label in one of two
 * states, and plays a squash-and-stretch scale animation. The animation set is built once in the
 * constructor. startAnimation ignores calls while it is running, and an optional AnimationCallback
 * is told when it starts and ends.
 */
package com.taotao.tools.smartprojector.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taotao.tools.smartprojector.R;

public class MirrorButton extends FrameLayout {
    private Context context;

    private FrameLayout contentView;

    private ImageView icon;
    private TextView label;

    private AnimatorSet animatorSet;
    private AnimationCallback callback;

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    public MirrorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        setupAnimation();
    }

    private void initViews() {
        // With this as root, inflate attaches the layout and returns this. contentView is
        // therefore the button itself, and the animation scales the whole button.
        contentView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.mirror_button, this);
        icon = contentView.findViewById(R.id.power_save_image);
        label = contentView.findViewById(R.id.power_save_pro);
    }

    /**
     * Both animators run for 492 ms and are played together. Each has six keyframes spread evenly,
     * so their x and y values change in step, and both end at 1f, returning the button to normal
     * size. Calling this again replaces animatorSet.
     */
    public void setupAnimation() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(contentView, "scaleX", 1.1f, 0.4f,
                1.1f, 0.8f, 1f, 1f);
        scaleXAnimator.setDuration(492);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(contentView, "scaleY", 0.9f, 1f,
                0.6f, 1f, 0.9f, 1f);
        scaleYAnimator.setDuration(492);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        // callback may be null because setCallback is optional, so both events check it first.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (callback != null) {
                    callback.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);

    }

    public void startAnimation() {
        // Prevents restarting the set mid-animation, which would jump the scale back to its first
        // keyframe.
        if (!animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    /**
     * true shows the selected icon with the first label and color; false shows the normal icon
     * with the second.
     */
    public void updateState(boolean isPlay) {

        if (isPlay) {
            label.setText("结束投屏");
            label.setTextColor(Color.parseColor("#63D7DB"));
            icon.setImageResource(R.drawable.icon_tab_screen_selected);
        } else {
            label.setText("镜像投屏");
            label.setTextColor(Color.parseColor("#8a8a8a"));
            icon.setImageResource(R.drawable.icon_tab_screen_normal);
        }

    }

    public interface AnimationCallback {
        void onStart();

        void onEnd();
    }


}

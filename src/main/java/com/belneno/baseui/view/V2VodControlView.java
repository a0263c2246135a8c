/*
 * Playback control bar built on the library's VodControlView, with its own layout and an added
 * playback-speed popup. Each constructor runs initViews after the superclass constructor; it
 * builds the popup, binds the speed label, and opens the menu above that label on click. Picking a
 * menu item sends the rate to the player through mControlWrapper, updates the label and closes the
 * popup. onClick handles the fullscreen and play buttons.
 */
package com.belneno.baseui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belneno.baseui.R;
import com.belneno.common.Tool;

import java.util.Locale;

import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class V2VodControlView extends VodControlView {
    /**
     * Last chosen rate. It starts at 1.0 and is written only by setPlaybackSpeed.
     */
    public float mPlaybackSpeed = 1.0f;
    public PopupWindow mSpeedPopup;
    public TextView mSpeedText;

    public V2VodControlView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public V2VodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public V2VodControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void setPlaybackSpeed(float speed) {
        mPlaybackSpeed = speed;
        mControlWrapper.setSpeed(speed);
        // The label shows one decimal, so 1.5 becomes "1.5x", and the decimal separator follows
        // the default locale.
        mSpeedText.setText(String.format(Locale.getDefault(), "%.1fx", speed));
    }

    public final void initSpeedMenu() {
        // 1. 加载倍速菜单布局
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_menu, null);

        // 2. 初始化 PopupWindow
        mSpeedPopup = new PopupWindow(menuView,
                Tool.INSTANCE.dp2px(80),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // 3. 设置背景、触摸和动画
        mSpeedPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSpeedPopup.setOutsideTouchable(true);
        mSpeedPopup.setTouchable(true);
        mSpeedPopup.setAnimationStyle(R.style.PopupWindowAnimation);

        // 4. 设置菜单项点击事件
        menuView.findViewById(R.id.tv_speed_05).setOnClickListener(v -> {
            setPlaybackSpeed(0.5f);
            mSpeedPopup.dismiss();
        });

        menuView.findViewById(R.id.tv_speed_10).setOnClickListener(v -> {
            setPlaybackSpeed(1.0f);
            mSpeedPopup.dismiss();
        });

        menuView.findViewById(R.id.tv_speed_15).setOnClickListener(v -> {
            setPlaybackSpeed(1.5f);
            mSpeedPopup.dismiss();
        });

        menuView.findViewById(R.id.tv_speed_20).setOnClickListener(v -> {
            setPlaybackSpeed(2.0f);
            mSpeedPopup.dismiss();
        });
    }

    public final void initViews() {
        // The item listeners use mSpeedText only when tapped, by which time it has been looked up
        // below. That lookup expects speed_tv in the layout from getLayoutId.
        initSpeedMenu();
        // 绑定倍速按钮
        mSpeedText = findViewById(R.id.speed_tv);
        mSpeedText.setOnClickListener(v -> showSpeedMenuAsDropDown(v));
    }

    /**
     * Puts the popup's left edge at the anchor's screen x and its bottom at the anchor's top. It
     * relies on the last measured height, so the content must have been measured first, as
     * showSpeedMenuAsDropDown does.
     */
    public final void showSpeedMenuAtLocation(View anchor) {
        // 获取速度按钮的绝对位置
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int popHeight = mSpeedPopup.getContentView().getMeasuredHeight();

        // 计算显示坐标，使弹窗显示在按钮上方
        int xOffset = location[0];
        int yOffset = location[1] - popHeight;

        mSpeedPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, yOffset);
    }

    public final void showSpeedMenuAsDropDown(View anchor) {
        // Does nothing while the popup is already open, so repeated taps don't show it twice.
        if (mSpeedPopup != null && !mSpeedPopup.isShowing()) {
            // 1. 先测量 PopupWindow 内容的实际宽高
            mSpeedPopup.getContentView().measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );

            // 2. 计算Y轴偏移（向上显示时需要负值）
            int yOffset = -(mSpeedPopup.getContentView().getMeasuredHeight() + anchor.getHeight());

            // 3. 显示弹窗（调整X轴偏移）
            mSpeedPopup.showAsDropDown(anchor,
                    -anchor.getWidth() / 2,  // X轴左移半个按钮宽度
                    yOffset);                   // Y轴向上偏移
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.v2_dkplayer_layout_vod_control_view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the fullscreen and play ids are handled here, and any other clicked view does
        // nothing.
        if (id == R.id.fullscreen) {
            toggleFullScreen();
        } else if (id == R.id.iv_play) {
            mControlWrapper.togglePlay();
        }
    }

    public void toggleFullScreen() {
        // Walks the view's context to find its Activity and hands it to the wrapper's
        // toggleFullScreenByVideoSize.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        mControlWrapper.toggleFullScreenByVideoSize(activity);
    }
}

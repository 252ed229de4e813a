/*
 * Shows a LannoToVideoContentWrapper full screen. startActivity packs the wrapper into the intent
 * inside a LannoToVideoSharable, and onCreate unpacks it, installs its view and layout params,
 * starts it and applies its orientation. Pause and resume are passed on to the wrapper, and the
 * back key is ignored.
 */
package com.lannoto.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lannoto.util.LannoToLog;

/**
 * Full-screen host for an LannoToVideoContentWrapper passed in through the launching intent.
 */
public class LannoToVideoActivity extends Activity {

    public static final String CONTENT_WRAPPER_EXTRA = "ContentWrapper";

    private LannoToVideoContentWrapper contentWrapper = null;

    public static void startActivity(Context context, LannoToVideoContentWrapper contentWrapper) {
        startActivity(context, contentWrapper, null);
    }

    public static void startActivity(Context context, LannoToVideoContentWrapper contentWrapper, Bundle options) {
        Intent intent = new Intent(context, LannoToVideoActivity.class);

        if (options != null) {
            // Caller options go in first, so any key in them with the same name is replaced by the
            // wrapper entry put next.
            intent.putExtras(options);
        }
        intent.putExtra
                (
                        CONTENT_WRAPPER_EXTRA,
                        new LannoToVideoSharable(contentWrapper, CONTENT_WRAPPER_EXTRA)
                );

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏和所有装饰
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        Bundle options = intent.getExtras();
        // The activity must be launched through startActivity above; without the wrapper extra
        // this chain throws and the activity fails to open.
        this.contentWrapper = (LannoToVideoContentWrapper) ((LannoToVideoSharable) options.getParcelable(CONTENT_WRAPPER_EXTRA)).obj();

        View contentView = contentWrapper.getContentView(this);
        ViewGroup.LayoutParams layoutParams = contentWrapper.getContentLayoutParams();

        setContentView(contentView, layoutParams);

        // The content starts only after its view has been set as the activity's content.
        contentWrapper.startContent(this);

        int screenOrientation = contentWrapper.getScreenOrientation();

        setRequestedOrientation(screenOrientation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LannoToLog.e("展示视频activity关闭了");
    }

    /**
     * Not calling super keeps the back key from finishing the activity, so it has to be closed
     * some other way.
     */
    public void onBackPressed() {
        //不执行任何事件
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this.contentWrapper != null) {
            this.contentWrapper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (this.contentWrapper != null) {
            this.contentWrapper.onResume();
        }
    }
}

/* Stand-in for zxing-lib's CaptureActivity (com.yzq.zxinglibrary, not served): the scan screen. It returns RESULT_OK with
 * "codedContent" as soon as the camera stand-in (CameraManager.sceneText) shows a code; back returns RESULT_CANCELED. */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.camera.CameraManager;
import com.yzq.zxinglibrary.common.Constant;

public class CaptureActivity extends Activity {
    private ZxingConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object c = getIntent().getSerializableExtra(Constant.INTENT_ZXING_CONFIG);
        // The config is read, but nothing in this stub uses it: there is no beep, vibration, flash
        // light or scan frame, as the library's screen has.
        config = c instanceof ZxingConfig ? (ZxingConfig) c : new ZxingConfig();
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(Color.BLACK);
        hint.setGravity(Gravity.CENTER);
        setContentView(hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String text = CameraManager.sceneText;
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, text));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}

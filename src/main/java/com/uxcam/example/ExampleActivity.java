/*
 * Shows a plain text view and records this activity's session. The upload host is set before
 * recording starts, and recording stops only when the activity is really going away.
 */
package com.uxcam.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.uxcam.UxCam;
import com.uxcam.data.AppConfig;

/**
 * Example: records the session of this activity. Its touches go to the timeline (and to the
 * heatmap when that is on); leaving it ends the session, whose file is sent.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Touch to record");
        setContentView(text);
        // uploads go to the local server of stubs/server
        AppConfig.uploadHost = "http://localhost:8642/uxcam";
        // Runs after uploadHost is set, so every post that the recording makes already goes to
        // that host.
        UxCam.start(this, "example-app", "example-user");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing is false when the activity is only paused or rebuilt for a rotation, so
        // those keep the session going; only a real exit stops it.
        if (isFinishing())
            UxCam.stop();
    }
}

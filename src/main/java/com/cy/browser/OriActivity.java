/*
 * Lets the user choose how the screen orientation behaves, stores the choice in ConfigPrefs as 1,
 * 2 or 3, and applies it to this activity. A click on a row first saves the value and then calls
 * updateStatus. updateStatus sets the requested orientation, shows the check mark for that row
 * only and colours the labels. onCreate and onResume both read the stored value and apply it
 * again, so the screen shows the saved choice each time it appears. findViews must run before the
 * first updateStatus, since that call touches the bound views.
 */
package com.cy.browser;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.browser.utils.ConfigPrefs;

import com.cy.browser.R;

public class OriActivity extends RootActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private RelativeLayout sensorLayout;
    private RelativeLayout landscapeLayout;
    private RelativeLayout portraitLayout;
    private TextView titleView;
    private TextView sensorText;
    private TextView landscapeText;
    private TextView portraitText;
    private ImageView sensorSelect;
    private ImageView landscapeSelect;
    private ImageView portraitSelect;

    // 1 = follow the device, 2 = landscape, 3 = portrait
    private void updateStatus(int status) {
        // Any value other than 1, 2 or 3 falls to default and changes nothing, so the orientation
        // and views keep what they had.
        switch (status) {
            case 1:
                // SCREEN_ORIENTATION_USER lets the user's system rotation setting decide, where
                // the other two cases fix the orientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                // The chosen label always gets option_selected; only the two unselected labels
                // depend on night mode.
                sensorText.setTextColor(getResources().getColor(R.color.option_selected));
                sensorSelect.setVisibility(View.VISIBLE);
                landscapeSelect.setVisibility(View.INVISIBLE);
                portraitSelect.setVisibility(View.INVISIBLE);
                // The unselected labels take the night color when BrowserApplication.nightMode
                // is set and the normal color otherwise. Each case colors the two labels it did
                // not select.
                if (BrowserApplication.nightMode){
                    landscapeText.setTextColor(getResources().getColor(R.color.tv_night));
                    portraitText.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    landscapeText.setTextColor(getResources().getColor(R.color.option_unselected));
                    portraitText.setTextColor(getResources().getColor(R.color.option_unselected));
                }
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                landscapeText.setTextColor(getResources().getColor(R.color.option_selected));
                sensorSelect.setVisibility(View.INVISIBLE);
                landscapeSelect.setVisibility(View.VISIBLE);
                portraitSelect.setVisibility(View.INVISIBLE);
                if (BrowserApplication.nightMode){
                    sensorText.setTextColor(getResources().getColor(R.color.tv_night));
                    portraitText.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    sensorText.setTextColor(getResources().getColor(R.color.option_unselected));
                    portraitText.setTextColor(getResources().getColor(R.color.option_unselected));
                }
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                portraitText.setTextColor(getResources().getColor(R.color.option_selected));
                sensorSelect.setVisibility(View.INVISIBLE);
                landscapeSelect.setVisibility(View.INVISIBLE);
                portraitSelect.setVisibility(View.VISIBLE);
                if (BrowserApplication.nightMode){
                    landscapeText.setTextColor(getResources().getColor(R.color.tv_night));
                    sensorText.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    landscapeText.setTextColor(getResources().getColor(R.color.option_unselected));
                    sensorText.setTextColor(getResources().getColor(R.color.option_unselected));
                }
                break;
            default:
                break;
        }
    }

    private void findViews() {
        backLayout = findViewById(R.id.backLay);
        sensorLayout = findViewById(R.id.config_sensor_layout);
        landscapeLayout = findViewById(R.id.config_landscape_layout);
        portraitLayout = findViewById(R.id.config_portrait_layout);
        titleView = findViewById(R.id.title_title_tv);
        // The shared title view is given this screen's heading here, since the layout is reused.
        titleView.setText("屏幕旋转");
        // The four rows are wired to onClick, which tells them apart by view id.
        backLayout.setOnClickListener(this);
        sensorLayout.setOnClickListener(this);
        landscapeLayout.setOnClickListener(this);
        portraitLayout.setOnClickListener(this);
        sensorText = findViewById(R.id.config_sennor);
        landscapeText = findViewById(R.id.config_landscape);
        portraitText = findViewById(R.id.config_portrait);
        sensorSelect = findViewById(R.id.sensor_slect);
        landscapeSelect = findViewById(R.id.landscape_slect);
        portraitSelect = findViewById(R.id.portrait_slect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLay:
                finish();
                break;
            case R.id.config_sensor_layout:
                // The value is saved before it is applied, so the later reads in onResume return
                // the same choice.
                ConfigPrefs.setOriStatus(this, 1);
                updateStatus(1);
                break;
            case R.id.config_landscape_layout:
                ConfigPrefs.setOriStatus(this, 2);
                updateStatus(2);
                break;
            case R.id.config_portrait_layout:
                ConfigPrefs.setOriStatus(this, 3);
                updateStatus(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        // The stored value is applied right after the views are bound, so the check mark and
        // orientation match it from the first frame.
        int status = ConfigPrefs.getOriStatus(this);
        updateStatus(status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a value changed elsewhere while this screen was hidden is
        // shown and applied.
        int status = ConfigPrefs.getOriStatus(this);
        updateStatus(status);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ori;
    }
}

/*
 * Shows the stored sign-in state from ConfigPrefs. A login type other than 0 shows the stored user
 * name and hides the login button; 0 shows 未登录 and keeps the button. Opened with "from" = 10, it
 * sets result 1070 at creation, so both back and the toolbar button return it. The login button
 * only shows a toast, and nothing here changes the stored state.
 */
package com.cy.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.browser.utils.ConfigPrefs;

import com.cy.browser.R;

/**
 * User centre, opened from the more menu's avatar with request 1070 and the extra "from" = 10.
 * Shows the stored sign-in state (login type 0 = not signed in). Sign-in is a stand-in that never
 * signs in. Opened from the menu, it returns 1070 so the browser goes back from the menu.
 */
public class UserCentreActivity extends RootActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_centre;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("from", 0) == 10) {
            setResult(1070);
        }
        findViewById(R.id.user_centre_back).setOnClickListener(this);
        View loginButton = findViewById(R.id.user_centre_login);
        loginButton.setOnClickListener(this);
        TextView nameText = findViewById(R.id.user_centre_name);
        // Any non-zero login type counts as signed in; only 0 shows the signed-out text.
        if (ConfigPrefs.getUserLoginType(this) != 0) {
            nameText.setText(ConfigPrefs.getUsername(this));
            loginButton.setVisibility(View.GONE);
        } else {
            nameText.setText("未登录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_centre_back:
                finish();
                break;
            case R.id.user_centre_login:
                // Stand-in for the sign-in service: the user stays signed out.
                Toast.makeText(this, "暂不支持登录", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

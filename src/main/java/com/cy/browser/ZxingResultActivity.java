/*
 * Displays the scanned text passed in the "qrcode_result" extra and offers two actions. Back only
 * finishes this screen, while search returns to BrowserActivity with the same text under
 * "zxing_result". The text is read once in onCreate and kept in result, so the click handler can
 * forward it later.
 */
package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cy.browser.R;

/**
 * Shows a scanned text that is not a link (extra "qrcode_result"). Search hands it to the browser
 * as "zxing_result", which searches it with the default engine in the current tab.
 */
public class ZxingResultActivity extends RootActivity implements View.OnClickListener {

    private String result;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves result null, and search then forwards null unchanged.
        result = getIntent().getStringExtra("qrcode_result");
        TextView resultText = findViewById(R.id.zxing_result_text);
        resultText.setText(result);
        findViewById(R.id.zxing_result_back).setOnClickListener(this);
        findViewById(R.id.zxing_result_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zxing_result_back:
                finish();
                break;
            case R.id.zxing_result_search:
                // Back to the running browser, closing the scan screens above it.
                Intent intent = new Intent(this, BrowserActivity.class);
                // With SINGLE_TOP added to CLEAR_TOP, a BrowserActivity already on top is reused,
                // and the extra arrives through its onNewIntent rather than a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("zxing_result", result);
                startActivity(intent);
                finish();
                break;
        }
    }
}

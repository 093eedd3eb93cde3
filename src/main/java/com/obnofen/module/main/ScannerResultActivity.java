/*
 * Shows the scanned text passed in the "result" extra in a text field under a fixed header title.
 */
package com.obnofen.module.main;

import android.os.Bundle;

import com.obnofen.device.BaseActivity;
import com.obnofen.hole19.R;
import com.obnofen.util.ViewHelper;

public class ScannerResultActivity extends BaseActivity {
private String resultString;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner_result);
        // This is null when the intent has no "result" extra.
        resultString=getIntent().getStringExtra("result");
        setHeaderTitle(R.string.scanner_result_title);
        initView();
    }

    public void initView(){
        ViewHelper.setEText(this,R.id.et_result,resultString);
    }
}

package com.obnofen.module.ttime;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obnofen.device.BaseActivity;
import com.obnofen.hole19.R;
import com.obnofen.util.ViewHelper;

public class ClubIntroductionActivity extends BaseActivity {
    private int itemID;
    private WebView wv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_introduction);
        initWebView();
        // initWebView must run first because it assigns wv, which loadContent uses.
        loadContent(getIntent().getStringExtra("Description"));
    }

    public void initWebView() {
        wv = (WebView) findViewById(R.id.webView);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setHorizontalScrollBarEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        wv.getBackground().setAlpha(255);
        wv.setHorizontalScrollbarOverlay(true);
        wv.setWebChromeClient(new WebChromeClient());
    }

    public void loadContent(String desc) {
        if (desc != null && !desc.equals("")) {
            if (desc.startsWith("http://") || desc.startsWith("https://")) wv.loadUrl(desc);
            else {
                try {
                    // The inline style keeps images within the view's width, so wide images scale
                    // down instead of scrolling.
                    wv.loadDataWithBaseURL(null,
                            "<html><head></head><body><font color=\"#000000\" size=\"3\">" + desc + "<p align=\"center\"><strong><style type=\"text/css\">img {max-width:100%; max-height:auto;}</style></strong>&nbsp;</p></font></body></html>",
                            "text/html", "utf-8", null);
                    // Looks the view up again and reapplies the same settings after the HTML is
                    // queued.
                    initWebView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the inline-HTML branch calls show; the URL branch does not.
                ViewHelper.show(wv);
            }
        }
    }

}

/*
 * Help screen where each button fetches one piece of content from the club API and opens it in
 * ClubIntroductionActivity. A click sets the shared title and type fields, then subscribes to
 * GetContentUrlApi for that type. On a successful result, the first returned row's "data" string
 * goes in as the "Description" extra along with the stored title. Any error is shown as a toast.
 */
package com.obnofen.module.mine;

import android.os.Bundle;
import android.view.View;

import com.obnofen.api.ClubApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.ClubIntroductionActivity;
import com.obnofen.util.DialogHelper;

import rx.functions.Action1;

public class HelpActivity extends BaseActivity {

    /**
     * Content type sent to the API: 3, 2 or 4 depending on the clicked button, and 0 until the
     * first click.
     */
    private int Type = 0;
    /**
     * Title for the next opened screen. It is read inside the asynchronous success callback, so it
     * holds whatever the latest click set.
     */
    private String titlename = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
    }

    /**
     * Click handler that takes the pressed view. Its id selects the content type and title, and
     * ids not listed are ignored.
     */
    public void doWork(View view) {
        switch (view.getId()) {
            case R.id.about_yuangu:
                titlename = getString(R.string.about_yuangu);
                Type = 3;
                // bindToLifecycle ties the request to this activity's lifecycle, so the
                // subscription ends with the activity rather than outliving it.
                ClubApi.getInstance(this)
                        .GetContentUrlApi(Type)
                        .compose(this.<Result>bindToLifecycle())
                        .subscribe(new Action1<Result>() {
                            @Override
                            public void call(Result result) {
                                // Any other result code is ignored: no screen opens and no message
                                // is shown.
                                if (result.code == RT.SUCCESS) {
                                    Bundle bundle = new Bundle();
                                    // Only the first row of result.data is used, and its "data"
                                    // value becomes the page text.
                                    bundle.putString("Description", result.data.get(0).getString("data"));
                                    openIntent(ClubIntroductionActivity.class, titlename, bundle);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors from the request arrive here and are shown as a toast
                                // with the exception message.
                                DialogHelper.showToast(sContext, throwable.getMessage());
                            }
                        });
                break;
            case R.id.pay_help:
                titlename = getString(R.string.pay_help);
                // Same request flow as above, with content type 2.
                Type = 2;
                ClubApi.getInstance(this)
                        .GetContentUrlApi(Type)
                        .compose(this.<Result>bindToLifecycle())
                        .subscribe(new Action1<Result>() {
                            @Override
                            public void call(Result result) {
                                if (result.code == RT.SUCCESS) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Description", result.data.get(0).getString("data"));
                                    openIntent(ClubIntroductionActivity.class, titlename, bundle);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                DialogHelper.showToast(sContext, throwable.getMessage());
                            }
                        });
                break;
            case R.id.operating_guide:
                titlename = getString(R.string.operating_guide);
                // Same request flow again, with content type 4.
                Type = 4;
                ClubApi.getInstance(this)
                        .GetContentUrlApi(Type)
                        .compose(this.<Result>bindToLifecycle())
                        .subscribe(new Action1<Result>() {
                            @Override
                            public void call(Result result) {
                                if (result.code == RT.SUCCESS) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Description", result.data.get(0).getString("data"));
                                    openIntent(ClubIntroductionActivity.class, titlename, bundle);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                DialogHelper.showToast(sContext, throwable.getMessage());
                            }
                        });
                break;
        }
    }
}

/*
 * Sends club actions to the service through the shared request path in BaseApi, with one
 * process-wide instance. Each action method puts its arguments into a new row under fixed key
 * names and calls the two-argument getObservable. That overload always uses GET, so every argument
 * is sent URL-encoded in the query string together with the token and SessionID. GetSkinColor is
 * the one exception. It fetches a given URL directly and parses the reply with Gson, without
 * adding the action, token or SessionID and without a connectivity check.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.common.R;
import com.obnofen.domain.Result;
import com.obnofen.model.in.ClubCheckoutInfo;
import com.obnofen.model.out.SkinColor;
import com.obnofen.util.MyRow;
import com.obnofen.util.OkHttpHelper;
import com.obnofen.util.ViewHelper;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClubApi extends BaseApi {

    private static ClubApi sClubApi;

    /**
     * Lazy and unsynchronized: the context passed on the first call is kept for all later callers,
     * and any later context is ignored. The public constructor still allows separate instances.
     */
    public static ClubApi getInstance(Context context) {
        if (sClubApi == null) {
            sClubApi = new ClubApi(context);
        }
        return sClubApi;
    }

    public ClubApi(Context context) {
        super(context);
    }

    public Observable<Result> ClubGuideZoneList(String clubid) {
        String func = "ClubGuideZoneList";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        return getObservable(func, row);
    }

    /**
     * The row is empty, so the request carries only the action, token and SessionID.
     */
    public Observable<Result> GetUnfinishBooking() {
        String func = "GetUnfinishBooking";
        MyRow row = new MyRow();
        return getObservable(func, row);
    }

    public Observable<Result> GetContentUrlApi(int type) {
        String func = "GetContentUrl";
        MyRow row = new MyRow();
        // The int is turned into its decimal text by String.valueOf when the URL is built, so 3 is
        // sent as type=3.
        row.put("type", type);
        return getObservable(func, row);
    }

    public Observable<Result> GetCheckinPerson(String orderid) {
        String func = "GetCheckinPerson";
        MyRow row = new MyRow();
        row.put("orderid", orderid);
        return getObservable(func, row);
    }

    /**
     * personidlist is sent as a single string value. Its separators are percent-encoded along with
     * the rest of the value.
     */
    public Observable<Result> SaveCheckin(String clubid, String personidlist) {
        String func = "SaveCheckin";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        row.put("personidlist", personidlist);
        return getObservable(func, row);
    }

    public Observable<Result> NoCheckoutBillsTotal(String orderid) {
        String func = "NoCheckoutBillsTotal";
        MyRow row = new MyRow();
        row.put("orderid", orderid);
        return getObservable(func, row);
    }

    public Observable<Result> NoCheckoutBills(String orderid) {
        String func = "NoCheckoutBills";
        MyRow row = new MyRow();
        row.put("orderid", orderid);
        return getObservable(func, row);
    }

    public Observable<Result> GetClubText(String clubid, String type) {
        String func = "GetClubText";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        row.put("type", type);
        return getObservable(func, row);
    }

    public Observable<Result> Checkout(String orderid, String checkinid) {
        String func = "Checkout";
        MyRow row = new MyRow();
        row.put("orderid", orderid);
        row.put("checkinid", checkinid);
        return getObservable(func, row);
    }

    /**
     * Copies four fields from checkoutInfo without a null check. checkoutjson travels URL-encoded
     * in the query string rather than in a form body.
     */
    public Observable<Result> SubmitClubCheckout(ClubCheckoutInfo checkoutInfo) {
        String func = "SubmitClubCheckout";
        MyRow row = new MyRow();
        row.put("totalamount", checkoutInfo.totalamount);
        row.put("checkoutjson", checkoutInfo.checkoutjson);
        row.put("clubid", checkoutInfo.clubid);
        row.put("bookingid", checkoutInfo.bookingid);
        return getObservable(func, row);
    }

    public Observable<Result> BindPersonDetail(String detailid, String customerid) {
        String func = "BindPersonDetail";
        MyRow row = new MyRow();
        row.put("detailid", detailid);
        row.put("customerid", customerid);
        return getObservable(func, row);
    }

    public Observable<Result> SynClubOrderByCardNo(String clubid, String cardno) {
        String func = "SynClubOrderByCardNo";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        row.put("cardno", cardno);
        return getObservable(func, row);
    }

    /**
     * The date strings are passed through unchecked, so their format must be the one the service
     * expects.
     */
    public Observable<Result> MyBillList(String datefrom, String dateto, String clubid) {
        String func = "MyBillList";
        MyRow row = new MyRow();
        row.put("datefrom", datefrom);
        row.put("dateto", dateto);
        row.put("clubid", clubid);
        return getObservable(func, row);
    }

    public Observable<Result> MonthlyFeeTotal(String clubid) {
        String func = "MonthlyFeeTotal";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        return getObservable(func, row);
    }

    public Observable<Result> MonthlyFeeDetail(String clubid, String year) {
        String func = "MonthlyFeeDetail";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        row.put("year", year);
        return getObservable(func, row);
    }

    public Observable<Result> ClubGuideCourtDetail(String zoneid) {
        String func = "ClubGuideCourtDetail";
        MyRow row = new MyRow();
        row.put("zoneid", zoneid);
        return getObservable(func, row);
    }

    /**
     * Free-text content and title go into the GET query string, so long feedback makes a long URL.
     */
    public Observable<Result> Feedback(String content, String title) {
        String func = "Feedback";
        MyRow row = new MyRow();
        row.put("content", content);
        row.put("title", title);
        return getObservable(func, row);
    }

    public Observable<Result> GetNewSkin() {
        String func = "GetNewSkin";
        MyRow row = new MyRow();
        return getObservable(func, row);
    }

    /**
     * Errors here come only from the fetch or the Gson parse, and each is reported with the same
     * network_problem message. A JSON reply that does not fit SkinColor makes Gson throw, and that
     * becomes onError.
     */
    public Observable<SkinColor> GetSkinColor(final String fileUrl) {
        return Observable.create(new Observable.OnSubscribe<SkinColor>() {
            @Override
            public void call(Subscriber<? super SkinColor> subscriber) {
                try {

                    String json = OkHttpHelper.getInstance().get(fileUrl);
                    Gson gson = new Gson();
                    // For a body that holds no JSON value at all, Gson returns null, and this null
                    // would be passed to onNext.
                    SkinColor color = gson.fromJson(json, SkinColor.class);
                    subscriber.onNext(color);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    String err = ViewHelper.getString(sContext, R.string.network_problem);
                    subscriber.onError(new Throwable(err));
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Builds named requests for a golf booking service, covering areas, club search and details,
 * tee-time availability, slot locking, pricing, orders and cancellation. Each method fills a new
 * MyRow with arguments or fields of a parameter object under lowercase keys. It then hands the
 * function name string and that row to the inherited getObservable and returns its Observable of
 * Result. The methods share no state apart from the cached instance, and this class enforces no
 * order of calls between them.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.model.in.OrderInfo;
import com.obnofen.model.in.QueryTeetime;
import com.obnofen.model.in.SearchClubPara;
import com.obnofen.util.MyRow;

import rx.Observable;

public class BookingApi extends BaseApi {
    /**
     * Lazily created by getInstance and then kept for the life of the class, together with
     * whatever Context it was built with.
     */
    private static BookingApi sApi;

    /**
     * Only the Context passed on the first call is used; later calls return the cached instance
     * and ignore their argument.
     */
    public static BookingApi getInstance(Context context) {
        if (sApi == null) {
            sApi = new BookingApi(context);
        }
        return sApi;
    }

    /**
     * Being public, this constructor skips the cache, so calling it directly gives an instance
     * separate from the one getInstance returns.
     */
    public BookingApi(Context context) {
        super(context);
    }

    /**
     * Sends an empty row, so the request carries only the function name.
     */
    public Observable<Result> GetAreaList() {
        String func = "GetAreaList";
        MyRow row = new MyRow();
        return this.getObservable(func, row);
    }

    public Observable<Result> HotArea() {
        String func = "HotArea";
        MyRow row = new MyRow();
        return this.getObservable(func, row);
    }

    public Observable<Result> SearchClub(SearchClubPara para) {
        String func = "SearchClub";

        MyRow row = new MyRow();

        // Both coordinates go out only when latitude is strictly positive. For example, a latitude
        // of 0 or -33.9 omits the latitude and longitude keys entirely, while 31.2 sends both.
        // Longitude itself is never checked.
        if (para.Latitude > 0d) {
            row.put("latitude", para.Latitude);
            row.put("longitude", para.Longitude);
        }
        // Distance and paging are put whether or not coordinates were added.
        row.put("distance", para.distance);
        row.put("page", para.PageIndex);
        row.put("pagesize", para.PageSize);

        // These fields are put unconditionally, whatever value the SearchClubPara holds.
        row.put("cityname", para.cityname);
        row.put("seoname", para.seoname);
        row.put("seotype", para.seotype);
        row.put("seosort", para.seosort);
        row.put("type", para.type);
        return getObservable(func, row);
    }

    public Observable<Result> GetClubDetail(String clubid) {
        String func = "GetClubDetail";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        return this.getObservable(func, row);
    }

    public Observable<Result> GetMainPicture(String clubid) {
        String func = "GetMainPicture";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        return this.getObservable(func, row);
    }

    public Observable<Result> GetClubZone(String clubid) {
        String func = "GetClubZone";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        return this.getObservable(func, row);
    }

    public Observable<Result> GetStartDate(String clubid, String isspecial) {
        String func = "GetStartDate";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        row.put("isspecial", isspecial);
        return this.getObservable(func, row);
    }

    public Observable<Result> GetTimeList(String clubid, String memno, String date) {
        String func = "GetTimeList";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        row.put("memno", memno);
        row.put("date", date);
        return this.getObservable(func, row);
    }

    /**
     * All five QueryTeetime fields are copied under keys that match their field names.
     */
    public Observable<Result> SearchTeetime(QueryTeetime teetime) {
        String func = "SearchTeetime";
        MyRow row = new MyRow();
        row.put("clubid", teetime.clubid);
        row.put("date", teetime.date);
        row.put("time", teetime.time);
        row.put("searchtimes", teetime.searchtimes);
        row.put("zone", teetime.zone);
        return this.getObservable(func, row);
    }

    public Observable<Result> GetMemberMsg(String clubid) {
        String func = "GetMemberMsg";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        return this.getObservable(func, row);
    }

    /**
     * Locks a slot identified by four values. PlayDate is sent as "teedate" and startteetime as
     * "teetime", so the keys differ from the field names.
     */
    public Observable<Result> AddLock(OrderInfo orderInfo) {
        String func = "AddLock";
        MyRow row = new MyRow();
        row.put("clubid", orderInfo.clubid);
        row.put("zonecode", orderInfo.zonecode);
        row.put("teedate", orderInfo.PlayDate);
        row.put("teetime", orderInfo.startteetime);
        return this.getObservable(func, row);
    }

    /**
     * Only the club id is sent, so the request names no date, time or zone for the slot being
     * unlocked.
     */
    public Observable<Result> UnLockTeeTime(String clubid) {
        String func = "UnLockTeeTime";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        return this.getObservable(func, row);
    }

    /**
     * Uses the same date, time and zone keys as GetTeetimeFriendPrice, but the values come from
     * separate arguments here instead of an OrderInfo.
     */
    public Observable<Result> GetTeetimeCustomerPrice(String clubid, String date, String time, String zone, String isspecial) {
        String func = "GetTeetimeCustomerPrice";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        row.put("date", date);
        row.put("time", time);
        row.put("zone", zone);
        row.put("isspecial", isspecial);
        return this.getObservable(func, row);
    }

    /**
     * Sends the same four slot values under the same keys as AddLock, plus the follow-on zone and
     * tee time, contact details and the special flag.
     */
    public Observable<Result> SaveGolfOrder(OrderInfo orderInfo) {
        String func = "SaveGolfOrder";
        MyRow row = new MyRow();
        row.put("clubid", orderInfo.clubid);
        row.put("teedate", orderInfo.PlayDate);
        row.put("teetime", orderInfo.startteetime);
        row.put("zonecode", orderInfo.zonecode);
        row.put("nextzonecode", orderInfo.nextzonecode);
        row.put("nextteetime", orderInfo.nextteetime);
        row.put("remark", orderInfo.remark);
        row.put("usergroup", orderInfo.usergroup);
        row.put("contacts", orderInfo.contacts);
        row.put("mobleno", orderInfo.mobleno);
        row.put("isspecial", orderInfo.isspecial);

        return this.getObservable(func, row);
    }

    public Observable<Result> GetMemberQuantity(String clubid, String identity) {
        String func = "GetMemberQuantity";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        row.put("identity", identity);
        return this.getObservable(func, row);
    }

    /**
     * Unlike AddLock and SaveGolfOrder, this method reads PlayTime rather than startteetime for
     * the "time" key, so the two OrderInfo fields must be kept consistent by the caller.
     */
    public Observable<Result> GetTeetimeFriendPrice(OrderInfo orderInfo, String fid) {
        String func = "GetTeetimeFriendPrice";
        MyRow row = new MyRow();
        row.put("clubid", orderInfo.clubid);
        row.put("fid", fid);
        row.put("date", orderInfo.PlayDate);
        row.put("time", orderInfo.PlayTime);
        row.put("zone", orderInfo.zonecode);
        return this.getObservable(func, row);
    }

    public Observable<Result> GetClubPicture(String clubid) {
        String func = "GetClubPicture";
        MyRow row = new MyRow();
        row.put("clubid", clubid);
        return this.getObservable(func, row);
    }

    public Observable<Result> MyOrderDetail(String orderid) {
        String func = "MyOrderDetail";
        MyRow row = new MyRow();
        row.put("orderid", orderid);
        return this.getObservable(func, row);
    }

    public Observable<Result> GolfOrderCancel(String orderid, String reason) {
        String func = "GolfOrderCancel";
        MyRow row = new MyRow();
        row.put("orderid", orderid);
        row.put("reason", reason);
        return this.getObservable(func, row);
    }

    /**
     * Paging here uses the key "pageindex", whereas SearchClub sends its page number under "page".
     */
    public Observable<Result> MyOrderList(int pageindex, int pagesize, String key) {
        String func = "MyOrderList";
        MyRow row = new MyRow();
        row.put("pageindex", pageindex);
        row.put("pagesize", pagesize);
        row.put("key", key);
        return this.getObservable(func, row);
    }

}

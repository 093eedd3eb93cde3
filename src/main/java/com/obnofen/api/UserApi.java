/*
 * Builds requests for a remote user-account service and returns each one as an RxJava
 * Observable<Result>. Nearly every method names an operation string, fills a MyRow of key-value
 * parameters, and passes both to the getObservable method inherited from BaseApi, which does the
 * sending. UploadFile is the one exception: it posts a file itself through OkHttpHelper and sets
 * its own schedulers. Instances are meant to be shared through getInstance, which caches the first
 * one created. No method keeps any state between calls, so nothing here enforces an order between
 * related calls such as requesting, checking and using a verification code.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.common.R;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;
import com.obnofen.util.OkHttpHelper;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each method here is a thin wrapper. The parameter keys it writes into MyRow must match what the
 * server expects for that operation, so renaming a key or an operation string changes the request
 * on the wire.
 */
public class UserApi extends BaseApi {
	/**
	 * Holds the instance that getInstance created first, and stays null until getInstance is first
	 * called.
	 */
	private static UserApi sApi;

	/**
	 * The first call builds the instance with the given context. Every later call returns that
	 * same object and ignores the context it is passed, so the first caller's context is the one
	 * kept.
	 */
	public static UserApi getInstance(Context context) {
		if (null == sApi) {
			sApi = new UserApi(context);
		}
		return sApi;
	}

	/**
	 * This constructor is public, so calling new UserApi directly gives a separate object that
	 * getInstance does not cache.
	 */
	public UserApi(Context context) {
		super(context);
	}

	/**
	 * This is the only method here that calls the three-argument getObservable overload, passing
	 * true. The four values go under the keys username, password, udid and source.
	 */
	public Observable<Result> Login(String usr, String pwd, String udid, String source) {
		String operation = "Login";
		MyRow param = new MyRow();
		param.put("username", usr);
		param.put("password", pwd);
		param.put("udid", udid);
		param.put("source", source);
		return getObservable(operation, param, true);
	}

	/**
	 * Sends an empty MyRow, so the request carries no parameters of its own beyond whatever
	 * getObservable adds.
	 */
	public Observable<Result> GetLoginInfo() {
		String operation = "GetLoginInfo";
		MyRow param = new MyRow();
		return getObservable(operation, param);
	}

	public Observable<Result> BindMemerClubList() {
		String operation = "BindMemerClubList";
		MyRow param = new MyRow();
		return getObservable(operation, param);
	}

	public Observable<Result> MyMenuNotify() {
		String operation = "MyMenuNotify";
		MyRow param = new MyRow();
		return getObservable(operation, param);
	}

	/**
	 * The operation string is SignDevice, without the trailing s of the method name. The device id
	 * comes from the static C.udid, not from an argument, so it must already be set before this is
	 * called.
	 */
	public Observable<Result> SignDevices(String registrationId) {
		String operation = "SignDevice";
		MyRow param = new MyRow();
		param.put("udid", C.udid);
		param.put("regid", registrationId);
		param.put("devmodel", U.getDevmodel());
		// ostype is fixed at 1 for every call, and vers is read from sContext, which comes from
		// BaseApi.
		param.put("ostype", 1);
		param.put("vers", U.getVersion(sContext));
		return getObservable(operation, param);
	}

	/**
	 * Unlike the other methods, this does not go through getObservable; it posts the file at
	 * filePath to serverUrl under the form field name fileUpload.
	 */
	public Observable<Result> UploadFile(final String filePath, final String serverUrl) {
		// Observable.create runs call once for each subscription, so subscribing twice uploads
		// twice. subscribeOn(Schedulers.io()) keeps the blocking post off the caller's thread, and
		// observeOn delivers onNext and onError on the Android main thread.
		return Observable.create(new Observable.OnSubscribe<Result>() {

			@Override
			public void call(Subscriber<? super Result> subscriber) {
				// Starts with code 10099, but this object is emitted only on the success path,
				// after its code has been replaced with RT.SUCCESS.
				Result result = new Result(10099);

				try {
					// Blocks until the server answers. The response body string becomes
					// result.obj.
					String _result = OkHttpHelper.getInstance().postFile(serverUrl, filePath, "fileUpload");
					result.code = RT.SUCCESS;
					result.obj = _result;
					subscriber.onNext(result);
					subscriber.onCompleted();
				} catch (Exception e) {
					// Every exception becomes a plain Throwable carrying the localized
					// network_problem text. The original exception is not attached, so subscribers
					// see the same message whatever failed.
					String msg = ViewHelper.getString(sContext, R.string.network_problem);
					subscriber.onError(new Throwable(msg));
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public Observable<Result> getLoginOut() {
		String operation = "LoginOut";
		MyRow param = new MyRow();
		return getObservable(operation, param);
	}

	public Observable<Result> getIsExistPayPassword() {
		String operation = "IsExistPayPassword";
		MyRow param = new MyRow();
		return getObservable(operation, param);
	}

	/**
	 * Sends the old and new login passwords with type 0. getUpdatePayPassword uses the same shape
	 * of request with type 1 and keys prefixed with pay.
	 */
	public Observable<Result> getUpdatePassword(String oldpassword, String newpassword, int type) {
		String operation = "UpdatePassword";
		MyRow param = new MyRow();
		param.put("oldpassword", oldpassword);
		param.put("newpassword", newpassword);
		param.put("type", 0);
		return getObservable(operation, param);
	}

	public Observable<Result> getUpdatePayPassword(String oldpaypassword, String newpaypassword, int type) {
		String operation = "UpdatePayPassword";
		MyRow param = new MyRow();
		param.put("oldpaypassword", oldpaypassword);
		param.put("newpaypassword", newpaypassword);
		param.put("type", 1);
		return getObservable(operation, param);
	}

	/**
	 * 付款密码校验
	 * 
	 * @param value
	 * @return
	 */
	public Observable<Result> GetPaymentPasswordVerificationApi(String value) {
		// Sends the payment password under the key paypassword for the server to check. The
		// outcome comes back in the Result.
		String operation = "PaymentPasswordVerification";
		MyRow param = new MyRow();
		param.put("paypassword", value);
		return getObservable(operation, param);
	}

	/*
	 * 关注
	 */
	public Observable<Result> FocusClub(String clubid) {
		// The operation string is EditCustomerFavorites, not a name derived from FocusClub.
		String operation = "EditCustomerFavorites";
		MyRow param = new MyRow();
		param.put("clubid", clubid);
		return getObservable(operation, param);
	}

	/*
	 * 发送绑定验证码
	 */
	public Observable<Result> MembersBindingSendCode(String mobile, String clubid) {
		String operation = "MembersBindingSendCode";
		MyRow param = new MyRow();
		param.put("mobile", mobile);
		param.put("clubid", clubid);
		return getObservable(operation, param);
	}

	/*
	 * 绑定会籍
	 */
	public Observable<Result> MembersBinding(String mobile, String code, String clubid) {
		// Takes the mobile and code as well as clubid. The code is passed through here without
		// being checked.
		String operation = "MembersBinding";
		MyRow param = new MyRow();
		param.put("mobile", mobile);
		param.put("code", code);
		param.put("clubid", clubid);
		return getObservable(operation, param);
	}

	/*
	 * 获取我的钱包数据
	 */
	public Observable<Result> MyWallet() {
		String operation = "MyWallet";
		MyRow param = new MyRow();
		return getObservable(operation, param);
	}

	/*
	 * 修改个人信息
	 */
	public Observable<Result> UpdateProfile(String name, String sex, String birth, String sign, String smallimgurl) {
		String operation = "UpdateProfile";
		MyRow param = new MyRow();
		param.put("name", name);
		param.put("sex", sex);
		param.put("birth", birth);
		param.put("sign", sign);
		param.put("smallimgurl", smallimgurl);
		return getObservable(operation, param);
	}

	/*
	 * 获取二维码列表
	 */
	public Observable<Result> MyQrCode() {
		String operation = "MyQrCode";
		MyRow param = new MyRow();
		return getObservable(operation, param);
	}

	/*
	 * 设成默认会籍
	 */
	public Observable<Result> DefaultMemberClub(String clubid) {
		String operation = "DefaultMemberClub";
		MyRow param = new MyRow();
		param.put("clubid", clubid);
		return getObservable(operation, param);
	}

	/**
	 * 解绑会员
	 * 
	 * @param clubid
	 * @return
	 */
	public Observable<Result> UnbundlingMember(String clubid) {
		String operation = "UnbundlingMember";
		MyRow param = new MyRow();
		param.put("clubid", clubid);
		return getObservable(operation, param);
	}

	/**
	 * pageindex and pagesize go in as ints, and clubname goes in as the string the caller passes.
	 */
	public Observable<Result> GetMemberClubList(int pageindex, int pagesize, String clubname) {
		String operation = "GetMemberClubList";
		MyRow param = new MyRow();
		param.put("pageindex", pageindex);
		param.put("pagesize", pagesize);
		param.put("clubname", clubname);
		return getObservable(operation, param);
	}

	/*
	 * 忘记登录密码
	 */
	public Observable<Result> ForgetLoginPassword(String mobile, String code, String password) {
		String operation = "ForgetLoginPassword";
		MyRow param = new MyRow();
		param.put("mobile", mobile);
		param.put("code", code);
		param.put("password", password);
		return getObservable(operation, param);
	}

	/**
	 * This call and AuditVerificationCode both key on mobile. Each is a separate request, with no
	 * shared state between them.
	 */
	public Observable<Result> AskCheckCodeForForgetLogin(String mobile) {
		String operation = "AskCheckCodeForForgetLogin";
		MyRow param = new MyRow();
		param.put("mobile", mobile);
		return getObservable(operation, param);
	}

	public Observable<Result> AuditVerificationCode(String mobile, String code) {
		String operation = "AuditVerificationCode";
		MyRow param = new MyRow();
		param.put("mobile", mobile);
		param.put("code", code);
		return getObservable(operation, param);
	}

	public Observable<Result> AskCheckCodeForRegister(String mobile) {
		String operation = "AskCheckCodeForRegister";
		MyRow param = new MyRow();
		param.put("mobile", mobile);
		return getObservable(operation, param);
	}

	/**
	 * recommendcode is sent alongside the registration fields just as given.
	 */
	public Observable<Result> RegisterCustomer(String mobile, String code, String password, String recommendcode) {
		String operation = "RegisterCustomer";
		MyRow param = new MyRow();
		param.put("mobile", mobile);
		param.put("code", code);
		param.put("password", password);
		param.put("recommendcode", recommendcode);
		return getObservable(operation, param);
	}

	/**
	 * 我的优惠券列表
	 * 
	 * @param isvalid
	 * @param orderid
	 * @param ordertype
	 * @return
	 */
	public Observable<Result> MyCoupons(String isvalid, String orderid, String ordertype) {
		String operation = "MyCoupons";
		MyRow param = new MyRow();
		// All three filters are strings here. GettingOrderCoupons sends ordertype as an int
		// instead.
		param.put("isvalid", isvalid);
		param.put("orderid", orderid);
		param.put("ordertype", ordertype);
		return getObservable(operation, param);
	}

	/**
	 * 根据定位获取经常去的球会
	 * 
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public Observable<Result> CommonCustomerClub(Double latitude, Double longitude) {
		String operation = "CommonCustomerClub";
		MyRow param = new MyRow();
		// The coordinates go in as boxed Double values, exactly as passed.
		param.put("latitude", latitude);
		param.put("longitude", longitude);
		return getObservable(operation, param);
	}

	/**
	 * 删除会员
	 * 
	 * @param fid
	 * @return
	 */
	public Observable<Result> DeleteFriend(String fid) {
		String operation = "DeleteFriend";
		MyRow param = new MyRow();
		param.put("fid", fid);
		return getObservable(operation, param);
	}

	/**
	 * 修改昵称
	 * 
	 * @param fid
	 * @param name
	 * @return
	 */
	public Observable<Result> UpdateFriend(String fid, String name) {
		String operation = "UpdateFriend";
		MyRow param = new MyRow();
		param.put("fid", fid);
		param.put("name", name);
		return getObservable(operation, param);
	}

	/**
	 * 获取会员列表
	 * 
	 * @param clubid
	 * @return
	 */
	public Observable<Result> CustomerFriendList(String clubid) {
		String operation = "CustomerFriendList";
		MyRow param = new MyRow();
		param.put("clubid", clubid);
		return getObservable(operation, param);
	}

	/**
	 * 获取会员详细
	 * 
	 * @param clubid
	 * @param id
	 * @return
	 */
	public Observable<Result> CustomerFriendItem(String clubid, String id) {
		// The id parameter is sent under the key fid, matching the key DeleteFriend and
		// UpdateFriend use.
		String operation = "CustomerFriendItem";
		MyRow param = new MyRow();
		param.put("clubid", clubid);
		param.put("fid", id);
		return getObservable(operation, param);
	}

	/**
	 * 创建会员
	 * 
	 * @param fid
	 * @param name
	 * @return
	 */
	public Observable<Result> CreateFriend(String fid, String name) {
		String operation = "CreateFriend";
		MyRow param = new MyRow();
		param.put("fid", fid);
		param.put("name", name);
		return getObservable(operation, param);
	}

	/**
	 * 获取会员详细
	 * 
	 * @param qrcode
	 * @param phone
	 * @return
	 */
	public Observable<Result> GetCustomerInfoByQrCode(String qrcode, String phone) {
		String operation = "GetCustomerInfoByQrCode";
		MyRow param = new MyRow();
		param.put("qrcode", qrcode);
		param.put("phone", phone);
		return getObservable(operation, param);
	}

	/**
	 * 交友邀请
	 */
	public Observable<Result> InviteMakingFriend(String customerid, String alias) {
		String operation = "InviteMakingFriend";
		MyRow param = new MyRow();
		param.put("customerid", customerid);
		// The alias parameter is sent under the key nickname. CreateFriendByCode sends its alias
		// under name instead.
		param.put("nickname", alias);
		return getObservable(operation, param);
	}

	/**
	 * 免审验证码
	 * 
	 * @param mobile
	 * @return
	 */
	public Observable<Result> SendFriendCode(String mobile) {
		String operation = "SendFriendCode";
		MyRow param = new MyRow();
		param.put("mobile", mobile);
		return getObservable(operation, param);
	}

	/**
	 * 交友(免审)
	 * 
	 * @param mobile
	 * @param alias
	 * @param code
	 * @return
	 */
	public Observable<Result> CreateFriendByCode(String mobile, String alias, String code) {
		String operation = "CreateFriendByCode";
		MyRow param = new MyRow();
		param.put("mobile", mobile);
		param.put("name", alias);
		// Takes the code from SendFriendCode for the same mobile. Each request stands alone,
		// though.
		param.put("code", code);
		return getObservable(operation, param);
	}

	/**
	 * 检查匹配朋友号码
	 * 
	 * @param mobilegroup
	 * @return
	 */
	public Observable<Result> CheckFriendMobile(String mobilegroup) {
		String operation = "CheckFriendMobile";
		MyRow param = new MyRow();
		// mobilegroup is sent as a single string. Any joining of several numbers happens before
		// this call.
		param.put("mobilegroup", mobilegroup);
		return getObservable(operation, param);
	}

	/**
	 * 验证当前返回数据的内容
	 * 
	 * @param blank
	 * @param account
	 * @param name
	 * @param cash
	 * @return
	 */
	public Observable<Result> VerificationOfCurrentData(String blank, String account, String name, String cash) {
		String operation = "VerificationOfCurrentData";
		MyRow param = new MyRow();
		// The key is spelled blank, and it must stay that way to match the request this operation
		// expects.
		param.put("blank", blank);
		param.put("account", account);
		param.put("name", name);
		param.put("cash", cash);
		return getObservable(operation, param);
	}

	/**
	 * 提现申请
	 * 
	 * @param blank
	 * @param account
	 * @param name
	 * @param cash
	 * @param paypassword
	 * @return
	 */
	public Observable<Result> WithdrawalApplication(String blank, String account, String name, String cash,
			String paypassword) {
		// Sends the same four fields as VerificationOfCurrentData, plus paypassword.
		String operation = "WithdrawalApplication";
		MyRow param = new MyRow();
		param.put("blank", blank);
		param.put("account", account);
		param.put("name", name);
		param.put("cash", cash);
		param.put("paypassword", paypassword);
		return getObservable(operation, param);
	}

	/**
	 * 我的钱包记录
	 * 
	 * @param pageindex
	 * @param pagesize
	 * @return
	 */
	public Observable<Result> MyWalletDetail(int pageindex, int pagesize) {
		String operation = "MyWalletDetail";
		MyRow param = new MyRow();
		param.put("pageindex", pageindex);
		param.put("pagesize", pagesize);
		return getObservable(operation, param);
	}

	/**
	 * 获取可用优惠券
	 * 
	 * @param orderid
	 * @param ordertype
	 * @return
	 */
	public Observable<Result> GettingOrderCoupons(String orderid, int ordertype) {
		String operation = "GettingOrderCoupons";
		MyRow param = new MyRow();
		param.put("orderid", orderid);
		// ordertype is put as an int, so it goes into MyRow as a number rather than text.
		param.put("ordertype", ordertype);
		return getObservable(operation, param);
	}

	/**
	 * 消息更新状态
	 * 
	 * @param id
	 * @return
	 */
	public Observable<Result> MyNotifyUpdateStatus(String id) {
		String operation = "MyNotifyUpdateStatus";
		MyRow param = new MyRow();
		// The id parameter is sent under the key notifyid.
		param.put("notifyid", id);
		return getObservable(operation, param);
	}

	/**
	 * 获取个人消息列表
	 * 
	 * @param clubid
	 * @param pageindex
	 * @param pagesize
	 * @return
	 */
	public Observable<Result> MyNotify(String clubid, int pageindex, int pagesize) {
		// clubid is sent together with the paging values, as in the other paged calls.
		String operation = "MyNotify";
		MyRow param = new MyRow();
		param.put("clubid", clubid);
		param.put("pageindex", pageindex);
		param.put("pagesize", pagesize);
		return getObservable(operation, param);
	}

	/**
	 * 完成朋友交友
	 * 
	 * @param fid
	 * @return
	 */
	public Observable<Result> FeedbackToFriend(String fid) {
		String operation = "FeedbackToFriend";
		MyRow param = new MyRow();
		// The fid parameter is sent under the key id.
		param.put("id", fid);
		return getObservable(operation, param);
	}

	/**
	 * 忘记支付密码
	 * 
	 * @param code
	 * @param paypassword
	 * @return
	 */
	public Observable<Result> ForgetPayPassword(String code, String paypassword) {
		// No mobile is sent. The code and new payment password are the only parameters.
		String operation = "ForgetPayPassword";
		MyRow param = new MyRow();
		param.put("code", code);
		param.put("paypassword", paypassword);
		return getObservable(operation, param);
	}

	/**
	 * Sends no parameters, unlike AskCheckCodeForForgetLogin, which needs a mobile number.
	 */
	public Observable<Result> AskCheckCodeForForgetPay() {
		String operation = "AskCheckCodeForForgetPay";
		MyRow param = new MyRow();
		return getObservable(operation, param);
	}

	public Observable<Result> AuditVerificationCodeForgetPay(String code) {
		// Sends only the code. The result tells whether the server accepted it.
		String operation = "AuditVerificationCodeForgetPay";
		MyRow param = new MyRow();
		param.put("code", code);
		return getObservable(operation, param);
	}

	/**
	 * 历史记录
	 * 
	 * @return
	 */
	public Observable<Result> GetQuery() {
		// Sends no parameters. The stored entries come back in the Result.
		String operation = "GetQuery";
		MyRow param = new MyRow();
		return getObservable(operation, param);
	}

	/**
	 * 加入历史数据
	 * 
	 * @param name
	 * @return
	 */
	public Observable<Result> AddQuery(String name) {
		String operation = "AddQuery";
		MyRow param = new MyRow();
		// The name parameter is sent under the key keyword.
		param.put("keyword", name);
		return getObservable(operation, param);
	}

	/*
	 * 获取banner详细
	 */
	public Observable<Result> GetMainPicDetail(String id) {
		// Sends the id as passed, under the key id.
		String operation = "GetMainPicDetail";
		MyRow param = new MyRow();
		param.put("id", id);
		return getObservable(operation, param);
	}

	/*
	 * 获取优惠券信息
	 */
	public Observable<Result> GetCouponsClub(String id) {
		String operation = "GetCouponsClub";
		MyRow param = new MyRow();
		// The id parameter is sent under the key couponsid.
		param.put("couponsid", id);
		return getObservable(operation, param);
	}

	/**
	 * 获取启动图片
	 * 
	 * @param type
	 * @return
	 */
	public Observable<Result> GetLoadPictures(String type) {
		String operation = "GetLoadPictures";
		MyRow param = new MyRow();
		// The type parameter is sent under the key screentype, as a string.
		param.put("screentype", type);
		return getObservable(operation, param);
	}
}

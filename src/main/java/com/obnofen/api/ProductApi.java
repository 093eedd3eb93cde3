/*
 * Covers the shop side: product lists, pictures and detail; shopping orders with submit, cancel,
 * detail and list; and recharge orders. Each method maps its arguments onto the server's keys in a
 * new MyRow and returns the inherited getObservable for the operation, which is often named
 * without the Api suffix that the Java method carries.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.model.in.ProductListPara;
import com.obnofen.util.MyRow;

import rx.Observable;

public class ProductApi extends BaseApi {
	private static ProductApi sProductApi;

	/**
	 * The cached instance lives in sProductApi; once it exists, the context passed on later calls
	 * is ignored.
	 */
	public static ProductApi getInstance(Context context) {
		if (null == sProductApi) {
			sProductApi = new ProductApi(context);
		}
		return sProductApi;
	}

	public ProductApi(Context context) {
		super(context);
	}

	public Observable<Result> GetValidProductList(ProductListPara param) {
		String operation = "GetValidProductList";
		MyRow postParam = new MyRow();
		// Five fields of ProductListPara are copied: ClubID, PageIndex, PageSize, Keyword and
		// Productid, each sent under its lowercased name.
		postParam.put("clubid", param.ClubID);
		postParam.put("pageindex", param.PageIndex);
		postParam.put("pagesize", param.PageSize);
		postParam.put("keyword", param.Keyword);
		postParam.put("productid", param.Productid);
		return getObservable(operation, postParam);
	}

	/**
	 * 获取商品图片
	 * 
	 * @param id
	 * @param type
	 * @return
	 */
	public Observable<Result> GetProductPicsApi(String id, int type) {
		String operation = "GetProductPics";
		MyRow param = new MyRow();
		param.put("pid", id);
		// The int type argument goes out under the key ismain.
		param.put("ismain", type);
		return getObservable(operation, param);
	}

	public Observable<Result> SubmitShoppingOrderApi(String pid, String contactsname, String contactstel, String remark,
			int quantity) {
		String operation = "SubmitShoppingOrder";
		MyRow param = new MyRow();
		param.put("pid", pid);
		param.put("contactsname", contactsname);
		param.put("contactstel", contactstel);
		param.put("remark", remark);
		// the server always receives a quantity of one
		param.put("quantity", 1);
		return getObservable(operation, param);
	}

	public Observable<Result> GetCancelShoppingOrderApi(String orderid, String remark) {
		String operation = "CancelShoppingOrder";
		MyRow param = new MyRow();
		// orderid is sent as sid and remark as reason for the CancelShoppingOrder operation.
		param.put("sid", orderid);
		param.put("reason", remark);
		return getObservable(operation, param);
	}

	public Observable<Result> GetProductDetailByID(String id) {
		String operation = "GetProductDetailByID";
		MyRow param = new MyRow();
		param.put("pid", id);
		return getObservable(operation, param);
	}

	/**
	 * 获取商城订单详细
	 * 
	 * @param id
	 * @return
	 */
	public Observable<Result> GetShoppingOrderDetailApi(String id) {
		String operation = "GetShoppingOrderDetail";
		MyRow param = new MyRow();
		// Here the order id keeps the key orderid, unlike the cancel call above, which uses sid.
		param.put("orderid", id);
		return getObservable(operation, param);
	}

	/**
	 * 提交充值流水单
	 * 
	 * @param amount
	 * @param remark
	 * @param ordertype
	 * @param targetuid
	 * @return
	 */
	public Observable<Result> SubmitRechargeOrder(String amount, String remark, int ordertype, String targetuid) {
		String operation = "SubmitRechargeOrder";
		MyRow param = new MyRow();
		param.put("amount", amount);
		param.put("remark", remark);
		// ordertype is sent under the key type, and amount stays a string.
		param.put("type", ordertype);
		param.put("targetuid", targetuid);
		return getObservable(operation, param);
	}

	/**
	 * 获取商城订单列表
	 * 
	 * @param clubid
	 * @param ordertype
	 * @param pageindex
	 * @param pagesize
	 * @param key
	 * @return
	 */
	public Observable<Result> GetShoppingOrderList(String clubid, int ordertype, int pageindex, int pagesize,
			String key) {
		String operation = "GetShoppingOrderList";
		MyRow param = new MyRow();
		// ordertype, pageindex and pagesize are ints, while clubid and key are strings passed
		// through untouched.
		param.put("clubid", clubid);
		param.put("ordertype", ordertype);
		param.put("pageindex", pageindex);
		param.put("pagesize", pagesize);
		param.put("key", key);
		return getObservable(operation, param);
	}
}

/*
 * In-memory session cache filled from call Results. Each cache method keeps data only from a
 * successful, non-empty Result. clear resets the member fields and counters, and leaves city, area
 * and ad caches in place.
 */
package com.obnofen.domain;

import com.obnofen.model.out.MemberInfo;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * 运行期缓存的会话数据
 */
public class Session {
	// 当前登录会员, 未登录时为空会员
	public MemberInfo m = new MemberInfo();
	public String city;
	// 全部地区, 以及按省分组的城市(code,name,child)
	public MyData allAreaList, allAreaMap;
	public MyData hotArea, guildAd, myHomeClub;
	public int AATotal, CurOrderNum, UnreadMsg;

	/**
	 * Groups a flat area list that is expected in order, with each province row followed by its
	 * cities. A row whose parent equals the current group's code joins that group, and any other
	 * row starts a new group. A group enters allAreaMap only when it gets its first child, so [P1,
	 * C1 with parent P1, P2] gives one entry P1 with child [C1], and P2 is left out.
	 */
	public void cacheAreaList(Result result) {
		allAreaList = dataOf(result);
		allAreaMap = null;
		if (allAreaList == null) {
			return;
		}
		allAreaMap = new MyData();
		MyRow city = null;
		for (MyRow item : allAreaList) {
			if (city != null && item.getString("parent").equals(city.getString("code"))) {
				MyData child = (MyData) city.get("child");
				if (child == null) {
					child = new MyData();
					city.put("child", child);
					allAreaMap.add(city);
				}
				child.add(item);
			} else {
				city = new MyRow();
				city.put("code", item.getString("code"));
				city.put("name", item.getString("name"));
			}
		}
	}

	public void cacheAreaHot(Result result) {
		hotArea = dataOf(result);
	}

	public void cacheGuildAd(Result result) {
		guildAd = dataOf(result);
	}

	// 未读消息、订单数、AA待支付数
	public void cacheMessage(Result result) {
		if (result.code == RT.SUCCESS) {
			MyData data = dataOf(result);
			// With no usable data, an empty row is read instead, so each counter gets whatever
			// getInt returns for a missing key.
			MyRow row = data == null ? new MyRow() : data.get(0);
			UnreadMsg = row.getInt("NotifyTotal");
			CurOrderNum = row.getInt("OrderTotal");
			AATotal = row.getInt("AATotal");
		}
	}

	// 退出登录时清除会员数据
	public void clear() {
		m = new MemberInfo();
		myHomeClub = null;
		AATotal = 0;
		CurOrderNum = 0;
		UnreadMsg = 0;
	}

	private MyData dataOf(Result result) {
		if (result.code == RT.SUCCESS && result.data != null && result.data.size() > 0) {
			return result.data;
		}
		return null;
	}
}

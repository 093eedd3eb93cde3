/*
 * Fetches the flat area list, caches it in the session, and regroups it into a city-to-areas tree
 * in allAreaMap. Both fields become null together when no data arrives.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

/**
 * 获取地区列表
 */
public class GetAreaList extends OPBase {

	public GetAreaList(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object... params) throws Exception {
		MyRow para = new MyRow();
		Result result = operate("GetAreaList", para);
		// The result code is not checked here: a failed response carries an empty data set, so any
		// failure clears both caches.
		try{
			if(result.data!=null&&result.data.size()>0){
				C.session.allAreaList = result.data;
				C.session.allAreaMap = initCity(result.data);
			}else{
				C.session.allAreaList = null;
				C.session.allAreaMap = null;
			}
		}catch(Exception e){
			C.session.allAreaList = null;
			C.session.allAreaMap = null;
		}
		return result;
	}

	/**
	 * Relies on each city row coming right before its child rows; a city enters citylist only when
	 * its first child arrives. For example, A, A1(parent A), B, C, C1(parent C) gives [A{A1},
	 * C{C1}], and B is dropped because it has no children.
	 */
	private MyData initCity(MyData areaList) {
		MyData citylist = new MyData();
		String code = "";
		MyRow city = new MyRow();
		MyData area = new MyData();
		for (int i = 0; i < areaList.size(); i++) {
			MyRow item = areaList.get(i);
			if(code.equals("")){
				code = item.getString("code");
				city.put("code", item.getString("code"));
				city.put("name", item.getString("name"));
			}else if(item.getString("parent").equals(code)){
				if(city.size()==0){
					city.put("code", item.getString("code"));
					city.put("name", item.getString("name"));
				}
				boolean newCity = false;
				if(city.get("child")==null){
					newCity = true;
					area = new MyData();
				}else{
					area = (MyData) city.get("child");
				}
				area.add(item);
				city.put("child", area);
				if(newCity) citylist.add(city);
			}else{
				code = item.getString("code");
				city = new MyRow();
				area = new MyData();
				city.put("code", item.getString("code"));
				city.put("name", item.getString("name"));
			}
		}
		return citylist;
	}

}

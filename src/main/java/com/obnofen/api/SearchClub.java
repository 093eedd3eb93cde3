/*
 * Searches clubs from a SearchClubPara, mapping its distance, paging, cityname, seoname, seotype,
 * seosort and type fields onto keys for action SearchClub, with coordinates added conditionally.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.domain.SearchClubPara;
import com.obnofen.util.MyRow;

/**
 * 搜索球场
 */
public class SearchClub extends OPBase {

	public SearchClub(Context context) {
		super(context);
	}

	/**
	 * 需要参数
	 * @param 
	 * latitude, longitude (纬度大于0时才传),
	 * distance,
	 * page,
	 * pagesize,
	 * cityname,
	 * seoname,
	 * seotype,
	 * seosort,
	 * type
	 */
	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		SearchClubPara cpara = (SearchClubPara) params[0];
		// Coordinates are included only when Latitude is above zero: a Latitude of 0 or any
		// negative value leaves out both latitude and longitude, while distance is still added.
		if(cpara.Latitude>0){
			para.put("latitude", cpara.Latitude);
			para.put("longitude", cpara.Longitude);
		}
		para.put("distance", cpara.distance);
		para.put("page", cpara.PageIndex);
		para.put("pagesize", cpara.PageSize);
		para.put("cityname", cpara.cityname);
		para.put("seoname", cpara.seoname);
		para.put("seotype", cpara.seotype);
		para.put("seosort", cpara.seosort);
		para.put("type", cpara.type);
		Result result = operate("SearchClub",para);
		return result;
	}

}

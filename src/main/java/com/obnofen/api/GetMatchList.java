/*
 * Requests a paged list of matches: six positional arguments become keyed parameters for the
 * inherited operate call under action GetMatchList.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 球友活动列表
 */
public class GetMatchList extends OPBase {

	public GetMatchList(Context context) {
		super(context);
	}

	/**
	 * 球友赛列表
	 * @param 
	 * ClubID,
	 * PageIndex,
	 * PageSize,
	 * Keyword,
	 * Matchid,
	 * ShowOver
	 */
	@Override
	public Result execute(Object...params) throws Exception {
		// Arguments must arrive in the documented order; fewer than six throws
		// ArrayIndexOutOfBoundsException before operate is reached.
		MyRow para = new MyRow();
		para.put("clubid", params[0]);
		para.put("pageindex", params[1]);
		para.put("pagesize", params[2]);
		para.put("keyword", params[3]);
		para.put("matchid", params[4]);
		para.put("showover", params[5]);
		Result result = operate("GetMatchList",para);
		return result;
	}

}

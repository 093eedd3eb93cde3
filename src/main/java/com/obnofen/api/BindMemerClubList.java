/*
 * Fetches the member clubs bound to the current account through a GET call and caches them in the
 * session's myHomeClub, setting it to null when the list comes back empty.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取绑定的会员球场列表,结果保存到 C.session.myHomeClub
 */
public class BindMemerClubList extends OPBase {

	public BindMemerClubList(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		Result result = operate("BindMemerClubList", para);
		// On a failed call the previous myHomeClub is kept as it was, so earlier data stays until
		// a later call succeeds.
		if(result.code==RT.SUCCESS){
			try{
				if(result.data!=null&&result.data.size()>0){
					C.session.myHomeClub = result.data;
				}else{
					C.session.myHomeClub = null;
				}
			}catch(Exception e){
				C.session.myHomeClub = null;
			}
		}
		return result;
	}

}

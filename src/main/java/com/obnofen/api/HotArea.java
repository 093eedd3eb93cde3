/*
 * Fetches the popular areas and stores them in the session's hotArea. An empty reply, a failed
 * call or a parse error all set the cache to null.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 获取热门地区列表
 */
public class HotArea extends OPBase {

	public HotArea(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		Result result = operate("HotArea", para);
		try{
			if(result.data!=null&&result.data.size()>0){
				C.session.hotArea = result.data;
			}else{
				C.session.hotArea = null;
			}
		}catch(Exception e){
			C.session.hotArea = null;
		}
		return result;
	}

}

/*
 * Locks or releases a tee time: the first argument selects AddLock with four slot fields or
 * UnLockTeeTime with the club id alone.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 锁定选择的时间
 */
public class LockTeeTime extends OPBase {
	
	public LockTeeTime(Context context) {
		super(context);
	}

	/**
	 * Operate:1锁定,其他解锁
	     clubid:
		 zonecode:
		 teedate:
		 teetime:
	 */
	@Override
	public Result execute(Object... params) throws Exception {
		MyRow para = new MyRow();
		Result result = null;
		// equals(1) compares against a boxed Integer, so a Long 1 or the string "1" falls to the
		// unlock branch.
		if(params[0].equals(1)){
			para.put("clubid", params[1]);
			para.put("zonecode", params[2]);
			para.put("teedate", params[3]);
			para.put("teetime", params[4]);
			result = operate("AddLock", para);
		}else{
			para.put("clubid", params[1]);
			result = operate("UnLockTeeTime", para);
		}
		
		return result;
	}
	
}

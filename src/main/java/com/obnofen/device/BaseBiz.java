package com.obnofen.device;

public abstract class BaseBiz implements IBiz {

	public BaseBiz(BaseActivity ba) {
		this.ba = ba;
	}

	protected BaseActivity ba;
	public static int loginType = 0;

	@Override
	public int getLoginType() {
		return loginType;
	}

}

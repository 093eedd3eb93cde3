// Stand-in for AMap's com.amap.api.location.AMapLocation: a framework Location with its city and an error code (0 = located)
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String city;
	private int errorCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}

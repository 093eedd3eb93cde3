// Stand-in for the AMap navigation SDK's cell state holder (com.autonavi.tbt) that PhoneStateMonitor fills: the phone's cell, service and signal state
package com.autonavi.tbt;

import android.telephony.CellLocation;

final class CellStateHolder {
	long cellLocationTime;
	CellLocation cellLocation;
	boolean inService;
	String networkOperator;
	int mcc;
	int mnc;
	boolean isCdma;
	int signalDbm;

	// 运营商代码拆成 MCC（前三位）与 MNC
	static String[] splitOperator(String operator) {
		return new String[] { operator.substring(0, 3), operator.substring(3) };
	}
}

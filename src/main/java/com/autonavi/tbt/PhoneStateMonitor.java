package com.autonavi.tbt;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

final class PhoneStateMonitor extends PhoneStateListener {
    private CellStateHolder owner;

    private PhoneStateMonitor(CellStateHolder cellstateholder) {
        owner = cellstateholder;
    }

    PhoneStateMonitor(CellStateHolder cellstateholder, byte byte0) {
        this(cellstateholder);
    }

    @Override
    public final void onCellLocationChanged(CellLocation celllocation) {
        try {
            owner.cellLocationTime = System.currentTimeMillis();
            owner.cellLocation =celllocation;
            super.onCellLocationChanged(celllocation);
            return;
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public final void onServiceStateChanged(ServiceState servicestate) {
        try {
            if (servicestate.getState() == 0) {
                owner.inService = true;
                String as[] = CellStateHolder.splitOperator(owner.networkOperator);
                owner.mcc = Integer.parseInt(as[0]);
                owner.mnc = Integer.parseInt(as[1]);
            } else {
                owner.inService = false;
            }
            super.onServiceStateChanged(servicestate);
            return;
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalstrength) {
        try {
            if (owner.isCdma) {
                owner.signalDbm = signalstrength.getCdmaDbm();
            } else {
                owner.signalDbm = signalstrength.getGsmSignalStrength();
                if (owner.signalDbm == 99)
                    owner.signalDbm = -1;
                else
                    owner.signalDbm = owner.signalDbm * 2 - 113;
            }
             super.onSignalStrengthsChanged(signalstrength);
            return;
        } catch (Exception e) {
            return;
        }
    }

}

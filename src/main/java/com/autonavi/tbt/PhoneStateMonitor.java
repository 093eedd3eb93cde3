/*
 * Keeps a shared CellStateHolder current from telephony callbacks. Each callback writes one thing
 * into the holder's fields: the cell location with its time, the service state with the operator
 * codes, or a signal reading in dBm. Every handler catches its own exceptions, so a failed update
 * leaves the holder's earlier values in place and skips the superclass call.
 */
package com.autonavi.tbt;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

final class PhoneStateMonitor extends PhoneStateListener {
    private CellStateHolder owner;

    private PhoneStateMonitor(CellStateHolder holder) {
        owner = holder;
    }

    PhoneStateMonitor(CellStateHolder holder, byte byte0) {
        this(holder);
    }

    @Override
    public final void onCellLocationChanged(CellLocation cellLocation) {
        try {
            owner.cellLocationTime = System.currentTimeMillis();
            owner.cellLocation =cellLocation;
            super.onCellLocationChanged(cellLocation);
            return;
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        try {
            if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                owner.inService = true;
                // mcc and mnc are refreshed only on entering service. If splitting or parsing the
                // operator string throws, inService has already been set to true while mcc and mnc
                // keep their old values.
                String mccMnc[] = CellStateHolder.splitOperator(owner.networkOperator);
                owner.mcc = Integer.parseInt(mccMnc[0]);
                owner.mnc = Integer.parseInt(mccMnc[1]);
            } else {
                owner.inService = false;
            }
            super.onServiceStateChanged(serviceState);
            return;
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        try {
            if (owner.isCdma) {
                owner.signalDbm = signalStrength.getCdmaDbm();
            } else {
                owner.signalDbm = signalStrength.getGsmSignalStrength();
                // GSM readings are converted to dBm as value*2-113, so 20 gives -73. The reading
                // 99 is stored as -1 instead.
                if (owner.signalDbm == 99)
                    owner.signalDbm = -1;
                else
                    owner.signalDbm = owner.signalDbm * 2 - 113;
            }
             super.onSignalStrengthsChanged(signalStrength);
            return;
        } catch (Exception e) {
            return;
        }
    }

}

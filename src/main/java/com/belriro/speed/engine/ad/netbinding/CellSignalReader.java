/*
 * Returns the dBm of the first registered cell in TelephonyManager.getAllCellInfo. It reads LTE,
 * GSM and CDMA cells, and WCDMA cells from API 18.
 */
package com.belriro.speed.engine.ad.netbinding;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Reads the mobile signal of the registered cell, in dBm.
 */
public class CellSignalReader {
    /**
     * -1 when no registered cell can be read (no SIM, no permission, or a release before 4.2).
     */
    public static int readSignalStrength(Context context) {
        // getAllCellInfo and the CellInfo classes used here exist from API 17.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return -1;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return -1;
        }
        List<CellInfo> cells;
        try {
            // A SecurityException is turned into -1 here rather than passed to the caller.
            cells = tm.getAllCellInfo();
        } catch (SecurityException e) {
            return -1;
        }
        if (cells == null) {
            return -1;
        }
        // Unregistered neighbour cells are skipped. The first registered cell of a known type
        // gives the result, even if another cell is also registered.
        for (CellInfo cell : cells) {
            if (!cell.isRegistered()) {
                continue;
            }
            if (cell instanceof CellInfoLte) {
                return ((CellInfoLte) cell).getCellSignalStrength().getDbm();
            } else if (cell instanceof CellInfoGsm) {
                return ((CellInfoGsm) cell).getCellSignalStrength().getDbm();
            } else if (cell instanceof CellInfoCdma) {
                return ((CellInfoCdma) cell).getCellSignalStrength().getDbm();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                    && cell instanceof CellInfoWcdma) {
                return ((CellInfoWcdma) cell).getCellSignalStrength().getDbm();
            }
        }
        // Reached when no cell is registered, or when the registered ones are of another type.
        return -1;
    }
}

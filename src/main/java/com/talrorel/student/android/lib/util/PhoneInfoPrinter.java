/*
 * Reads a broad set of telephony details from the system TelephonyManager. They cover call state,
 * cell location, device and software identifiers, line and voicemail numbers, neighbouring cells,
 * network and SIM operator data, roaming and SIM presence. Each value is held in a local variable
 * inside printAndroid.
 */
package com.talrorel.student.android.lib.util;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public class PhoneInfoPrinter {

    public void printAndroid(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Several of these reads, such as device id, line number, SIM serial and subscriber id,
        // need the phone-state permission and throw SecurityException without it; cell location
        // also needs a location permission.
        int state = telephonyManager.getCallState();
        CellLocation cellLocation = telephonyManager.getCellLocation();
        String deviceId = telephonyManager.getDeviceId();
        String version = telephonyManager.getDeviceSoftwareVersion();
        String line1Number = telephonyManager.getLine1Number();
        List<NeighboringCellInfo> neighbors = telephonyManager.getNeighboringCellInfo();
        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        String networkOperator = telephonyManager.getNetworkOperator();
        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        int networkType = telephonyManager.getNetworkType();
        int phoneType = telephonyManager.getPhoneType();
        String simCountryIso = telephonyManager.getSimCountryIso();
        String simOperator = telephonyManager.getSimOperator();
        String simOperatorName = telephonyManager.getSimOperatorName();
        String simSerialNumber = telephonyManager.getSimSerialNumber();
        int simState = telephonyManager.getSimState();
        String subscriberId = telephonyManager.getSubscriberId();
        String voiceMailTag = telephonyManager.getVoiceMailAlphaTag();
        String voiceMailNumber = telephonyManager.getVoiceMailNumber();
        boolean hasIcc = telephonyManager.hasIccCard();
        boolean roaming = telephonyManager.isNetworkRoaming();
    }
}

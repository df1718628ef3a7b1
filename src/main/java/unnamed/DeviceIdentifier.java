/*
 * Works out a device id and a label for its kind, and toString returns them as "type:id". The
 * serial-number property is used when networking is unsupported or a serial id is forced. For one
 * firmware value the slot-zero IMEI is tried first. In all other cases the radio's device id is
 * used, labelled by phone type or by a forced type.
 */
package unnamed;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIdentifier {
    private String deviceId;
    private String idType;
    
    public DeviceIdentifier(Context context) {
        deviceId = "";
        idType = "";
        
        if(DeviceInfo2.isNetworkUnsupported(context) || AppConfig.forceSerialId) {
            deviceId = SystemProperties.get("ro.serialno", "");
            idType = "TWID";
            return;
        }
        
        if(!tryLoadSlotZero()) {
            deviceId = RadioTypeHelper.getDeviceId();
            
            if (TextUtils.isEmpty(AppConfig.forcedIdType)) {
                switch (RadioTypeHelper.getCurrentPhoneType()) {
                    case TelephonyManager.PHONE_TYPE_CDMA: {
                        idType = "MEID";
                        break;
                    } default: {
                        idType = "IMEI";
                        break;
                    }
                }
            } else idType = AppConfig.forcedIdType;
            
            // Under carrier VZW, an MEID of 15 or more characters keeps only its first 14, because
            // the substring end index is exclusive.
            if ("MEID".equals(idType) && "VZW".equals(AppConfig.carrierName) && deviceId != null && deviceId.length() >= 15) {
                deviceId = TextUtils.substring(deviceId, 0, 14);
            }
        }
    }
    
    private boolean tryLoadSlotZero() {
        // Returning true makes the constructor skip everything else, including the type choice and
        // the trimming. Returning false for any other firmware value sends the constructor to the
        // fallback.
        if ("001.01".equals(AppConfig.firmwareVersion)) {
            deviceId = RadioTypeHelper.getImei(0);
            
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = RadioTypeHelper.getDeviceId();
            }
            
            if (deviceId != null) {
                // Here the type is judged by length: 15 or more characters means IMEI and anything
                // shorter means MEID. A null id leaves idType as "".
                if (deviceId.length() >= 15) {
                    idType = "IMEI";
                } else {
                    idType = "MEID";
                }
            }
            
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public String toString() {
        // With both fields still empty, the result is just ":".
        return String.format("%s:%s", idType, deviceId);
    }
}

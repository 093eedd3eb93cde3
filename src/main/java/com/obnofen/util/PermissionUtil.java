/*
 * Checks four runtime permissions at once and starts the system request dialog when any is
 * missing.
 */
package com.obnofen.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {


    /**
     * The Activity's onRequestPermissionsResult can match this code to recognise the answer.
     */
    public static  int REQUEST_CODE_ASK_PERMISSIONS =123;

    public static boolean checkSelfPermission(Activity context){
        boolean result =true;
        // Returns true only when all four are granted; otherwise it asks for all four, including
        // ones already held, and returns false while the user's answer arrives later through the
        // Activity callback.
        if ( ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(context,
                    new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
                            Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_ASK_PERMISSIONS);
            result =false;
        }else{
            result = true;
        }
        return  result;
    }
}

package cn.com.lanrator.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.gallelor.android.ActiveMeeting7.R;

public class PermissionUtils {
    public static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] allPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final int[] permissionTitles = {
            R.string.imm_sysperm_cn_name_storage,
            R.string.imm_sysperm_cn_name_storage,
            R.string.imm_sysperm_cn_name_audio,
            R.string.imm_sysperm_cn_name_camera,
            R.string.imm_sysperm_cn_name_phone,
            R.string.imm_sysperm_cn_name_gps_location,
            R.string.imm_sysperm_cn_name_gps_location
    };

    public static final int[] permissionInfos =
            {
                    R.string.imm_sysperm_info_storage,
                    R.string.imm_sysperm_info_storage,
                    R.string.imm_sysperm_info_audio,
                    R.string.imm_sysperm_info_camera,
                    R.string.imm_sysperm_info_phone,
                    R.string.imm_sysperm_info_gps_location,
                    R.string.imm_sysperm_info_gps_location
            };

    public static boolean hasPermission(
            Context context, String permission)
    {
            // Android versions before M are automatically given permissions
            if (android.os.Build.VERSION.SDK_INT < 23) {
                return true;
            }
            // Android M and later: check the runtime permission
            return ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
    }
}

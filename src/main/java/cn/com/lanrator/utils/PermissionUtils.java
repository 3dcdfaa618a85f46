/*
 * Holds the runtime permissions the app uses, with display names and explanations kept in arrays
 * parallel to allPermissions, plus helpers to test one permission and to prompt for the
 * draw-over-other-apps setting. hasPermission and showPermissionTips both treat API levels below
 * 23 as already granted.
 */
package cn.com.lanrator.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import cn.com.lanrator.view.CustomDialog;
import cn.com.solvobex.utils.RomUtils;

import com.gallelor.android.ActiveMeeting7.R;

public class PermissionUtils {
    public static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Index i here matches index i in permissionTitles and permissionInfos, so the three arrays
     * must keep the same order and length; both storage entries and both location entries share
     * their text.
     */
    public static final String[] allPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Display names, parallel to allPermissions.
     */
    public static final int[] permissionTitles = {
            R.string.imm_sysperm_cn_name_storage,
            R.string.imm_sysperm_cn_name_storage,
            R.string.imm_sysperm_cn_name_audio,
            R.string.imm_sysperm_cn_name_camera,
            R.string.imm_sysperm_cn_name_phone,
            R.string.imm_sysperm_cn_name_gps_location,
            R.string.imm_sysperm_cn_name_gps_location
    };

    /**
     * Explanations, parallel to allPermissions and permissionTitles.
     */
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

    /**
     * Runtime permissions exist only from API 23; earlier versions grant them at install time, so
     * true is returned without a check.
     */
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

    /**
     * Asks once for the permission to show windows over other apps (the floating meeting window
     * and incoming invitations); the button opens that system setting.
     */
    public static void showPermissionTips(final Context context, SharedPreferences preferences) {
        // Nothing is shown below API 23 or when overlay drawing is already allowed. The
        // preferences argument is not read, and nothing records that the dialog was shown, so each
        // call with the permission missing shows it again.
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setCancelable(true);
        builder.setLargeStyle(false);
        builder.setTitle(context.getString(R.string.imm_comm_dialog_title_2));
        builder.setMessage(context.getString(R.string.imm_device_set_backsys_showview_permission_tip));
        builder.setPositiveButton(context.getString(R.string.imm_comm_dialog_positive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The "package:" URI opens the overlay setting for this app rather than
                        // the general list.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName()));
                        // Needed because the context may not be an Activity, and starting an
                        // activity from such a context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If no activity handles the intent, the exception is logged instead of
                        // crashing the click handler.
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.logException(e);
                        }
                    }
                });
        builder.setNegativeButton(context.getString(R.string.imm_tv_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Delegates entirely to RomUtils.
     */
    public static void openAutoStartSettings(Context context) {
        RomUtils.openAutoStartSettings(context);
    }
}

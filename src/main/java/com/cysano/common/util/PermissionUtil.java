/*
 * Requests one runtime permission and, if it is refused, either reports the refusal directly or
 * explains it in a dialog that leads to the app's system settings page. checkAndRequestPermissions
 * is the entry point. A permission that is already granted reports true at once; otherwise
 * RxPermissions asks the user and the answer arrives asynchronously. On denial, a
 * SharedPreferences boolean keyed by the permission name decides the next step: true reports false
 * with no dialog, while false calls showDialog. When shouldShowTip is true, showDialog writes the
 * dialog's checkbox state under that same key, which is what later suppresses the dialog.
 */
package com.cysano.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.cysano.common.feedback.view.ApplyPermissionDialog;
import com.cysano.common.interfaces.PermissonCheckResultListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionUtil {

    /**
     * Picks the explanation text from the permission name. Permissions without a case, such as
     * SEND_SMS, keep the default placeholder text.
     */
    private static void showDialog(Activity context, String permission,int requestCode, PermissonCheckResultListener resultListener, boolean shouldShowTip) {

        String message = "\u2757\u2757\ufe0f\u2757\ufe0f\ud83d\udc49PermissionUtil类中未配置此权限的文案说明 请开发在该类中添加权限说明文案\ud83d\ude01";
        String appName=getAppName(context);
        // A switch on a String throws NullPointerException if permission is null.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                message = "\t\t"+appName+"使用电话权限确定本机号码和设备ID,以保证帐号登录的安全性。"+appName+"不会拨打其他号码或终止通话。请在设置中开启电话权限,以正常使用"+appName+"功能。";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case  Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = "请在设置中开启存储空间权限，以正常使用"+appName+"功能";
                break;
            case Manifest.permission.CAMERA:
                message = "使用该功能需要拍照权限,请前往系统设置开启权限。";
                break;
            case Manifest.permission.RECORD_AUDIO:
                message = "使用该功能需要麦克风权限,请前往系统设置开启权限。";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                message = "使用该功能需要定位权限,请前往系统设置开启权限。";
                break;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
                message = "使用该功能需要访问联系人权限,请前往系统设置开启权限。";
                break;
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                message = "使用该功能需要访问日历权限,请前往系统设置开启权限。";
                break;
            case Manifest.permission.BODY_SENSORS:
                message = "使用该功能需要访问运动传感器权限,请前往系统设置开启权限。";
                break;
            case Manifest.permission.READ_SMS:
                message = "使用该功能需要读取短信/彩信权限,请前往系统设置开启权限。";
                break;
        }

        // Because the dialog cannot be cancelled, the user must press one of its two buttons.
        new ApplyPermissionDialog.Builder(context)
                .setCancelable(false)
                .setBottomLayout(true)
                .setShouldShowTip(shouldShowTip)
                .setMessage(message)
                .setOnCancelButtonClickListener("取消", new ApplyPermissionDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(ApplyPermissionDialog dialog, String buttonTitle) {
                        // On the cancel path, the checkbox state is stored only when a result
                        // listener exists. The settings path below stores it either way.
                        if (resultListener != null) {
                            if (shouldShowTip){
                                SharedPreferencesUtils.put(context,permission, dialog.getCheckBoxIsChecked());
                            }
                            // Reports a refusal with the caller's request code.
                            resultListener.checkResult(false, requestCode);
                        }
                    }
                })
                .setOnOkButtonClickListener("去设置", new ApplyPermissionDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(ApplyPermissionDialog dialog, String buttonTitle) {
                      if (shouldShowTip){
                          SharedPreferencesUtils.put(context,permission, dialog.getCheckBoxIsChecked());
                      }
                        // Only the settings page is opened; the listener is not called, so the
                        // caller must check the permission again later to learn the outcome.
                        toSettingPermission(context);
                    }
                })
                .show();
    }

    /**
     * 判断权限是否以前被拒绝，是否一直被拒绝，没有权限，跳设置界面
     */
    public static void checkAndRequestPermissions(FragmentActivity context, String permission, int requestCode, PermissonCheckResultListener resultListener, boolean shouldShowTip) {
        // An already granted permission skips the request entirely.
        if (ActivityCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {//没有权限,动态申请
            // The system prompt's result is delivered later through accept, not before this method
            // returns.
            new RxPermissions(context).request(permission).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (!granted) {//未授权，弹提示框提示未允许，又都不允许，让禁止状态下的提示弹框
                        //已经点击了不需再显示
                        boolean noMoreTip = (boolean) SharedPreferencesUtils.get(context,permission, false);
                        if (noMoreTip){
                            if (resultListener!=null){
                                resultListener.checkResult(false,requestCode);
                            }
                        }else {
                            showDialog(context,permission, requestCode, resultListener,shouldShowTip);
                        }
                    } else {
                        if (resultListener!=null) {
                            resultListener.checkResult(true,requestCode);
                        }
                    }
                }
            });
        } else {
            // Here the listener is called synchronously, before checkAndRequestPermissions
            // returns.
            if (resultListener!=null) {
                resultListener.checkResult(true,requestCode);
            }
        }
    }

    /**
     * 跳转到设置界面
     */
    public static void toSettingPermission(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page, where the user can grant permissions
        // by hand.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /*
      * 获取应用程序名称
      */
    public static synchronized String getAppName(Context context) {
        // Uses the same lookup as PrivacyPolicyDialog.getAppName, but here synchronized on
        // PermissionUtil. Any failure, including a label that is not a resource, prints the
        // exception and returns null.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

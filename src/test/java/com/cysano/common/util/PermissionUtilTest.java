/*
 * Covers the storage request started from MainActivity's agree button and from PermissionUtil
 * directly, playing the system prompt with Robolectric. Each test answers the recorded request,
 * then inspects the explanation dialog, the stored tip flag, the toasts and started intents.
 * Preferences persist across activities within one test but start empty in each test, which the
 * second half of the cancel test relies on.
 */
package com.cysano.common.util;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cysano.common.R;
import com.cysano.common.feedback.view.ApplyPermissionDialog;
import com.cysano.common.interfaces.PermissonCheckResultListener;
import com.example.liusheng.painboard.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    /**
     * Agreeing to the consent dialog is what starts the storage check, so every MainActivity test
     * goes through here.
     */
    private MainActivity startAndAgree() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        return activity;
    }

    /** Plays the user at the system's permission prompt. */
    private static void answerPrompt(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Hands the recorded request code back unchanged so the answer reaches whatever asked,
        // with one result for the single permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    private static boolean storedTip() {
        // Reads the flag stored under the permission's own name; false is the default when nothing
        // was written.
        return (boolean) SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), WRITE_EXTERNAL_STORAGE, false);
    }

    @Test
    public void alreadyGrantedReportsTrueWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startAndAgree();
        // null means no prompt was requested, because the permission was granted beforehand.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("已获得存储权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedAtThePromptReportsTrue() {
        answerPrompt(startAndAgree(), PERMISSION_GRANTED);
        assertEquals("已获得存储权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void denialExplainsAndCancelStoresTheTipSoLaterDenialsAskNoMore() {
        answerPrompt(startAndAgree(), PERMISSION_DENIED);
        ApplyPermissionDialog dialog = (ApplyPermissionDialog) ShadowDialog.getLatestDialog();
        assertEquals("请在设置中开启存储空间权限，以正常使用画板功能",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The explanation dialog must not close on back press, so one of its buttons has to be
        // clicked.
        assertFalse(shadowOf(dialog).isCancelable());
        // Clicking the unchecked box checks it, so cancel then stores the tip.
        dialog.findViewById(R.id.checkbox).performClick();
        TextView cancel = dialog.findViewById(R.id.cancel);
        assertEquals("取消", cancel.getText().toString());
        // Cancel both stores the checked tip and reports false, which MainActivity toasts.
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(storedTip());
        assertEquals("未获得存储权限", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A fresh activity sees the stored flag, so a second denial reports false without showing
        // the explanation dialog.
        answerPrompt(startAndAgree(), PERMISSION_DENIED);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ApplyPermissionDialog);
        assertEquals("未获得存储权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goToSettingsStoresTheTipAndOpensTheAppsSettingsPage() {
        MainActivity activity = startAndAgree();
        answerPrompt(activity, PERMISSION_DENIED);
        ApplyPermissionDialog dialog = (ApplyPermissionDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.checkbox).performClick();
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(storedTip());
        // No toast means checkResult was not called on this path, unlike cancel.
        assertEquals(0, ShadowToast.shownToastCount());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The app's package name differs from its Java packages; the settings page is addressed by
        // it.
        assertEquals(Uri.parse("package:com.liubowang.drawingboard"), intent.getData());
    }

    @Test
    public void withoutTipTheCheckboxIsHiddenAndNothingIsStored() {
        // A bare FragmentActivity lets the test call PermissionUtil itself with code 7 and the tip
        // flag off.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final String[] reported = {null};
        PermissionUtil.checkAndRequestPermissions(activity, WRITE_EXTERNAL_STORAGE, 7, new PermissonCheckResultListener() {
            @Override
            public void checkResult(boolean isGranted, int requestCode) {
                reported[0] = isGranted + " " + requestCode;
            }
        }, false);
        answerPrompt(activity, PERMISSION_DENIED);
        ApplyPermissionDialog dialog = (ApplyPermissionDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.checkbox).getVisibility());
        dialog.findViewById(R.id.cancel).performClick();
        // The listener gets false with the caller's code unchanged.
        assertEquals("false 7", reported[0]);
        // The preferences file is named after the package, as in SharedPreferencesUtils;
        // contains() is false because nothing, not even false, was written.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.liubowang.drawingboard", 0)
                .contains(WRITE_EXTERNAL_STORAGE));
    }
}

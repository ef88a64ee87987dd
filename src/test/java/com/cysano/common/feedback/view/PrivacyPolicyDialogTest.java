/*
 * Drives the consent dialog that MainActivity shows and the two getAppName helpers under
 * Robolectric. The first test reads the message, clicks each terms span and checks the toast
 * MainActivity raises, then checks back press and window width; the second removes the app's label
 * resource.
 */
package com.cysano.common.feedback.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cysano.common.R;
import com.cysano.common.util.PermissionUtil;
import com.example.liusheng.painboard.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {

    @Test
    public void consentDialogNamesTheAppLinksTheTermsAndStaysOpen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.message);
        // The leading spaces are part of the expected text, so a change to the indentation fails
        // this check.
        assertTrue(message.getText().toString().startsWith("        欢迎使用画板！画板非常重视"));

        Spanned text = (Spanned) message.getText();
        for (String link : new String[]{"《用户协议》", "《隐私政策》"}) {
            int start = text.toString().indexOf(link);
            // Exactly one ClickableSpan must cover each link; a missing or doubled span fails
            // here.
            ClickableSpan[] spans = text.getSpans(start, start + link.length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            spans[0].onClick(message);
            // Runs whatever the click posted to the main thread before the latest toast is read.
            ShadowLooper.idleMainLooper();
            assertEquals(link, ShadowToast.getTextOfLatestToast());
        }

        // A back press must not close it, and touches outside must not close it either.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        int screenWidth = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        float density = dialog.getContext().getResources().getDisplayMetrics().density;
        // Mirrors the 60dp margin and the int truncation; for example a 320px screen at density 1
        // expects 260.
        assertEquals(screenWidth - (int) (60 * density), dialog.getWindow().getAttributes().width);
    }

    @Test
    public void appNameIsTheLabelOrNullWhenTheLabelIsNoResource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("画板", PrivacyPolicyDialog.getAppName(app));
        assertEquals("画板", PermissionUtil.getAppName(app));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.labelRes = 0;
        assertNull(PrivacyPolicyDialog.getAppName(app));
        assertNull(PermissionUtil.getAppName(app));
    }
}

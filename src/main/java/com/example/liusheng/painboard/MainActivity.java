/*
 * Sets no layout of its own: onCreate only builds the consent dialog, wires its four callbacks and
 * shows it. Tapping either terms link toasts that link's text; disagreeing closes the dialog and
 * finishes the activity; agreeing closes it and hands the storage check to PermissionUtil, whose
 * answer is toasted.
 */
package com.example.liusheng.painboard;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.cysano.common.feedback.view.PrivacyPolicyDialog;
import com.cysano.common.interfaces.PermissonCheckResultListener;
import com.cysano.common.util.PermissionUtil;

/**
 * Launcher: asks for consent to the privacy terms, then for the storage permission that saving
 * pictures needs.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Passed to PermissionUtil and echoed to checkResult, where this activity does not read it.
     */
    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        // One listener serves both links; the tests expect the toast to read exactly the tapped
        // link's text.
        PrivacyPolicyDialog.OnClickListener showText = new PrivacyPolicyDialog.OnClickListener() {
            @Override
            public void onClick(String text) {
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        };
        dialog.setOnUserAgreementClickLisenner(showText);
        dialog.setOnPrivacyPolicyClickLisenner(showText);
        dialog.setOnDisagreeTextViewClickLisenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before finish() so no dialog window is still attached when the
                // activity is destroyed.
                dialog.dismiss();
                finish();
            }
        });
        dialog.setOnAgreeTextViewClickLisenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The final true shows the denial dialog's checkbox; once a checked box is stored,
                // later denials skip that dialog and report false.
                PermissionUtil.checkAndRequestPermissions(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        REQUEST_STORAGE, new PermissonCheckResultListener() {
                            @Override
                            public void checkResult(boolean isGranted, int requestCode) {
                                Toast.makeText(MainActivity.this, isGranted ? "已获得存储权限" : "未获得存储权限",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }, true);
            }
        });
        dialog.show();
    }
}

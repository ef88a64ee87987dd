/*
 * Shows a two-button dialog whose text, titles, listeners and flags a Builder writes straight into
 * the dialog's fields. Nothing is drawn from those fields until onCreate, which Dialog runs on the
 * first show(), so every setter must come before Builder.show(). onCreate sets the message, shows
 * or hides the checkbox, wires both buttons through configButton and, when bottomLayout is set,
 * resizes the window. A button click hands the dialog and that button's title to its listener,
 * then dismisses the dialog.
 */
package com.cysano.common.feedback.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cysano.common.R;

/**
 * Explains a denied permission. Each button runs its listener with the dialog and the button's
 * title, then closes the dialog. The "不再提示" checkbox shows only when shouldShowTip is set.
 */
public class ApplyPermissionDialog extends Dialog {

    /**
     * When true, onCreate calls setBottomLayout after the content view is set; when false the
     * window is left as the theme makes it.
     */
    private boolean bottomLayout;
    private boolean shouldShowTip;
    private String message;
    private String cancelTitle, okTitle;
    /**
     * Both must be set before the matching button is clicked: configButton does not check for
     * null, and a null listener throws in onClick before dismiss() is reached.
     */
    private OnButtonClickListener cancelListener, okListener;
    private CheckBox checkBox;

    public interface OnButtonClickListener {
        void onButtonClick(ApplyPermissionDialog dialog, String buttonTitle);
    }

    /**
     * Private, so Builder is the only way to create and configure one.
     */
    private ApplyPermissionDialog(@NonNull Context context) {
        super(context, R.style.RateDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_permission_layout);
        ((TextView) findViewById(R.id.message)).setText(message);
        // Kept for getCheckBoxIsChecked; this stays null until onCreate runs, so that getter
        // throws if called before show().
        this.checkBox = findViewById(R.id.checkbox);
        this.checkBox.setVisibility(shouldShowTip ? View.VISIBLE : View.GONE);
        configButton(findViewById(R.id.cancel), cancelTitle, cancelListener);
        configButton(findViewById(R.id.ok), okTitle, okListener);
        if (bottomLayout) {
            setBottomLayout();
        }
    }

    private void configButton(TextView button, final String title, final OnButtonClickListener listener) {
        // A null title shows as empty text, since TextView treats a null CharSequence as empty.
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so it can still read getCheckBoxIsChecked
                // while the dialog is showing.
                listener.onButtonClick(ApplyPermissionDialog.this, title);
                dismiss();
            }
        });
    }

    public boolean getCheckBoxIsChecked() {
        return checkBox.isChecked();
    }

    /**
     * Centers the window, 30dp from each side of the screen, as PrivacyPolicyDialog does.
     */
    private void setBottomLayout() {
        Window win = getWindow();
        if (win != null) {
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = win.getAttributes();
            // Screen width minus 60dp, 30dp per side; applyDimension returns a float that the cast
            // truncates. Example: 1080px at density 3 gives 1080 - 180 = 900px.
            params.width = getContext().getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics());
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(params);
            win.setGravity(Gravity.CENTER);
            win.setWindowAnimations(R.style.Animation_Bottom);
        }
    }

    public static class Builder {
        private final ApplyPermissionDialog dialog;

        public Builder(Context context) {
            this.dialog = new ApplyPermissionDialog(context);
        }

        public Builder setCancelable(boolean cancelable) {
            // Passed straight to Dialog, so it takes effect now rather than in onCreate.
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setBottomLayout(boolean bottomLayout) {
            dialog.bottomLayout = bottomLayout;
            return this;
        }

        public Builder setShouldShowTip(boolean shouldShowTip) {
            dialog.shouldShowTip = shouldShowTip;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setOnCancelButtonClickListener(String title, OnButtonClickListener listener) {
            dialog.cancelTitle = title;
            dialog.cancelListener = listener;
            return this;
        }

        public Builder setOnOkButtonClickListener(String title, OnButtonClickListener listener) {
            dialog.okTitle = title;
            dialog.okListener = listener;
            return this;
        }

        public ApplyPermissionDialog show() {
            // The first show() triggers onCreate, which is when every value set above is read.
            dialog.show();
            return dialog;
        }
    }
}

/*
 * Shows a consent dialog whose message names the app and contains two clickable bracketed phrases.
 * Callers register four callbacks through the setters. The agree and disagree callbacks are read
 * once, in onCreate, and attached to their text views, so they must be set before the dialog is
 * first shown. The two link callbacks are read at click time, so they can be set or replaced at
 * any point. After inflating the layout, onCreate measures the screen, builds the linked message
 * text, and then sizes and centers the window.
 */
package com.cysano.common.feedback.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.cysano.common.R;

public class PrivacyPolicyDialog extends Dialog{

    private static final String TAG = ApplyPermissionDialog.class.getCanonicalName();
    private TextView messageTextView;
    private TextView disagreeTextView,agreeTextView;
    private View.OnClickListener disagreeListener;
    private View.OnClickListener agreeListener;
    private OnClickListener privacyPolicyListener;
    private OnClickListener userAgreementListener;
    /**
     * Placeholder width in pixels; onCreate overwrites it with the real display width before
     * setBottomLayout reads it.
     */
    private int screenWidth=720;

    /**
     * Callback for the two in-text links; it receives the link text exactly as LinkBuilder reports
     * the click.
     */
    public interface OnClickListener {
        void onClick(String text);
    }
    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context , R.style.RateDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_layout);
        // Must run before setBottomLayout, which derives the window width from this value.
        screenWidth= getContext().getResources().getDisplayMetrics().widthPixels;
        // Together with setCancelable(false), neither an outside touch nor the back key dismisses
        // the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.messageTextView = findViewById(R.id.message);
        this.disagreeTextView = findViewById(R.id.disagree);
        this.agreeTextView = findViewById(R.id.agree);
        // Both listeners are copied into the views here, so a setter called after creation does
        // not reach them.
        this.disagreeTextView.setOnClickListener(disagreeListener);
        this.agreeTextView.setOnClickListener(agreeListener);
        // Must follow setContentView and the findViewById calls, because link spans are applied to
        // the text already set on messageTextView.
        configMessageTextView();
        setBottomLayout();
    }

    private void configMessageTextView() {
        String appName = getAppName(getContext());
        this.messageTextView.setText("        "+"欢迎使用"+appName+"！"+appName+"非常重视您的隐私和个人信息保护。在您使用"+appName+"前，请认真阅读《用户协议》及《隐私政策》，您同意并接受全部条款后方可开始使用"+appName+"。");
        // The link text must match the bracketed phrase in the message character for character, or
        // LinkBuilder finds nothing to span. A click is forwarded to userAgreementListener only if
        // one is set.
        Link link1 = new Link("《用户协议》")
                .setTextColor(Color.parseColor("#43A5FF"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(true)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        if(userAgreementListener != null){
                            userAgreementListener.onClick(clickedText);
                        }
                    }
                });
        // Same styling as link1; clicks go to privacyPolicyListener, looked up at click time.
        Link link2 = new Link("《隐私政策》")
                .setTextColor(Color.parseColor("#43A5FF"))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(true)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        if(privacyPolicyListener != null){
                            privacyPolicyListener.onClick(clickedText);
                        }
                    }
                });
        LinkBuilder.on(this.messageTextView)
                .addLink(link1)
                .addLink(link2)
                .build();
    }

    public void setOnPrivacyPolicyClickLisenner(OnClickListener clickLisenner){
        this.privacyPolicyListener =clickLisenner;
    }

    public void setOnUserAgreementClickLisenner(OnClickListener clickLisenner){
        this.userAgreementListener =clickLisenner;
    }

    /**
     * Takes effect only if called before the dialog is first shown, since onCreate reads the field
     * once.
     */
    public void setOnDisagreeTextViewClickLisenner(View.OnClickListener clickLisenner){
        this.disagreeListener =clickLisenner;
    }

    public void setOnAgreeTextViewClickLisenner(View.OnClickListener clickLisenner){
        this.agreeListener =clickLisenner;
    }

    /**
     * The window width is the screen width minus 60 dp, so that gap is split between the left and
     * right sides. For example, a 1080-pixel screen at density 3 gives 1080 − 180 = 900 pixels.
     * Height wraps the content.
     */
    public void setBottomLayout() {
        Window win = getWindow();
        if (win != null) {
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = screenWidth - dp2px(60);
            params.height =  WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            win.setAttributes(params);
            win.setGravity(Gravity.CENTER);
            win.setWindowAnimations(R.style.Animation_Bottom);
        }
    }

    private int dp2px(float dpValue) {
        // The cast truncates; for example, 60 dp at density 2.75 is 165.0, which becomes 165.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics()));
    }

    /*
    * 获取应用程序名称
    */
    public static synchronized String getAppName(Context context) {
        // Resolves the label resource from the package's application info. If the label is not a
        // resource, labelRes is 0 and getString throws. Any exception is printed, and null is
        // returned.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}

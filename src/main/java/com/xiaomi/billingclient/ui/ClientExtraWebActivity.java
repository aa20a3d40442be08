/*
 * Shows an extra web page whose URL and type arrive in the url and type extras, and can hand a
 * result back to the activity that started it. Back first walks the page history. At the first
 * page, types "1" and "3" get a confirm dialog, while any other type, including none, finishes at
 * once. Leaving through that dialog's cancel button with type "1" sets result code 300, with the
 * type attached, before finishing.
 */
package com.xiaomi.billingclient.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.billingclient.R;
import com.xiaomi.billingclient.web.SdkWebView;

import sdk.util.SdkUtils;

import billing.ui.CommonAlertDialog;
import billing.ui.ExtraWebClickListener;

public class ClientExtraWebActivity extends Activity {
   public SdkWebView webView;
   public LinearLayout layout;
   public View webViewHead;
   public ImageView backButton;
   public final String tag = "ClientExtraWebActivity";
   public String type;

   public ClientExtraWebActivity() {
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.d(this.tag, "onCreate");
      SdkUtils.setTransparentStatusBar(this);
      this.setContentView(R.layout.iap_activity_webview);
      this.layout = (LinearLayout)this.findViewById(R.id.iap_view_layout);
      this.webViewHead = this.findViewById(R.id.web_view_head);
      this.backButton = (ImageView)this.findViewById(R.id.bar_back);
      this.webView = (SdkWebView)this.findViewById(R.id.web_view);
      this.layout.setBackgroundColor(this.getResources().getColor(R.color.color_bg));
      this.webViewHead.setVisibility(View.VISIBLE);
      ExtraWebClickListener closeClickListener = new ExtraWebClickListener(this);
      this.backButton.setOnClickListener(closeClickListener);
      Intent intent = this.getIntent();
      String loadUrl = intent.getStringExtra("url");
      this.type = intent.getStringExtra("type");
      // A missing or empty URL ends the activity right away, and the return skips loadUrl on the
      // finishing activity.
      if(TextUtils.isEmpty(loadUrl)) {
         this.finish();
         return;
      }

      this.webView.loadUrl(loadUrl);
   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         if(this.webView.canGoBack()) {
            this.webView.goBack();
         } else {
            this.handleGoBack();
         }

         // Back never reaches super; the history walk and handleGoBack are the only responses to
         // it.
         return false;
      } else {
         return super.onKeyDown(keyCode, keyEvent);
      }
   }

   /**
    * Called from onKeyDown once the web view has no earlier page.
    */
   public final void handleGoBack() {
      Log.d(this.tag, "goBack");
      // Types "1" and "3" ask the user before leaving
      if(!TextUtils.equals(this.type, "1") && !TextUtils.equals(this.type, "3")) {
         this.finish();
      } else {
         this.showExitDialog();
      }

   }

   /**
    * Builds a two-button dialog with cancelable set to false. The negative button finishes the
    * activity, while the positive button's listener does nothing, so the page stays open.
    */
   public final void showExitDialog() {
      final String message = this.getResources().getString(R.string.iap_retain_message);
      final String cancelText = this.getResources().getString(R.string.iap_pay_cancel);
      String continueText = this.getResources().getString(R.string.iap_pay_continue);
      DialogInterface.OnClickListener cancelClick = (dialog, which) -> {
         if(TextUtils.equals(ClientExtraWebActivity.this.type, "1")) {
            // Only type "1" sets a result; type "3" finishes with whatever result was set before,
            // which is RESULT_CANCELED by default.
            ClientExtraWebActivity.this.setResult(300, (new Intent()).putExtra("type", ClientExtraWebActivity.this.type));
         }

         ClientExtraWebActivity.this.finish();
      };
      DialogInterface.OnClickListener continueClick = (dialog, which) -> {
      };
      CommonAlertDialog.AlertParams alertParams = new CommonAlertDialog.AlertParams();
      alertParams.message = message;
      alertParams.cancelable = false;
      alertParams.negativeText = cancelText;
      alertParams.negativeListener = cancelClick;
      alertParams.positiveText = continueText;
      alertParams.positiveListener = continueClick;
      CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
      commonAlertDialog.params = alertParams;
      commonAlertDialog.show();
   }
}

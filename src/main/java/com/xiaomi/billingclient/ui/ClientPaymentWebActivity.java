/*
 * Hosts the checkout web page and passes results from other activities into its scripts. onCreate
 * registers a PaymentInfoCallback load listener when a payInfo extra is present, then loads the
 * fixed checkout address. Results for request 100 are handed to the page as JavaScript calls with
 * their text escaped. Back walks the page history and, at the first page, posts a
 * PaymentResultRunnable when cancelable is true. If the activity is destroyed while normalExit is
 * still false, PAYMENT_UNKNOWN is broadcast.
 */
package com.xiaomi.billingclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import java.util.Locale;

import com.xiaomi.billingclient.R;
import com.xiaomi.billingclient.api.BillingClient.BillingResponseCode;
import com.xiaomi.billingclient.web.SdkWebView;

import sdk.util.SdkUtils;

import billing.ui.PaymentInfoCallback;
import billing.ui.PaymentResultRunnable;

public class ClientPaymentWebActivity extends Activity {
   public final String tag = "ClientPaymentWebActivity";
   public boolean cancelable = true;
   /**
    * Starts false and nothing in this class sets it, so onDestroy broadcasts PAYMENT_UNKNOWN
    * unless other code marks the exit as normal.
    */
   public boolean normalExit;
   public SdkWebView webView;
   public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
   public static final int defaultCode = 0;

   public ClientPaymentWebActivity() {
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.d(this.tag, "onCreate");
      SdkUtils.setTransparentStatusBar(this);
      this.setContentView(R.layout.iap_activity_webview);
      this.webView = (SdkWebView)this.findViewById(R.id.web_view);
      Intent intent = this.getIntent();
      String payInfo = intent.getStringExtra("payInfo");
      if(!TextUtils.isEmpty(payInfo)) {
         this.webView.setWebViewLoadListener(new PaymentInfoCallback(this, payInfo));
      }

      this.webView.loadUrl("https://checkout.example");
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if(requestCode == 100) {
         if(resultCode == 200) {
            String bindInfo = data.getStringExtra("bindInfo");
            if(!TextUtils.isEmpty(bindInfo)) {
               // The info is escaped before it is placed between single quotes, so quotes or line
               // breaks in it cannot end the script literal early.
               this.webView.loadUrl("javascript:window.sendBindInfo('" + escapeJsString(bindInfo) + "')");
            }
         } else if(resultCode == 300) {
            String type = data.getStringExtra("type");
            Log.d(this.tag, "type == " + type);
            // String.valueOf turns a missing type into the text "null" instead of passing null
            // into escapeJsString, which would throw on value.length().
            this.webView.loadUrl("javascript:window.backPaymentPage('" + escapeJsString(String.valueOf(type)) + "')");
         }
      }

   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         if(this.webView.canGoBack()) {
            this.webView.goBack();
         } else {
            this.handleCancel();
         }

         return false;
      } else {
         return super.onKeyDown(keyCode, keyEvent);
      }
   }

   @Override
   public final void onDestroy() {
      Log.d(this.tag, "onDestroy.h5.mNormalExit == " + this.normalExit);
      if(!this.normalExit) {
         SdkUtils.sendBillingBroadcast(this, BillingResponseCode.PAYMENT_UNKNOWN);
      }

      super.onDestroy();
   }

   public final void handleCancel() {
      Log.d(this.tag, "userCancel-cancelable = " + this.cancelable);
      if(this.cancelable) {
         this.webView.post(new PaymentResultRunnable(this, "3", ""));
      }

   }

   private static String escapeJsString(String value) {
      StringBuilder sb = new StringBuilder(value.length());
      for(int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         if(c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '%' || c == '&' || c == '\u2028' || c == '\u2029') {
            sb.append(String.format(Locale.ROOT, "\\u%04x", (int)c));
         } else {
            sb.append(c);
         }
      }
      return sb.toString();
   }

}

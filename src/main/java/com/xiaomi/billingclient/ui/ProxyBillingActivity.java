/*
 * Relays a billing request to an external payment activity and turns its answer into a billing
 * broadcast. onCreate builds the launch intent, copies the caller's extras into it, starts it for
 * request 100 and reports numbered progress steps through BillingClientImpl's sendData.
 * onActivityResult maps the returned backFlag to USER_CANCELED, OK with the purchase, or
 * PAYMENT_UNKNOWN, then marks the exit normal and finishes. If the activity is destroyed before
 * that, onDestroy broadcasts PAYMENT_UNKNOWN instead.
 */
package com.xiaomi.billingclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import app.billing.BillingClientImpl;

import com.xiaomi.billingclient.api.BillingClient.BillingResponseCode;

import sdk.util.ProcessJsonBuilder;
import sdk.util.SdkUtils;

public class ProxyBillingActivity extends Activity {
   public final String tag = this.getClass().getSimpleName();
   public boolean normalExit;

   public ProxyBillingActivity() {
   }

   @Override
   public final void onDestroy() {
      Log.d(this.tag, "onDestroy.mNormalExit == " + this.normalExit);
      if(!this.normalExit) {
         SdkUtils.sendBillingBroadcast(this, BillingResponseCode.PAYMENT_UNKNOWN);
      }

      super.onDestroy();
   }

   /**
    * Sends a cashier_process event whose JSON is built from the step code; onCreate reports 20,
    * then 21, then 22 on success or 23 on failure.
    */
   public final void reportStep(int code) {
      BillingClientImpl.SingletonHolder.instance.sendData("cashier_process", ProcessJsonBuilder.buildProcessJson(code));
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A non-null saved state means the activity is being recreated. It finishes without
      // relaunching the payment activity, and because normalExit is still false, its onDestroy
      // broadcasts PAYMENT_UNKNOWN.
      if(savedInstanceState != null) {
         this.finish();
      } else {
         Log.d(this.tag, "onCreate");
         this.reportStep(20);
         SdkUtils.setTransparentStatusBar(this);
         Intent intent = this.getIntent();
         if(intent != null) {
            try {
               this.reportStep(21);
               Intent launchIntent = SdkUtils.buildAppIntent("com.xiaomi.global.payment.PAYMENT", "com.xiaomi.global.payment.PAYMENT_DISCOVER");
               // Fall back to the generic payment action when nothing handles the specific one
               if(!SdkUtils.isIntentHandled(this, launchIntent)) {
                  launchIntent.setAction("android.intent.action.PAYMENT");
               }

               launchIntent.putExtra("flag", "developer");
               launchIntent.putExtra("packageName", intent.getStringExtra("packageName"));
               launchIntent.putExtra("payInfo", intent.getStringExtra("payInfo"));
               launchIntent.putExtra("sdkVersionCode", 113);
               launchIntent.putExtra("skuType", intent.getStringExtra("skuType"));
               // putExtras copies all of the caller's extras last, so any caller extra with the
               // same key, such as payInfo or flag, overrides the value set just above.
               launchIntent.putExtras(intent.getExtras());
               this.startActivityForResult(launchIntent, 100);
               this.reportStep(22);
            } catch (Exception e) {
               Log.d(this.tag, "start launch fail = " + e.getMessage());
               this.reportStep(23);
            }

         }
      }
   }

   @Override
   public final void onResume() {
      // Not focusable while resuming, then switch to immersive full screen
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      super.onResume();
      this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Any other request code, a result code other than 200, missing data, or a backFlag other
      // than cancel or payment skips the broadcast here. It still reaches the normal-exit marking
      // below, so no broadcast is sent at all.
      if(requestCode == 100 && resultCode == 200 && data != null) {
         String flag = data.getStringExtra("backFlag");
         Log.d(this.tag, "flag = " + flag);
         if(TextUtils.equals(flag, "cancel")) {
            SdkUtils.sendBillingBroadcast(this, BillingResponseCode.USER_CANCELED);
         } else if(TextUtils.equals(flag, "payment")) {
            String purchase = data.getStringExtra("purchase");
            if(SdkUtils.anyEmpty(purchase)) {
               SdkUtils.sendBillingBroadcast(this, BillingResponseCode.PAYMENT_UNKNOWN);
            } else {
               SdkUtils.sendBillingBroadcast(this, BillingResponseCode.OK, purchase);
            }
         }
      }

      // Set before finish so that the following onDestroy does not add a PAYMENT_UNKNOWN broadcast
      // on top of the one just sent.
      this.normalExit = true;
      this.finish();
   }
}

// Stand-in for the Ping++ payment SDK (com.pingplusplus.android.Pingpp). A billing stand-in: no payment channel
// exists on this machine, so every payment answers unpaid. createPayment answers the calling activity the way the
// real SDK's payment screen returns: onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with the extras
// "pay_result" ("fail", or "invalid" when the charge is not a JSON object), "error_msg" and "extra_msg". The
// answer is delivered on the main looper by calling the activity's onActivityResult directly (no screen is
// started, so no manifest entry is needed). Test side: answerPaidForTest(true) makes it answer "success"; the
// merchant's server then learns of the paid charge as Ping++'s notice (webhook) tells it: the event
// charge.succeeded, the charge (paid true) as data.object, posted before the answer to
// <draledex.api.base>/gameapi/payment/notice, the server the app's API base setting names (none without it).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x50A1;

    private static boolean answerPaid;

    /** Test side: true makes createPayment answer "success"; false (the default) answers unpaid. */
    public static synchronized void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** Pays the charge (the JSON the server created); the result comes to activity.onActivityResult. */
    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        boolean validCharge;
        JSONObject paidCharge = null;
        try {
            paidCharge = new JSONObject(charge);
            validCharge = true;
        } catch (JSONException | NullPointerException e) {
            validCharge = false;
        }
        boolean paid;
        synchronized (Pingpp.class) {
            paid = answerPaid;
        }
        if (!validCharge) {
            data.putExtra("pay_result", "invalid");
            data.putExtra("error_msg", "invalid_charge");
            data.putExtra("extra_msg", "the charge is not a JSON object");
        } else if (paid) {
            notifyServer(paidCharge);
            data.putExtra("pay_result", "success");
            data.putExtra("error_msg", "");
            data.putExtra("extra_msg", "");
        } else {
            data.putExtra("pay_result", "fail");
            data.putExtra("error_msg", "channel_returns_fail");
            data.putExtra("extra_msg", "no payment channel on this machine");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                deliverResult(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
            }
        });
    }

    /** Ping++'s notice of the paid charge to the merchant's server (see the top); a failed post is lost. */
    private static void notifyServer(JSONObject charge) {
        String server = System.getProperty("draledex.api.base");
        if (server == null) {
            return;
        }
        try {
            charge.put("paid", true);
            JSONObject event = new JSONObject();
            event.put("object", "event");
            event.put("type", "charge.succeeded");
            event.put("data", new JSONObject().put("object", charge));
            HttpURLConnection http = (HttpURLConnection) new URL(server + "/gameapi/payment/notice").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(event.toString().getBytes(StandardCharsets.UTF_8));
            }
            http.getResponseCode();
            http.disconnect();
        } catch (IOException | JSONException e) {
            // as a webhook that does not arrive
        }
    }

    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot deliver the payment result", e);
        }
    }
}

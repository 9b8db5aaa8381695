/*
 * Android started service that POSTs one JSON report per start request. onStart queues the intent
 * on a single-thread executor, and the worker copies the URL and body extras into fields, then
 * calls sendReport. sendReport builds a fresh HttpClient and posts the body. On a 200 it reads and
 * logs the response, ungzipping it when the server says gzip, and asks the service to stop for
 * that start id. The shared fields hold one report at a time because the executor runs its tasks
 * in sequence.
 */
package com.draledex.game.mannger.report;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;

import com.draledex.game.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.CharArrayBuffer;

public class ReportService extends Service {

    private String tag = "HttpClientManager";
    /**
     * Start id of the report being sent, passed to stopSelf so that the service stops only once
     * the newest start has been handled.
     */
    private int startId;
    private String signUrl ;
    /**
     * Set by the worker just before sendReport and read only by sendReport.
     */
    String requestBody ;
    /** Sends the reports one after another, off the main thread. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        super.onStart(intent, startId);
        // This runs on the worker thread, so a slow network does not hold up the main thread.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The fields are copied inside the task rather than in onStart, so a later start
                // cannot overwrite them while an earlier report is still sending.
                ReportService.this.startId = startId;
                signUrl = intent.getStringExtra("signUrl");
                requestBody = intent.getStringExtra("jsonStr");
                sendReport();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops accepting new tasks, but tasks already queued still run to completion.
        worker.shutdown();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @SuppressLint("NewApi")
    public void sendReport() {
        InputStream instream = null;
        // permitAll lifts the policy for the whole worker thread, not just this call, so the
        // blocking request below is allowed.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        HttpClient httpClient = null;
        try {
            // Only spaces are encoded, so "a b" becomes "a%20b"; all other characters are sent as
            // given.
            signUrl = signUrl.replaceAll(" ", "%20");
            httpClient = createHttpClient();
            HttpPost httpPost;
            // Logs the URL with the token value masked, so ...&token=abc&x=1 is logged as
            // ...&token=***&x=1.
            LogUtil.debug("report", "==url-->"+signUrl.replaceAll("token=[^&]*", "token=***"));
            httpPost = new HttpPost(signUrl);
            // 设置GZIP压缩模式
            httpPost.addHeader("Accept-Encoding", "gzip,deflate");
            LogUtil.debug("report", "==service-->"+requestBody);

            StringEntity e = new StringEntity(requestBody, "utf-8");
            e.setContentEncoding("UTF-8");
            e.setContentType("application/json");
            httpPost.setEntity(e);
            HttpResponse response = httpClient.execute(httpPost);
            LogUtil.debug("report", "==StatusCode-->"+response.getStatusLine().getStatusCode());
            // Only a 200 reaches stopSelf. Any other status, including a redirect that is not
            // followed, or an exception leaves the service running.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                LogUtil.debug("report", "==[" + new Date().getTime() + "]得到请求数据");
                instream = response.getEntity().getContent();
                Header header = response.getFirstHeader("Content-Encoding");//gzip
                // indexOf matches gzip anywhere in the header value; any other encoding, such as
                // deflate, is read as it arrives.
                if (header != null && header.getValue().indexOf("gzip") >= 0) {
                    instream = new GZIPInputStream(new BufferedInputStream(
                            instream));
                }
                //获取结果
                String result = readStream(instream);
                LogUtil.debug("report", "==response---->"+ result);
                this.stopSelf(startId);
            }

        } catch (Exception e) {
            LogUtil.debug("report", "==网络请求异常");
            e.printStackTrace();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each report gets its own client, so shutting down its connection manager here frees
            // that client's connections.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * The pool allows 150 connections in total and 80 per route, and waits 1000 ms for a free one.
     * A connect may take 10000 ms and each read 5000 ms before timing out.
     */
    public static HttpClient createHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        ConnManagerParams.setMaxTotalConnections(params, 150);
        ConnManagerParams.setTimeout(params, 1000);
        ConnManagerParams.setMaxConnectionsPerRoute(params,
                new ConnPerRouteBean(80));
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // 设置是否允许重定向
        HttpClientParams.setRedirecting(params, false);

        return new DefaultHttpClient(params);
    }

    /**
     * Decodes the stream as UTF-8 in chunks of 4096 chars, appending only the l chars each read
     * returned. Closing the reader also closes the given stream.
     */
    public static String readStream(InputStream is) throws IOException {
        CharArrayBuffer buffer = new CharArrayBuffer(1024 * 4);
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        char[] tmp = new char[1024 * 4];
        int l;
        while ((l = reader.read(tmp)) != -1) {
            buffer.append(tmp, 0, l);
        }
        String value = buffer.toString();
        reader.close();
        return value;
    }
}

/*
 * Sets up and loads a web-view banner whose request values are gathered once, when the banner is
 * built. The constructor starts InitTask, which fetches a comma-separated config string for the
 * app's package and the advertising id off the main thread. It then stores the user agent,
 * keyphrase and id in fields and sets the view's refresh rate. loadAd always records its params,
 * but only builds and sends an ApprelatedRequest once init is true, so an early load is replayed
 * when InitTask finishes. View callbacks are routed back through this banner's
 * onLoaded/onFailedToLoad, which keep isLoaded in step.
 */
package com.dradario.android.advt.apprelated;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtListener;
import com.dradario.android.advt.Banner;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApprelatedBanner extends Banner<ApprelatedView> {

    /**
     * Carries results from the background step to the main thread; refreshRate stays 0 and
     * keyphrase null when the config string comes back empty.
     */
    class InitParams {
        int refreshRate;
        String keyphrase;
        String ua;
        String uuid;
    }

    class InitTask extends AsyncTask<InitParams, Void, InitParams> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected InitParams doInBackground(InitParams... params) {
            // The constructor passes exactly one InitParams, so index 0 is the only element.
            InitParams p = params[0];
            Activity activity = getActivity();
            if (activity != null) {
                // Both the HTTP fetch and the advertising id lookup block, which is why they run
                // in doInBackground rather than onPostExecute.
                String data = getData(activity);
                if (!TextUtils.isEmpty(data)) {
                    p.refreshRate = getRefreshRate(data);
                    p.keyphrase = getKeyphrase(data);
                }
                // Fetched even when the config string is empty, so uuid is set whenever an
                // activity is present.
                p.uuid = getAdvertisingId(activity);
            }
            return p;
        }

        @Override
        protected void onPostExecute(InitParams result) {
            super.onPostExecute(result);
            Activity activity = getActivity();
            if (activity != null) {
                // onPostExecute runs on the main thread, where the WebView used to read the user
                // agent is created; if the activity is gone, init stays false and later loads are
                // only recorded.
                result.ua = getUserAgent(activity);
                ua = result.ua;
                keyphrase = result.keyphrase;
                uuid = result.uuid;
                view.setRefreshRate(result.refreshRate);
                init = true;
                // A config string without a comma yields -1 from getRefreshRate, which switches
                // the banner off here.
                if (result.refreshRate < 0) {
                    isActive = false;
                }
                // Replays a loadAd call that arrived before init finished, using the params it
                // recorded.
                if (wasLoading) {
                    load(lastParams);
                }
            }
        }
    }

    /**
     * Set on every loadAd call, including those made before init, so InitTask can replay the
     * latest one.
     */
    private Advt.AdvtParams lastParams;
    private boolean wasLoading;
    private boolean init;
    private String pid;
    private String uuid;
    private String ua;
    private String keyphrase;

    public ApprelatedBanner(Activity activity) {
        super(activity);
        view = new ApprelatedView(activity);
        new InitTask().execute(new InitParams());
    }

    @Override
    public void setPublisherId(String id) {
        pid = id;
    }

    @Override
    protected void loadAd(Advt.AdvtParams advtParams) {
        // Recorded before the init check on purpose; without this, a load requested during init
        // would be lost.
        wasLoading = true;
        lastParams = advtParams;
        if (init) {
            ApprelatedRequest.Builder builder = new ApprelatedRequest.Builder()
                    .addParam("pid", pid)
                    .addParam("uuid", uuid)
                    .addParam("ua", ua)
                    .addParam("keyphrase", keyphrase);
            try {
                view.load(ApprelatedUtil.getRequest(advtParams, builder));
            } catch (UnsupportedEncodingException e) {
                onFailedToLoad(AdvtError.REQUEST_ERROR);
            }
        }
    }

    @Override
    public void pause() {
        view.pause();
    }

    @Override
    public void resume() {
        view.resume();
    }

    @Override
    public void destroy() {
        view.destroy();
    }

    @Override
    public void setAdvtListener(AdvtListener listener) {
        super.setAdvtListener(listener);
        view.setAdvtListener(new AdvtListener() {

            @Override
            public void onAdLoaded(Advt advt) {
                ApprelatedBanner.this.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(Advt advt, AdvtError error) {
                ApprelatedBanner.this.onFailedToLoad(error);
            }

            @Override
            public void onAdOpened(Advt advt) {
                ApprelatedBanner.this.onOpened();
            }

            @Override
            public void onAdClosed(Advt advt) {
                ApprelatedBanner.this.onClosed();
            }

        });
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        isLoaded = true;
    }

    @Override
    protected void onFailedToLoad(AdvtError error) {
        super.onFailedToLoad(error);
        isLoaded = false;
    }

    private String getUserAgent(Context context) {
        // The trimmed agent has every "Mobile" removed and each space replaced by %20, so it can
        // go into the request body as is.
        return new WebView(context).getSettings().getUserAgentString().trim().replace("Mobile", "").replace(" ", "%20");
    }

    private String getAdvertisingId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (IllegalStateException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | IOException e) {
            // On any listed failure the literal four-letter string "null" is sent as the uuid, not
            // a null reference.
            return "null";
        }
    }

    private String getData(Context context) {
        String data = "";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        String url = "http://keywords.example/kw.php";
        if (context != null) {
            // The package name is appended as a bare query string with no key.
            url = url + "?" + context.getPackageName();
        }
        HttpGet httpGet = new HttpGet(url);

        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator, and any exception keeps whatever was read so
                // far.
                data += line;
            }
        } catch (Exception e) {
            // Do Nothing
        } finally {
            // The client is made for this one request, so its connections are released here.
            httpClient.getConnectionManager().shutdown();
        }
        return data;
    }

    private String getKeyphrase(String data) {
        String keyphrase = "";
        try {
            // For "30,foo,bar" this gives "foo%20bar"; with no comma, indexOf is -1, so the whole
            // string is kept.
            keyphrase = data.substring(data.indexOf(",") + 1).replace(",", "%20");
        } catch (Exception e) {
            // Do Nothing
        }
        return keyphrase;
    }

    private int getRefreshRate(String data) {
        int refreshRate = -1;
        try {
            // For "30,foo,bar" this gives 30 * 1000 = 30000; with no comma, substring(0, -1)
            // throws and -1 is returned.
            refreshRate = Integer.parseInt(data.substring(0, data.indexOf(","))) * 1000;
        } catch (Exception e) {
            // Do Nothing
        }
        return refreshRate;
    }

    @Override
    public void enableTesting() {
        super.enableTesting();
        view.setTesting(true);
    }

}

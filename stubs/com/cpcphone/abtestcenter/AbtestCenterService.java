// Stand-in for the AB test SDK (AbtestCenterService): the server is never reached. A request
// answers with the configs kept for its test ids in the JSON file named by the system property
// "abtest.configs" ({"<test id>": {"abtest_id": .., "filter_id": .., "cfgs": [..]}, ..}); with none
// kept for its ids, the listener's error callback runs.
package com.cpcphone.abtestcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.statistic.StatisticsManager;
import com.cs.utils.net.request.THttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbtestCenterService {
    private static boolean logEnabled;
    private final int[] testIds;
    private final Map<String, String> params;

    private AbtestCenterService(Builder builder) {
        testIds = builder.testIds;
        params = builder.params;
    }

    public static void a(boolean enableLog) {
        logEnabled = enableLog;
    }

    /** Records that the user entered an experiment, in the statistics stand-in's store. */
    public static void a(Context context, int productId, int testId, int abtestId, int filterId) {
        StatisticsManager.getInstance(context).upLoadStaticData(
                "abtest||" + productId + "||" + testId + "||" + abtestId + "||" + filterId);
    }

    /** The request URL (for logs; nothing is sent to it). */
    public String a() throws ParamException {
        check();
        StringBuilder url = new StringBuilder("http://localhost/abtestcenter/cfg?");
        for (Map.Entry<String, String> e : params.entrySet()) {
            url.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return url.substring(0, url.length() - 1);
    }

    /** Answers on the main thread from the kept configs. */
    public void a(final a listener) throws ParamException {
        check();
        final THttpRequest request = new THttpRequest();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    response = answer();
                } catch (Exception e) {
                    if (logEnabled) {
                        Log.w("AbtestCenterService", "kept configs unreadable", e);
                    }
                }
                if (response != null) {
                    listener.a(response);
                } else {
                    listener.a(request, "no config kept for " + params.get("sid"), -1);
                }
            }
        });
    }

    private void check() throws ParamException {
        if (testIds == null || testIds.length == 0) {
            throw new ParamException("no test id");
        }
        if (!params.containsKey("pid")) {
            throw new ParamException("no product id");
        }
    }

    /** The server's reply built from the kept configs, or null when none is kept for these ids. */
    private String answer() throws Exception {
        String path = System.getProperty("abtest.configs");
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        JSONObject kept = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        JSONObject datas = new JSONObject();
        boolean found = false;
        for (int id : testIds) {
            JSONObject infos = kept.optJSONObject(String.valueOf(id));
            if (infos != null) {
                found = true;
            } else {
                // The server answers every id asked for; one without a config has no cfgs.
                infos = new JSONObject().put("cfgs", new JSONArray());
            }
            datas.put("infos_" + id, infos);
        }
        if (!found) {
            return null;
        }
        return new JSONObject().put("success", true).put("datas", datas).toString();
    }

    /** Listener of a request. */
    public interface a {
        void a(String response);

        void a(THttpRequest request, String errorMessage, int errorCode);

        void a(THttpRequest request, int errorCode);
    }

    public static class Builder {
        public enum Entrance {
            MAIN_PACKAGE
        }

        private int[] testIds;
        private final Map<String, String> params = new LinkedHashMap<>();

        /** Test ids. */
        public Builder a(int[] ids) {
            testIds = ids;
            StringBuilder sid = new StringBuilder();
            for (int id : ids) {
                sid.append(sid.length() > 0 ? "," : "").append(id);
            }
            params.put("sid", sid.toString());
            return this;
        }

        /** Channel. */
        public Builder a(int channel) {
            params.put("cid", String.valueOf(channel));
            return this;
        }

        /** Product id. */
        public Builder b(int productId) {
            params.put("pid", String.valueOf(productId));
            return this;
        }

        /** Client version. */
        public Builder c(int version) {
            params.put("cversion", String.valueOf(version));
            return this;
        }

        /** Country. */
        public Builder a(String country) {
            params.put("local", country);
            return this;
        }

        /** Buy channel. */
        public Builder b(String buyChannel) {
            params.put("utm_source", buyChannel);
            return this;
        }

        /** User from (second user type). */
        public Builder d(int userFrom) {
            params.put("user_from", String.valueOf(userFrom));
            return this;
        }

        public Builder a(Entrance entrance) {
            params.put("entrance", entrance.name());
            return this;
        }

        /** Days since install. */
        public Builder e(int cdays) {
            params.put("cdays", String.valueOf(cdays));
            return this;
        }

        /** 1: upgraded user, 2: new user. */
        public Builder f(int upgrade) {
            params.put("upgrade", String.valueOf(upgrade));
            return this;
        }

        /** Account id. */
        public Builder c(String account) {
            params.put("aid", account);
            return this;
        }

        /** Whether the request is a new one (not from cache). */
        public Builder a(boolean isNew) {
            params.put("new", String.valueOf(isNew));
            return this;
        }

        public AbtestCenterService a(Context context) {
            return new AbtestCenterService(this);
        }
    }
}

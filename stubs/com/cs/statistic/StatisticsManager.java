// Stand-in for the statistics SDK: each record uploaded is appended, one line, to the local file
// files/cs_statistics.txt of the app; nothing goes over the network.
package com.cs.statistic;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class StatisticsManager {
    private static boolean logEnabled;
    private final File store;

    private StatisticsManager(Context context) {
        store = new File(context.getFilesDir(), "cs_statistics.txt");
    }

    /** A manager over the store of the context's app (no state of its own besides the log switch). */
    public static StatisticsManager getInstance(Context context) {
        return new StatisticsManager(context);
    }

    /** Product package, channel and upload hosts; the hosts are never reached. */
    public static void initBasicInfo(String packageName, String channel, String[] hosts, String host) {
    }

    public static void enableApplicationStateStatistic(Application application) {
    }

    public void setJobSchedulerEnable(boolean enable) {
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /** Record: protocol||operationCode||data */
    public void uploadStaticData(int protocol, int operationCode, String data) {
        save(protocol + "||" + operationCode + "||" + data);
    }

    public void upLoadStaticData(String data) {
        save(data);
    }

    /** Record: basic||gpAid||gpCid||enterGpSource||clickGpSource||clickTime||updateGp||gmsVersion */
    public void upLoadBasicInfoStaticData(String gpAid, String gpCid, boolean enterGpSource, boolean clickGpSource,
                                          String clickTime, boolean updateGp, String gmsVersion) {
        save("basic||" + gpAid + "||" + gpCid + "||" + enterGpSource + "||" + clickGpSource + "||" + clickTime
                + "||" + updateGp + "||" + gmsVersion);
    }

    private void save(String record) {
        if (logEnabled) {
            Log.d("StatisticsManager", record);
        }
        // Line breaks inside a record would split it, so they are flattened.
        String line = String.valueOf(record).replace('\n', ' ') + "\n";
        synchronized (StatisticsManager.class) {
            try (FileOutputStream out = new FileOutputStream(store, true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.w("StatisticsManager", "record not kept", e);
            }
        }
    }
}

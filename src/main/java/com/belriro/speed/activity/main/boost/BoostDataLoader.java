/*
 * Reads RAM usage, process count and storage usage, then hands each result to the BoostView on the
 * thread that built this object. Each load method passes its work to ThreadUtils and may adjust
 * the reading. It then wraps the result in a Message whose what code selects the view setter in
 * the handler: 1 for RAM, 2 for processes and 3 for storage. RAM and process readings follow the
 * same pattern. The first reading is reported as measured and stored, and later loads step the
 * stored value down instead of using the new measurement.
 */
package com.belriro.speed.activity.main.boost;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belriro.speed.engine.boost.BoostEngine;
import com.belriro.speed.util.BatteryUtil;
import com.belriro.speed.util.LogUtil;
import com.belriro.speed.util.ThreadUtils;

public class BoostDataLoader implements BoostContract.BoostPresenter {
    private final BoostContract.BoostView view;

    /**
     * This is the last reported RAM percentage. The first load sets it, and later loads lower it.
     */
    private int ramUsage;
    private int ramLoadCount;
    private int ramDecreaseCount;

    private int processCount;
    private int processLoadCount;
    private int processDecreaseCount;

    public BoostDataLoader(BoostContract.BoostView view) {
        this.view = view;
    }

    @Override
    public void loadRamUsage(final Context context, final boolean useAnimation) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (null != context) {
                    int usage = BatteryUtil.getRamUsage(context);
                    final int s = simulateRamUsage(usage);
                    LogUtil.log("sh", "loadRamUsage: "
                            + usage
                            + "simulation : "
                            + s);
                    ramLoadCount++;
                    // The useAnimation flag travels autoboxed in msg.obj and is unboxed again in
                    // case 1 of the handler.
                    sendObjectMessage(1, s, useAnimation);
                }
            }
        });
    }

    @Override
    public void loadProcessCount(Context context) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int num = BoostEngine.getProcessCount();
                final int numWithSim = simulateProcessNumber(num);
                LogUtil.log("sh", "loadProcessNumber: " + numWithSim);
                processLoadCount++;
                sendArgMessage(2, numWithSim);
            }
        });
    }

    @Override
    public void loadStorageUsage() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int percentage = BatteryUtil.getStorageUsage();
                LogUtil.log("sh", "loadStorageUsage: " + percentage);
                sendArgMessage(3, percentage);
            }
        });
    }

    @Override
    public void finishBoost() {

    }

    /**
     * On the first load this returns the real value. After that it ignores ramValue and takes 1 or
     * 2 off the stored value, never going below 0, until at least 5 has been taken off in total.
     * Example: a first reading of 70 followed by steps of 2, 2 and 2 gives 68, 66 and 64, and
     * every later load returns 64.
     */
    private int simulateRamUsage(int ramValue) {
        if(ramLoadCount == 0) {
            ramUsage = ramValue;
            return ramValue;
        }
        if(ramDecreaseCount >= 5) {
            return Math.max(0, ramUsage);
        }
        // Math.random() is in [0,1), so this is always 1 or 2.
        int times = (int) (Math.random() * 2 + 1);
        ramDecreaseCount += times;
        ramUsage = ramUsage - times;
        return Math.max(0, ramUsage);
    }

    /**
     * This uses the same stepping rule as simulateRamUsage, applied to the process count. Example:
     * 40 first, then steps of 1, 2 and 2 (5 in total) give 39, 37 and 35, and every later load
     * returns 35.
     */
    private int simulateProcessNumber(int processNum) {
        if(processLoadCount == 0) {
            processCount = processNum;
            return processNum;
        }
        if(processDecreaseCount >= 5) {
            return Math.max(0, processCount);
        }
        int times = (int) (Math.random() * 2 + 1);
        processDecreaseCount += times;
        processCount = processCount - times;
        return Math.max(processCount, 0);
    }

    private void sendArgMessage(int msgCode, int value) {
        Message msg = Message.obtain();
        msg.what = msgCode;
        msg.arg1 = value;
        handler.sendMessage(msg);
    }

    private void sendObjectMessage(int msgCode, int value,
                                   Object target) {
        Message msg = Message.obtain();
        msg.what = msgCode;
        msg.arg1 = value;
        msg.obj = target;
        handler.sendMessage(msg);
    }

    /**
     * The handler is created during construction, so it is bound to the looper of the constructing
     * thread. The fragment builds this loader in onCreateView, so the view setters run on the main
     * thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // RAM usage
                case 1: {
                    final int ramUsage = msg.arg1;
                    // This cast works only because sendObjectMessage boxed a boolean. A code-1
                    // message carrying any other obj type would throw here.
                    final boolean useAnimation = (boolean) msg.obj;
                    if (null != view) {
                        view.setRamUsage(ramUsage);
                        view.setRamLevelColors(ramUsage);
                        view.setRamUsageWithAnim(ramUsage, useAnimation);
                    }
                }
                break;

                // process count
                case 2: {
                    final int fakeProcessCount = msg.arg1;
                    if (null != view) {
                        view.setProcessCount(fakeProcessCount);
                    }
                }
                break;

                // storage usage
                case 3: {
                    final int storageUsage = msg.arg1;
                    if (null != view) {
                        view.setStorageUsage(storageUsage);
                    }
                }
                break;

                default:
                    break;
            }

        }
    };
}

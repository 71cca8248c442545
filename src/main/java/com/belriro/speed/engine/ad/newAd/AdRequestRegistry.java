/*
 * Keeps the most recent contract per ad id in a static map; creating another contract for the same
 * id replaces the earlier entry. Both methods synchronize on the class.
 */
package com.belriro.speed.engine.ad.newAd;

import android.arch.lifecycle.LifecycleOwner;
import android.util.SparseArray;

public class AdRequestRegistry {

    private static SparseArray<AdRequestContract> contracts = new SparseArray<>();

    public synchronized static AdRequestContract create(LifecycleOwner owner, int adId) {
        AdRequestContract contract = new AdRequestContract(owner, adId);
        contracts.put(adId, contract);
        return contract;
    }

    public synchronized static AdRequestContract get(int adId) {
        return contracts.get(adId);
    }
}

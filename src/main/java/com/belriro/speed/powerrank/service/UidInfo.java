package com.belriro.speed.powerrank.service;

/**
 * Power figures of one uid. currentPower is in mW, totalEnergy in mJ, runtime in seconds;
 * PowerRankBuilder fills key, unit and percentage from them.
 */
public class UidInfo {
    public int uid;
    public double currentPower;
    public double totalEnergy;
    public double runtime;

    public double key;
    public String unit;
    public double percentage;
}

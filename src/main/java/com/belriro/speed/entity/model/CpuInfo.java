/*
 * Keeps two CPU temperature integers in one lazily created instance shared across the process.
 */
package com.belriro.speed.entity.model;

public class CpuInfo {


        /**
         * volatile so a value set on one thread is seen by readers on other threads; both readings
         * start at 0.
         */
        private volatile int mCpuRealTemperature ;

        private volatile int mCpuTempTemperature ;

        private static volatile CpuInfo sINSTANCE = null;

        /**
         * synchronized so two threads making the first call together still create only one
         * instance.
         */
        public static synchronized CpuInfo getInstance() {
                if (sINSTANCE == null) {
                        sINSTANCE = new CpuInfo();
                }
                return sINSTANCE;
        }

        public int getCpuRealTemperature() {
                return mCpuRealTemperature;
        }

        public void setCpuRealTemperature(int aCpuRealTemperature) {
                this.mCpuRealTemperature = aCpuRealTemperature;
        }

        public int getCpuTempTemperature(){
                return mCpuTempTemperature;
        }

        public void setCpuTempTemperature(int aCpuTempTemperature){
                this.mCpuTempTemperature = aCpuTempTemperature;
        }
}

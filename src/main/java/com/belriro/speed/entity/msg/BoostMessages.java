package com.belriro.speed.entity.msg;

/**
 * Events of the phone boost.
 */
public class BoostMessages {

    /**
     * Posted by BoostEngine.startBoost when the background apps have been killed.
     */
    public static class BoostFinishedEvent {
        private final long cleanedMemory;
        private final int killSize;
        private final int senderHash;

        public BoostFinishedEvent(long cleanedMemory, int killSize, int senderHash) {
            this.cleanedMemory = cleanedMemory;
            this.killSize = killSize;
            this.senderHash = senderHash;
        }

        /** Bytes freed. */
        public long getCleanedMemory() {
            return cleanedMemory;
        }

        /** Number of apps killed. */
        public int getKillSize() {
            return killSize;
        }

        /** Hash of the context that started the boost. */
        public int getSenderHash() {
            return senderHash;
        }
    }
}

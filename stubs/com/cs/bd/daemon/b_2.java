// Stand-in for the keep-alive (daemon) SDK's config: two service/receiver pairs and timings, kept.
package com.cs.bd.daemon;

public class b_2 {
    private final a primary;
    private final a secondary;
    private boolean enabled;
    private final int[] intervals = new int[4];

    public b_2(a primary, a secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    /** The four timings, in seconds. */
    public void a(int seconds) {
        intervals[0] = seconds;
    }

    public void b(int seconds) {
        intervals[1] = seconds;
    }

    public void c(int seconds) {
        intervals[2] = seconds;
    }

    public void d(int seconds) {
        intervals[3] = seconds;
    }

    /** One process: package, service class, receiver class. */
    public static class a {
        final String packageName;
        final String serviceName;
        final String receiverName;

        public a(String packageName, String serviceName, String receiverName) {
            this.packageName = packageName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }
}

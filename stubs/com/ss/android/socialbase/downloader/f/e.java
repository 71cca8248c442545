// Stand-in for the downloader SDK's request header (name, value).
package com.ss.android.socialbase.downloader.f;

public class e {
    private final String name;
    private final String value;

    public e(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String a() {
        return name;
    }

    public String b() {
        return value;
    }
}

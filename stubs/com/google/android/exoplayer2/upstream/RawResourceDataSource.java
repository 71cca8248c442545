// Stand-in for ExoPlayer 2.9's RawResourceDataSource: builds and opens rawresource:///<id> uris.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class RawResourceDataSource {
    private final Context context;
    private Uri uri;

    public RawResourceDataSource(Context context) {
        this.context = context;
    }

    /** The uri of a raw resource. */
    public static Uri a(int rawResourceId) {
        return Uri.parse("rawresource:///" + rawResourceId);
    }

    /** Opens the resource of the spec; the uri is kept even when opening fails. */
    public long a(g dataSpec) throws RawResourceDataSourceException {
        uri = dataSpec.uri;
        try (InputStream in = context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()))) {
            return in.available();
        } catch (NumberFormatException | Resources.NotFoundException | IOException e) {
            throw new RawResourceDataSourceException(e.toString());
        }
    }

    /** The uri opened last. */
    public Uri a() {
        return uri;
    }

    public static class RawResourceDataSourceException extends IOException {
        public RawResourceDataSourceException(String message) {
            super(message);
        }
    }
}

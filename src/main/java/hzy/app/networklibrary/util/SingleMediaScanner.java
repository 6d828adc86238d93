/*
 * Connects to the system media scanner for one file, scans it once connected, then disconnects and
 * reports the path and content Uri to the listener. Everything starts in the constructor, and the
 * two callbacks then arrive from the connection in that order.
 */
package hzy.app.networklibrary.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/** Tells the media store about one saved file, so galleries show it. */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public interface ScanListener {
        void onScanFinish(String path, Uri uri);
    }

    private final MediaScannerConnection connection;
    private final File file;
    private final ScanListener listener;

    public SingleMediaScanner(Context context, File file, ScanListener listener) {
        this.file = file;
        this.listener = listener;
        // The application context keeps the connection from holding on to a caller's activity.
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner work out the type from the file extension.
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
        // The listener is optional, and uri is null when the scan did not add the file to the
        // media database.
        if (listener != null) listener.onScanFinish(path, uri);
    }
}

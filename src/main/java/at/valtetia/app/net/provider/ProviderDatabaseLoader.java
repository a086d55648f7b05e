package at.valtetia.app.net.provider;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import at.valtetia.app.AppSettings;
import at.valtetia.app.Application;
import at.valtetia.app.database.beans.Provider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Class to load the database of a provider to a local file.
 */
public final class ProviderDatabaseLoader {

    Handler handler;
    public File databaseFile;
    public Thread download;
    private String databaseUrl;
    private Provider provider;

    /**
     * Construct a new DatabaseLoader, using the given main object and provider.
     *
     * @param app     The main object.
     * @param handler A Handler that will be updated with the results of the
     *                download.
     * @param p       The provider whose database is loaded.
     */
    public ProviderDatabaseLoader(Application app, Handler handler, Provider p) {
        this.handler = handler;
        this.provider = p;
        this.databaseUrl = AppSettings.getProviderUrl() + provider.getDatabase();

        // databaseFile stays null when the provider has no database name.
        if (provider.getDatabase() != null)
            this.databaseFile = app.getDatabasePath(provider.getDatabase());
        if (Application.debugMode) {
            Log.e("DEBUG", "ProviderHandler check for db: " + databaseFile);
        }
    }

    /**
     * Start the download process.
     *
     * @return 0 if nothing went wrong, -1 if writing the local file failed, -2 if
     * the download could not be started.
     */
    /**
     * Starts the download thread; the handler gets 101 when the file is written, 102 when writing
     * failed and 103 when the download failed.
     */
    public void start() {
        download = new DownloadThread(this);
        download.start();
    }

    final int download() {

        InputStream htmlStream;
        HttpClient client;
        HttpGet request;
        // Copies in 1 KB chunks, so a file of any size is never held in memory at once.
        int byte_size = 1024;
        byte[] buffer = new byte[byte_size];
        int length = 0;

        try {
            client = new DefaultHttpClient();
            request = new HttpGet();
            request.setURI(new URI(databaseUrl));
            // Asks caches along the way for a fresh copy instead of a stored one.
            request.setHeader("Cache-Control", "no-cache");

            // Get response from webserver
            HttpResponse response = client.execute(request);
            // Get content
            HttpEntity entity = response.getEntity();
            htmlStream = entity.getContent();

            // A missing body counts as a failed start (-2), not a write failure.
            if (htmlStream == null) {
                return -2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }

        try {
            // Replaces any existing file at databaseFile.
            FileOutputStream output = new FileOutputStream(databaseFile);
            // read returns -1 at end of stream, which ends the loop.
            while ((length = htmlStream.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            htmlStream.close();
            output.close();
            if (Application.debugMode) {
                Log.i("DEBUG", provider.getName() + " DB loaded: " + databaseFile.getPath());
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static final class DownloadThread extends Thread {

        final ProviderDatabaseLoader loader;

        public DownloadThread(
                ProviderDatabaseLoader providerDatabaseLoader) {
            super();
            loader = providerDatabaseLoader;
        }

        @Override
        public final void run() {

            setName("ProviderLoaderThread");
            int result = loader.download();

            // Messages go out in this order: result codes -2, -1 and 0 map to what values 103, 102 and
            // 101.
            Message message = new Message();

            switch (result) {
                case -2:
                    message.what = 103;
                    break;
                case -1:
                    message.what = 102;
                    break;
                case 0:
                    message.what = 101;
                    break;
            }

            loader.handler.sendMessage(message);
            // Cleared only after the message is sent, so a non-null download means the thread has not
            // yet reported its result.
            loader.download = null;
        }

    }
}

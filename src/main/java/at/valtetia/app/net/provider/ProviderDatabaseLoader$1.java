package at.valtetia.app.net.provider;

import android.os.Message;

public final class ProviderDatabaseLoader$1 extends Thread {

    final ProviderDatabaseLoader loader;

    public ProviderDatabaseLoader$1(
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

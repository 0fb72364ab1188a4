package standin;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;

/**
 * The run's network setting, installed by the start and by tests (not by app code): https
 * requests for the shop's hosts (every {@code *.example} host the app names) go to the stand-in
 * {@link ShopServer} at {@code http://127.0.0.1:<port>/<original host>/<path>}; other hosts are
 * not reachable here. The app keeps its URLs.
 */
public final class ShopNetwork {
    static final String PORT_PROPERTY = "standin.port";
    private static final String INSTALLED_PROPERTY = "standin.network";

    private ShopNetwork() {
    }

    /** Installs the handler once per JVM (URL accepts one factory); it reads the port at each call. */
    static synchronized void install() {
        if (System.getProperty(INSTALLED_PROPERTY) != null) {
            return;
        }
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Redirect() : null);
        System.setProperty(INSTALLED_PROPERTY, "true");
    }

    /** The stand-in address for a shop URL. */
    public static URL redirect(URL url) throws IOException {
        String host = url.getHost();
        if (!host.endsWith(".example")) {
            throw new UnknownHostException(host);
        }
        String file = url.getFile().isEmpty() ? "/" : url.getFile();
        return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT_PROPERTY)), "/" + host + file);
    }

    private static final class Redirect extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            return redirect(url).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            return redirect(url).openConnection(Proxy.NO_PROXY);
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }
}

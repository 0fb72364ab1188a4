package standin;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The run's network setting, installed by the start and by tests (not by app code): http(s)
 * requests for the shop's hosts (every {@code *.example} host the app names) go to the stand-in
 * {@link ShopServer} at {@code http://127.0.0.1:<port>/<original host>/<path>}; other hosts are
 * not reachable here. The name the code dials directly ({@code push.example}, see
 * {@link PushBroker}) stands for this run's loopback address, one per surefire fork, through the
 * JDK's hosts file ({@code jdk.net.hosts.file}, set on the test JVM's command line). The app keeps
 * its URLs.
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
        String hosts = System.getProperty("jdk.net.hosts.file");
        try {
            if (hosts != null) {
                Files.write(Paths.get(hosts), ("127.0.0.1 localhost\n" + loopback() + " push.example\n").getBytes(StandardCharsets.US_ASCII));
            }
            // made before the factory is set: keeps the JDK's own http handler for the stand-in itself
            URL plain = new URL("http://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Redirect(plain, 443)
                    : "http".equals(protocol) ? new Redirect(plain, 80) : null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(INSTALLED_PROPERTY, "true");
    }

    /** This run's loopback address for the names the code dials directly: 127.0.0.N for surefire fork N. */
    static String loopback() {
        return "127.0.0." + System.getProperty("standin.fork", "1");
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
        private final URL plain;
        private final int port;

        Redirect(URL plain, int port) {
            this.plain = plain;
            this.port = port;
        }

        /** The stand-in's address, opened with the JDK's http handler; plain http elsewhere goes as it is. */
        private URL target(URL url) throws IOException {
            boolean direct = "http".equals(url.getProtocol()) && !url.getHost().endsWith(".example");
            return new URL(plain, (direct ? url : redirect(url)).toString());
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            return target(url).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            return target(url).openConnection(Proxy.NO_PROXY);
        }

        @Override
        protected int getDefaultPort() {
            return port;
        }
    }
}

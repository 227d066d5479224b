// Stand-in for the two servers the app posts to: the control server (https://control.example,
// here 127.0.0.1:443) and the statistics server (http://stats.example, here 127.0.0.1:80).
// Run from the project's root as root: java stubs/server/StandInServers.java
package server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServers {
    /** The SwitchControl kept for each channel (ch). */
    public static final Properties switches = new Properties();
    /** Each statistics post's fields, in the order they came. */
    public static final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();
    public static HttpServer control, stats;

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Loads stubs/control.properties anew and starts each server that isn't running. */
    public static synchronized void start() throws Exception {
        switches.clear();
        try (FileReader data = new FileReader("stubs/control.properties")) {
            switches.load(data);
        }
        if (control == null) {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream store = new FileInputStream("stubs/server.p12")) {
                keys.load(store, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            control = serve(https, form -> {
                String switchControl = switches.getProperty(String.valueOf(form.get("ch")));
                return switchControl == null ? "{\"result\":\"1\"}" : "{\"result\":\"0\",\"SwitchControl\":" + switchControl + "}";
            });
        }
        if (stats == null) {
            stats = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), form -> {
                posts.add(form);
                System.out.println("stats.example received " + form);
                return "{\"result\":\"0\"}";
            });
        }
    }

    /** Answers each posted form with what answer makes of its fields. */
    private static HttpServer serve(HttpServer server, Function<Map<String, String>, String> answer) {
        server.createContext("/", exchange -> {
            Map<String, String> form = new TreeMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    form.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
                }
            }
            byte[] response = answer.apply(form).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, response.length);
            exchange.getResponseBody().write(response);
            exchange.close();
        });
        server.start();
        return server;
    }
}

// Replacement of the app's server (/mytv/admin/*.php on tvportal.example and api.example), which
// can't be had here: an HTTPS server on 127.0.0.1:443 that serves what stubs/portal-data.json (or
// the data a test hands it) holds. The build maps both hostnames to 127.0.0.1 and makes the key
// store it serves with, which the tests' JVM also trusts (see pom.xml and build-resources.sh).
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class PortalServer {
    private static final String PATH = "/mytv/admin/";

    /** What the server serves; a test may change it between requests. */
    public volatile JSONObject data;
    /** The body of each user log posted to user_log.php. */
    public final List<JSONObject> userLogs = new CopyOnWriteArrayList<>();
    /** The name of each script answered, in order. */
    public final List<String> answered = new CopyOnWriteArrayList<>();
    private final HttpsServer server;

    public static JSONObject readData() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/portal-data.json")), StandardCharsets.UTF_8));
    }

    public PortalServer(JSONObject data) throws Exception {
        this.data = data;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        ssl.createSSLEngine(); // inside Robolectric's sandbox the first handshake fails without this
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(PATH, this::handle);
        server.createContext("/mytv/images/", this::image);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The pictures of flags and channel logos that the data's URLs name, from stubs/images. */
    private void image(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs/images", Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        byte[] bytes = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().substring(PATH.length());
        JSONObject answer = new JSONObject();
        int code = 200;
        try {
            JSONObject served = data;
            String apiKey = exchange.getRequestHeaders().getFirst("ApiKey");
            boolean keyOk = served.getString("apiKey").equals(apiKey);
            switch (script) {
                case "chanel.php":
                    answer.put("status", keyOk ? "success" : "error");
                    if (keyOk) answer.put("data", served.getJSONArray("channels"));
                    break;
                case "MatchList.php":
                    answer.put("status", keyOk ? "success" : "error");
                    if (keyOk) answer.put("data", new JSONObject()
                            .put("matches", served.getJSONArray("matches"))
                            .put("homeChannels", served.getJSONArray("homeChannels"))
                            .put("unityAds", served.getJSONObject("unityAds")));
                    break;
                case "user_log.php":
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    userLogs.add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                    answer.put("status", "success");
                    break;
                case "update.php":
                    answer.put("status", "success").put("data", served.getJSONObject("update"));
                    break;
                default:
                    code = 404;
                    answer.put("status", "error");
            }
        } catch (JSONException e) {
            code = 400;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
        answered.add(script);
    }
}

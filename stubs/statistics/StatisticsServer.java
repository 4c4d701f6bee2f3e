// Stand-in for the statistics database the app POSTs to (https://api.appery.io/rest/1/db/collections/...):
// an HTTPS server on loopback port 443 that stores each posted JSON object in its collection.
package statistics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Collections devices, actions, purchases and invalid_purchases. A POST needs the database id
 * header and a JSON object body; the answer holds the stored object's _id and
 * _createdAt, as a database answers.
 */
public class StatisticsServer implements HttpHandler {

    private static final String PATH = "/rest/1/db/collections/";
    private static StatisticsServer instance;

    private final Map<String, List<JSONObject>> collections = new HashMap<String, List<JSONObject>>();
    private volatile int refusal;

    private StatisticsServer() {
        for (String name : new String[]{"devices", "actions", "purchases", "invalid_purchases"}) {
            collections.put(name, Collections.synchronizedList(new ArrayList<JSONObject>()));
        }
    }

    /**
     * Starts the server once; later calls return the running one. Its certificate is
     * stubs/statistics/server.p12, trusted through the JVM's trust store setting.
     */
    public static synchronized StatisticsServer start() throws Exception {
        if (instance == null) {
            // a server that another class loader (another Robolectric sandbox) started frees the port
            Object running = System.getProperties().get(PATH);
            if (running != null) {
                ((HttpsServer) running).stop(0);
            }
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/statistics/server.p12")) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            StatisticsServer statisticsServer = new StatisticsServer();
            server.createContext(PATH, statisticsServer);
            server.start();
            System.getProperties().put(PATH, server);
            instance = statisticsServer;
        }
        return instance;
    }

    /**
     * The objects stored in a collection, oldest first.
     */
    public List<JSONObject> collection(String name) {
        return collections.get(name);
    }

    /**
     * For a test's own call: the next POST is answered with this error status and not stored.
     */
    public void refuseNext(int status) {
        refusal = status;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        List<JSONObject> collection = collections.get(exchange.getRequestURI().getPath().substring(PATH.length()));
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (refusal != 0) {
            answer(exchange, refusal, "{\"description\":\"Refused\"}");
            refusal = 0;
        } else if (collection == null) {
            answer(exchange, 404, "{\"description\":\"Collection not found\"}");
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"description\":\"Method not allowed\"}");
        } else if (exchange.getRequestHeaders().getFirst("X-Appery-Database-Id") == null) {
            answer(exchange, 401, "{\"description\":\"Database id is required\"}");
        } else if (contentType == null || !contentType.startsWith("application/json")) {
            answer(exchange, 415, "{\"description\":\"JSON expected\"}");
        } else {
            try {
                JSONObject object = new JSONObject(read(exchange.getRequestBody()));
                JSONObject created = new JSONObject();
                created.put("_id", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
                created.put("_createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
                object.put("_id", created.get("_id"));
                object.put("_createdAt", created.get("_createdAt"));
                collection.add(object);
                answer(exchange, 200, created.toString());
            } catch (JSONException e) {
                answer(exchange, 400, "{\"description\":\"Invalid JSON\"}");
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

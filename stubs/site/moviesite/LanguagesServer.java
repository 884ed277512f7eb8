// Stand-in for the site's languages API, which can't be reached here. Over HTTPS on 127.0.0.1:443,
// with the key store stubs/site/site.p12, it answers GET /android_api/filmy/getlanguagesjsonnew.php?id=<id>
// with {"typ":[{"code":...,"type":...,"vh":...}, ...]}: the languages that stubs/site/languages.txt
// holds for that film, an empty list for a film that it does not hold. The JVM finds it through
// -Djdk.net.hosts.file=stubs/site/hosts, which names www.moviesite.example as 127.0.0.1.
package moviesite;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguagesServer {
    private final HttpsServer server;

    public LanguagesServer() throws IOException, GeneralSecurityException {
        char[] password = "moviesite".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/site/site.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/android_api/filmy/getlanguagesjsonnew.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            byte[] body;
            try {
                body = languages(query == null ? "" : query.replaceFirst("^id=", "")).getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    static String languages(String id) throws IOException, JSONException {
        JSONArray typ = new JSONArray();
        for (String line : Files.readAllLines(Paths.get("stubs/site/languages.txt"), StandardCharsets.UTF_8)) {
            String[] field = line.split("\t");
            if (!line.startsWith("#") && field.length == 4 && field[0].equals(id)) {
                typ.put(new JSONObject().put("code", field[1]).put("type", field[2]).put("vh", field[3]));
            }
        }
        return new JSONObject().put("typ", typ).toString();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}

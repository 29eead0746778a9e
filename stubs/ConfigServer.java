// Stand-in for the app's remote config server, which can't be had here. Run it with
// `java stubs/ConfigServer.java FOLDER`: on localhost at port 8642, the port of the app's config
// URL string, it answers GET /config?i=ID with the text of the file FOLDER/ID, and 404 where
// there is none.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args[0]);
        int port = 8642;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/config", exchange -> {
            String id = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("i="))
                    id = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
            }
            Path file = id == null ? null : folder.resolve(id);
            if (file == null || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.out.println("ConfigServer: serving " + folder + " at http://localhost:" + port + "/config");
    }
}

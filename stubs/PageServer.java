// Stand-in for the app's own server, which can't be had: serves the files of stubs/pages on GET
// and answers a POST with the form fields it received, decoded, one "name = value" per line.
// Start it from the project's root with: java stubs/PageServer.java [port]  (8080 by default).

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PageServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File root = new File("stubs", "pages");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            int code = 200;
            byte[] out;
            if (ex.getRequestMethod().equals("POST")) {
                StringBuilder fields = new StringBuilder("The server took:\n");
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    if (!pair.isEmpty()) {
                        String[] kv = pair.split("=", 2);
                        fields.append(URLDecoder.decode(kv[0], "UTF-8")).append(" = ")
                                .append(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "").append('\n');
                    }
                }
                out = fields.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(root, ex.getRequestURI().getPath());
                if (file.isFile()) {
                    out = Files.readAllBytes(file.toPath());
                } else {
                    code = 404;
                    out = "Not found".getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        System.out.println("Page server on http://127.0.0.1:" + port + "/ serving " + root);
    }
}

// Stand-in for the game's login server: POST /login with user_id and channel_token gets a token of
// its own making. Run: java stubs/loginserver/LoginServer.java [port]
package loginserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            String uid = form.getOrDefault("user_id", "");
            String answer;
            if (uid.isEmpty()) {
                answer = "{\"code\":1,\"msg\":\"user_id is empty\"}";
            } else if (form.getOrDefault("channel_token", "").isEmpty()) {
                answer = "{\"code\":2,\"msg\":\"channel_token is empty\"}";
            } else {
                answer = "{\"code\":0,\"uid\":\"" + uid + "\",\"token\":\"" + UUID.randomUUID() + "\"}";
            }
            System.out.println("LoginServer: " + body + " -> " + answer);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("LoginServer stand-in on http://127.0.0.1:" + port + "/login");
    }
}

/*
 * Stand-in for the worker verification web API (https://api.verification.example/api/worker/verify), which can't be
 * had here: GET ?mobileNo=..&refCode=.. is looked up in a workers file (mobileNo,refCode,firstName,lastName a line).
 * Run: java -cp target/classes example.verification.VerificationServer <port> <workers file>
 */
package example.verification;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class VerificationServer {

    public static HttpServer start(int port, Path workersFile) throws IOException {
        List<String> workers = Files.readAllLines(workersFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/api/worker/verify", exchange -> {
            String query = "&" + URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), StandardCharsets.UTF_8) + "&";
            String data = "null";
            for (String worker : workers) {
                String[] fields = worker.split(",");
                if (query.contains("&mobileNo=" + fields[0] + "&") && query.contains("&refCode=" + fields[1] + "&")) {
                    data = String.format("{\"mobileNo\":\"%s\",\"refCode\":\"%s\",\"firstName\":\"%s\",\"lastName\":\"%s\"}", (Object[]) fields);
                }
            }
            byte[] body = ("{\"statusCode\":\"200\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }
}

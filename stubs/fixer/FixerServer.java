// Stand-in for the fixer.io data API, which these machines can't reach: it serves /api/symbols
// and /api/latest from a rates file (code,rate,name a line), one line of JSON each, as Currency
// reads them. It ignores the query string and checks no key; any other path answers 404.
package fixer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.StringJoiner;

public class FixerServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/fixer/rates.csv"));
    }

    public static HttpServer start(int port, Path ratesFile) throws IOException {
        StringJoiner symbols = new StringJoiner(",", "{\"symbols\":{", "}}");
        StringJoiner rates = new StringJoiner(",", "\"rates\":{", "}}");
        for (String line : Files.readAllLines(ratesFile, StandardCharsets.UTF_8)) {
            String[] field = line.split(",", 3);
            symbols.add("\"" + field[0].trim() + "\":\"" + escape(field[2].trim()) + "\"");
            rates.add("\"" + field[0].trim() + "\":" + field[1].trim());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/api/symbols", exchange -> send(exchange, symbols.toString()));
        server.createContext("/api/latest", exchange ->
                send(exchange, "{\"base\":\"EUR\",\"date\":\"" + LocalDate.now() + "\"," + rates));
        server.start();
        return server;
    }

    // Sends each non-ASCII character as a backslash-u escape with four lowercase hex digits, as the
    // real API does
    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray())
            escaped.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return escaped.toString();
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = (json + "\n").getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

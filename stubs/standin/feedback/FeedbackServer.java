package standin.feedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's feedback service (the app's `sdkX_feedback_url`), on 127.0.0.1: it
 * serves the feedback items from a JSON file (GET apps/{appId}/feedback.json), grants any app a
 * token (POST v2/auth) and keeps each feedback it receives (POST v2/feedback). While
 * {@link #failStatus} is set, feedback is refused with that status. Run it alone with
 * `java standin.feedback.FeedbackServer items.json [port]` (port 8765 by default).
 */
public final class FeedbackServer implements AutoCloseable {
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final AtomicInteger itemRequests = new AtomicInteger();
    public volatile int failStatus;
    private final HttpServer server;

    public FeedbackServer(Path itemsFile, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps/", ex -> {
            itemRequests.incrementAndGet();
            reply(ex, 200, new String(Files.readAllBytes(itemsFile), StandardCharsets.UTF_8));
        });
        server.createContext("/v2/auth", ex -> reply(ex, 200, "{\"data\":{\"access_token\":\"local\"}}"));
        server.createContext("/v2/feedback", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (failStatus != 0) {
                reply(ex, failStatus, "{\"error\":{\"status\":" + failStatus + ",\"message\":\"refused\"}}");
                return;
            }
            received.add(body);
            reply(ex, 200, "{\"data\":{}}");
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FeedbackServer server = new FeedbackServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("feedback service at " + server.url());
    }
}

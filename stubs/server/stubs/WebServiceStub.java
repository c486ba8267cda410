// Stand-in for the app's web service (not the real server): an HTTP server answering POST /ws/<name> with JSON.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Listens on 127.0.0.1 (port 8089 by default, the app's UrlConstants.BASE_URL). Each POST /ws/<name> body is parsed
 * as JSON and given, with the state, to the handler registered for name ({"status":5} instead when
 * StubState.usedElsewhere); unknown names get HTTP 404. GET /img/<name> answers a placeholder PNG for the image URLs
 * of the seed.
 * In tests: {@code WebServiceStub stub = WebServiceStub.start(8089); ... stub.state() ... stub.stop();}
 */
public final class WebServiceStub {
    public static final int DEFAULT_PORT = 8089;
    private static final String PREFIX = "/ws/";
    /** Where the seed's image URLs point: GET /img/<name> answers a placeholder PNG. */
    private static final String IMAGES = "/img/";

    /** Computes the answer to one request from its JSON body and the server's state. */
    public interface Handler {
        Reply handle(JsonObject request, StubState state);
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final StubState state;
    private final HttpServer server;

    private WebServiceStub(int port, StubState state) throws IOException {
        this.state = state;
        handlers.put("appInfo", Handlers::appInfo);
        handlers.put("points", Handlers::points);
        handlers.put("getEntityList", Handlers::getEntityList);
        handlers.put("getEntities", Handlers::getEntities);
        handlers.put("getUser", Handlers::getUser);
        handlers.put("createFidelityCard", Handlers::createFidelityCard);
        handlers.put("getFidelityData", Handlers::getFidelityData);
        handlers.put("usePromotion", LoyaltyHandlers::usePromotion);
        handlers.put("scanReceipt", LoyaltyHandlers::scanReceipt);
        handlers.put("generateGodfatherCode", LoyaltyHandlers::generateGodfatherCode);
        handlers.put("checkGodfatherCode", LoyaltyHandlers::checkGodfatherCode);
        handlers.put("beacons", Handlers::beacons);
        handlers.put("acceptLegal", LegalHandlers::acceptLegal);
        handlers.put("registerFirebaseToken", SystemHandlers::registerFirebaseToken);
        handlers.put("promotion", SystemHandlers::promotion);
        handlers.put("updateCheck", SystemHandlers::updateCheck);
        handlers.put("register", AccountHandlers::register);
        handlers.put("sendRecoveryMail", AccountHandlers::sendRecoveryMail);
        handlers.put("confirmRecovery", AccountHandlers::confirmRecovery);
        handlers.put("checkVerification", AccountHandlers::checkVerification);
        handlers.put("sendVerificationMail", AccountHandlers::sendVerificationMail);
        handlers.put("verifyUser", AccountHandlers::verifyUser);
        handlers.put("updateUser", AccountHandlers::updateUser);
        handlers.put("slotMachineParticipate", SlotMachineHandlers::participate);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::serve);
        server.createContext(IMAGES, WebServiceStub::serveImage);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port with fresh state from seed.json (port 0 picks a free port, see port()). */
    public static WebServiceStub start(int port) {
        try {
            return new WebServiceStub(port, StubState.fromSeed());
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The live state; handlers run while holding its lock. */
    public StubState state() {
        return state;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("web-service stand-in listening on http://127.0.0.1:" + port + PREFIX);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Handler handler = handlers.get(exchange.getRequestURI().getPath().substring(PREFIX.length()));
            Reply reply;
            if (handler == null) {
                reply = Reply.http(404);
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                reply = Reply.http(405);
            } else {
                JsonObject request = parse(exchange.getRequestBody());
                if (request == null) {
                    reply = Reply.http(400);
                } else {
                    synchronized (state) {
                        reply = state.usedElsewhere(request) ? Reply.status(Reply.USED_ELSEWHERE) : handler.handle(request, state);
                    }
                }
            }
            byte[] body = reply.body == null ? new byte[0] : reply.body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.httpCode, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** A 256x128 PNG of one colour, taken from the image's name, so that different images look different. */
    private static void serveImage(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(IMAGES.length());
            BufferedImage image = new BufferedImage(256, 128, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(name.hashCode() & 0xFFFFFF));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            byte[] body = png.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** The body as a JSON object ({} when empty), or null when it is not a JSON object. */
    private static JsonObject parse(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement json = new JsonParser().parse(text);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }
}

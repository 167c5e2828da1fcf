package radarserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the radar data server that the app reads its frame list and tiles from (no machine
 * here reaches it); stubs/hosts points the server's host name at 127.0.0.1. It listens on port 80,
 * since the app's addresses name no port, and computes its answers: the frame list from the clock,
 * each tile from its frame and place.
 */
public class RadarServer {
    static final int STEP_SECONDS = 600;
    static final int FRAMES = 13;
    static final Pattern TILE = Pattern.compile("/v2/radar/(\\d+)/256/(\\d+)/(\\d+)/(\\d+)\\.png");

    private final HttpServer server;

    public RadarServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher tile = TILE.matcher(path);
        byte[] body;
        if (path.equals("/api/maps.json")) {
            body = frameList().getBytes(StandardCharsets.UTF_8);
        } else if (tile.matches()) {
            body = tile(Long.parseLong(tile.group(1)), Integer.parseInt(tile.group(2)),
                    Integer.parseInt(tile.group(3)), Integer.parseInt(tile.group(4)));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The last FRAMES ten-minute steps, oldest first, in unix seconds. */
    static String frameList() {
        long last = System.currentTimeMillis() / 1000 / STEP_SECONDS * STEP_SECONDS;
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (int i = FRAMES - 1; i >= 0; i--) list.add(Long.toString(last - i * STEP_SECONDS));
        return list.toString();
    }

    /** A 256x256 PNG with a rain cell that moves with the frame's time and sits by the tile's place. */
    static byte[] tile(long frame, int zoom, int x, int y) throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        int step = (int) (frame / STEP_SECONDS % FRAMES);
        g.setColor(new Color(0x0099cc));
        g.fillOval(step * 12, (x * 31 + y * 17 + zoom * 7) % 160, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

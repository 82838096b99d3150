// Stand-in for the app's server, its sign-in and its image host (the real services are not rebuilt
// here). JDK only; run from the project folder: java stubs/server/StubServer.java [port]
// On the port (default 8931), on loopback: the API pages of stubs/pages, NetCallBack.ashx (records
// page reports, listed by Reports.ashx), Login.ashx (accounts of stubs/data/accounts.txt),
// CheckNew.ashx (items of stubs/data/news.txt) and the image host's /utility/ImageShow.ashx (images
// of stubs/images), which the app reaches with this server as its HTTP proxy. On the next port: the
// push socket, sending each line of stubs/data/push.txt to every client that connects.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {
    static final Path DIR = Path.of("stubs");
    static final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8931;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        ServerSocket push = new ServerSocket(port + 1, 50, loopback);
        System.out.println("Stand-in server on " + port + ", push socket on " + (port + 1));
        while (true) {
            Socket client = push.accept();
            new Thread(() -> push(client)).start();
        }
    }

    static void push(Socket client) {
        try (client) {
            OutputStream out = client.getOutputStream();
            out.write(Files.readAllBytes(DIR.resolve("data/push.txt")));
            out.flush();
            // The connection stays open until the client closes it.
            InputStream in = client.getInputStream();
            while (in.read() >= 0) {
            }
        } catch (IOException e) {
            System.out.println("push: " + e);
        }
    }

    static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            switch (name) {
                case "ImageShow.ashx" -> image(ex, q);
                case "NetCallBack.ashx" -> {
                    reports.add(q.get("U"));
                    send(ex, 200, "text/plain", "OK");
                }
                case "Reports.ashx" -> send(ex, 200, "text/plain", String.join("\n", reports));
                case "Login.ashx" -> login(ex, q);
                case "CheckNew.ashx" -> checkNew(ex, q);
                default -> {
                    Path page = DIR.resolve("pages").resolve(name.replace(".aspx", "") + q.getOrDefault("ID", "") + ".html");
                    if (name.endsWith(".aspx") && Files.isRegularFile(page)) {
                        send(ex, 200, "text/html; charset=utf-8", Files.readString(page));
                    } else {
                        send(ex, 404, "text/plain", "Not found");
                    }
                }
            }
        }
    }

    static void login(HttpExchange ex, Map<String, String> q) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("data/accounts.txt"))) {
            String[] account = line.split(" ");
            if (account.length == 2 && account[0].equals(q.get("UserName")) && account[1].equals(q.get("Password"))) {
                send(ex, 200, "application/json", "{\"Status\":true,\"ReturnCode\":\"\",\"LoginStr\":\"" + UUID.randomUUID() + "\"}");
                return;
            }
        }
        send(ex, 200, "application/json", "{\"Status\":false,\"ReturnCode\":\"用户名或密码错误\",\"LoginStr\":\"\"}");
    }

    /** Answers the newest item after LastID, or {} when nothing is newer. */
    static void checkNew(HttpExchange ex, Map<String, String> q) throws IOException {
        String newest = "{}";
        long last = Long.parseLong(q.getOrDefault("LastID", "0"));
        for (String line : Files.readAllLines(DIR.resolve("data/news.txt"))) {
            String[] item = line.split("\t");
            if (item.length == 3 && Long.parseLong(item[0]) > last) {
                last = Long.parseLong(item[0]);
                newest = "{\"ID\":\"" + item[0] + "\",\"Title\":\"" + item[1] + "\",\"URL\":\"" + item[2] + "\"}";
            }
        }
        send(ex, 200, "application/json", newest);
    }

    /** The image U, as it is with ShowOrg=1, else scaled down to fit W × H. */
    static void image(HttpExchange ex, Map<String, String> q) throws IOException {
        Path file = DIR.resolve("images").resolve(Path.of(q.getOrDefault("U", "")).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "Not found");
        } else if ("1".equals(q.get("ShowOrg"))) {
            send(ex, 200, "image/png", Files.readAllBytes(file));
        } else {
            BufferedImage image = ImageIO.read(file.toFile());
            double scale = Math.min(1, Math.min(Double.parseDouble(q.get("W")) / image.getWidth(),
                    Double.parseDouble(q.get("H")) / image.getHeight()));
            int w = Math.max(1, (int) (image.getWidth() * scale));
            int h = Math.max(1, (int) (image.getHeight() * scale));
            BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = scaled.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(scaled, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}

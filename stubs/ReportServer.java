/*
 * Stand-in for the app's API server, which is not rebuilt here. Run it as
 * `java stubs/ReportServer.java`; it listens on 127.0.0.1:8787 (res string api_url).
 * POST /report: it signs every form field but "sign" as Tools.getSign does, with the secret of
 * EncryptUtil.encodeKey. A matching sign prints "event <event>=<value>" and answers 200; any
 * other answers 403.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.StringJoiner;
import java.util.TreeMap;

public class ReportServer {

    static final String ENCODE_KEY = "renberen-sign-key";

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8787), 0);
        server.createContext("/report", exchange -> {
            TreeMap<String, String> fields = new TreeMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String sign = fields.remove("sign");
            StringJoiner joined = new StringJoiner("&");
            fields.forEach((k, v) -> joined.add(k + "=" + v));
            int status = 403;
            if ("POST".equals(exchange.getRequestMethod()) && md5(ENCODE_KEY + joined + ENCODE_KEY).equals(sign)) {
                System.out.println("event " + fields.get("event") + "=" + fields.get("value"));
                status = 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("ReportServer listening on 127.0.0.1:8787");
    }

    static String md5(String in) throws IOException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(in.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}

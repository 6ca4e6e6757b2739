/*
 * Stand-in for the app's content servers, which cannot be reached here: www.voice-api.example,
 * www.voiceserver.example, www.voicedata.example, api.voice.example (voice-pack lists, voices,
 * images, clips) and https://versions.example (the version file). One in-process server answers
 * them all by path; the app reaches it through the JVM's proxy settings, so its URLs stay as
 * written. Its data is content.txt beside this file.
 */
package com.obsanix.voicefix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Usage: {@code ContentServer server = ContentServer.start();} ... {@code server.stop();}.
 * start() binds a free port of the loopback address and points http.proxyHost/Port and
 * https.proxyHost/Port at it. That port is a small proxy: a CONNECT request is tunnelled to the
 * https server (the certificate is read from the keystore in System property stub.keystore,
 * password changeit), anything else is passed on to the http server, which routes the proxy-form
 * request line "GET http://host/path HTTP/1.1" by its path.
 */
public class ContentServer {
    private static final String DATA_HOST = "http://www.voicedata.example";
    private static final Charset GBK = Charset.forName("GBK");
    private static final String JSON = "application/json;charset=GBK";

    private final List<String[]> types = new ArrayList<>();
    private final List<Pack> packs = new ArrayList<>();
    // Voice id -> word, for the clip's length.
    private final Map<Integer, String> words = new HashMap<>();
    private String[] versionLine;
    private volatile String version;

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket proxy;

    /** One voice pack (small type); its voices are words[i] with ids firstVoice + i. */
    private static class Pack {
        int id, type, smalltype, istuijian, count, islock, firstVoice;
        String name, created, remark;
        String[] words;
    }

    // Latest created first, then the higher id.
    private static final Comparator<Pack> NEWEST =
            Comparator.comparing((Pack k) -> k.created).thenComparingInt(k -> k.id).reversed();
    private static final Comparator<Pack> BY_COUNT = Comparator.comparingInt((Pack k) -> k.count).reversed();

    private ContentServer() throws IOException, GeneralSecurityException {
        load(System.getProperty("stub.content", "stubs/com/obsanix/voicefix/stub/content.txt"));
        InetAddress loopback = InetAddress.getLoopbackAddress();

        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(ContentServer::daemon));

        char[] pass = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance(
                new File(System.getProperty("stub.keystore", "target/stub-server.jks")), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(currentTls(kmf.getKeyManagers())));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool(ContentServer::daemon));

        proxy = new ServerSocket(0, 50, loopback);
        http.start();
        https.start();
        daemon(this::acceptLoop).start();
    }

    /** Starts the server and points the JVM's http and https proxy settings at it. */
    public static ContentServer start() throws IOException, GeneralSecurityException {
        ContentServer server = new ContentServer();
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        String port = String.valueOf(server.proxy.getLocalPort());
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", port);
        System.clearProperty("http.nonProxyHosts");
        return server;
    }

    /** Closes the ports. The proxy settings stay, so the app's requests fail rather than go out. */
    public void stop() {
        try {
            proxy.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        http.stop(0);
        https.stop(0);
    }

    /** The version the version file offers; the data file's (the manifest's versionName) by default. */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * A TLS context whose every engine comes from a new "TLS" context of the providers as they are
     * at that moment. Robolectric puts Conscrypt before the JDK's providers for a test and takes it
     * out again (ConscryptMode), and the JDK's TLS engine fails while Conscrypt is first.
     */
    private static SSLContext currentTls(KeyManager[] keys) {
        return new SSLContext(new SSLContextSpi() {
            SSLContext now() {
                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(keys, null, null);
                    return context;
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }

            protected SSLEngine engineCreateSSLEngine() {
                return now().createSSLEngine();
            }

            protected SSLEngine engineCreateSSLEngine(String host, int port) {
                return now().createSSLEngine(host, port);
            }

            protected SSLParameters engineGetDefaultSSLParameters() {
                return now().getDefaultSSLParameters();
            }

            protected SSLSocketFactory engineGetSocketFactory() {
                return now().getSocketFactory();
            }

            protected SSLServerSocketFactory engineGetServerSocketFactory() {
                return now().getServerSocketFactory();
            }

            protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) {
            }

            protected SSLSessionContext engineGetServerSessionContext() {
                return null;
            }

            protected SSLSessionContext engineGetClientSessionContext() {
                return null;
            }
        }, null, "TLS") {
        };
    }

    private void load(String file) throws IOException {
        int voiceId = 1;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("V")) {
                versionLine = f;
                version = f[1];
            } else if (f[0].equals("T")) {
                types.add(f);
            } else if (f[0].equals("P")) {
                Pack k = new Pack();
                k.id = Integer.parseInt(f[1]);
                k.type = Integer.parseInt(f[2]);
                k.smalltype = Integer.parseInt(f[3]);
                k.name = f[4];
                k.istuijian = Integer.parseInt(f[5]);
                k.count = Integer.parseInt(f[6]);
                k.islock = Integer.parseInt(f[7]);
                k.created = f[8];
                k.remark = f[9];
                k.words = f[10].split(",");
                k.firstVoice = voiceId;
                for (String word : k.words) {
                    words.put(voiceId++, word);
                }
                packs.add(k);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (path) {
            case "/BsqGetType":
                StringBuilder sb = new StringBuilder("[");
                for (String[] t : types) {
                    sb.append(sb.length() > 1 ? "," : "").append("{\"id\":").append(t[1])
                            .append(",\"name\":").append(str(t[3])).append(",\"type\":").append(t[2])
                            .append(",\"remark\":").append(str(t[4])).append('}');
                }
                send(ex, 200, JSON, sb.append(']').toString().getBytes(GBK));
                return;
            case "/BsqGetNewYuyin":
                sendPacks(ex, q, k -> true, NEWEST);
                return;
            case "/BsqGetTuijianYuyin":
                sendPacks(ex, q, k -> k.istuijian == 1, NEWEST);
                return;
            case "/BsqGetCountYuyin":
                sendPacks(ex, q, k -> true, BY_COUNT);
                return;
            case "/BsqGetSearchByName":
                String name = q.getOrDefault("name", "");
                sendPacks(ex, q, k -> k.name.contains(name), NEWEST);
                return;
            case "/BsqGetYuyinByType":
                int type = Integer.parseInt(q.get("type"));
                sendPacks(ex, q, k -> k.type == type, NEWEST);
                return;
            case "/BsqGetVoiceBySamllType":
                sendVoices(ex, Integer.parseInt(q.get("samlltype")));
                return;
            case "/videoxml/sjtpsq.txt":
                // Util.getSoftVersion reads "version|download URL|notes", UTF-8.
                String line = version + "|" + versionLine[2] + "|" + versionLine[3];
                send(ex, 200, "text/plain;charset=UTF-8", line.getBytes(StandardCharsets.UTF_8));
                return;
        }
        // The number in /img/<smalltype>.png or /voice/<id>.wav.
        int n = path.matches("/(img/\\d+\\.png|voice/\\d+\\.wav)") ? Integer.parseInt(path.replaceAll("\\D", "")) : -1;
        if (n >= 0 && path.startsWith("/img/")) {
            send(ex, 200, "image/png", png(n));
        } else if (words.containsKey(n) && path.startsWith("/voice/")) {
            send(ex, 200, "audio/wav", wav(n, words.get(n)));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Packs that pass the filter, sorted, page p (from 1) of psize, as the JSON array the lists parse. */
    private void sendPacks(HttpExchange ex, Map<String, String> q, Predicate<Pack> filter, Comparator<Pack> order)
            throws IOException {
        int p = Integer.parseInt(q.getOrDefault("p", "1"));
        int psize = Integer.parseInt(q.getOrDefault("psize", "20"));
        String json = packs.stream().filter(filter).sorted(order)
                .skip((long) (p - 1) * psize).limit(psize)
                .map(k -> "{\"id\":" + k.id + ",\"name\":" + str(k.name) + ",\"type\":" + k.type
                        + ",\"smalltype\":" + k.smalltype + ",\"istuijian\":" + k.istuijian
                        + ",\"count\":" + k.count + ",\"islock\":" + k.islock
                        + ",\"img\":" + str(DATA_HOST + "/img/" + k.smalltype + ".png")
                        + ",\"remark\":" + str(k.remark) + "}")
                .collect(Collectors.joining(",", "[", "]"));
        send(ex, 200, JSON, json.getBytes(GBK));
    }

    /** All voices of the pack with this smalltype, in order. */
    private void sendVoices(HttpExchange ex, int smalltype) throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (Pack k : packs) {
            if (k.smalltype != smalltype) {
                continue;
            }
            for (int i = 0; i < k.words.length; i++) {
                int id = k.firstVoice + i;
                sb.append(sb.length() > 1 ? "," : "").append("{\"id\":").append(id)
                        .append(",\"word\":").append(str(k.words[i])).append(",\"type\":").append(k.type)
                        .append(",\"path\":").append(str(DATA_HOST + "/voice/" + id + ".wav"))
                        .append(",\"smalltype\":").append(k.smalltype)
                        .append(",\"creattime\":").append(str(k.created + " 12:00:00"))
                        .append(",\"remark\":\"\"}");
            }
        }
        send(ex, 200, JSON, sb.append(']').toString().getBytes(GBK));
    }

    private static void send(HttpExchange ex, int code, String mime, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", mime);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A 96x96 PNG of one solid colour; each pack (smalltype) gets its own hue. */
    private static byte[] png(int n) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((n * 0.137f) % 1f, 0.55f, 0.85f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * A 16-bit mono 8 kHz PCM WAV: a sine tone whose pitch follows the voice id and whose length
     * follows the word (0.3 s plus 0.1 s a character), with 20 ms fades.
     */
    private static byte[] wav(int id, String word) {
        int rate = 8000;
        int samples = rate * (3 + word.length()) / 10;
        double freq = 220 * Math.pow(2, (id % 24) / 12.0);
        int fade = rate / 50;
        byte[] b = new byte[44 + samples * 2];
        String[] tags = {"RIFF", "WAVE", "fmt ", "data"};
        int[] at = {0, 8, 12, 36};
        for (int t = 0; t < 4; t++) {
            for (int i = 0; i < 4; i++) {
                b[at[t] + i] = (byte) tags[t].charAt(i);
            }
        }
        le(b, 4, 36 + samples * 2, 4);
        le(b, 16, 16, 4);           // fmt chunk size
        le(b, 20, 1, 2);            // PCM
        le(b, 22, 1, 2);            // mono
        le(b, 24, rate, 4);
        le(b, 28, rate * 2, 4);     // bytes a second
        le(b, 32, 2, 2);            // bytes a frame
        le(b, 34, 16, 2);           // bits a sample
        le(b, 40, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            double env = Math.min(1, Math.min(i, samples - 1 - i) / (double) fade);
            le(b, 44 + i * 2, (int) (Math.sin(2 * Math.PI * freq * i / rate) * 12000 * env), 2);
        }
        return b;
    }

    private static void le(byte[] b, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }

    private void acceptLoop() {
        while (true) {
            Socket client;
            try {
                client = proxy.accept();
            } catch (IOException e) {
                return; // closed by stop()
            }
            daemon(() -> forward(client)).start();
        }
    }

    /**
     * Reads the request head. CONNECT gets "200" and a tunnel to the https server; any other request
     * goes on, head included, to the http server.
     */
    private void forward(Socket client) {
        Socket server = null;
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int last = 0;
            while (last != 0x0d0a0d0a) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.write(b);
                last = (last << 8) | b;
            }
            boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            InetSocketAddress to = connect ? https.getAddress() : http.getAddress();
            server = new Socket(to.getAddress(), to.getPort());
            if (connect) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
            } else {
                server.getOutputStream().write(head.toByteArray());
            }
            Socket s = server;
            daemon(() -> pipe(s, client)).start();
            pipe(client, server);
        } catch (IOException e) {
            close(client);
            close(server);
        }
    }

    /** Copies from one socket to the other until either end closes, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other direction closed the sockets
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "content-server");
        t.setDaemon(true);
        return t;
    }
}

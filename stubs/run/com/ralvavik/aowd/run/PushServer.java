package com.ralvavik.aowd.run;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the game's push server (XMPP, the server side of com.snail.pushservice): a plain
 * XMPP listener on 127.0.0.1:{@value #PORT}, the address that config.ini [snail_push] names. It
 * offers STARTTLS (required) with a self-signed certificate made by the JDK's keytool at start,
 * then non-SASL login (jabber:iq:auth) for the accounts it knows, answers the roster request, and
 * sends notification IQs (androidpn:iq:notification) to the logged-in clients on request.
 * The only account is the push client's ("push_client"); other credentials get 401.
 *
 * Robolectric loads this class once per sandbox, so the server and its log live in the JVM's system
 * properties with JDK types only: a second sandbox finds the one the first started.
 */
public final class PushServer {
    public static final int PORT = 18091;
    public static final String HOST = "127.0.0.1";

    private static final String KEY = "aowd.pushserver";
    private static final String STORE_PASS = "aowd-push";

    private PushServer() {
    }

    private static Map<String, Object> state() {
        return GameServer.shared(KEY, m -> { });
    }

    @SuppressWarnings("unchecked")
    private static List<String> logList() {
        return (List<String>) state().get("log");
    }

    /** The writers of the logged-in sessions, keyed by full JID. */
    @SuppressWarnings("unchecked")
    private static Map<String, Consumer<String>> sessions() {
        return (Map<String, Consumer<String>>) state().get("sessions");
    }

    /** Starts the server once per JVM. */
    public static synchronized void start() {
        Map<String, Object> state = state();
        if (state.containsKey("server")) {
            return;
        }
        state.put("log", Collections.synchronizedList(new ArrayList<String>()));
        state.put("sessions", Collections.synchronizedMap(new LinkedHashMap<String, Consumer<String>>()));
        Map<String, String> accounts = Collections.synchronizedMap(new LinkedHashMap<String, String>());
        accounts.put("push_client", "YOUR_XMPP_PASSWORD");
        state.put("accounts", accounts);
        try {
            SSLContext tls = serverTls();
            ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName(HOST));
            state.put("server", server);
            Thread accept = new Thread(() -> {
                int n = 0;
                while (!server.isClosed()) {
                    try {
                        Socket s = server.accept();
                        String id = "push" + (++n);
                        Thread t = new Thread(() -> new Session(s, id, tls, accounts).run(), "PushServer " + id);
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "PushServer accept");
            accept.setDaemon(true);
            accept.start();
        } catch (IOException e) {
            throw new IllegalStateException(HOST + ":" + PORT + " cannot be served", e);
        }
    }

    /** Every event so far, oldest first: "connect push1", "tls push1", "login push_client/AndroidpnClient" ... */
    public static List<String> log() {
        List<String> log = logList();
        if (log == null) {
            return Collections.emptyList();
        }
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Waits until an event starting with prefix is logged; false after timeoutMs. */
    public static boolean await(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        do {
            for (String e : log()) {
                if (e.startsWith(prefix)) {
                    return true;
                }
            }
            Thread.sleep(20);
        } while (System.nanoTime() < end);
        return false;
    }

    /** Sends one notification IQ to every logged-in client; returns how many got it. */
    public static int sendNotification(String id, String apiKey, String title, String message, String expand) {
        Map<String, Consumer<String>> sessions = sessions();
        if (sessions == null) {
            return 0;
        }
        List<Map.Entry<String, Consumer<String>>> targets;
        synchronized (sessions) {
            targets = new ArrayList<>(sessions.entrySet());
        }
        for (Map.Entry<String, Consumer<String>> e : targets) {
            e.getValue().accept("<iq type=\"set\" id=\"notify-" + esc(id) + "\" to=\"" + esc(e.getKey()) + "\">"
                    + "<notification xmlns=\"androidpn:iq:notification\">"
                    + "<id>" + esc(id) + "</id><apiKey>" + esc(apiKey) + "</apiKey>"
                    + "<title>" + esc(title) + "</title><message>" + esc(message) + "</message>"
                    + "<expand>" + esc(expand) + "</expand>"
                    + "</notification></iq>");
            logList().add("notified " + e.getKey() + " " + id);
        }
        return targets.size();
    }

    /** A self-signed certificate for 127.0.0.1, made by the JDK's keytool in a temporary folder. */
    private static SSLContext serverTls() throws IOException {
        File dir = Files.createTempDirectory("pushserver").toFile();
        File store = new File(dir, "push.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "push", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=" + HOST, "-ext", "SAN=ip:" + HOST,
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                .redirectErrorStream(true).start();
        try {
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, STORE_PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            store.delete();
            dir.delete();
        }
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One element read from the stream: name, attributes, children and text. */
    static final class El {
        final String name;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<El> children = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        El(String name) {
            this.name = name;
        }

        El child(String name) {
            for (El c : children) {
                if (c.name.equals(name)) {
                    return c;
                }
            }
            return null;
        }

        String childText(String name) {
            El c = child(name);
            return c == null ? null : c.text.toString();
        }
    }

    /** One client connection, in its own thread. */
    static final class Session {
        private final Socket plain;
        private final String id;
        private final SSLContext tls;
        private final Map<String, String> accounts;
        private Socket socket;
        private Reader in;
        private OutputStream out;
        private boolean secure;
        private String jid;

        Session(Socket socket, String id, SSLContext tls, Map<String, String> accounts) {
            this.plain = socket;
            this.socket = socket;
            this.id = id;
            this.tls = tls;
            this.accounts = accounts;
        }

        private void log(String event) {
            logList().add(event);
            System.out.println("[push server] " + event);
        }

        private synchronized void send(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                log("write failed " + id + ": " + e.getMessage());
            }
        }

        void run() {
            log("connect " + id);
            try {
                in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                out = socket.getOutputStream();
                openStream();
                while (true) {
                    El e = readElement();
                    if (e == null) {
                        break;
                    }
                    if (!handle(e)) {
                        break;
                    }
                }
            } catch (IOException e) {
                log("closed " + id + ": " + e.getMessage());
            } finally {
                if (jid != null) {
                    sessions().remove(jid);
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                log("disconnect " + id);
            }
        }

        /** Reads the client's stream header and answers with the header and the features. */
        private void openStream() throws IOException {
            Tag t;
            do {
                t = readTag();
                if (t == null) {
                    throw new IOException("no stream header");
                }
            } while (!t.name.equals("stream:stream"));
            send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns:stream=\"http://etherx.jabber.org/streams\""
                    + " xmlns=\"jabber:client\" from=\"" + HOST + "\" id=\"" + id + "\" version=\"1.0\">");
            if (!secure) {
                send("<stream:features><starttls xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"><required/></starttls></stream:features>");
            } else {
                // After STARTTLS only the iq-auth feature is offered, with no SASL mechanisms and
                // no resource-binding feature, where an RFC 6120 server offers SASL and then
                // binding.
                send("<stream:features><auth xmlns=\"http://jabber.org/features/iq-auth\"/></stream:features>");
            }
        }

        /** Answers one stanza; false ends the session. */
        private boolean handle(El e) throws IOException {
            // Top-level elements are matched by their literal tag name with any prefix, such as
            // "stream:stream", and namespaces are not resolved as an XMPP server's XML parser
            // would resolve them.
            switch (e.name) {
                case "/stream:stream":
                    send("</stream:stream>");
                    return false;
                case "starttls":
                    send("<proceed xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"/>");
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(plain, HOST, plain.getPort(), true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    socket = ssl;
                    in = new InputStreamReader(ssl.getInputStream(), StandardCharsets.UTF_8);
                    out = ssl.getOutputStream();
                    secure = true;
                    log("tls " + id);
                    openStream();
                    return true;
                case "iq":
                    iq(e);
                    return true;
                case "presence":
                    // Presence is only logged, and nothing is broadcast or sent back, where an
                    // XMPP server would deliver the client's presence to its subscribers.
                    log("presence " + id + " " + (e.attrs.containsKey("type") ? e.attrs.get("type") : "available"));
                    return true;
                default:
                    // Messages and any other unknown top-level elements are logged and dropped
                    // here, where an XMPP server would route a message to its addressee.
                    log("ignored " + id + " <" + e.name + ">");
                    return true;
            }
        }

        private void iq(El iq) {
            String type = iq.attrs.get("type");
            String iqId = esc(iq.attrs.get("id"));
            El query = iq.children.isEmpty() ? null : iq.children.get(0);
            String ns = query == null ? "" : query.attrs.getOrDefault("xmlns", "");
            // The "to" attribute of an iq is never read, so every get or set is answered by this
            // server itself, and client replies are only logged; an XMPP server routes stanzas
            // addressed to other entities.
            if ("result".equals(type) || "error".equals(type)) {
                log("reply " + id + " " + type + " " + iqId);
                return;
            }
            if (!secure) {
                send("<iq type=\"error\" id=\"" + iqId + "\"><error code=\"401\" type=\"auth\">"
                        + "<not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
                return;
            }
            if ("jabber:iq:auth".equals(ns) && "get".equals(type)) {
                String user = query.childText("username");
                log("auth-fields " + user);
                send("<iq type=\"result\" id=\"" + iqId + "\"><query xmlns=\"jabber:iq:auth\"><username>" + esc(user)
                        + "</username><password/><resource/></query></iq>");
            } else if ("jabber:iq:auth".equals(ns) && "set".equals(type)) {
                String user = query.childText("username");
                String password = query.childText("password");
                String resource = query.childText("resource");
                if (user != null && password != null && password.equals(accounts.get(user))) {
                    // The domain part is always HOST, and the resource the client gave is used as
                    // is, with no server-assigned resource as in XMPP binding.
                    jid = user + "@" + HOST + "/" + resource;
                    sessions().put(jid, this::send);
                    log("login " + user + "/" + resource);
                    send("<iq type=\"result\" id=\"" + iqId + "\"/>");
                } else {
                    log("login-refused " + user);
                    send("<iq type=\"error\" id=\"" + iqId + "\"><error code=\"401\" type=\"auth\">"
                            + "<not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
                }
            } else if ("jabber:iq:roster".equals(ns) && "get".equals(type)) {
                // The roster is always empty, whatever the account, unlike a server that keeps
                // stored contact lists.
                send("<iq type=\"result\" id=\"" + iqId + "\"><query xmlns=\"jabber:iq:roster\"/></iq>");
            } else {
                log("unsupported " + id + " " + type + " " + ns);
                send("<iq type=\"error\" id=\"" + iqId + "\"><error code=\"501\" type=\"cancel\">"
                        + "<feature-not-implemented xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
            }
        }

        /** One tag as read: its name ("/name" for an end tag), attributes, and whether it closes itself. */
        static final class Tag {
            String name;
            final Map<String, String> attrs = new LinkedHashMap<>();
            boolean empty;
        }

        /** Reads the next top-level element, or an end of stream as "/stream:stream"; null at EOF. */
        private El readElement() throws IOException {
            List<El> open = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            while (true) {
                int c = in.read();
                if (c < 0) {
                    return null;
                }
                if (c != '<') {
                    if (!open.isEmpty()) {
                        text.append((char) c);
                    }
                    continue;
                }
                if (!open.isEmpty()) {
                    open.get(open.size() - 1).text.append(unescape(text.toString()));
                }
                text.setLength(0);
                Tag t = readTagBody();
                if (t == null) {
                    continue;
                }
                if (t.name.startsWith("/")) {
                    if (open.isEmpty()) {
                        return new El(t.name);
                    }
                    El done = open.remove(open.size() - 1);
                    if (open.isEmpty()) {
                        return done;
                    }
                    continue;
                }
                El e = new El(t.name);
                e.attrs.putAll(t.attrs);
                if (!open.isEmpty()) {
                    open.get(open.size() - 1).children.add(e);
                }
                if (t.empty) {
                    if (open.isEmpty()) {
                        return e;
                    }
                } else {
                    open.add(e);
                }
            }
        }

        /** Reads up to and including the next tag. */
        private Tag readTag() throws IOException {
            while (true) {
                int c = in.read();
                if (c < 0) {
                    return null;
                }
                if (c == '<') {
                    Tag t = readTagBody();
                    if (t != null) {
                        return t;
                    }
                }
            }
        }

        /** Reads a tag after its '<'; null for a declaration or comment. */
        private Tag readTagBody() throws IOException {
            StringBuilder sb = new StringBuilder();
            char quote = 0;
            while (true) {
                int c = in.read();
                if (c < 0) {
                    throw new IOException("end of stream inside a tag");
                }
                if (quote != 0) {
                    if (c == quote) {
                        quote = 0;
                    }
                } else if (c == '"' || c == '\'') {
                    quote = (char) c;
                } else if (c == '>') {
                    break;
                }
                sb.append((char) c);
            }
            String s = sb.toString().trim();
            // Every construct starting with "!" is skipped whole, including a CDATA section, which
            // a conforming XML parser would read as text.
            if (s.startsWith("?") || s.startsWith("!")) {
                return null;
            }
            Tag t = new Tag();
            if (s.endsWith("/")) {
                t.empty = true;
                s = s.substring(0, s.length() - 1).trim();
            }
            int i = 0;
            while (i < s.length() && !Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            t.name = s.substring(0, i);
            while (i < s.length()) {
                while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                    i++;
                }
                int eq = s.indexOf('=', i);
                if (eq < 0) {
                    break;
                }
                String key = s.substring(i, eq).trim();
                int q1 = eq + 1;
                while (q1 < s.length() && Character.isWhitespace(s.charAt(q1))) {
                    q1++;
                }
                if (q1 >= s.length()) {
                    break;
                }
                char q = s.charAt(q1);
                int q2 = s.indexOf(q, q1 + 1);
                if (q2 < 0) {
                    break;
                }
                t.attrs.put(key, unescape(s.substring(q1 + 1, q2)));
                i = q2 + 1;
            }
            return t;
        }

        private static String unescape(String s) {
            // Only these five named entities are decoded, and numeric character references such as
            // "&#60;" stay as written, unlike a conforming XML parser.
            return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                    .replace("&amp;", "&");
        }
    }
}

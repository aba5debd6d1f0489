/*
 * Stand-in for the club backend that the brands' Config name (the real one can't be had): a small
 * JDK-only HTTPS server answering the five pages that the app posts to, with accounts kept apart
 * per ?cliente=. Its key and certificate are in target/tls/backend.p12 (password "backend"), which
 * the build makes with keytool and the tests trust. Run it as `java stubs/backend/Backend.java [port]`
 * (port 443 by default, since the app's URLs name none); the tests and the start run it in-process.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    /** One account of one client. */
    public static class Account {
        public String name, pwd, fullName = "", mail = "", phone = "", gcmcode = "";
        public byte[] image;

        String profile() {
            return name + ";;" + pwd + ";;" + fullName + ";;" + mail + ";;" + phone;
        }
    }

    private final Map<String, Map<String, Account>> clients = new ConcurrentHashMap<>();
    private final HttpsServer server;

    public Backend(int port) throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(System.getProperty("backend.keystore", "target/tls/backend.p12"))));
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 443).start();
    }

    private static SSLContext tls(String keystore) throws IOException, GeneralSecurityException {
        char[] password = "backend".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    public Backend start() {
        server.start();
        System.out.println("backend: listening on port " + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The account of that name of that client, or null. */
    public Account account(int cliente, String name) {
        return accounts(String.valueOf(cliente)).get(name);
    }

    /** Keeps an account for that client, as the register page does. */
    public Account add(int cliente, String name, String pwd, String fullName, String mail, String phone) {
        Account account = new Account();
        account.name = name;
        account.pwd = pwd;
        account.fullName = fullName;
        account.mail = mail;
        account.phone = phone;
        accounts(String.valueOf(cliente)).put(name, account);
        return account;
    }

    private Map<String, Account> accounts(String cliente) {
        return clients.computeIfAbsent(cliente, c -> new ConcurrentHashMap<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        // UrlEncodedFormEntity writes ISO-8859-1 unless told otherwise
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        String cliente = query.getOrDefault("cliente", "");
        Map<String, Account> accounts = accounts(cliente);
        String name = form.getOrDefault("name", "");
        Account account = accounts.get(name);
        String answer;
        int status = 200;
        switch (page) {
            case "RegistroApp.php":
                if (name.isEmpty() || form.getOrDefault("pwd", "").isEmpty()) {
                    answer = "2";
                } else if (account != null) {
                    answer = "3";
                } else {
                    add(Integer.parseInt(cliente), name, form.get("pwd"), form.getOrDefault("NombreCompleto", ""),
                            form.getOrDefault("mail", ""), form.getOrDefault("phone", ""));
                    answer = "1";
                }
                break;
            case "LoginApp01.php":
                account = accounts.get(form.getOrDefault("usuario", ""));
                if (account != null && account.pwd.equals(form.get("contrasena"))) {
                    account.gcmcode = form.getOrDefault("gcmcode", "");
                    answer = "1";
                } else {
                    answer = "2";
                }
                break;
            case "RegistroActApp.php":
                answer = account != null && account.pwd.equals(form.get("pwd")) ? account.profile() : "2";
                break;
            case "RegistroUpdateApp.php":
                if (account == null) {
                    answer = "2";
                } else {
                    account.pwd = form.getOrDefault("pwd", account.pwd);
                    account.fullName = form.getOrDefault("NombreCompleto", "");
                    account.mail = form.getOrDefault("mail", "");
                    account.phone = form.getOrDefault("phone", "");
                    answer = "1";
                }
                break;
            case "SubeFotoApp.php":
                if (account == null) {
                    answer = "2";
                    status = 404;
                } else {
                    account.image = Base64.getMimeDecoder().decode(form.getOrDefault("image", ""));
                    System.out.println("backend: picture of " + name + ", " + account.image.length + " bytes");
                    answer = "1";
                }
                break;
            default:
                answer = "not found";
                status = 404;
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + page + " cliente=" + cliente
                + " name=" + (name.isEmpty() ? form.getOrDefault("usuario", "") : name) + " -> " + status + " " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.ISO_8859_1), URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
        }
        return values;
    }
}

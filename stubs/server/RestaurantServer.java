/*
 * Stand-in for the restaurant's back-office server (web service + database), which is not available here:
 * a tiny HTTP service on 127.0.0.1 in front of an in-memory H2 database. The app (or a test) sends one SQL
 * statement per request to POST /sql as {"sql": "...", "args": [...]} and gets back
 * {"rows": [{column: value-as-string-or-null, ...}, ...]} for queries, {"count": n, "id": generatedKey-or--1}
 * for updates, or {"error": "message"} on any failure (always HTTP 200, UTF-8 JSON).
 * At start it loads src/main/sql/schema.sql and then stubs/server/sample.sql (relative to the project root,
 * the working directory, or the system property "restaurant.root").
 *
 * It also holds a stand-in for the Fiuu QR payment gateway (a billing service, not rebuilt here), reachable
 * from SQL as two H2 functions: PAYMENT_QR(merchant, ref, amount) returns a base64 placeholder PNG (or
 * "Error: Merchant code not set") and QR_STATUS(ref) returns 1 when paid, else 0. It never sees a payment:
 * it answers unpaid unless a test sets RestaurantServer.qrPaid = true.
 *
 * Run: java -cp <h2.jar>:<android-all.jar (for org.json)>:. com.Restaurant.RestaurantServer [port]   (default 8080)
 */
package com.Restaurant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import org.h2.jdbcx.JdbcDataSource;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestaurantServer {
    public static final String URL = "jdbc:h2:mem:restaurant;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE";

    /** Gateway stand-in: QR_STATUS answers 1 only while this is true (only tests flip it). */
    public static volatile boolean qrPaid = false;

    private static HttpServer server;
    private static ExecutorService executor;

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("RestaurantServer listening on 127.0.0.1:" + port);
        Thread.currentThread().join(); // serve until the process is killed
    }

    /** Starts the server (if not started), loads schema and sample data, returns the bound port (0 = any free). */
    public static synchronized int start(int port) {
        if (server != null) return server.getAddress().getPort();
        try {
            Path root = Paths.get(System.getProperty("restaurant.root", "."));
            try (Connection c = db(); Statement st = c.createStatement()) {
                runScript(st, root.resolve("src/main/sql/schema.sql"), true);
                runScript(st, root.resolve("stubs/server/sample.sql"), false);
                st.execute("CREATE ALIAS IF NOT EXISTS PAYMENT_QR FOR 'com.Restaurant.RestaurantServer.paymentQr'");
                st.execute("CREATE ALIAS IF NOT EXISTS QR_STATUS FOR 'com.Restaurant.RestaurantServer.qrStatus'");
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/sql", RestaurantServer::handle);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "RestaurantServer");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.start();
            return server.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("RestaurantServer failed to start: " + e.getMessage(), e);
        }
    }

    /** Stops the HTTP server and drops everything in the database, so the next start() begins fresh. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        qrPaid = false;
        try (Connection c = db(); Statement st = c.createStatement()) {
            st.execute("DROP ALL OBJECTS");
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new connection to the same in-memory database (caller closes it). */
    public static Connection db() {
        try {
            JdbcDataSource ds = new JdbcDataSource(); // avoids DriverManager class-loader checks under Robolectric
            ds.setURL(URL);
            return ds.getConnection();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void runScript(Statement st, Path file, boolean required) throws SQLException {
        if (!Files.exists(file)) {
            if (required) throw new IllegalStateException("missing SQL script " + file.toAbsolutePath());
            System.err.println("RestaurantServer: no " + file.toAbsolutePath() + ", skipped");
            return;
        }
        String path = file.toAbsolutePath().toString().replace("'", "''");
        st.execute("RUNSCRIPT FROM '" + path + "' CHARSET 'UTF-8'");
    }

    private static void handle(HttpExchange ex) throws IOException {
        JSONObject out = new JSONObject();
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("POST only");
            JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            out = execute(req.getString("sql"), req.optJSONArray("args"));
        } catch (Throwable t) {
            out = new JSONObject();
            try {
                out.put("error", t.getMessage() != null ? t.getMessage() : t.toString());
            } catch (Exception ignored) { /* put of a non-null string cannot fail */ }
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static JSONObject execute(String sql, JSONArray args) throws Exception {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; args != null && i < args.length(); i++) {
                Object v = args.opt(i);
                if (v == null || JSONObject.NULL.equals(v)) ps.setObject(i + 1, null);
                else if (v instanceof JSONObject || v instanceof JSONArray) ps.setObject(i + 1, v.toString());
                else ps.setObject(i + 1, v); // String, Integer, Long, Double, Boolean
            }
            JSONObject out = new JSONObject();
            if (ps.execute()) {
                JSONArray rows = new JSONArray();
                try (ResultSet rs = ps.getResultSet()) {
                    ResultSetMetaData md = rs.getMetaData();
                    while (rs.next()) {
                        JSONObject row = new JSONObject();
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            String s = rs.getString(i);
                            row.put(md.getColumnLabel(i), s == null ? JSONObject.NULL : s);
                        }
                        rows.put(row);
                    }
                }
                return out.put("rows", rows);
            }
            long id = -1;
            try (ResultSet keys = ps.getGeneratedKeys()) {
                if (keys != null && keys.next()) id = keys.getLong(1);
            } catch (SQLException notNumeric) { /* no usable key */ }
            return out.put("count", ps.getUpdateCount()).put("id", id);
        }
    }

    // ---- Fiuu QR payment gateway stand-in (H2 functions PAYMENT_QR and QR_STATUS) ----

    public static String paymentQr(String merchant, String ref, Double amount) throws IOException {
        if (merchant == null || merchant.isEmpty()) return "Error: Merchant code not set";
        return Base64.getEncoder().encodeToString(placeholderPng(64));
    }

    public static int qrStatus(String ref) {
        return qrPaid ? 1 : 0;
    }

    /** A size x size 8-bit grayscale PNG: white with one dark square in the middle. */
    static byte[] placeholderPng(int size) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0); // filter type: none
                for (int x = 0; x < size; x++) {
                    boolean dark = x >= size / 4 && x < size * 3 / 4 && y >= size / 4 && y < size * 3 / 4;
                    z.write(dark ? 0x20 : 0xFF);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[] {8, 0, 0, 0, 0}); // bit depth 8, grayscale, deflate, no filter, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}

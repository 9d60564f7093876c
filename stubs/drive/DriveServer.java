/*
 * Stand-in for the Google Drive server (Drive API v3), which can't be had here: a small HTTP
 * server on loopback that does the real work for the calls the app's DriveBackup makes through the
 * real Drive client (google-api-services-drive): create a file with metadata and content (resumable
 * or multipart upload), list the files of a space, get a file's metadata or content (alt=media),
 * update metadata and content, and delete. It keeps the files it is given in memory.
 * Start it alone with `java stubs/drive/DriveServer.java [port]` (default 8089), then point the app
 * at it with the drive_root_url setting (http://127.0.0.1:8089/).
 */
package drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveServer {
    /** One stored file: its metadata and content. */
    public static final class StoredFile {
        public final String id;
        public String name, mimeType, description;
        public List<String> parents = new ArrayList<>();
        public byte[] content = new byte[0];
        public String modifiedTime;

        StoredFile(String id) {
            this.id = id;
        }
    }

    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, String[]> uploads = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final HttpServer server;

    public DriveServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        DriveServer s = new DriveServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.start();
        System.out.println("Drive stand-in on " + s.rootUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The root URL to give the Drive client. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) method = override;
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            InputStream in = ex.getRequestBody();
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
            byte[] body = in.readAllBytes();
            Matcher item = Pattern.compile("^/(upload/|download/)?drive/v3/files/([^/]+)$").matcher(path);
            boolean collection = path.matches("^/(upload/)?drive/v3/files/?$");

            if (query.containsKey("upload_id")) {
                finishUpload(ex, query.get("upload_id"), body);
            } else if (collection && method.equals("POST")) {
                StoredFile f = new StoredFile("file" + ids.incrementAndGet());
                startOrWrite(ex, f, query, body, true);
            } else if (collection && method.equals("GET")) {
                StringBuilder json = new StringBuilder("{\"kind\":\"drive#fileList\",\"files\":[");
                String space = query.getOrDefault("spaces", "drive");
                boolean first = true;
                for (StoredFile f : files.values()) {
                    // A file is listed when its parents contain the space name. The q, orderBy and
                    // pageToken parameters are ignored and no nextPageToken is sent, so every
                    // match comes in one page. Drive instead filters by q and splits results into
                    // pages.
                    if (!f.parents.contains(space)) continue;
                    json.append(first ? "" : ",").append(toJson(f));
                    first = false;
                }
                send(ex, 200, json.append("]}").toString());
            } else if (item.matches()) {
                StoredFile f = files.get(item.group(2));
                if (f == null) {
                    send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"File not found: " + item.group(2) + "\"}}");
                } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
                    // Content is always served as application/octet-stream; Drive serves it with
                    // the file's stored mimeType.
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, f.content.length == 0 ? -1 : f.content.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(f.content);
                    }
                } else if (method.equals("GET")) {
                    send(ex, 200, toJson(f));
                } else if (method.equals("DELETE")) {
                    files.remove(f.id);
                    ex.sendResponseHeaders(204, -1);
                    ex.close();
                } else if (method.equals("PATCH") || method.equals("PUT")) {
                    // Parents given in an update body replace the whole list here, and addParents
                    // and removeParents are ignored. Drive v3 changes parents on update only
                    // through those query parameters.
                    startOrWrite(ex, f, query, body, false);
                } else {
                    send(ex, 405, "{}");
                }
            } else {
                send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"Unknown path\"}}");
            }
        } catch (RuntimeException e) {
            send(ex, 400, "{\"error\":{\"code\":400,\"message\":\"" + escape(String.valueOf(e.getMessage())) + "\"}}");
        }
    }

    /** A create or update: metadata only, a multipart body, or the start of a resumable upload. */
    private void startOrWrite(HttpExchange ex, StoredFile f, Map<String, String> query, byte[] body, boolean created) throws IOException {
        String type = query.getOrDefault("uploadType", "");
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.equals("resumable")) {
            String uploadId = "u" + ids.incrementAndGet();
            uploads.put(uploadId, new String[]{f.id, new String(body, StandardCharsets.UTF_8), String.valueOf(created)});
            if (created) pending.put(f.id, f);
            ex.getResponseHeaders().set("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        if (type.equals("multipart")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (!b.find()) throw new IllegalArgumentException("multipart without boundary");
            List<byte[]> parts = multipart(body, b.group(1));
            applyMetadata(f, new String(parts.get(0), StandardCharsets.UTF_8));
            f.content = parts.size() > 1 ? parts.get(1) : new byte[0];
        } else if (type.equals("media")) {
            f.content = body;
        } else {
            applyMetadata(f, new String(body, StandardCharsets.UTF_8));
        }
        f.modifiedTime = Instant.now().toString();
        files.put(f.id, f);
        send(ex, 200, toJson(f));
    }

    private final Map<String, StoredFile> pending = new LinkedHashMap<>();

    /**
     * The body of the first request to the upload URL is taken as the whole content and the upload
     * ends there. Drive also takes chunks with Content-Range and answers 308 until the last one.
     */
    private void finishUpload(HttpExchange ex, String uploadId, byte[] body) throws IOException {
        String[] upload = uploads.remove(uploadId);
        if (upload == null) {
            send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"Unknown upload\"}}");
            return;
        }
        StoredFile f = Boolean.parseBoolean(upload[2]) ? pending.remove(upload[0]) : files.get(upload[0]);
        if (f == null) {
            send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}");
            return;
        }
        applyMetadata(f, upload[1]);
        f.content = body;
        f.modifiedTime = Instant.now().toString();
        files.put(f.id, f);
        send(ex, 200, toJson(f));
    }

    private static void applyMetadata(StoredFile f, String json) {
        if (json.isBlank()) return;
        String v;
        if ((v = stringField(json, "name")) != null) f.name = v;
        if ((v = stringField(json, "mimeType")) != null) f.mimeType = v;
        if ((v = stringField(json, "description")) != null) f.description = v;
        Matcher p = Pattern.compile("\"parents\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        if (p.find()) {
            f.parents = new ArrayList<>();
            Matcher s = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(p.group(1));
            while (s.find()) f.parents.add(unescape(s.group(1)));
        }
    }

    private static String stringField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? unescape(m.group(1)) : null;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                out.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'u': out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: out.append(n);
            }
        }
        return out.toString();
    }

    private static String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    /**
     * Every known field is always returned and the fields parameter is ignored. By default Drive
     * v3 returns only kind, id, name and mimeType unless fields asks for more.
     */
    private static String toJson(StoredFile f) {
        StringBuilder parents = new StringBuilder();
        for (String p : f.parents) parents.append(parents.length() == 0 ? "" : ",").append('"').append(escape(p)).append('"');
        return "{\"kind\":\"drive#file\",\"id\":\"" + escape(f.id) + "\""
                + (f.name == null ? "" : ",\"name\":\"" + escape(f.name) + "\"")
                + (f.mimeType == null ? "" : ",\"mimeType\":\"" + escape(f.mimeType) + "\"")
                + (f.description == null ? "" : ",\"description\":\"" + escape(f.description) + "\"")
                + ",\"parents\":[" + parents + "],\"size\":\"" + f.content.length + "\""
                + (f.modifiedTime == null ? "" : ",\"modifiedTime\":\"" + f.modifiedTime + "\"") + "}";
    }

    private static List<byte[]> multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (start < 0 || part.startsWith("--")) continue;
            String content = part.substring(start + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.add(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the news API server that Constantes.urlservidor calls (the real one can't be had):
 * runs on the JDK alone and serves stubs/server/data.txt under /api/v1/.
 *
 *   java stubs/server/NewsApiServer.java PORT [N]
 *
 * news, documents, uftmidia                      the newest N items (N is 5 unless given)
 * news, documents, uftmidia /yyyyMMddHHmmss      the items created after that time
 * news/menorque, documents2, uftmidia2 /yyyyMMddHHmmss   the N newest items created before it
 * documents2, uftmidia2                          the newest N items
 *
 * Times in paths and in data.txt are local time on this machine. Each answer is a JSON array with
 * dates as "yyyy-MM-dd'T'HH:mm:ssZ"; news carry their archives, images and videos.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsApiServer {

    /** Rows of each kind, each row a map from field name to value, in the file's order. */
    static final Map<String, List<Map<String, String>>> data = new LinkedHashMap<>();
    static int limit = 5;

    public static void main(String[] args) throws Exception {
        Map<String, String[]> headers = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Path.of("stubs/server/data.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] values = line.split("\\|");
            String[] header = headers.putIfAbsent(values[0], values);
            if (header != null) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < header.length; i++) {
                    row.put(header[i], values[i]);
                }
                data.computeIfAbsent(values[0], k -> new ArrayList<>()).add(row);
            }
        }
        if (args.length > 1) {
            limit = Integer.parseInt(args[1]);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/api/v1/", NewsApiServer::handle);
        server.start();
        System.out.println("News API stand-in on http://localhost:" + args[0] + " (" + limit + " items a page)");
    }

    static void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        String[] parts = path.split("/");
        boolean older = parts[0].endsWith("2") || path.startsWith("news/menorque/");
        String kind = parts[0].replace("2", "");
        String time = parts.length > 1 ? parts[parts.length - 1] : null;

        int status = 200;
        String body;
        if (!path.matches("(news|documents2?|uftmidia2?)(/\\d{14})?|news/menorque/\\d{14}")) {
            status = 404;
            body = "[]";
            System.out.println("GET /api/v1/" + path + " -> 404");
        } else {
            List<Map<String, String>> rows = new ArrayList<>(data.get(kind));
            rows.sort((a, b) -> digits(b).compareTo(digits(a)));
            List<Map<String, String>> answer = new ArrayList<>();
            for (Map<String, String> row : rows) {
                boolean keep = time == null || (older ? digits(row).compareTo(time) < 0 : digits(row).compareTo(time) > 0);
                if (keep && (answer.size() < limit || (time != null && !older))) {
                    answer.add(row);
                }
            }
            body = json(kind, answer);
            System.out.println("GET /api/v1/" + path + " -> " + answer.size() + " itens");
        }

        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The row's created_at as yyyyMMddHHmmss. */
    static String digits(Map<String, String> row) {
        return row.get("created_at").replaceAll("\\D", "");
    }

    static String json(String kind, List<Map<String, String>> rows) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            json.append(json.length() > 1 ? "," : "").append("{");
            String separator = "";
            for (Map.Entry<String, String> field : row.entrySet()) {
                json.append(separator).append(quote(field.getKey())).append(":").append(quote(field.getKey().equals("created_at") ? date(field.getValue()) : field.getValue()));
                separator = ",";
            }
            if (kind.equals("news")) {
                for (String child : new String[]{"archive", "image", "video"}) {
                    List<Map<String, String>> children = new ArrayList<>();
                    for (Map<String, String> candidate : data.getOrDefault(child, List.of())) {
                        if (candidate.get("news_id").equals(row.get("id"))) {
                            children.add(candidate);
                        }
                    }
                    json.append(",").append(quote(child + "s")).append(":").append(json(child, children));
                }
            }
            json.append("}");
        }
        return json.append("]").toString();
    }

    static String date(String local) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(local));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(local, e);
        }
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

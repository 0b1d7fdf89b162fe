// Stand-in for the video-list server behind ApiClient.BASE_URL, which can't be reached here. It answers
// the one request ApiInterface makes, GET category_videos?master_cat=&cat_id=&page=, on 127.0.0.1 from a
// data file of categories (stubs/videos.json): the asked page of that category's videos, PAGE_SIZE a
// page, with Total_Video the category's count. Alone: videolist.VideoListServer [port] [data file].
package videolist;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The handler splits the raw query itself and answers from categories read once at construction;
 * the last category matching both ids wins, and one with no match gives an empty list and a
 * Total_Video of "0". With PAGE_SIZE 5, page 2 holds indices 5 to 9, and pages below 1 or past the
 * end come back empty.
 */
public class VideoListServer {
    public static final int PAGE_SIZE = 5;
    private final HttpServer server;

    public VideoListServer(int port, String dataFile) throws IOException {
        JsonArray categories;
        try (Reader reader = new FileReader(dataFile, UTF_8)) {
            categories = JsonParser.parseReader(reader).getAsJsonArray();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/category_videos", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", UTF_8));
            }
            JsonArray videos = new JsonArray();
            for (JsonElement element : categories) {
                JsonObject category = element.getAsJsonObject();
                if (category.get("master_cat").getAsString().equals(query.get("master_cat"))
                        && category.get("cat_id").getAsString().equals(query.get("cat_id"))) {
                    videos = category.getAsJsonArray("videos");
                }
            }
            int page = Integer.parseInt(query.get("page"));
            JsonArray onPage = new JsonArray();
            for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(videos.size(), page * PAGE_SIZE); i++) {
                JsonObject video = videos.get(i).getAsJsonObject().deepCopy();
                video.addProperty("cat_id", query.get("cat_id"));
                onPage.add(video);
            }
            JsonObject answer = new JsonObject();
            answer.add("HD_VIDEO", onPage);
            answer.addProperty("Total_Video", String.valueOf(videos.size()));
            byte[] body = answer.toString().getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        VideoListServer server = new VideoListServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/videos.json");
        System.out.println("Video-list server on http://127.0.0.1:" + server.getPort() + "/");
    }
}

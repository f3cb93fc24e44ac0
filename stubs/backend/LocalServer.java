/*
 * Stand-in for the app's own backend (its server can't be had): a small HTTP server on
 * 127.0.0.1, on the JDK's com.sun.net.httpserver, for the clients of HttpManager. It answers
 * each method of http.Api at api/<name> and each of http.ResLibApi at reslib/..., from the
 * stand-in data files in its data folder (stubs/backend/data, or the folder that the system
 * property sayingwrod.server.data names), with the plain logic the callers rely on: paging,
 * keyword search, counters, uploads stored in a folder of its own and served back by URL.
 * Sign-in is a plain stand-in that hands out a user who is not VIP; VIP checks, orders and
 * payments answer "not a member / unpaid". The cloud processing (speech to text, photo tools,
 * face swap, content audits) is a plain stand-in whose results are made from the uploaded input.
 * Answers of api/ are encrypted as HttpManager expects: AES/ECB/PKCS5Padding under its key,
 * then Base64. Under nt/ it takes what the analytics SDK (cn.nt.lib.analytics) posts when its
 * base URL is <base>/nt: each request is kept (see analytics()) and answered {"code":1}.
 *
 * In-process: LocalServer.start() returns the base URL (http://127.0.0.1:<free port>); point
 * the app at it with the system property sayingwrod.server. On its own: main([port]).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class LocalServer {

    /** The key HttpManager decrypts the answers of its encrypted clients with. */
    static final String AES_KEY = "AES_KEY_16_BYTES";
    /** The bucket of the OSS stand-in: objects go up to /oss/uploads/<key>, come back at /uploads.oss/<key>. */
    static final String BUCKET = "uploads";

    /** The machine's fonts that served fonts are copies of (under /usr/share/fonts/truetype). */
    private static final String[] FONTS = {"dejavu/DejaVuSans.ttf", "dejavu/DejaVuSerif.ttf", "dejavu/DejaVuSansMono.ttf",
            "dejavu/DejaVuSans-Bold.ttf", "dejavu/DejaVuSerif-Bold.ttf", "dejavu/DejaVuSansMono-Bold.ttf", "wqy/wqy-microhei.ttc"};

    private static LocalServer running;

    private final HttpServer server;
    private final String base;
    private final Path dataDir;
    private final Path uploadDir;
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> counters = new ConcurrentHashMap<>();
    private final Map<String, String> jobs = new ConcurrentHashMap<>();
    private final Set<String> marked = ConcurrentHashMap.newKeySet();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final List<String> analytics = new CopyOnWriteArrayList<>();

    private LocalServer(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("sayingwrod.server.data", "stubs/backend/data"));
        String uploads = System.getProperty("sayingwrod.server.uploads");
        uploadDir = uploads != null ? Files.createDirectories(Paths.get(uploads)) : Files.createTempDirectory("sayingwrod-uploads");
        try (Stream<Path> files = Files.list(dataDir)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()) {
                    if (!e.getKey().startsWith("_")) {
                        data.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /**
     * Starts the server once for this JVM, on 127.0.0.1 and a free port.
     *
     * @return its base URL, such as http://127.0.0.1:41234
     */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new LocalServer(0);
        }
        return running.base;
    }

    /** What the analytics SDK sent so far, in order: "POST /nt/log {...}". */
    public static List<String> analytics() {
        return running == null ? List.of() : running.analytics;
    }

    public static void main(String[] args) throws IOException {
        LocalServer s = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.base);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/oss/" + BUCKET + "/")) {
                Path target = uploadDir.resolve(path.substring(("/oss/" + BUCKET + "/").length())).normalize();
                if (!target.startsWith(uploadDir)) {
                    send(ex, 403, "text/plain", new byte[0]);
                    return;
                }
                Files.createDirectories(target.getParent());
                Files.write(target, body);
                ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/" + BUCKET + ".oss/")) {
                Path file = uploadDir.resolve(path.substring(("/" + BUCKET + ".oss/").length())).normalize();
                sendFile(ex, file.startsWith(uploadDir) ? file : null);
            } else if (path.startsWith("/nt/")) {
                analytics.add(ex.getRequestMethod() + " " + path + " " + new String(body, StandardCharsets.UTF_8));
                JsonObject res = object("code", 1);
                res.addProperty("msg", "ok");
                if (path.equals("/nt/subscribe")) {
                    JsonObject data = new JsonObject();
                    data.addProperty("subscribe_status", false);
                    res.add("data", data);
                }
                sendJson(ex, res.toString(), false);
            } else if (path.startsWith("/files/") || path.startsWith("/media/")) {
                sendFile(ex, standIn(path.substring(path.indexOf('/', 1) + 1)));
            } else if (path.startsWith("/reslib/")) {
                Map<String, String> params = params(ex.getRequestURI(), body);
                JsonObject res = new JsonObject();
                res.addProperty("code", 200);
                res.addProperty("msg", "ok");
                res.add("data", page(select(path.substring(1), params), params));
                sendJson(ex, res.toString(), false);
            } else if (path.startsWith("/api/")) {
                try {
                    api(ex, path.substring("/api/".length()), params(ex.getRequestURI(), body));
                } catch (Exception e) {
                    JsonObject failed = object("status", "-1");
                    failed.addProperty("msg", "处理失败:" + e.getMessage());
                    sendJson(ex, failed.toString(), true);
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(URI uri, byte[] body) {
        Map<String, String> params = new HashMap<>();
        for (String raw : new String[]{uri.getRawQuery(), new String(body, StandardCharsets.UTF_8)}) {
            if (raw == null || raw.isEmpty()) {
                continue;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private void sendJson(HttpExchange ex, String json, boolean encrypt) throws Exception {
        String text = json.replace("{base}", base);
        if (encrypt) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            text = Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        send(ex, 200, encrypt ? "text/plain; charset=utf-8" : "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // a HEAD request is told the length of the body that a GET gets, as a web server does
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        }
        ex.sendResponseHeaders(code, head || bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0 && !head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private static void sendFile(HttpExchange ex, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            String type = Files.probeContentType(file);
            send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
        }
    }

    /**
     * A file that the data links to (under /files/, or the CDN's /media/): the one shipped in
     * data/files, else a plain placeholder made for its kind (a solid image, a still .gif too, whose colour comes from
     * its name, with the item's name on it in the CJK font of fonts-wqy-microhei for a banner, a
     * promotion (indexSkip) or a recommend1-3 item of the home config, or for a matting theme's top.png a frame round its areas, or a copy of a font that the machine has
     * (machineFont), or a coloured clip with a tone, 3 s long
     * unless its name ends in _<seconds>s.mp4, or a tone, that ffmpeg makes), or for a help
     * article's .html a plain page of its question and answer (the qa list), or for a .zip the
     * package folder data/packages/<name> (else the one of the name's prefix before its last '_')
     * zipped, its empty files filled with such placeholders.
     */
    private synchronized Path standIn(String name) throws IOException {
        Path shipped = dataDir.resolve("files").resolve(name).normalize();
        if (shipped.startsWith(dataDir) && Files.isRegularFile(shipped)) {
            return shipped;
        }
        String lower = name.toLowerCase();
        if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
            return machineFont(name);
        }
        Path made = uploadDir.resolve("standin").resolve(name.replace('/', '_'));
        if (Files.isRegularFile(made)) {
            return made;
        }
        Files.createDirectories(made.getParent());
        try {
            if (lower.matches(".*\\.(png|jpg|jpeg|webp|gif)")) {
                // a matting theme's foreground (top.png beside its index.json) covers the theme's size but the areas where the picture goes
                Path index = dataDir.resolve(name).resolveSibling("index.json").normalize();
                JsonObject theme = lower.endsWith("/top.png") && index.startsWith(dataDir) && Files.isRegularFile(index)
                        ? JsonParser.parseString(Files.readString(index)).getAsJsonObject() : null;
                BufferedImage image = theme == null ? new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB)
                        : new BufferedImage(theme.get("w").getAsInt(), theme.get("h").getAsInt(), BufferedImage.TYPE_INT_ARGB);
                int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(rgb));
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.setComposite(AlphaComposite.Clear);
                for (JsonElement area : theme == null ? new JsonArray() : theme.getAsJsonArray("assets")) {
                    JsonObject a = area.getAsJsonObject();
                    g.fillRect(a.get("x").getAsInt(), a.get("y").getAsInt(), a.get("w").getAsInt(), a.get("h").getAsInt());
                }
                g.setComposite(AlphaComposite.SrcOver);
                JsonObject config = copy("getMainActionConfig").getAsJsonObject();
                JsonArray promotions = new JsonArray();
                copy("indexSkip").getAsJsonObject().entrySet().forEach(promotion -> promotions.add(promotion.getValue()));
                for (JsonElement list : new JsonElement[]{copy("getMainBanner"), promotions, config.get("recommend1"), config.get("recommend2"), config.get("recommend3")}) {
                    for (JsonElement item : list.getAsJsonArray()) {
                        if (item.getAsJsonObject().get("thumbimages").getAsString().equals("{base}/files/" + name)) {
                            String word = item.getAsJsonObject().get("name").getAsString();
                            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                            g.setFont(Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc")).deriveFont(Math.min(56f, 224f / word.length())));
                            g.setColor(((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000 > 150 ? Color.BLACK : Color.WHITE);
                            g.drawString(word, (256 - g.getFontMetrics().stringWidth(word)) / 2, 128 + g.getFontMetrics().getAscent() * 2 / 5);
                        }
                    }
                }
                ImageIO.write(image, lower.endsWith(".png") ? "png" : lower.endsWith(".gif") ? "gif" : "jpg", made.toFile());
            } else if (lower.endsWith(".mp4")) {
                String seconds = lower.matches(".*_\\d+s\\.mp4") ? lower.replaceAll(".*_(\\d+)s\\.mp4", "$1") : "3";
                // a mask clip (the readers take any name ending in mask.mp4) is one light shape on black, so
                // that what it masks shows over a part of the frame
                ffmpeg("-f", "lavfi", "-i", lower.endsWith("mask.mp4") ? "color=c=black:s=320x568:d=" + seconds + ",drawbox=x=80:y=213:w=160:h=142:c=white:t=fill"
                                : String.format("color=c=0x%06x:s=320x568:d=%s", 0x404040 | (name.hashCode() & 0xBFBFBF), seconds),
                        "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p", made.toString());
            } else if (lower.matches(".*\\.(mp3|m4a|aac|wav)")) {
                ffmpeg("-f", "lavfi", "-i", "sine=frequency=" + (220 + (name.hashCode() & 0x1ff)) + ":duration=8", made.toString());
            } else if (lower.endsWith(".html")) {
                JsonObject article = null;
                for (JsonElement item : copy("qa").getAsJsonArray()) {
                    if (item.getAsJsonObject().get("url").getAsString().equals("{base}/files/" + name)) {
                        article = item.getAsJsonObject();
                    }
                }
                if (article == null) {
                    return null;
                }
                String title = article.get("name").getAsString();
                Files.writeString(made, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + article.get("answer").getAsString() + "</p></body></html>");
            } else if (lower.endsWith(".zip")) {
                String stem = name.substring(name.lastIndexOf('/') + 1, name.length() - 4);
                Path folder = dataDir.resolve("packages").resolve(stem).normalize();
                if (!Files.isDirectory(folder) && stem.contains("_")) {
                    folder = dataDir.resolve("packages").resolve(stem.substring(0, stem.lastIndexOf('_'))).normalize();
                }
                if (!folder.startsWith(dataDir) || !Files.isDirectory(folder)) {
                    return null;
                }
                zip(folder, made);
            } else {
                return null;
            }
        } catch (InterruptedException | FontFormatException e) {
            throw new IOException(e);
        }
        return made;
    }

    /** Zips a package folder; an empty picture, clip or sound in it is filled with its placeholder. */
    private void zip(Path folder, Path zip) throws IOException {
        Path part = Paths.get(zip + ".part");
        try (Stream<Path> files = Files.walk(folder); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(part))) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                String entry = folder.relativize(file).toString().replace('\\', '/');
                Path content = Files.size(file) == 0 ? standIn("packages/" + folder.getFileName() + "/" + entry) : null;
                out.putNextEntry(new ZipEntry(entry));
                out.write(Files.readAllBytes(content != null ? content : file));
                out.closeEntry();
            }
        }
        Files.move(part, zip);
    }

    /**
     * A font of the machine for a font's name: of FONTS (fonts-dejavu-core's and
     * fonts-wqy-microhei's), the one that the last number in the name picks (font_941.ttf: 941
     * modulo their count; the first for a name with none), else any .ttf the machine has.
     */
    private static Path machineFont(String name) throws IOException {
        String number = name.replaceAll(".*?(\\d{1,9})\\D*$", "$1");
        Path preferred = Paths.get("/usr/share/fonts/truetype", FONTS[number.matches("\\d+") ? Integer.parseInt(number) % FONTS.length : 0]);
        if (Files.isRegularFile(preferred)) {
            return preferred;
        }
        Path fonts = Paths.get("/usr/share/fonts");
        if (!Files.isDirectory(fonts)) {
            return null;
        }
        try (Stream<Path> all = Files.walk(fonts)) {
            return all.filter(p -> p.toString().toLowerCase().endsWith(".ttf")).findFirst().orElse(null);
        }
    }

    // ---- api/ ----

    private void api(HttpExchange ex, String name, Map<String, String> p) throws Exception {
        JsonObject res = new JsonObject();
        res.addProperty("status", "1");
        res.addProperty("msg", "ok");
        JsonElement result;
        JsonObject user = users.get(p.getOrDefault("token", ""));
        switch (name) {
            case "login": {
                user = copy("user").getAsJsonObject();
                String token = UUID.randomUUID().toString().replace("-", "");
                user.addProperty("id", ids.incrementAndGet());
                user.addProperty("token", token);
                user.addProperty("uuid", p.getOrDefault("uuid", "").isEmpty() ? token : p.get("uuid"));
                user.addProperty("account_type", p.getOrDefault("login_type", "visitor"));
                if (p.containsKey("mobile")) {
                    user.addProperty("mobile", p.get("mobile"));
                }
                if (p.containsKey("nickname")) {
                    user.addProperty("nickname", p.get("nickname"));
                }
                user.addProperty("created", System.currentTimeMillis() / 1000);
                users.put(token, user);
                result = user;
                break;
            }
            case "getUserInfo":
                if (user == null) {
                    res.addProperty("status", "50007");
                    res.addProperty("msg", "未登录");
                    result = JsonNull.INSTANCE;
                } else {
                    result = user;
                }
                break;
            case "getVerifyInfo":
                result = object("expired", 60);
                break;
            case "freeTime":
            case "useFreeSaveTime":
                if (user == null) {
                    result = new JsonPrimitive(0);
                } else {
                    String field = name.equals("freeTime") ? "left_times" : "free_save_times";
                    user.addProperty(field, Math.max(0, user.get(field).getAsInt() - 1));
                    result = user.get(field);
                }
                break;
            case "fetechFreeSaveTime":
                result = new JsonPrimitive(user != null && user.has("free_save_times") ? user.get("free_save_times").getAsInt() : 0);
                break;
            case "reading":
            case "readingAndUploadChannel":
            case "squreStat":
            case "squareDynamicStatistics":
            case "aiFaceStatistics":
            case "aiFaceImgStatistics":
            case "aiFaceDoubleStatistics":
                result = new JsonPrimitive(count(name + ":" + p.getOrDefault("id", "0")));
                break;
            case "collectSong":
                result = object("collection_status", toggle("song:" + p.get("id")) ? 1 : 0);
                break;
            case "collectList":
                result = page(marked(copy("recommandList"), "song:", "id"), p);
                break;
            case "like":
                result = object("collect", toggle("face:" + p.get("id")) ? 1 : 0);
                break;
            case "likeList": {
                JsonArray templates = copy("aiFaceTemplates").getAsJsonArray();
                templates.addAll(copy("aiFaceImageTemplates").getAsJsonArray());
                templates.addAll(copy("aiMoreFaceTemplates").getAsJsonArray());
                result = page(marked(templates, "face:", "projectId"), p);
                break;
            }
            case "tenfaceInfo":
                result = select(name, p);
                if (result.isJsonObject()) {
                    result.getAsJsonObject().addProperty("collect", marked.contains("face:" + p.get("id")));
                }
                break;
            case "vipCheck":
                result = object("needVip", 1);
                break;
            case "applyOrder": {
                JsonObject order = new JsonObject();
                int orderId = ids.incrementAndGet();
                order.addProperty("api_type", 2);
                order.addProperty("pay_type", "wx".equals(p.get("pay_type")) ? "wx_app" : "alipay");
                order.addProperty("pay_url", "order_id=" + orderId + "&combo_id=" + p.get("combo_id"));
                if ("wx".equals(p.get("pay_type"))) {
                    order.add("pay_data", wxPayData(orderId));
                }
                result = order;
                break;
            }
            case "memberActive":
            case "giveDayVip":
                res.addProperty("status", "-1");
                res.addProperty("msg", name.equals("memberActive") ? "兑换码无效" : "暂无可领取的会员");
                result = JsonNull.INSTANCE;
                break;
            case "getOssKey2":
            case "getOssKey3": {
                JsonObject oss = copy("ossKey").getAsJsonObject();
                oss.addProperty("endpoint", base + "/oss");
                oss.addProperty("bucketname", BUCKET);
                result = oss;
                break;
            }
            case "wordConvert":
                jobs.put("convert:" + p.get("file_md5"), p.getOrDefault("url", "") + "|" + p.getOrDefault("duration", "0"));
                result = new JsonPrimitive(p.getOrDefault("file_md5", ""));
                break;
            case "getConvertResult":
            case "getConvertResultV2": {
                String job = jobs.get("convert:" + p.get("file_md5"));
                if (job == null) {
                    res.addProperty("status", "2015");
                    res.addProperty("msg", "未找到转写任务");
                    result = JsonNull.INSTANCE;
                } else if (count("poll:convert:" + p.get("file_md5")) == 1) {
                    res.addProperty("status", "2012");
                    res.addProperty("msg", "转写中");
                    result = JsonNull.INSTANCE;
                } else {
                    result = transcript(job);
                }
                break;
            }
            case "createVideoAtionTask":
            case "createAudioAtionTask":
            case "createFaceTask":
            case "createMultiFaceTask": {
                String jobId = "job" + ids.incrementAndGet();
                String picture = p.getOrDefault("url", p.getOrDefault("image", ""));
                jobs.put(jobId, name.equals("createMultiFaceTask") ? sideBySide(picture, p.get("image2")) : picture);
                result = object("JobId", jobId);
                ((JsonObject) result).addProperty("intervalTime", 1);
                break;
            }
            case "videoAtionTaskResult":
            case "audioAtionTaskResult":
            case "resultFace":
                if (!jobs.containsKey(p.getOrDefault("job_id", ""))) {
                    res.addProperty("status", "-1");
                    res.addProperty("msg", "任务不存在");
                    result = JsonNull.INSTANCE;
                } else if (count("poll:" + p.get("job_id")) == 1) {
                    res.addProperty("status", "0");
                    res.addProperty("msg", "处理中");
                    result = JsonNull.INSTANCE;
                } else if (name.equals("resultFace")) {
                    result = object("url", videoOf(jobs.get(p.get("job_id")), null));
                } else {
                    result = object("check", 1);
                    ((JsonObject) result).addProperty("message", "正常");
                }
                break;
            case "imageAtion":
                result = object("check", 1);
                ((JsonObject) result).addProperty("message", "正常");
                break;
            case "checktext":
                result = checkText(p.getOrDefault("content", ""));
                break;
            case "checkImage":
                result = checkPicture(picture(p.get("image")));
                break;
            case "checkVideo":
                result = checkVideo(p.get("url"));
                break;
            case "codecheck":
                result = new JsonPrimitive("1");
                break;
            case "imageColorization":
            case "changeAge":
            case "oppositeSex":
            case "skySeg":
                result = object("image", processImage(name, p.get("image"), Integer.parseInt(p.getOrDefault("age", "0"))));
                break;
            case "createFaceFuse":
            case "createImageFaceFusio":
                result = object("image", store(fuse(p.getOrDefault("image", ""), p.get("project_id")), ".jpg"));
                break;
            case "repairOldPicture": {
                Path picture = local(p.get("image_path"));
                BufferedImage in = picture == null ? null : ImageIO.read(picture.toFile());
                if (in == null) {
                    throw new IOException("no image");
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ImageIO.write(process(name, in, 0), "png", bytes);
                result = new JsonPrimitive(store(bytes.toByteArray(), ".png"));
                break;
            }
            case "actionOldPicture":
                result = new JsonPrimitive(videoOf(p.get("url"), null));
                break;
            case "generateLipSyncVideo":
                result = new JsonPrimitive(videoOf(p.get("image"), p.get("audio")));
                break;
            case "submitTaskByUrl": {
                long task = ids.incrementAndGet();
                jobs.put("lip" + task, videoOf(p.get("image"), p.get("audio")));
                result = object("data", task);
                ((JsonObject) result).addProperty("lockId", "lock" + task);
                break;
            }
            case "getTaskInfo": {
                JsonObject info = new JsonObject();
                String video = jobs.get("lip" + p.get("task_id"));
                if (video == null) {
                    throw new IOException("任务不存在");
                }
                boolean done = video != null && count("poll:lip" + p.get("task_id")) > 1;
                info.addProperty("status", done ? 1 : 0);
                info.addProperty("resultUrl", done ? video : "");
                result = object("msg", done ? "ok" : "处理中");
                ((JsonObject) result).add("data", info);
                break;
            }
            case "recognitionWord":
                // the text recognition answers in its own service's status: "0" is success
                res.addProperty("status", "0");
                result = recognize(p.get("image"));
                break;
            case "ageBracketSet":
                if (user != null) {
                    user.addProperty("age_bracket", Integer.parseInt(p.getOrDefault("age_bracket", "0")));
                }
                result = new JsonPrimitive("ok");
                break;
            case "userDel":
                users.remove(p.getOrDefault("token", ""));
                result = JsonNull.INSTANCE;
                break;
            case "squareDynamicLike":
                result = object("likeNum", String.valueOf(toggle("square:" + p.get("id")) ? 1 : 0));
                break;
            case "squareShareCount": {
                JsonObject share = copy("squareShareCount").getAsJsonObject();
                share.addProperty("text", share.get("text").getAsString() + " (" + count("share:" + p.get("id")) + ")");
                result = share;
                break;
            }
            case "translate":
                result = translate(p.getOrDefault("content", ""), p.getOrDefault("language", ""));
                break;
            case "downMusic":
                result = object("type", 1);
                ((JsonObject) result).addProperty("url", base + "/files/paste_" + md5(p.getOrDefault("url", "").getBytes(StandardCharsets.UTF_8)) + ".mp4");
                break;
            case "scriptArchives": {
                JsonElement text = select(name, p);
                sendJson(ex, text.isJsonPrimitive() ? text.getAsString() : "", false);
                return;
            }
            case "scriptList": {
                // the scripts of the category asked (its keyword), in the order asked: highest "hot" or "date" first
                List<JsonElement> scripts = new ArrayList<>();
                select("scripts", p).getAsJsonArray().forEach(scripts::add);
                String order = p.getOrDefault("order", "");
                scripts.sort(Comparator.comparingDouble((JsonElement s) -> s.getAsJsonObject().has(order) ? -s.getAsJsonObject().get(order).getAsDouble() : 0));
                JsonArray ordered = new JsonArray();
                scripts.forEach(ordered::add);
                result = copy(name);
                ((JsonObject) result).add("vlist", page(ordered, p));
                break;
            }
            case "tclist":
            case "tclistDefault":
                // the line search counts its pages from 0
                p.put("page", String.valueOf(Integer.parseInt(p.getOrDefault("page", "0")) + 1));
                result = page(select(name, p), p);
                break;
            default:
                if (!data.containsKey(name)) {
                    res.addProperty("status", "-1");
                    res.addProperty("msg", "unknown api " + name);
                    result = JsonNull.INSTANCE;
                } else {
                    result = page(select(name, p), p);
                }
        }
        if (name.equals("getMemberRights")) {
            sendJson(ex, result.toString(), true);
            return;
        }
        res.add("result", result);
        sendJson(ex, res.toString(), true);
    }

    // ---- data ----

    private JsonElement copy(String name) {
        JsonElement e = data.get(name);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    /**
     * The data of a method. An entry {"_by": "param", "value": ..., "_default": ...} picks its
     * answer by a parameter (the answer may pick again by another). An entry {"_from": "list"} takes the items of another list: with
     * "_filter": "field" those whose field equals the parameter (named by "_param", else id; all
     * when it is empty or 0; "_value" fixes it), with "_match": "field" the first such item (or its "_get" member).
     * "_wrap": "name" puts the answer under that name. A list is then narrowed to the items one
     * of whose texts holds the keyword.
     */
    private JsonElement select(String name, Map<String, String> p) {
        JsonElement e = copy(name);
        JsonObject spec = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        if (spec.has("_by")) {
            for (JsonObject by = spec; by != null; by = e.isJsonObject() && e.getAsJsonObject().has("_by") ? e.getAsJsonObject() : null) {
                String key = p.getOrDefault(by.get("_by").getAsString(), "");
                e = by.has(key) ? by.get(key) : by.has("_default") ? by.get("_default") : new JsonArray();
            }
        } else if (spec.has("_from")) {
            String want = spec.has("_value") ? spec.get("_value").getAsString()
                    : p.getOrDefault(spec.has("_param") ? spec.get("_param").getAsString() : "id", "");
            String field = spec.has("_match") ? spec.get("_match").getAsString() : spec.has("_filter") ? spec.get("_filter").getAsString() : null;
            JsonArray found = new JsonArray();
            for (JsonElement item : copy(spec.get("_from").getAsString()).getAsJsonArray()) {
                JsonElement value = item.getAsJsonObject().get(field == null ? "" : field);
                if (field == null || (spec.has("_filter") && (want.isEmpty() || want.equals("0")))
                        || (value != null && value.getAsString().equals(want))) {
                    found.add(item);
                }
            }
            e = found;
            if (spec.has("_match")) {
                e = found.size() == 0 ? JsonNull.INSTANCE : spec.has("_get") ? found.get(0).getAsJsonObject().get(spec.get("_get").getAsString()) : found.get(0);
            }
        }
        String keyword = p.getOrDefault("keyword", "").trim();
        if (e.isJsonArray() && !keyword.isEmpty()) {
            JsonArray found = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject() && item.getAsJsonObject().entrySet().stream().anyMatch(f -> f.getValue().isJsonPrimitive()
                        && f.getValue().getAsJsonPrimitive().isString() && f.getValue().getAsString().contains(keyword))) {
                    found.add(item);
                }
            }
            e = found;
        }
        if (spec.has("_wrap")) {
            JsonObject wrap = new JsonObject();
            wrap.add(spec.get("_wrap").getAsString(), e);
            e = wrap;
        }
        return e;
    }

    /** Page <page> (from 1) of <pagesize> items (20 when not given) of a list. */
    private static JsonElement page(JsonElement e, Map<String, String> p) {
        if (!e.isJsonArray() || !p.containsKey("page")) {
            return e;
        }
        int page = Math.max(1, Integer.parseInt(p.get("page")));
        int size = Integer.parseInt(p.getOrDefault("pagesize", "20"));
        JsonArray all = e.getAsJsonArray();
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private JsonArray marked(JsonElement list, String prefix, String idField) {
        JsonArray out = new JsonArray();
        if (list.isJsonArray()) {
            for (JsonElement item : list.getAsJsonArray()) {
                if (item.isJsonObject() && marked.contains(prefix + item.getAsJsonObject().get(idField).getAsString())) {
                    out.add(item);
                }
            }
        }
        return out;
    }

    private boolean toggle(String key) {
        if (!marked.remove(key)) {
            marked.add(key);
            return true;
        }
        return false;
    }

    private int count(String key) {
        return counters.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
    }

    /**
     * The WeChat pay request of an order, in the fields the app hands to the WeChat SDK: the
     * stand-in merchant of the data, a prepay id naming the order, and the MD5 sign of the sorted
     * fields under the merchant's key.
     */
    private JsonObject wxPayData(int orderId) throws Exception {
        JsonObject merchant = copy("wxMerchant").getAsJsonObject();
        Map<String, String> fields = new java.util.TreeMap<>();
        fields.put("appid", merchant.get("appid").getAsString());
        fields.put("partnerid", merchant.get("partnerid").getAsString());
        fields.put("prepayid", "wx_prepay_" + orderId);
        fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            signed.append(f.getKey()).append('=').append(f.getValue()).append('&');
        }
        signed.append("key=").append(merchant.get("key").getAsString());
        JsonObject data = new JsonObject();
        fields.forEach((k, v) -> data.addProperty(k.equals("package") ? "packagename" : k, v));
        data.addProperty("sign", md5(signed.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
        return data;
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    // ---- the stand-in processing ----

    /**
     * Subtitles made from an uploaded recording: one sentence every 3 s of its duration, naming
     * the upload, with one word piece per character.
     */
    private JsonElement transcript(String job) {
        String url = job.substring(0, job.indexOf('|'));
        int seconds = Math.max(1, Integer.parseInt(job.substring(job.indexOf('|') + 1)));
        String stem = url.substring(url.lastIndexOf('/') + 1).replaceAll("\\..*$", "");
        JsonArray content = new JsonArray();
        int sentences = Math.max(1, Math.min(20, seconds / 3));
        for (int i = 0; i < sentences; i++) {
            String text = "第" + (i + 1) + "句" + (stem.length() > 6 ? stem.substring(0, 6) : stem);
            long start = i * seconds * 1000L / sentences;
            long end = (i + 1) * seconds * 1000L / sentences;
            JsonObject sentence = new JsonObject();
            sentence.addProperty("bg", String.valueOf(start));
            sentence.addProperty("ed", String.valueOf(end));
            sentence.addProperty("onebest", text);
            JsonArray pieces = new JsonArray();
            for (int c = 0; c < text.length(); c++) {
                JsonObject piece = new JsonObject();
                piece.addProperty("words", String.valueOf(text.charAt(c)));
                piece.addProperty("startTime", String.valueOf(start + c * (end - start) / text.length()));
                pieces.add(piece);
            }
            sentence.add("wordsPiece", pieces);
            content.add(sentence);
        }
        JsonObject result = new JsonObject();
        result.add("content", content);
        return result;
    }

    /** The word audit: conclusion 2 with the listed words that the text holds, else 1. */
    private JsonElement checkText(String text) {
        JsonArray words = new JsonArray();
        for (JsonElement word : copy("bannedWords").getAsJsonArray()) {
            if (text.contains(word.getAsString())) {
                words.add(word);
            }
        }
        JsonObject result = object("conclusionType", words.size() > 0 ? 2 : 1);
        JsonArray data = new JsonArray();
        if (words.size() > 0) {
            JsonObject hit = object("msg", "存在违禁词");
            hit.add("words", words);
            hit.addProperty("exist", true);
            data.add(hit);
        }
        result.add("data", data);
        return result;
    }

    /** Text recognition: a block of the lines that tesseract reads in the uploaded picture, each one word. */
    private JsonElement recognize(String base64) throws Exception {
        JsonObject block = object("type", "text");
        JsonArray lines = new JsonArray();
        for (String text : ocr(picture(base64))) {
            JsonObject line = new JsonObject();
            line.add("word", array(object("content", text)));
            lines.add(line);
        }
        block.add("line", lines);
        JsonObject result = new JsonObject();
        result.add("block", array(block));
        return result;
    }

    /** An uploaded base64 picture, kept in the upload folder. */
    private Path picture(String base64) throws IOException {
        BufferedImage image = base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        if (image == null) {
            throw new IOException("no image");
        }
        Path file = Files.createDirectories(uploadDir.resolve("result")).resolve(UUID.randomUUID() + ".png");
        ImageIO.write(image, "png", file.toFile());
        return file;
    }

    /**
     * The lines of text that Debian's tesseract reads in a picture (simplified Chinese and English, as one block), without the spaces it puts between Chinese characters.
     * tesseract misreads characters much taller than about 40 px, as a small picture's are once the app enlarges it to 1024 px: a first pass finds the lines' heights,
     * and the picture is read at the size where its median line is at most 32 px high.
     */
    private static List<String> ocr(Path picture) throws IOException, InterruptedException {
        List<Integer> heights = new ArrayList<>();
        for (String row : tesseract(picture, 1, "tsv").split("\n")) {
            String[] field = row.split("\t");
            if (field[0].equals("4")) {
                heights.add(Integer.parseInt(field[9]));
            }
        }
        heights.sort(null);
        String text = tesseract(picture, heights.isEmpty() ? 1 : Math.min(1, 32.0 / heights.get(heights.size() / 2)));
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            line = line.replaceAll("(?<=\\p{IsHan})\\s+(?=\\p{IsHan})", "").trim();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** What tesseract reads in the picture scaled by ffmpeg, as text or in the given output format (e.g. "tsv"). */
    private static String tesseract(Path picture, double scale, String... format) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of("tesseract", "stdin", "stdout", "-l", "chi_sim+eng", "--psm", "6"));
        command.addAll(List.of(format));
        ProcessBuilder reader = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD);
        reader.environment().put("OMP_THREAD_LIMIT", "1"); // on a busy machine tesseract's OpenMP threads make a read several times slower
        Process process = ProcessBuilder.startPipeline(List.of(
                new ProcessBuilder("ffmpeg", "-loglevel", "error", "-i", picture.toString(), "-vf", "scale=iw*" + scale + ":-1", "-f", "image2pipe", "-c:v", "png", "-")
                        .redirectError(ProcessBuilder.Redirect.DISCARD), reader)).get(1);
        String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("tesseract failed: " + picture);
        }
        return text;
    }

    /** The picture audit: the word audit of the picture's text, each hit's msg naming its words. */
    private JsonObject checkPicture(Path picture) throws Exception {
        JsonObject result = checkText(String.join("", ocr(picture))).getAsJsonObject();
        for (JsonElement hit : result.getAsJsonArray("data")) {
            List<String> words = new ArrayList<>();
            hit.getAsJsonObject().getAsJsonArray("words").forEach(w -> words.add(w.getAsString()));
            hit.getAsJsonObject().addProperty("msg", "存在违禁词：" + String.join("、", words));
        }
        return result;
    }

    /** The video audit: the picture audit of an uploaded clip's frames, one a second; conclusion 2 with the frames that hold banned words, else 1. */
    private JsonElement checkVideo(String url) throws Exception {
        Path video = local(url);
        if (video == null) {
            throw new IOException("no video");
        }
        Path frames = Files.createDirectories(uploadDir.resolve("frames").resolve(UUID.randomUUID().toString()));
        ffmpeg("-i", video.toString(), "-vf", "fps=1", frames.resolve("%03d.png").toString());
        JsonArray flagged = new JsonArray();
        try (Stream<Path> all = Files.list(frames)) {
            for (Path frame : (Iterable<Path>) all.sorted()::iterator) {
                JsonObject check = checkPicture(frame);
                if (check.get("conclusionType").getAsInt() == 2) {
                    JsonObject hit = object("frameUrl", store(Files.readAllBytes(frame), ".png"));
                    hit.add("frameThumbnailUrl", hit.get("frameUrl"));
                    hit.add("data", check.get("data"));
                    flagged.add(hit);
                }
            }
        }
        JsonObject result = object("conclusionType", flagged.size() > 0 ? 2 : 1);
        result.add("data", flagged);
        return result;
    }

    private static JsonArray array(JsonElement item) {
        JsonArray a = new JsonArray();
        a.add(item);
        return a;
    }

    /**
     * A video made with ffmpeg from the input: its picture (base64, or a URL of this server), 3 s
     * long, or with its sound when one is given and as long as that.
     */
    private String videoOf(String picture, String sound) throws Exception {
        Path dir = Files.createDirectories(uploadDir.resolve("result"));
        Path image = dir.resolve(UUID.randomUUID() + ".png");
        Path local = local(picture);
        if (local != null) {
            Files.copy(local, image);
        } else {
            Files.write(image, Base64.getMimeDecoder().decode(picture == null ? "" : picture));
        }
        Path audio = local(sound);
        String key = "result/" + UUID.randomUUID() + ".mp4";
        String scale = "scale=trunc(iw/2)*2:trunc(ih/2)*2";
        String out = uploadDir.resolve(key).toString();
        if (audio == null) {
            ffmpeg("-loop", "1", "-i", image.toString(), "-t", "3", "-vf", scale, "-pix_fmt", "yuv420p", out);
        } else {
            ffmpeg("-loop", "1", "-i", image.toString(), "-i", audio.toString(), "-shortest", "-fflags", "+shortest", "-max_interleave_delta", "100M", "-vf", scale, "-pix_fmt", "yuv420p", out);
        }
        return base + "/" + BUCKET + ".oss/" + key;
    }

    /** The file in the upload folder (or the stand-in file) that a URL of this server names, else null. */
    private Path local(String url) throws IOException {
        String prefix = base + "/" + BUCKET + ".oss/";
        if (url != null && url.startsWith(base + "/files/")) {
            return standIn(url.substring((base + "/files/").length()));
        }
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        Path file = uploadDir.resolve(url.substring(prefix.length())).normalize();
        return file.startsWith(uploadDir) && Files.isRegularFile(file) ? file : null;
    }

    /** Runs Debian's ffmpeg program with these arguments. */
    private static void ffmpeg(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        cmd.addAll(List.of(args));
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + cmd);
        }
    }

    private JsonArray translate(String content, String language) {
        JsonArray out = new JsonArray();
        for (String line : content.split("\n")) {
            if (!line.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("src", line);
                o.addProperty("dst", "[" + language + "] " + line);
                out.add(o);
            }
        }
        return out;
    }

    /** A photo tool on an uploaded base64 image; the result is base64 PNG. */
    private static String processImage(String tool, String base64, int age) throws IOException {
        BufferedImage in = base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        if (in == null) {
            throw new IOException("no image");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(process(tool, in, age), "png", bytes);
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * The photo tools: colourise tints the picture warm, age fades its colour with the target age
     * (lighter below 20, none of its colour left at 80, yellowed past 60), opposite sex mirrors it,
     * sky segmentation labels its bright blue pixels 1 and the rest 0 (the label map that the
     * sky change reads), repair stretches its contrast.
     */
    private static BufferedImage process(String tool, BufferedImage in, int age) {
        int w = in.getWidth(), h = in.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in.getRGB(tool.equals("oppositeSex") ? w - 1 - x : x, y);
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff, grey = (r * 3 + g * 6 + b) / 10;
                switch (tool) {
                    case "imageColorization":
                        c = 0xff000000 | Math.min(255, grey + 40) << 16 | Math.min(255, grey + 15) << 8 | Math.max(0, grey - 20);
                        break;
                    case "changeAge": {
                        int fade = Math.max(0, Math.min(60, age - 20)), lift = Math.max(0, 20 - age) * 3, yellow = Math.max(0, age - 60);
                        c = 0xff000000 | clamp((r * (60 - fade) + grey * fade) / 60 + lift + yellow) << 16
                                | clamp((g * (60 - fade) + grey * fade) / 60 + lift) << 8 | clamp((b * (60 - fade) + grey * fade) / 60 + lift - yellow);
                        break;
                    }
                    case "skySeg":
                        c = b > 120 && b > r + 20 && b > g ? 0xff010101 : 0xff000000;
                        break;
                    case "repairOldPicture":
                        c = 0xff000000 | stretch(r) << 16 | stretch(g) << 8 | stretch(b);
                        break;
                    default:
                        c |= 0xff000000;
                }
                out.setRGB(x, y, c);
            }
        }
        return out;
    }

    private static int stretch(int v) {
        return Math.max(0, Math.min(255, (v - 128) * 5 / 4 + 128));
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /** Keeps bytes in the upload folder; returns their URL. */
    /**
     * A face (Base64 picture) put into the middle of the picture of the image template with this
     * project id (an image face template, or a hairstyle, sex or age one), as JPEG.
     */
    private byte[] fuse(String face, String projectId) throws IOException {
        BufferedImage in = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(face)));
        BufferedImage template = null;
        JsonArray templates = copy("aiFaceImageTemplates").getAsJsonArray();
        for (Map.Entry<String, JsonElement> kind : copy("getTempResource").getAsJsonObject().entrySet()) {
            if (kind.getValue().isJsonArray()) {
                templates.addAll(kind.getValue().getAsJsonArray());
            }
        }
        for (JsonElement item : templates) {
            if (item.getAsJsonObject().get("projectId").getAsString().equals(projectId)) {
                Path picture = local(item.getAsJsonObject().get("thumbimage").getAsString().replace("{base}", base));
                template = picture == null ? null : ImageIO.read(picture.toFile());
            }
        }
        if (in == null || template == null) {
            throw new IOException(in == null ? "no image" : "模板不存在");
        }
        BufferedImage out = new BufferedImage(template.getWidth(), template.getHeight(), BufferedImage.TYPE_INT_RGB);
        out.getGraphics().drawImage(template, 0, 0, null);
        int w = template.getWidth() / 2;
        int h = Math.max(1, in.getHeight() * w / in.getWidth());
        out.getGraphics().drawImage(in, (template.getWidth() - w) / 2, Math.max(0, (template.getHeight() - h) / 2), w, h, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** The two faces of a two-person swap (Base64 pictures) side by side, as one Base64 PNG. */
    private static String sideBySide(String a, String b) throws IOException {
        BufferedImage left = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(a == null ? "" : a)));
        BufferedImage right = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b == null ? "" : b)));
        if (left == null || right == null) {
            throw new IOException("两张人脸图片缺一");
        }
        BufferedImage both = new BufferedImage(left.getWidth() + right.getWidth(), Math.max(left.getHeight(), right.getHeight()), BufferedImage.TYPE_INT_RGB);
        both.getGraphics().drawImage(left, 0, 0, null);
        both.getGraphics().drawImage(right, left.getWidth(), 0, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(both, "png", bytes);
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private String store(byte[] bytes, String ext) throws IOException {
        String key = "result/" + UUID.randomUUID() + ext;
        Path file = uploadDir.resolve(key);
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
        return base + "/" + BUCKET + ".oss/" + key;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}

// Replacement for the app's REST server, written for this project: image upload, uploaded images, notice pages.
package com.oblafen.stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * ui/BaseUploadImageViewModel posts an image as multipart field "file" to {@code /file/upload};
 * the answer's data is the image's URL, {@code http://<host>/images/upload/<n>.<ext>}, served back
 * from memory by GET /images/…; every other image path the seed names answers a plain placeholder,
 * one solid colour from the path (the seed's art is not kept), and unknown paths answer 404.
 * GET /activity/detail?id= is the web page of a notice (NoticeEntity.getUrl).
 */
final class FileApi {

    private static final int MAX_BYTES = 5 * 1024 * 1024;

    private FileApi() {
    }

    static void register(Router r, Store s) {
        Set<String> names = new TreeSet<>();
        Matcher m = Pattern.compile("[\\w/.-]+\\.(jpg|jpeg|png|gif|webp)").matcher(Json.SEED.toJson(s.seed));
        while (m.find()) {
            names.add(m.group());
        }
        List<String> seeded = new ArrayList<>(names);
        r.post("/file/upload", req -> {
            req.needUser();
            byte[] file = part(req, "file");
            if (file == null || file.length == 0) {
                throw ApiError.bad("请选择要上传的图片");
            }
            if (file.length > MAX_BYTES) {
                throw ApiError.bad("图片不能超过5M");
            }
            String type = imageType(file);
            if (type == null) {
                throw ApiError.bad("只能上传jpg、png、gif或webp图片");
            }
            String name = "upload/" + s.newId() + "." + type.substring(type.indexOf('/') + 1).replace("jpeg", "jpg");
            s.images.put(name, file);
            s.imageTypes.put(name, type);
            return new Router.Reply("上传成功", "http://" + req.host + "/images/" + name);
        });
        r.getUnder("/images/", req -> {
            String name = req.path.substring(req.path.indexOf("/images/") + "/images/".length());
            byte[] b = s.images.get(name);
            int n = seeded.indexOf(name);
            if (b == null && n >= 0) {
                return new Router.Raw(200, "image/png", placeholder(n));
            }
            return b == null ? new Router.Raw(404, "text/plain", null) : new Router.Raw(200, s.imageTypes.get(name), b);
        });
        r.get("/activity/detail", req -> {
            JsonObject notice = null;
            for (JsonObject n : s.seed.notices) {
                if (n.get("id").getAsString().equals(req.str("id"))) {
                    notice = n;
                }
            }
            String body = notice == null ? "<h3>活动不存在或已结束</h3>"
                    : "<h2>" + html(notice.get("name").getAsString()) + "</h2>"
                    + "<img style=\"width:100%\" src=\"" + html(imageUrl(s, notice.get("logo").getAsString())) + "\"/>"
                    + "<p>" + html(notice.get("description").getAsString()) + "</p>";
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                    + "content=\"width=device-width,initial-scale=1\"><title>"
                    + (notice == null ? "活动" : html(notice.get("name").getAsString()))
                    + "</title></head><body style=\"font-family:sans-serif;padding:12px\">" + body + "</body></html>";
            return new Router.Raw(notice == null ? 404 : 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A 240×240 PNG of one colour: the n-th seeded path's hue is n golden-ratio turns on, so neighbours differ. */
    private static byte[] placeholder(int n) {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[240 * 240];
        Arrays.fill(pixels, Color.HSBtoRGB(n * 0.618034f % 1, 0.45f, 0.85f));
        image.setRGB(0, 0, 240, 240, pixels, 0, 240);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String imageUrl(Store s, String path) {
        return path.startsWith("http") ? path : s.seed.config.get("prefixOssResourceUri").getAsString() + path;
    }

    private static String html(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** image/jpeg, image/png, image/gif or image/webp by the file's first bytes; null otherwise. */
    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "image/webp";
        }
        return null;
    }

    /** The content of the multipart/form-data part with the name, or null. */
    static byte[] part(Req req, String name) {
        String ct = req.contentType;
        int at = ct == null ? -1 : ct.indexOf("boundary=");
        if (at < 0) {
            throw ApiError.bad("请使用multipart/form-data上传");
        }
        String boundary = ct.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = req.raw;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(b, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd < 0 ? headStart : headEnd);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(b, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.matches("(?is).*content-disposition:[^\r\n]*\\bname=\"?" + name + "\"?([;\r\n].*|$)")) {
                byte[] out = new byte[next - headEnd - 4];
                System.arraycopy(b, headEnd + 4, out, 0, out.length);
                return out;
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

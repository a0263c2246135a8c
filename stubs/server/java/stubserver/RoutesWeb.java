package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.Store.o;

/** Endpoints of area K: notices, sharing, the in-app web page's calls; state beyond Store's fields lives in Store.extra. */
final class RoutesWeb {
    private RoutesWeb() {}

    /** Store.extra key: "userId|shareType" -> share code, one stable link per user and content type. */
    static final String SHARE_LINKS = "web.shareLinks";
    private static final String[] SHARE_PATHS = {null, "project", "video", "course", "team"};

    static void install(StubServer s) {
        // The pictures posters are drawn on (Conf.teamPosterUrls, poster1..3, the invite poster).
        for (String p : new String[]{"team_poster2", "team_invite_poster", "poster1", "poster2", "poster3"}) {
            s.putFile("/client/images/" + p + ".jpg", picture(p.length() * 40));
        }
        s.route("GET", "share/getShareLink", RoutesWeb::shareLink);
    }

    /** {url}: the base of this user's share link for one content type (1 project, 2 video, 3 course, 4 team). */
    static Object shareLink(Req r) {
        Store.User u = r.user();
        Integer type = r.intParam("shareType");
        if (type == null) throw new ApiError(400, "分享类型不能为空");
        if (type < 1 || type >= SHARE_PATHS.length) throw new ApiError(400, "不支持的分享类型: " + type);
        @SuppressWarnings("unchecked")
        Map<String, String> links = (Map<String, String>) r.store().extra.computeIfAbsent(SHARE_LINKS, k -> new ConcurrentHashMap<String, String>());
        String code = links.computeIfAbsent(u.id + "|" + type, k -> Integer.toString(r.store().nextId() + 1000, 36) + u.id);
        return o("url", r.baseUrl() + "/s/" + SHARE_PATHS[type] + "/" + code);
    }

    /** A plain 1080x1920 picture (JPEG, the size posters are drawn for) in one colour with a lighter band. */
    private static byte[] picture(int hue) {
        BufferedImage img = new BufferedImage(1080, 1920, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(hue / 360f, 0.6f, 0.9f));
        g.fillRect(0, 0, 1080, 1920);
        g.setColor(Color.WHITE);
        g.fillRect(0, 1320, 1080, 600);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}

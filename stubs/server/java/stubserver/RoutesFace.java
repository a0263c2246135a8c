package stubserver;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.time.Duration;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.Store.o;

/**
 * Area N. the face-liveness service the app's SDK calls (alive/facade/AliveApi, alive/detect/FaceDetectModel;
 * inventory api.md §5.4), and the token and check that the app backend's face endpoints (RoutesAuth) hand on to it.
 * The service keeps registered apps (key, secret), auth tokens (30 minutes, each bound to an app and, when the
 * app backend asked for it, to a user) and what each token's uploads showed.
 * Uploaded frames are AES-encrypted under a key sealed for the service's own RSA key, which this stand-in does
 * not hold: it checks the request's form but can't look at the picture. What stands in front of the camera is
 * therefore told to it as the scene (Store.extra "face.scene": one face_list entry {quality, location, angle},
 * in the upright frame's pixels; absent = nobody there, answered with 222202 "no face").
 */
final class RoutesFace {
    private RoutesFace() {}

    /** The app the platform's backend holds for its own users (its credentials stay on the server). */
    static final String PLATFORM_APP = "zct-platform";
    static final Duration TOKEN_LIFE = Duration.ofMinutes(30);
    static final int NO_FACE = 222202;

    static final class Token {
        final String app, userId;
        final Instant issued = Instant.now();
        int uploads, faces;

        Token(String app, String userId) { this.app = app; this.userId = userId; }
    }

    static final class State {
        final Map<String, String> apps = new ConcurrentHashMap<>(Map.of(PLATFORM_APP, UUID.randomUUID().toString()));
        final Map<String, Token> tokens = new ConcurrentHashMap<>();
        final Map<String, String> lastToken = new ConcurrentHashMap<>();  // user id -> its latest face token
        final Set<String> verified = ConcurrentHashMap.newKeySet();       // user ids that passed the face check
    }

    static State st(Req r) { return (State) r.store().extra.computeIfAbsent("face", k -> new State()); }

    static void install(StubServer s) {
        // the face service
        s.route("POST", "plat_app/platform/app/token/get", RoutesFace::appToken);
        s.route("POST", "identity_auth/faceAlive/v3/imageVerify", RoutesFace::imageVerify);
        s.route("POST", "identity_auth/faceAlive/v3/match", RoutesFace::match);
    }

    static String issue(State st, String app, String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, new Token(app, userId));
        return token;
    }

    /** {appKey, appSecret, did} -> {authToken}. */
    static Object appToken(Req r) {
        State st = st(r);
        String key = r.need("appKey"), secret = r.need("appSecret");
        r.need("did");
        if (!secret.equals(st.apps.get(key))) throw new ApiError(110, "appKey或appSecret错误");
        return o("authToken", issue(st, key, null));
    }

    /** The token of a request, live and (when app_key is given) of that app. */
    static Token token(Req r) {
        State st = st(r);
        Token t = st.tokens.get(r.need("auth_token"));
        if (t == null || Instant.now().isAfter(t.issued.plus(TOKEN_LIFE))) throw new ApiError(111, "auth_token无效或已过期");
        String app = r.param("app_key");
        if (app != null && !app.isEmpty() && !app.equals(t.app)) throw new ApiError(112, "app_key与auth_token不符");
        return t;
    }

    /** One upright frame (images[0]: BASE64 of AES-CBC, key sealed in the Data-Key header) -> its faces' quality. */
    static Object imageVerify(Req r) {
        Token t = token(r);
        String sealed = r.header("Data-Key");
        if (sealed == null || !sealed.matches("0[0-9A-Fa-f]{256}")) throw new ApiError(113, "Data-Key格式不正确");
        JSONArray images = r.body.getJSONArray("images");
        if (images == null || images.isEmpty()) throw new ApiError(114, "images不能为空");
        JSONObject image = images.getJSONObject(0);
        if (!"BASE64".equals(image.getString("image_type"))) throw new ApiError(115, "image_type不支持");
        byte[] cipher;
        try {
            cipher = Base64.getMimeDecoder().decode(image.getString("image") == null ? "" : image.getString("image"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(116, "image不是BASE64");
        }
        if (cipher.length == 0 || cipher.length % 16 != 0) throw new ApiError(117, "image解密失败");
        t.uploads++;
        JSONObject face = (JSONObject) r.store().extra.get("face.scene");
        if (face == null) throw new ApiError(NO_FACE, "pic not has face");
        t.faces++;
        return o("face_num", 1, "face_list", JSONArray.of(face));
    }

    /** {app_key, auth_token, id_card_no, id_card_name} (both RSA-sealed): whether the token's run saw a live face. */
    static Object match(Req r) {
        Token t = token(r);
        for (String k : new String[]{"id_card_no", "id_card_name"}) {
            try {
                if (Base64.getDecoder().decode(r.need(k)).length % 128 != 0) throw new IllegalArgumentException();
            } catch (IllegalArgumentException e) {
                throw new ApiError(118, k + "格式不正确");
            }
        }
        if (t.faces == 0) throw new ApiError(NO_FACE, "pic not has face");
        return o("auth_token", r.param("auth_token"), "uploads", t.uploads, "faces", t.faces);
    }

    /** The platform's token for this user's face check (the app sends it on to the SDK). */
    static Object userAuthToken(Req r) {
        Store.User u = r.user();
        State st = st(r);
        String token = issue(st, PLATFORM_APP, u.id);
        st.lastToken.put(u.id, token);
        return token;
    }

    /** Asks the face service how the user's latest check went; a seen face marks the user face-verified. */
    static Object faceVerified(Req r) {
        Store.User u = r.user();
        State st = st(r);
        String token = st.lastToken.get(u.id);
        Token t = token == null ? null : st.tokens.get(token);
        if (t == null) throw new ApiError(400, "请先进行人脸识别");
        if (t.faces == 0) throw new ApiError(400, "人脸认证未通过，请重试");
        st.verified.add(u.id);
        st.lastToken.remove(u.id);
        return null;
    }
}

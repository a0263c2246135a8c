package stubserver;

/** Endpoints of area B. user info, media accounts, Alipay account; state beyond Store's fields lives in Store.extra. */
final class RoutesProfile {
    private RoutesProfile() {}

    static void install(StubServer s) {
    }
}

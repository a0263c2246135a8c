package stubserver;

/** Endpoints of area D. real-name and enterprise authentication; state beyond Store's fields lives in Store.extra. */
final class RoutesAuth {
    private RoutesAuth() {}

    static void install(StubServer s) {
    }
}

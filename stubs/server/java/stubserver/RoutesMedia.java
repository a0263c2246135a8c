package stubserver;

/** Endpoints of area H/I. courses and short dramas; state beyond Store's fields lives in Store.extra. */
final class RoutesMedia {
    private RoutesMedia() {}

    static void install(StubServer s) {
    }
}

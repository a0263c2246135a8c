package stubserver;

/** Endpoints of area F. projects, applications, codes, backfill, orders; state beyond Store's fields lives in Store.extra. */
final class RoutesProjects {
    private RoutesProjects() {}

    static void install(StubServer s) {
    }
}

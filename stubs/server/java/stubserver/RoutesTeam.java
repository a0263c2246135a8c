package stubserver;

/** Endpoints of area E. team; state beyond Store's fields lives in Store.extra. */
final class RoutesTeam {
    private RoutesTeam() {}

    static void install(StubServer s) {
    }
}

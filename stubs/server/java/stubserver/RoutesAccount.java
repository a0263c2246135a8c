package stubserver;

/** Endpoints of area A. account: passwords, phone change, cancellation; state beyond Store's fields lives in Store.extra. */
final class RoutesAccount {
    private RoutesAccount() {}

    static void install(StubServer s) {
    }
}

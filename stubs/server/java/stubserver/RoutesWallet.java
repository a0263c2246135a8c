package stubserver;

/** Endpoints of area C. wallet, withdrawals, bank cards, bills; state beyond Store's fields lives in Store.extra. */
final class RoutesWallet {
    private RoutesWallet() {}

    static void install(StubServer s) {
    }
}

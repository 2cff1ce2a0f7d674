package com.norvador.ksx.server;

/** The backend stand-in's endpoints for orders, coupons, redeem codes, payment results. */
class OrderRoutes {
    static void install(StubServer server) {
    }
}

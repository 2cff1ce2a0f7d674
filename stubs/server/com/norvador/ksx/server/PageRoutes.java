package com.norvador.ksx.server;

/** The backend stand-in's endpoints for the web pages that the app opens from its own base URL. */
class PageRoutes {
    static void install(StubServer server) {
    }
}

package com.norvador.ksx.server;

/** The backend stand-in's endpoints for the "mine" tab, my courses, the question bank, favourites. */
class MineRoutes {
    static void install(StubServer server) {
    }
}

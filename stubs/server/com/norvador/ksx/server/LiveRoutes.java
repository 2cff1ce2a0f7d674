package com.norvador.ksx.server;

/** The backend stand-in's endpoints for live classes and replays, lesson lists, watch-time reports, lesson files for offline downloads. */
class LiveRoutes {
    static void install(StubServer server) {
    }
}

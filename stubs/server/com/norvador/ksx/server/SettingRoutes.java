package com.norvador.ksx.server;

/** The backend stand-in's endpoints for settings, app update, messages, feedback, personal centre. */
class SettingRoutes {
    static void install(StubServer server) {
    }
}

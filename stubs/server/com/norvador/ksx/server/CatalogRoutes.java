package com.norvador.ksx.server;

/** The backend stand-in's endpoints for majors and their categories, home page, courses, open courses, papers, search, live calendar, timetable (catalogue from seed.json). */
class CatalogRoutes {
    static void install(StubServer server) {
    }
}

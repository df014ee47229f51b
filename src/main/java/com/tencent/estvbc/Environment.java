/*
 * Maps a numeric environment id to the hosts used for requests and for reporting; each constant
 * carries its id and both host URLs, which the getters read.
 */
package com.tencent.estvbc;

public enum Environment {

    // Each environment: id, request host, report host
    DEV(0, "https://alpha.backend.example", "https://alpha.backend.example"),
    TEST(1, "https://beta.backend.example", "https://beta.backend.example"),
    ADAPT(2, "https://gamma.backend.example", "https://gamma.backend.example"),
    TIYAN(3, "https://delta.backend.example", "https://delta.backend.example"),
    PRE(4, "https://epsilon.backend.example", "https://epsilon.backend.example"),
    RELEASE(5, "https://backend.example", "https://backend.example");

    /**
     * getEnv compares against ID, so each constant needs a distinct value.
     */
    public final int ID;
    private final String httpIP;
    private final String reportIP;

    public String getHttpIP() {
        return httpIP;
    }

    public String getReportIP() {
        return reportIP;
    }

    Environment(int id, String httpIP, String reportIP) {
        this.ID = id;
        this.httpIP = httpIP;
        this.reportIP = reportIP;
    }

    /**
     * Any id that matches no other constant falls back to RELEASE: 5, 9 and -1 all give RELEASE,
     * while 3 gives TIYAN.
     */
    public static Environment getEnv(int envID) {
        if (envID == DEV.ID) {
            return DEV;
        } else if (envID == TEST.ID) {
            return TEST;
        } else if (envID == ADAPT.ID) {
            return ADAPT;
        } else if (envID == TIYAN.ID) {
            return TIYAN;
        } else if (envID == PRE.ID) {
            return PRE;
        } else {
            return RELEASE;
        }

    }
}

// Stand-in for the bank's servers: the "what is my public IP" lookup used by the device
// fingerprint (PublicIP). The code names no URL for it; this answers GET /ip on any of the hosts.
// Not part of the app.
package stubserver;

public class PublicIpOps {

    public static final String PATH = "/ip";

    static void register(StubServer server) {
        server.rest("GET", PATH, (request, store) -> RestOp.Response.text(200, request.remoteAddress));
    }
}

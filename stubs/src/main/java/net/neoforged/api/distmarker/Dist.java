// Stand-in for the host class net.neoforged.api.distmarker.Dist.
package net.neoforged.api.distmarker;

/**
 * The side a game instance runs as: a client (which also hosts the integrated server) or a
 * dedicated server.
 */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}

package app.net;

/**
 * The app-wide network listener that GlobalListenerHolder keeps (missing from the tree; nothing calls a member
 * of it, so it declares none).
 */
public interface DnsResolver {
}

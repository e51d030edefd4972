// Stand-in for the host class foundry.veil.platform.VeilEventPlatform.
package foundry.veil.platform;

public interface VeilEventPlatform {
}

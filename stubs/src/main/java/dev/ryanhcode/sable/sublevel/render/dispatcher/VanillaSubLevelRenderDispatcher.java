// Stand-in for the host class dev.ryanhcode.sable.sublevel.render.dispatcher.VanillaSubLevelRenderDispatcher.
package dev.ryanhcode.sable.sublevel.render.dispatcher;

public class VanillaSubLevelRenderDispatcher {
}

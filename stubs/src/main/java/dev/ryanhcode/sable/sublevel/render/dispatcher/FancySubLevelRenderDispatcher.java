// Stand-in for the host class dev.ryanhcode.sable.sublevel.render.dispatcher.FancySubLevelRenderDispatcher.
package dev.ryanhcode.sable.sublevel.render.dispatcher;

public class FancySubLevelRenderDispatcher {
}

// Stand-in for the host class dev.ryanhcode.sable.sublevel.render.dispatcher.ReachAroundSubLevelRenderDispatcher.
package dev.ryanhcode.sable.sublevel.render.dispatcher;

public class ReachAroundSubLevelRenderDispatcher {
}

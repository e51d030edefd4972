// Stand-in for the host class net.minecraft.world.entity.player.Abilities.
package net.minecraft.world.entity.player;

/** What a player may do: build, and build instantly with endless items (creative). */
public class Abilities {
    public boolean instabuild;
    public boolean mayBuild = true;
}

// Stand-in for the host class net.neoforged.fml.loading.FMLEnvironment.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * The side this game runs as. The host sets it before the mod is constructed.
     */
    public static Dist dist = Dist.CLIENT;
}

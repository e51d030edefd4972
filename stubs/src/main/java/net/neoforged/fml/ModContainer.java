// Stand-in for the host class net.neoforged.fml.ModContainer.
package net.neoforged.fml;

/**
 * The loader's handle on one loaded mod, handed to the mod's constructor.
 */
public class ModContainer {
    public ModContainer(String modId) {
    }
}

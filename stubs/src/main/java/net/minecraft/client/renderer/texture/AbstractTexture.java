// Stand-in for the host class net.minecraft.client.renderer.texture.AbstractTexture.
package net.minecraft.client.renderer.texture;

/**
 * A GPU texture by id. There is no GPU: the id is a number handed out on first use.
 */
public abstract class AbstractTexture {
    private static int nextId = 1;
    protected int id = -1;

    public int getId() {
        if (id == -1) id = nextId++;
        return id;
    }
}

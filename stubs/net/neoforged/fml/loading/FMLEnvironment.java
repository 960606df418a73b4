// Stand-in for FML's FMLEnvironment: the side this run plays; the launcher sets it to CLIENT when it starts a client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}
}

// Stand-in for Minecraft's Bootstrap, written for this project: loads the vanilla registry contents.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        EntityType.bootstrap();
        Blocks.bootstrap();
        Items.bootstrap();
        DataComponents.bootstrap();
    }
}

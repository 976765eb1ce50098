// Stand-in for Minecraft's Wolf, written for this project: an animal that can be tamed (owned).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Wolf extends Animal implements OwnableEntity {
    @Nullable private EntityReference<LivingEntity> owner;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    @Nullable
    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }
}

/*
 * Handheld monitor bound to one RemoteTier. On the server, a use plays the open sound and passes
 * the player and tier to StationAccess.openRemote, while the client side only reports success. The
 * tooltip lists the tier's name, range and access ceiling, plus a configuration line for tiers
 * that allow it. Stacks hold one item and no per-stack data is read, so every stack of a given
 * item behaves the same.
 */
package net.valreren.cameramonitoring.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.valreren.cameramonitoring.registry.CMSounds;
import net.valreren.cameramonitoring.server.StationAccess;

/**
 * The handheld remote monitor. Right-click opens the remote station view, limited by
 * the item's {@link RemoteTier}.
 */
public class RemoteMonitorItem extends Item {

    /**
     * Fixed at construction; this is the value handed to openRemote on each use.
     */
    private final RemoteTier tier;

    public RemoteMonitorItem(RemoteTier tier, Properties properties) {
        super(properties.stacksTo(1));
        this.tier = tier;
    }

    public RemoteTier tier() {
        return tier;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        // The client stops here with SUCCESS, so the sound and the view are handled once, on the
        // server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // A server-side player that is not a ServerPlayer gets CONSUME with no sound and no view.
        if (player instanceof ServerPlayer serverPlayer) {
            // With a null player argument the sound is not skipped for anyone, so the user hears
            // it too.
            level.playSound(null, player.blockPosition(), CMSounds.REMOTE_OPEN.get(), SoundSource.PLAYERS, 0.6F, 1.0F);
            StationAccess.openRemote(serverPlayer, tier);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("cameramonitoring.tooltip.remote_tier", tier.displayName())
                .withStyle(ChatFormatting.GRAY));

        // A negative range means unlimited and picks the unlimited line, as PROFESSIONAL's -1
        // does; the raw value is still passed as an argument. BASIC's 64 takes the other branch
        // and shows 64.
        final MutableComponent range = tier.range() < 0
                ? Component.translatable("cameramonitoring.tooltip.remote_range_unlimited", tier.range())
                : Component.translatable("cameramonitoring.tooltip.remote_range", tier.range());
        tooltip.accept(range.withStyle(ChatFormatting.DARK_GRAY));

        tooltip.accept(Component.translatable("cameramonitoring.tooltip.remote_ceiling",
                tier.accessCeiling().displayName()).withStyle(ChatFormatting.DARK_AQUA));
        // Of the three tiers, only PROFESSIONAL sets allowsConfiguration, so only its tooltip gets
        // this line.
        if (tier.allowsConfiguration()) {
            tooltip.accept(Component.translatable("cameramonitoring.tooltip.remote_config")
                    .withStyle(ChatFormatting.DARK_AQUA));
        }
        tooltip.accept(Component.translatable("cameramonitoring.tooltip.remote_use")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}

package net.valreren.cameramonitoring.item;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.valreren.cameramonitoring.registry.CMSounds;

import org.jetbrains.annotations.Nullable;

/**
 * The body camera.
 *
 * <p>The first use links the camera to the player using it and turns it on. With an
 * owner set, each further use toggles it on or off.</p>
 *
 * <p>The state lives in the stack's custom data. The item glints while on, and its
 * tooltip shows whether it is on and who owns it.</p>
 */
public class BodyCameraItem extends Item {

    /**
     * Keys inside the stack's custom data. Renaming one leaves state already saved on stacks under
     * the old key unread.
     */
    private static final String OWNER = "Owner";
    private static final String OWNER_NAME = "OwnerName";
    private static final String ON = "On";

    public BodyCameraItem(Properties properties) {
        // Capped at one per stack, since owner and on state are stored per stack and each camera
        // keeps its own.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        // The client only reports success; the stack's data is changed only on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // read returns a copy, so nothing below reaches the stack until write stores it.
            final CompoundTag tag = read(stack);
            // Goes through owner(), so an Owner string that does not parse counts as unowned, and
            // this use relinks the camera to the current player.
            if (owner(stack) == null) {
                // No owner until now — this is the linking action. It also turns the
                // camera on.
                tag.putString(OWNER, serverPlayer.getUUID().toString());
                tag.putString(OWNER_NAME, serverPlayer.getGameProfile().name());
                tag.putBoolean(ON, true);
                serverPlayer.sendSystemMessage(Component.translatable(
                        "cameramonitoring.message.body_camera_linked").withStyle(ChatFormatting.GREEN), true);
            } else {
                // A missing On reads as false, so an owned stack without the key turns on at its
                // first use.
                final boolean on = !tag.getBooleanOr(ON, false);
                tag.putBoolean(ON, on);
                serverPlayer.sendSystemMessage(Component.translatable(on
                        ? "cameramonitoring.message.body_camera_on"
                        : "cameramonitoring.message.body_camera_off")
                        .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.GRAY), true);
            }
            // Required because tag is a copy; without this the link or toggle is lost.
            write(stack, tag);
            // A null player means the user hears the sound along with everyone nearby.
            level.playSound(null, player.blockPosition(), CMSounds.REMOTE_OPEN.get(), SoundSource.PLAYERS, 0.5F, 1.4F);
        }
        return InteractionResult.CONSUME;
    }

    /** Glints while broadcasting. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return isOn(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        final boolean on = isOn(stack);
        tooltip.accept(Component.translatable(on
                ? "cameramonitoring.tooltip.body_camera_on"
                : "cameramonitoring.tooltip.body_camera_off")
                .withStyle(on ? ChatFormatting.RED : ChatFormatting.GRAY));

        // The owner line appears only once a name was stored by linking.
        final String ownerName = read(stack).getStringOr(OWNER_NAME, "");
        if (!ownerName.isEmpty()) {
            tooltip.accept(Component.translatable("cameramonitoring.tooltip.body_camera_owner", ownerName)
                    .withStyle(ChatFormatting.DARK_AQUA));
        }

        tooltip.accept(Component.translatable("cameramonitoring.tooltip.body_camera_use")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.accept(Component.translatable("cameramonitoring.tooltip.body_camera_watch")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    // ---------------------------------------------------------------- state

    /** Whether the camera is currently broadcasting. An unowned camera is never on. */
    public static boolean isOn(ItemStack stack) {
        // The owner is checked first, so a stack with On set but no valid owner shows as off and
        // does not glint.
        return owner(stack) != null && read(stack).getBooleanOr(ON, false);
    }

    /** The owner's player id, or {@code null} while the camera is still unclaimed. */
    @Nullable
    public static UUID owner(ItemStack stack) {
        // A missing or empty Owner means unclaimed. A malformed id also gives null instead of an
        // exception.
        final String id = read(stack).getStringOr(OWNER, "");
        if (id.isEmpty()) {
            return null;
        }
        try {
            return UUID.fromString(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static CompoundTag read(ItemStack stack) {
        // An absent component gives an empty tag. The result is always a copy, safe to edit.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static void write(ItemStack stack, CompoundTag tag) {
        // Replaces the whole component with one built from the given tag.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}

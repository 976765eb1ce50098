/*
 * Places a camera block and carries the CameraType given at construction, which its tooltip reads
 * to list the model name, pan, tilt limits, maximum zoom and module slot count. No per-stack data
 * is read, so every stack of one item shows the same lines.
 */
package net.valreren.cameramonitoring.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.valreren.cameramonitoring.camera.CameraType;

/** The item that places a camera block, pinned to one {@link CameraType}. */
public class CameraBlockItem extends BlockItem {

    /**
     * Final and set only in the constructor; it is the sole input to the tooltip.
     */
    private final CameraType cameraType;

    public CameraBlockItem(Block block, CameraType cameraType, Properties properties) {
        super(block, properties);
        this.cameraType = cameraType;
    }

    public CameraType cameraType() {
        return cameraType;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("cameramonitoring.tooltip.camera_model",
                Component.translatable(cameraType.translationKey())).withStyle(ChatFormatting.GRAY));

        // Pan is either a finite range or a full turn.
        final MutableComponent pan = cameraType.hasFullPan()
                ? Component.translatable("cameramonitoring.tooltip.camera_pan_full")
                : Component.translatable("cameramonitoring.tooltip.camera_pan",
                        format(cameraType.panRange()));
        tooltip.accept(pan.withStyle(ChatFormatting.DARK_GRAY));

        // Tilt is shown as two magnitudes: minPitch is negated, so a minPitch of -30 and a
        // maxPitch of 60 display as 30 and 60.
        tooltip.accept(Component.translatable("cameramonitoring.tooltip.camera_tilt",
                format(-cameraType.minPitch()), format(cameraType.maxPitch())).withStyle(ChatFormatting.DARK_GRAY));
        tooltip.accept(Component.translatable("cameramonitoring.tooltip.camera_zoom",
                format(cameraType.maxZoom())).withStyle(ChatFormatting.DARK_AQUA));
        tooltip.accept(Component.translatable("cameramonitoring.tooltip.camera_slots",
                cameraType.moduleSlots()).withStyle(ChatFormatting.DARK_AQUA));
        tooltip.accept(Component.translatable("cameramonitoring.tooltip.camera_place")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Drops the decimal for whole values and otherwise keeps one place, so 90.0 gives "90" and
     * 22.5 gives "22.5". String.format uses the default locale, so the separator may be a comma.
     */
    private static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}

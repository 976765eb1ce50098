package net.valreren.cameramonitoring.item;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.valreren.cameramonitoring.module.CameraModuleType;
import net.valreren.cameramonitoring.module.ModuleOption;
import net.valreren.cameramonitoring.registry.CMDataComponents;

/**
 * A camera module — one capability, in item form.
 *
 * <p>Which capability a given item holds is decided by its registration, not its data;
 * {@link #moduleType()} returns it, and the item's name is taken from it.</p>
 */
public class CameraModuleItem extends Item {

    /**
     * Held as a supplier and resolved on every call, so the module type need not exist when the
     * item is built.
     */
    private final Supplier<? extends CameraModuleType> type;

    public CameraModuleItem(Supplier<? extends CameraModuleType> type, Properties properties) {
        // Stacks to 16, unlike the single-stack camera and monitor items.
        super(properties.stacksTo(16));
        this.type = type;
    }

    public CameraModuleType moduleType() {
        return type.get();
    }

    @Override
    public Component getName(ItemStack stack) {
        // The name comes from the module type alone, whatever data the stack carries.
        return moduleType().displayName();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> tooltip, TooltipFlag flag) {
        final CameraModuleType type = moduleType();

        // Copied before styling so the module type's own description component is not restyled in
        // place.
        tooltip.accept(type.description().copy().withStyle(ChatFormatting.GRAY));

        // Mark stacks that carry saved module settings.
        if (stack.has(CMDataComponents.MODULE_SETTINGS.get())) {
            // Only the presence of saved settings is checked here, not what they hold.
            tooltip.accept(Component.translatable("cameramonitoring.tooltip.module_configured")
                    .withStyle(ChatFormatting.DARK_AQUA));
        }
        // Show how many options the module has, if any.
        final List<ModuleOption<?>> options = type.options();
        // Modules with no options get no count line.
        if (!options.isEmpty()) {
            tooltip.accept(Component.translatable("cameramonitoring.tooltip.module_options", options.size())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        tooltip.accept(Component.translatable("cameramonitoring.tooltip.module_install")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}

// Stand-in for Minecraft's BlockPosArgument, written for this project.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * A block position typed as three coordinates "X Y Z": each a whole number, or "~" with an optional
 * offset (as in "~ ~-1 ~2") for a position relative to where the command runs.
 */
public final class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    private BlockPosArgument() {
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    /** The position, relative parts taken from the source's position. */
    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).resolve(context.getSource().getPosition());
    }

    /** Like getBlockPos, but fails when the position is not loaded in the source's level or outside its height. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return getLoadedBlockPos(context, context.getSource().getLevel(), name);
    }

    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, ServerLevel level,
            String name) throws CommandSyntaxException {
        BlockPos pos = getBlockPos(context, name);
        if (!level.isLoaded(pos)) {
            throw new CommandSyntaxException("That position is not loaded");
        }
        if (level.isOutsideBuildHeight(pos)) {
            throw new CommandSyntaxException("That position is out of this world!");
        }
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Coordinate x = readCoordinate(reader);
        expectSpace(reader, start);
        Coordinate y = readCoordinate(reader);
        expectSpace(reader, start);
        Coordinate z = readCoordinate(reader);
        return new Coordinates(x, y, z);
    }

    private static void expectSpace(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader.getString(), start);
        }
        reader.skip();
    }

    private static Coordinate readCoordinate(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '~') {
            reader.skip();
            double offset = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            return new Coordinate(true, offset);
        }
        if (!reader.canRead() || reader.peek() == ' ') {
            throw new CommandSyntaxException("Expected integer", reader.getString(), reader.getCursor());
        }
        return new Coordinate(false, reader.readInt());
    }

    /** One axis: an absolute block coordinate, or an offset from the source's position. */
    public record Coordinate(boolean relative, double value) {
        double resolve(double origin) {
            return relative ? origin + value : value;
        }
    }

    /** The three parsed coordinates, resolved when the command runs. */
    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
        public BlockPos resolve(Vec3 origin) {
            return BlockPos.containing(x.resolve(origin.x), y.resolve(origin.y), z.resolve(origin.z));
        }
    }
}

// Stand-in for Minecraft's ServerLevel, written for this project: a dimension of a server. Its clock
// is the server's (shared by all dimensions), its saved data lives in <folder>/data, and save()/load()
// write and read its blocks, block entities and entities to <folder>/level_blocks.dat.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ServerLevel extends Level {
    private static final String BLOCKS_FILE = "level_blocks.dat";

    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** The players in this level. */
    public List<ServerPlayer> players() {
        // A new list is built from the entities on each call here, while Minecraft's players()
        // hands back the level's own player list.
        List<ServerPlayer> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                found.add(player);
            }
        }
        return found;
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public void setGameTime(long gameTime) {
        server.setGameTime(gameTime);
    }

    @Override
    public long getDayTime() {
        return server.getDayTime();
    }

    @Override
    public void setDayTime(long dayTime) {
        server.setDayTime(dayTime);
    }

    /** The server moves the shared clock once per tick. */
    @Override
    protected void advanceTime() {
    }

    /** A sound is sent to each player in this level within its range, but the one it excludes. */
    @Override
    protected void onSoundPlayed(PlayedSound sound) {
        double range = sound.sound().getRange(sound.volume());
        for (ServerPlayer player : players()) {
            if (player != sound.except() && player.distanceToSqr(sound.x(), sound.y(), sound.z()) < range * range) {
                player.connection.send(new ClientboundSoundPacket(sound.sound(), sound.source(), sound.x(), sound.y(),
                        sound.z(), sound.volume(), sound.pitch()));
            }
        }
    }

    /** A block entity joining the level (placed or loaded) fires the loader's block entity load event. */
    @Override
    protected void onBlockEntityAdded(BlockEntity blockEntity) {
        ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(blockEntity, this);
    }

    // ----- saving -----

    /** Writes the saved data that changed, and every block, block entity and savable entity. */
    public void save() {
        dataStorage.save();
        // The whole dimension goes into one file here, whereas Minecraft writes blocks, block
        // entities and entities to region files chunk by chunk.
        CompoundTag root = new CompoundTag();
        ListTag blockList = new ListTag();
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            CompoundTag tag = writeState(entry.getValue());
            tag.putInt("x", entry.getKey().getX());
            tag.putInt("y", entry.getKey().getY());
            tag.putInt("z", entry.getKey().getZ());
            blockList.add(tag);
        }
        root.put("Blocks", blockList);
        ListTag blockEntityList = new ListTag();
        for (BlockEntity blockEntity : blockEntities.values()) {
            blockEntityList.add(blockEntity.saveWithFullMetadata());
        }
        root.put("BlockEntities", blockEntityList);
        ListTag entityList = new ListTag();
        for (Entity entity : entities) {
            if (!(entity instanceof Player) && entity.shouldBeSaved()) {
                ValueOutput output = ValueOutput.create();
                output.putString("id", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())));
                entity.saveWithoutId(output);
                entityList.add(output.buildResult());
            }
        }
        root.put("Entities", entityList);
        try {
            NbtIo.write(root, folder.resolve(BLOCKS_FILE));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save " + dimension().identifier(), e);
        }
    }

    /** Reads what save() wrote, if there is anything; unknown blocks and entities are skipped. */
    public void load() {
        // The whole dimension is read in one go here, where Minecraft loads chunks, and the
        // entities in them, only as they are needed.
        Path file = folder.resolve(BLOCKS_FILE);
        if (!Files.isRegularFile(file)) {
            return;
        }
        CompoundTag root;
        try {
            root = NbtIo.read(file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not load " + dimension().identifier(), e);
        }
        ListTag blockList = root.getListOrEmpty("Blocks");
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag tag = blockList.getCompoundOrEmpty(i);
            BlockState state = readState(tag);
            if (state != null && !state.isAir()) {
                blocks.put(readPos(tag), state);
            }
        }
        ListTag blockEntityList = root.getListOrEmpty("BlockEntities");
        for (int i = 0; i < blockEntityList.size(); i++) {
            CompoundTag tag = blockEntityList.getCompoundOrEmpty(i);
            BlockPos pos = readPos(tag);
            BlockEntity blockEntity = BlockEntity.loadStatic(pos, getBlockState(pos), tag);
            if (blockEntity != null) {
                setBlockEntity(blockEntity);
            }
        }
        // A block with a block entity that was not saved gets a fresh one.
        for (Map.Entry<BlockPos, BlockState> entry : List.copyOf(blocks.entrySet())) {
            if (getBlockEntity(entry.getKey()) == null) {
                addNewBlockEntity(entry.getKey(), entry.getValue());
            }
        }
        ListTag entityList = root.getListOrEmpty("Entities");
        for (int i = 0; i < entityList.size(); i++) {
            CompoundTag tag = entityList.getCompoundOrEmpty(i);
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.tryParse(tag.getStringOr("id", "")));
            Entity entity = type == null ? null : type.create(this);
            if (entity != null) {
                entity.load(new ValueInput(tag));
                addFreshEntity(entity);
            }
        }
    }

    /** The position a block or block entity tag was saved at. */
    private static BlockPos readPos(CompoundTag tag) {
        return new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CompoundTag writeState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        CompoundTag properties = new CompoundTag();
        for (Map.Entry<Property<?>, Comparable<?>> entry : state.getValues().entrySet()) {
            Property property = entry.getKey();
            properties.putString(property.getName(), property.getName((Comparable) entry.getValue()));
        }
        if (!properties.isEmpty()) {
            tag.put("Properties", properties);
        }
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState readState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.tryParse(tag.getStringOr("Name", "")));
        if (block == null) {
            return null;
        }
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompoundOrEmpty("Properties");
        for (String name : properties.keySet()) {
            Property property = block.getStateDefinition().getProperty(name);
            if (property != null) {
                Object value = property.getValue(properties.getStringOr(name, "")).orElse(null);
                if (value != null) {
                    state = state.setValue(property, (Comparable) value);
                }
            }
        }
        return state;
    }
}

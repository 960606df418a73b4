/*
 * Registers the world-generation types for the sanctum: a structure type and a structure piece
 * type, each in its own deferred register. Both share the path "rift_sanctum", which does not
 * clash because the registries differ. register(bus) must attach both registers to the mod bus
 * before either holder's get() is used.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.world.RiftSanctumPiece;
import dev.renleza.antimage.world.RiftSanctumStructure;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The Rift Sanctum structure type and its piece type. */
public final class ModWorldgen {

    public static final DeferredRegister<StructureType<?>> STRUCTURES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, "renleza");
    public static final DeferredRegister<StructurePieceType> PIECES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, "renleza");

    /**
     * The outer lambda is the deferred supplier. The inner lambda implements StructureType's
     * single codec() method, returning the structure's codec.
     */
    public static final DeferredHolder<StructureType<?>, StructureType<RiftSanctumStructure>> RIFT_SANCTUM =
            STRUCTURES.register("rift_sanctum", () -> () -> RiftSanctumStructure.CODEC);
    public static final DeferredHolder<StructurePieceType, StructurePieceType> RIFT_SANCTUM_PIECE =
            PIECES.register("rift_sanctum", () -> (StructurePieceType.ContextlessType) RiftSanctumPiece::new);

    private ModWorldgen() {}

    public static void register(IEventBus bus) {
        STRUCTURES.register(bus);
        PIECES.register(bus);
    }
}

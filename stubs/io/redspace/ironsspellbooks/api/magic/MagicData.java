// Stand-in for Iron's Spells' MagicData: an entity's mana, casting state and recasts.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class MagicData {
    /** One per entity for as long as the entity object lives; a respawned player starts anew. */
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();

    private final SyncedSpellData syncedData = new SyncedSpellData();
    private final PlayerRecasts playerRecasts = new PlayerRecasts();
    private float mana;

    /** Mob data is never synced to clients; nothing here syncs, so the flag changes nothing. */
    public MagicData(boolean isMob) {
    }

    /** The entity's data, created on first use with a full pool of its max_mana. */
    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, e -> {
            MagicData data = new MagicData(false);
            AttributeInstance max = e.getAttribute(IronsSpellbooks.MAX_MANA);
            data.mana = max == null ? 0 : (float) max.getValue();
            return data;
        });
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = mana;
    }

    public boolean isCasting() {
        return syncedData.isCasting();
    }

    public void resetCastingState() {
        syncedData.setIsCasting(false, "", 0, "");
    }

    public SyncedSpellData getSyncedData() {
        return syncedData;
    }

    public PlayerRecasts getPlayerRecasts() {
        return playerRecasts;
    }
}

// Stand-in de Minecraft : les sons du jeu dont le mod se sert.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent SMITHING_TABLE_USE = son("block.smithing_table.use");
    public static final SoundEvent PLAYER_LEVELUP = son("entity.player.levelup");
    public static final SoundEvent ITEM_PICKUP = son("entity.item.pickup");
    /**
     * Direct holder here, where the game gives a registry reference.
     */
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = Holder.direct(son("block.note_block.bass"));
    public static final SoundEvent FIRE_EXTINGUISH = son("block.fire.extinguish");
    public static final SoundEvent SLIME_BLOCK_PLACE = son("block.slime_block.place");
    public static final SoundEvent ANVIL_USE = son("block.anvil.use");
    public static final SoundEvent PISTON_EXTEND = son("block.piston.extend");
    public static final SoundEvent PISTON_CONTRACT = son("block.piston.contract");
    public static final SoundEvent BREWING_STAND_BREW = son("block.brewing_stand.brew");
    public static final SoundEvent BUCKET_EMPTY = son("item.bucket.empty");
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(son("ui.button.click"));
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = Holder.direct(son("item.armor.equip_iron"));

    /**
     * Builds without registering; the game's registers every event in the sound registry.
     */
    private static SoundEvent son(String nom) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(nom));
    }
}

/*
 * Defines a single-stack key item that is bound to one vehicle by a data component holding the
 * entity's UUID and its type description id. A link record carries that pair, with a save codec
 * and a network stream codec. pour builds a bound key and ouvre checks a stack against an entity.
 * The tooltip shows either a blank-key line or the model name with a short mark taken from the
 * UUID.
 */
package com.evvalia.usure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Clé d’un engin : elle garde l’identifiant et le modèle de l’engin auquel elle est liée. */
public class Cle extends Item {

    /** Le lien d’une clé vers son engin. */
    public record Engin(UUID id, String modele) {
        /**
         * The save codec stores the link under the fields "id" and "modele". The network codec
         * sends the same two values in the order id, then modele, and reads them back in that same
         * order.
         */
        public static final Codec<Engin> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.CODEC.fieldOf("id").forGetter(Engin::id),
                Codec.STRING.fieldOf("modele").forGetter(Engin::modele)
        ).apply(i, Engin::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, Engin> FLUX = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Engin::id,
                ByteBufCodecs.STRING_UTF8, Engin::modele,
                Engin::new
        );
    }

    public Cle(Item.Properties proprietes) {
        // This forces stacks of one, whatever stack size the passed properties set.
        super(proprietes.stacksTo(1));
    }

    /** Clé liée à cet engin. */
    public static ItemStack pour(Entity engin) {
        ItemStack pile = new ItemStack(Garage.CLE.get());
        // modele holds the entity type's description id, which the tooltip later passes to
        // Component.translatable to show the model name.
        pile.set(Garage.ENGIN_DE_LA_CLE.get(),
                new Engin(engin.getUUID(), engin.getType().getDescriptionId()));
        return pile;
    }

    /** Vraie si cette clé ouvre bien cet engin-là. */
    public static boolean ouvre(ItemStack pile, Entity engin) {
        // The item check comes first, so a stack of any other item carrying the same component
        // never opens anything.
        if (!pile.is(Garage.CLE.get())) return false;
        Engin lien = pile.get(Garage.ENGIN_DE_LA_CLE.get());
        // Only the UUID is compared and modele plays no part, so a key matches exactly one entity.
        // A blank key with no component returns false.
        return lien != null && lien.id().equals(engin.getUUID());
    }

    @Override
    public void appendHoverText(ItemStack pile, Item.TooltipContext contexte, List<Component> lignes, TooltipFlag drapeau) {
        Engin lien = pile.get(Garage.ENGIN_DE_LA_CLE.get());
        // A key without a link gets a single gray line and no mark.
        if (lien == null) {
            lignes.add(Component.translatable("tooltip.moretransport_bike.cle.vierge").withStyle(ChatFormatting.GRAY));
            return;
        }
        // Les quatre premiers caractères de l’identifiant, pour reconnaître la clé.
        String marque = lien.id().toString().substring(0, 4).toUpperCase(Locale.ROOT);
        // UUID.toString always starts with eight hex digits, so substring(0, 4) cannot go out of
        // range. The mark is upper-cased with Locale.ROOT so it does not depend on the system
        // locale.
        lignes.add(Component.translatable("tooltip.moretransport_bike.cle.engin",
                        Component.translatable(lien.modele()), marque)
                .withStyle(ChatFormatting.GRAY));
    }
}

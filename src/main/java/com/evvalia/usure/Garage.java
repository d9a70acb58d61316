package com.evvalia.usure;

import com.mojang.serialization.Codec;
import com.evvalia.Vehicles;
import com.evvalia.tuning.PiecesStyle;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/** Registre de l’usure et de la clé : composants, objets et menu du garage. */
public final class Garage {

    private Garage() {}

    /** Le lien clé → engin. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Cle.Engin>> ENGIN_DE_LA_CLE =
            Vehicles.COMPOSANTS.register("engin_de_la_cle", () -> DataComponentType.<Cle.Engin>builder()
                    .persistent(Cle.Engin.CODEC).networkSynchronized(Cle.Engin.FLUX).build());

    /** L’usure du moteur, portée par l’objet. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> USURE_MOTEUR =
            Vehicles.COMPOSANTS.register("usure_moteur", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());

    /** Usure du pneu. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> PNEU =
            Vehicles.COMPOSANTS.register("pneu", () -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());

    /**
     * Saves refer to the "cle_moto" id, so renaming it loses existing keys.
     */
    public static final DeferredItem<Cle> CLE =
            Vehicles.ITEMS.registerItem("cle_moto", Cle::new);

    public static final DeferredItem<Item> RUSTINE =
            Vehicles.ITEMS.registerSimpleItem("rustine");

    /** Menu du garage, ouvert avec un entier lu dans le tampon. */
    public static final DeferredHolder<net.minecraft.world.inventory.MenuType<?>,
            net.minecraft.world.inventory.MenuType<GarageMenu>> MENU =
            Vehicles.MENUS.register("garage", () -> net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(
                    (id, sac, tampon) -> new GarageMenu(id, sac, tampon.readVarInt())));

    /** Force le chargement de la classe, et donc des inscriptions. */
    public static void charger() {}

    /** Clé, rustine et pièces de style dans l’onglet créatif. */
    public static void onglet(net.minecraft.world.item.CreativeModeTab.Output sortie) {
        sortie.accept(CLE.get());
        sortie.accept(RUSTINE.get());
        PiecesStyle.onglet(sortie);
    }
}

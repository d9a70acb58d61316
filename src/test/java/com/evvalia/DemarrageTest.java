/*
 * Checks, in one shared world, what the mod puts into the game registries at start-up, the item
 * order of its creative tab, and a bike's starting health, attributes and fuel pump. The world is
 * a static field, so every test of this class uses the same world and anything one test registers
 * stays for the others.
 */
package com.evvalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.entity.VehicleEntity;

import hote.Monde;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

/** Ce que le mod inscrit au démarrage, son onglet, les attributs d'un engin et la pompe. */
class DemarrageTest {
    private static final Monde MONDE = Monde.ouvrir();

    /**
     * Counts the registry entries in the mod's namespace, whatever kind of entry they are.
     */
    private static long duMod(Registry<?> registre) {
        return registre.keySet().stream().filter(n -> n.getNamespace().equals(Vehicles.MODID)).count();
    }

    private static boolean inscrit(Registry<?> registre, String... noms) {
        // True only when every given name, taken in the mod's namespace, is present; with no names
        // at all it returns true.
        return List.of(noms).stream().allMatch(n -> registre.containsKey(ResourceLocation.fromNamespaceAndPath(Vehicles.MODID, n)));
    }

    @Test
    void lesRegistresTiennentCeQueLeModInscrit() {
        assertEquals(20, duMod(BuiltInRegistries.ENTITY_TYPE));
        // Only items that are SpawnEggItem instances are counted, so the mod's other items do not
        // affect the figure of twenty.
        assertEquals(20, BuiltInRegistries.ITEM.keySet().stream().filter(n -> n.getNamespace().equals(Vehicles.MODID)
                && BuiltInRegistries.ITEM.get(n) instanceof SpawnEggItem).count());
        assertEquals(87, Vehicles.TOUTES_LES_PIECES.size());
        assertTrue(inscrit(BuiltInRegistries.ITEM, Vehicles.TOUTES_LES_PIECES.toArray(String[]::new)));
        assertTrue(inscrit(BuiltInRegistries.ITEM, "cle_moto", "rustine", "jerrycan", "bati_de_montage", "pont_elevateur", "cabine_peinture"));
        assertEquals(146, duMod(BuiltInRegistries.SOUND_EVENT));
        assertTrue(inscrit(BuiltInRegistries.MENU, "vehicle", "bati_de_montage", "garage", "tuning", "peinture", "cabine_peinture"));
        assertTrue(inscrit(BuiltInRegistries.RECIPE_TYPE, "montage") && inscrit(BuiltInRegistries.RECIPE_SERIALIZER, "montage"));
        assertTrue(inscrit(BuiltInRegistries.BLOCK, "bati_de_montage", "pont_elevateur", "cabine_peinture"));
        assertTrue(inscrit(BuiltInRegistries.BLOCK_ENTITY_TYPE, "bati_de_montage", "pont_elevateur", "cabine_peinture"));
    }

    @Test
    void lOngletVehiclesDonneSesObjetsDansLOrdre() {
        List<String> noms = Vehicles.TAB.get().getDisplayItems().stream()
                .map(pile -> BuiltInRegistries.ITEM.getKey(pile.getItem()).getPath()).toList();
        // Indexes 0 to 12 are fixed names, 13 to 22 follow the key order of OEUFS_SCANNED, 23 to
        // 109 hold the 87 pieces in list order, and 110 to 115 are six more fixed names. The last
        // 56 entries are not checked one by one, only counted, for 172 in all.
        assertEquals(List.of("bati_de_montage", "pont_elevateur", "cabine_peinture", "moto", "scoot2", "pizzascoot", "quad",
                "dirtbike", "dirtbike2", "trail1", "trail2", "police", "police2"), noms.subList(0, 13));
        assertEquals(List.copyOf(Vehicles.OEUFS_SCANNED.keySet()), noms.subList(13, 23));
        assertEquals(Vehicles.TOUTES_LES_PIECES, noms.subList(23, 110));
        assertEquals(List.of("mousse_de_selle", "poignees", "retroviseur", "garde_boue", "cle_moto", "rustine"), noms.subList(110, 116));
        assertEquals(116 + 56, noms.size());
    }

    @Test
    void unEnginASesAttributsEtSaPompeNePrendQueDeLEssence() {
        // Two fluids are registered under a test namespace; the pump is expected to take the one
        // named essence and refuse the one named eau.
        Fluid essence = Registry.register(BuiltInRegistries.FLUID, ResourceLocation.fromNamespaceAndPath("essai", "essence"), new Fluid());
        Fluid eau = Registry.register(BuiltInRegistries.FLUID, ResourceLocation.fromNamespaceAndPath("essai", "eau"), new Fluid());
        VehicleEntity engin = MONDE.apparaitre(Vehicles.TRAIL1.get(), 3.5, 64, 3.5);
        assertEquals(80.0F, engin.getHealth());
        assertEquals(10.0D, engin.getAttributeValue(Attributes.ARMOR));
        assertEquals(0.32D, engin.getAttributeValue(Attributes.MOVEMENT_SPEED));

        IFluidHandler pompe = engin.getCapability(Capabilities.FluidHandler.ENTITY, null);
        assertEquals(0, pompe.fill(new FluidStack(eau, 500), FluidAction.EXECUTE));
        // A SIMULATE fill reports 400, but the next assertion shows the tank still empty, so
        // simulating changes nothing.
        assertEquals(400, pompe.fill(new FluidStack(essence, 400), FluidAction.SIMULATE));
        assertEquals(0, engin.carburant());
        assertEquals(400, pompe.fill(new FluidStack(essence, 400), FluidAction.EXECUTE));
        // Worked number: with 400 already in, 900 is offered and only 600 is accepted, which
        // leaves the tank at RESERVOIR, so RESERVOIR is 1000 here.
        assertEquals(600, pompe.fill(new FluidStack(essence, 900), FluidAction.EXECUTE));
        assertEquals(VehicleEntity.RESERVOIR, engin.carburant());
    }
}

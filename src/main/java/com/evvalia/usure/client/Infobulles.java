/*
 * On the client, adds tooltip lines for two item data components: the hours an engine has run
 * against the hours it is rated for, and the state of a tyre, with a warning colour for each.
 */
package com.evvalia.usure.client;

import com.evvalia.usure.Garage;
import com.evvalia.usure.Moteurs;
import com.evvalia.usure.Pneus;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Les informations que portent les pièces : ce qu'il reste du moteur, l'état des pneus. */
@EventBusSubscriber(modid = "moretransport_bike", value = Dist.CLIENT)
public final class Infobulles {

    private Infobulles() {
    }

    @SubscribeEvent
    static void infobulle(ItemTooltipEvent evenement) {
        ItemStack pile = evenement.getItemStack();

        Integer usure = pile.get(Garage.USURE_MOTEUR.get());
        if (usure != null) {
            // Wear is stored in ticks and converted to whole hours by integer division. The line
            // turns red once the rated hours are reached, gold from the PREVENIR fraction of them,
            // and grey before that.
            int heures = usure / Moteurs.TICKS_PAR_HEURE;
            int tenues = Moteurs.heures(pile);
            ChatFormatting teinte = heures >= tenues ? ChatFormatting.RED
                    : heures >= tenues * Moteurs.PREVENIR ? ChatFormatting.GOLD : ChatFormatting.GRAY;
            evenement.getToolTip().add(Component
                    .translatable("tooltip.moretransport_bike.moteur.heures", heures, tenues)
                    .withStyle(teinte));
        }

        Integer pneu = pile.get(Garage.PNEU.get());
        if (pneu != null) {
            // Same bit layout as the garage screen: bit 0 means punctured, and bits 1 and 2 hold
            // the patch count.
            boolean creve = (pneu & 1) != 0;
            evenement.getToolTip().add(Component
                    .translatable(creve ? "gui.moretransport_bike.garage.pneu_creve"
                            : "gui.moretransport_bike.garage.pneu", pneu >> 1 & 3, Pneus.RUSTINES_MAX)
                    .withStyle(creve ? ChatFormatting.RED : ChatFormatting.GRAY));
        }
    }
}

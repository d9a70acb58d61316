// Stand-in de Minecraft : l'œuf d'apparition ; un clic sur un bloc fait apparaître l'entité, avec les données de l'œuf.
package net.minecraft.world.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Spawns the egg's entity on a clicked block and merges the egg's entity data into it, keeping the
 * new entity's UUID.
 */
public class SpawnEggItem extends Item {
    @Nullable
    private final EntityType<? extends Mob> defaut;
    private final int fond;
    private final int taches;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> defaut, int fond, int taches, Properties proprietes) {
        super(proprietes);
        this.defaut = defaut;
        this.fond = fond;
        this.taches = taches;
    }

    /** La teinte par défaut de l'œuf : le fond pour la couche 0, les taches pour l'autre. */
    public int getColor(int couche) {
        return couche == 0 ? fond : taches;
    }

    protected EntityType<?> getDefaultType() {
        return defaut;
    }

    /** Le type écrit dans les données de l'œuf (« id »), sinon celui de l'œuf. */
    public EntityType<?> getType(ItemStack pile) {
        CustomData donnees = pile.get(DataComponents.ENTITY_DATA);
        if (donnees != null && donnees.copyTag().contains("id")) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(donnees.copyTag().getString("id")));
            if (type != null) return type;
        }
        return getDefaultType();
    }

    @Override
    public InteractionResult useOn(UseOnContext contexte) {
        if (!(contexte.getLevel() instanceof ServerLevel monde)) return InteractionResult.SUCCESS;
        ItemStack pile = contexte.getItemInHand();
        BlockPos clic = contexte.getClickedPos();
        // Minecraft keeps the clicked block when its collision shape is empty, while this stub
        // keeps it only when it is air; the stub also never checks for a spawner there and creates
        // the entity without Minecraft's spawn-egg path or finalizeSpawn.
        BlockPos ou = monde.getBlockState(clic).isAir() ? clic : clic.relative(contexte.getClickedFace());
        Entity entite = getType(pile).create(monde);
        if (entite == null) return InteractionResult.FAIL;
        float lacet = Mth.wrapDegrees(monde.random.nextFloat() * 360.0F);
        entite.moveTo(ou.getX() + 0.5D, ou.getY(), ou.getZ() + 0.5D, lacet, 0.0F);
        entite.setYHeadRot(lacet);
        CustomData donnees = pile.get(DataComponents.ENTITY_DATA);
        if (donnees != null && !donnees.isEmpty()) {
            UUID id = entite.getUUID();
            CompoundTag balise = entite.saveWithoutId(new CompoundTag()).merge(donnees.copyTag());
            entite.load(balise);
            entite.setUUID(id);
        }
        monde.addFreshEntity(entite);
        pile.consume(1, contexte.getPlayer());
        return InteractionResult.CONSUME;
    }
}

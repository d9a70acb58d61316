// Stand-in de l'hôte : les états de bloc d'un monde, rangés à part pour qu'un monde client puisse les partager avec le serveur.
package hote;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class Cases {
    /** Le dessus du sol plat, posé autour de l'origine. */
    public static final int SOL = 63;
    private static final int RAYON = 48;

    private final Map<BlockPos, BlockState> etats = new HashMap<>();

    public BlockState lire(BlockPos ou) {
        BlockState etat = etats.get(ou);
        if (etat != null) return etat;
        boolean sol = ou.getY() == SOL && Math.abs(ou.getX()) <= RAYON && Math.abs(ou.getZ()) <= RAYON;
        return (sol ? Blocks.SMOOTH_STONE : Blocks.AIR).defaultBlockState();
    }

    public void ecrire(BlockPos ou, BlockState etat) {
        etats.put(ou, etat);
    }
}

// Stand-in de l'hôte : le butin d'un bloc cassé (data/<ns>/loot_table/blocks/<bloc>.json), sous sa forme la plus simple.
package hote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class Butins {
    private Butins() {}

    /**
     * Chaque réserve (pool) dont les conditions tiennent donne, à chaque tirage, sa première entrée « item » dont les
     * conditions tiennent. Conditions lues : block_state_property (égalité de chaque propriété, en texte) et
     * survives_explosion (toujours vraie) ; les autres sont tenues pour vraies.
     */
    public static void lacher(ServerLevel monde, BlockPos ou, BlockState etat) {
        ResourceLocation bloc = BuiltInRegistries.BLOCK.getKey(etat.getBlock());
        String chemin = "data/" + bloc.getNamespace() + "/loot_table/blocks/" + bloc.getPath() + ".json";
        JsonObject table;
        try (InputStream flux = Butins.class.getClassLoader().getResourceAsStream(chemin)) {
            if (flux == null) return;
            table = JsonParser.parseString(new String(flux.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement r : table.has("pools") ? table.getAsJsonArray("pools") : new JsonArray()) {
            JsonObject reserve = r.getAsJsonObject();
            if (!tient(reserve, etat)) continue;
            // "rolls" is read only as a whole number here; the game also accepts number providers
            // such as a uniform range.
            int tirages = reserve.has("rolls") ? reserve.get("rolls").getAsInt() : 1;
            for (int i = 0; i < tirages; i++) {
                for (JsonElement e : reserve.getAsJsonArray("entries")) {
                    JsonObject entree = e.getAsJsonObject();
                    if (entree.get("type").getAsString().equals("minecraft:item") && tient(entree, etat)) {
                        // Each drop is one item: entry functions such as set_count are not applied
                        // here, unlike in the game.
                        ItemStack pile = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entree.get("name").getAsString())));
                        Containers.dropItemStack(monde, ou.getX() + 0.5D, ou.getY() + 0.5D, ou.getZ() + 0.5D, pile);
                        // The first passing entry wins, whereas the game picks among passing
                        // entries by weight.
                        break;
                    }
                }
            }
        }
    }

    private static boolean tient(JsonObject o, BlockState etat) {
        if (!o.has("conditions")) return true;
        for (JsonElement c : o.getAsJsonArray("conditions")) {
            JsonObject condition = c.getAsJsonObject();
            // Conditions other than block_state_property pass here, while the game checks each
            // one.
            if (!condition.get("condition").getAsString().equals("minecraft:block_state_property")) continue;
            if (condition.has("block") && !ResourceLocation.parse(condition.get("block").getAsString())
                    .equals(BuiltInRegistries.BLOCK.getKey(etat.getBlock()))) return false;
            JsonObject proprietes = condition.has("properties") ? condition.getAsJsonObject("properties") : new JsonObject();
            for (Map.Entry<String, JsonElement> p : proprietes.entrySet()) {
                if (!valeur(etat, etat.getBlock().getStateDefinition().getProperty(p.getKey())).equals(p.getValue().getAsString()))
                    return false;
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String valeur(BlockState etat, Property<T> p) {
        return p == null || !etat.hasProperty(p) ? "" : p.getName(etat.getValue(p));
    }
}

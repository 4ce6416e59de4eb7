// Server stand-in: the API type, with only the members TraceSMP and the host call.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final Map<Character, ItemStack> ingredients = new HashMap<>();
    private String[] rows = {};

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public ShapedRecipe shape(String... shape) {
        rows = shape.clone();
        return this;
    }

    /**
     * Bukkit throws IllegalArgumentException when the symbol is not in the shape; this stub
     * accepts any symbol.
     */
    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, new ItemStack(ingredient));
        return this;
    }

    public NamespacedKey getKey() { return key; }

    public String[] getShape() { return rows.clone(); }

    public Map<Character, ItemStack> getIngredientMap() { return new HashMap<>(ingredients); }

    @Override
    public ItemStack getResult() { return result.clone(); }
}

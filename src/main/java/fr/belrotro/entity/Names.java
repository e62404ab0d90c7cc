/*
 * Picks random display names from fixed word lists using the caller's RandomSource: one first name
 * for a citizen, and for a town a prefix joined to a suffix.
 */
package fr.belrotro.entity;

import net.minecraft.util.RandomSource;

/** Générateur de noms de citoyens et de villes. */
public final class Names {
    private Names() {}

    private static final String[] FIRST = {
            "Pierre", "Jean", "Louis", "Marie", "Jeanne", "Paul", "Jacques", "Camille",
            "Lucie", "Hugo", "Léa", "Arthur", "Chloé", "Gaspard", "Margot", "Victor",
            "Alice", "Émile", "Rose", "Hector", "Agathe", "Bastien", "Clémence", "Denis",
            "Élise", "Firmin", "Gisèle", "Henri", "Inès", "Jules", "Lison", "Martin",
            "Noémie", "Octave", "Pauline", "Raoul", "Simone", "Théo", "Ursule", "Valentin",
            "Yvette", "Zoé", "Antoine", "Bernadette", "Colette", "Edmond", "Fernand",
            "Germaine", "Honoré", "Lucien"
    };

    private static final String[] TOWN_A = {
            "Val", "Mont", "Bois", "Roche", "Clair", "Beau", "Fort", "Pierre",
            "Chêne", "Haut", "Grand", "Belle", "Sombre", "Vieux", "Neuf"
    };
    private static final String[] TOWN_B = {
            "bourg", "ville", "mont", "fond", "lieu", "champ", "court", "pré",
            "val", "roc", "brune", "rive", "forge", "moulin"
    };

    public static String citizen(RandomSource r) {
        return FIRST[r.nextInt(FIRST.length)];
    }

    /**
     * Draws the prefix and suffix independently and joins them with no separator, e.g. "Mont" +
     * "val" gives "Montval". With 15 prefixes and 14 suffixes there are 210 possible names, and
     * nothing stops two towns from getting the same one.
     */
    public static String town(RandomSource r) {
        return TOWN_A[r.nextInt(TOWN_A.length)] + TOWN_B[r.nextInt(TOWN_B.length)];
    }
}

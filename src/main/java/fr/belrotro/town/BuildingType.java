/*
 * Lists the building kinds a town can construct, each with a display title and a footprint width
 * and depth, plus the order in which a town plans them.
 */
package fr.belrotro.town;

public enum BuildingType {
    PLAZA("Place du village", 9, 9),
    HOUSE("Petite maison", 7, 7),
    HOUSE_BIG("Grande maison", 9, 7),
    FARM("Champ", 9, 9),
    WELL("Puits", 5, 5),
    LAMP("Lampadaire", 3, 3),
    STORAGE("Salle des coffres", 9, 7),
    FORGE("Forge", 9, 7),
    BAKERY("Boulangerie", 7, 7),
    LIBRARY("Bibliothèque", 9, 7),
    CHURCH("Église", 7, 11),
    TAVERN("Taverne", 9, 9),
    MARKET("Marché", 9, 9),
    BARN("Grange", 9, 9),
    TOWER("Tour de guet", 5, 5),
    // Route sur le sol (1×1)
    ROAD("Route", 1, 1);

    public final String title;
    public final int width;
    public final int depth;

    /** Le plan-directeur de base d'une ville (par index). Au-delà, on cycle sur CYCLE. */
    public static final BuildingType[] PLAN = {
            HOUSE, STORAGE, FARM, LAMP, HOUSE, WELL, FORGE, LAMP, HOUSE_BIG, BAKERY, FARM,
            LIBRARY, LAMP, TOWER, MARKET, HOUSE_BIG, CHURCH, LAMP, TAVERN, BARN, HOUSE, TOWER
    };

    public static final BuildingType[] CYCLE =
            {HOUSE_BIG, LAMP, FARM, HOUSE, TOWER, LAMP, MARKET, HOUSE_BIG, BARN};

    BuildingType(String title, int width, int depth) {
        this.title = title;
        this.width = width;
        this.depth = depth;
    }

    /** Bâtiment prévu à l'index donné du plan. */
    public static BuildingType planned(int index) {
        // Indices below 22 read PLAN, and later ones loop over the nine-entry CYCLE: index 31
        // gives (31-22)%9 = 0, which is HOUSE_BIG. A negative index throws. PLAZA and ROAD never
        // come from here.
        return index < PLAN.length ? PLAN[index] : CYCLE[(index - PLAN.length) % CYCLE.length];
    }

    public static BuildingType parse(String s) {
        try {
            // valueOf is case-sensitive, and both unknown names and null (which throws
            // NullPointerException) fall back to HOUSE.
            return valueOf(s);
        } catch (Exception e) {
            return HOUSE;
        }
    }
}

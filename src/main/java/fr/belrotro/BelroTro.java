/*
 * Holds the mod id, the shared logger and a supplier for the citizen entity type. setCitizenType
 * must be called before citizenType(), which resolves the supplier again on every call.
 */
package fr.belrotro;

import fr.belrotro.entity.Citizen;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BelroTro {

    public static final String MODID = "belrotro";
    public static final Logger LOGGER = LoggerFactory.getLogger("BelroTro");

    private static Supplier<EntityType<Citizen>> citizenType;

    private BelroTro() {
    }

    public static void setCitizenType(Supplier<EntityType<Citizen>> type) {
        citizenType = type;
    }

    public static EntityType<Citizen> citizenType() {
        // Calling this before setCitizenType leaves citizenType null, so the get() call throws
        // NullPointerException.
        return citizenType.get();
    }
}

// Stand-in for Fabric API's RegistryAttribute, written for this project.
package net.fabricmc.fabric.api.event.registry;

/** Marks on a mod's registry; SYNCED means the client is sent the server's entries. */
public enum RegistryAttribute {
    SYNCED,
    PERSISTED
}

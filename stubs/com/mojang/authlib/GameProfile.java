// Stand-in for Mojang's GameProfile, written for this project: a player's id and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}

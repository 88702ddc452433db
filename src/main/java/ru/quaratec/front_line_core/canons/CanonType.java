/*
 * Cannon kinds, used to pick each cannon's parameters, icons and bullet sprites.
 */
package ru.quaratec.front_line_core.canons;

public enum CanonType {
    SIMPLE, // простая пуля
    HEAVY,
    ENERGY,
    KATYUSHA,
    ROCKET,
    DOUBLE_ROCKET,
    LASER,
    ELECTIC_CHAIN,
    TELEPORT
}

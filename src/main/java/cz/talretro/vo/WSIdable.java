package cz.talretro.vo;

/**
 * Marks a value object that has an identifier.
 */
public interface WSIdable {
}

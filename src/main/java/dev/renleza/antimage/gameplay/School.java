package dev.renleza.antimage.gameplay;

/**
 * The three schools, each with a main and a light colour.
 */
public enum School {
  SUPPRESSION(0xB04FD8, 0xD98CF2),
  DEVOURER(0x43D1C1, 0x8FF5E1),
  SPELLBREAKER(0x9B8FD0, 0xC9BFF0);

  private final int color;
  private final int light;

  School(int color, int light) {
    this.color = color;
    this.light = light;
  }

  /**
   * Forces full alpha, e.g. 0xB04FD8 becomes 0xFFB04FD8.
   */
  public int color() {
    return 0xFF000000 | color;
  }

  public int light() {
    return 0xFF000000 | light;
  }

  /** The lower-case name. */
  public String key() {
    // Uses ROOT so the key does not change with the default locale.
    return name().toLowerCase(java.util.Locale.ROOT);
  }
}

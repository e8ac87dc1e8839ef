/**
 * The two directions, vertical and horizontal, passed to BasePanel and to its addPanel when a
 * panel is built.
 */
public enum Orientation
{
    Vertical, Horizontal
}

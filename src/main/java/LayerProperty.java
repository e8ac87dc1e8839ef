/** The per-layer quantities of a layered model. */
public enum LayerProperty
{
    /**
     * LayerNode shows name(), so renaming a constant changes the tree text.
     */
    Elevation,
    Velocity
}

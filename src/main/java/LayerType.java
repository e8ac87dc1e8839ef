/** How a plot maps its data: y up, y down (a time axis), or a map with equal x and y scales. */
public enum LayerType
{
    /**
     * Ordinals follow this order: Normal 0, Inverted 1, Basemap 2.
     */
    Normal, Inverted, Basemap
}

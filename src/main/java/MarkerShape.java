/** The shapes a point marker is drawn with. */
public enum MarkerShape
{
    /**
     * Layer2.drawMarker tests for every shape but FilledSquare and draws anything else as a filled
     * square.
     */
    FilledSquare, X, FilledOval, HollowOval, Plus
}

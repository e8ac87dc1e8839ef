/**
 * Picks the icon a button gets through ButtonFactory.createIcon or ButtonFactory.createButton.
 */
public enum ActionIcon
{
    Color, ClearDead, Profile, Diagram, Sequence, PickControl, Bitmap, Refresh, FileNew
}

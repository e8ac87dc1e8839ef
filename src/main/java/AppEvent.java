/** The application-wide events that EventBus carries to its listeners. */
public enum AppEvent
{
    /**
     * The constants' declared order fixes their ordinal() values, so reordering them changes
     * ordinal-based comparisons.
     */
    ProjectPolygonModified,
    UpdateBranchOptionChanged,
    ColumnsModified,
    ProfileSemblanceRecomputed,
    MoveoutTrendModified,
    TraceTableReloaded,
    PrimaryItemSelected,
    SecondaryItemSelected
}

/** Sets up layered delay-time models from interactive picks. */
public class TomoInteractiveModelWidget_DT extends ModelSetupWidget
{
    public TomoInteractiveModelWidget_DT()
    {
        // Only the model and acquisition types passed up to ModelSetupWidget set this widget
        // apart.
        super(ModelType.Layered, AcquisitionType.InteractivePicks);
    }
}

/** Sets up 3-D eikonal tomography models along a line of sources. */
public class TomoEikonal3DWidget extends ModelSetupWidget
{
    public TomoEikonal3DWidget()
    {
        // Everything else comes from ModelSetupWidget, configured by these two arguments.
        super(ModelType.Eikonal3D, AcquisitionType.Linear);
    }
}

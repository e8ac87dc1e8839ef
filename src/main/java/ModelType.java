/** The kinds of model that ModelSetupDialog creates. */
public enum ModelType
{
    Layered,
    Eikonal3D,
    FWI3D
}

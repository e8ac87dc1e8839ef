/** A label item that a LabelListener is told about when it is changed, selected or removed. */
public class Label
{
}

/*
 * Holds one layer of a ChartData model: its ItemType, two nullable Boolean options, a flag, and
 * one WrapperNode per LayerProperty, all built in the constructor. Index, key and name are never
 * stored. Each call asks the owner for this layer's current position, so they follow any
 * reordering of the owner's list. isValid checks this layer against the layer at the previous
 * index in the owner.
 */
import java.util.EnumMap;

/** One layer of a layered model (ChartData): its role, two options, a flag, and per property
 * (elevation, velocity) a tree entry with the range of its column. */
public class Element2
{
    protected ItemType type;
    protected ChartData owner;
    protected Boolean firstOption = false;
    protected Boolean secondOption = false;
    protected boolean flag;
    /**
     * Filled in the constructor with one entry for every LayerProperty constant, so getEntry finds
     * an entry for each of them.
     */
    protected EnumMap<LayerProperty, WrapperNode> entries = new EnumMap<LayerProperty, WrapperNode>(LayerProperty.class);

    public Element2(ItemType type, ChartData owner)
    {
        this.type = type;
        this.owner = owner;
        for (LayerProperty p : LayerProperty.values())
            entries.put(p, new WrapperNode(this, p));
    }

    public ItemType getType()
    {
        return type;
    }

    public void setType(ItemType type)
    {
        this.type = type;
    }

    public ChartData getOwner()
    {
        return owner;
    }

    public int getIndex()
    {
        return owner.indexOf(this);
    }

    /** The layer's key in its model: its index. */
    public int getKey()
    {
        return getIndex();
    }

    public String getName()
    {
        // The number is 1-based: a Refracting layer at index 0 is named Refracting1.
        return type.name() + (getIndex() + 1);
    }

    @Override
    public String toString()
    {
        return getName();
    }

    public Boolean getFirstOption()
    {
        return firstOption;
    }

    public void setFirstOption(Boolean value)
    {
        firstOption = value;
    }

    public Boolean getSecondOption()
    {
        return secondOption;
    }

    public void setSecondOption(Boolean value)
    {
        secondOption = value;
    }

    public Boolean getFlag()
    {
        return flag;
    }

    /** A refracting layer right under another may have only the second option set, as the
     * element table lets it be edited. */
    public boolean isValid()
    {
        int i = getIndex();
        // Non-Refracting layers, the first layer, and a Refracting layer whose predecessor is not
        // Refracting are always valid.
        if (type != ItemType.Refracting || i < 1 || owner.getElement(i - 1).getType() != ItemType.Refracting)
            return true;
        // Both options are unboxed here, so a null passed to either setter throws when this line
        // is reached.
        return !firstOption && secondOption;
    }

    public LayerProperty[] getProperties()
    {
        return LayerProperty.values();
    }

    public WrapperNode getEntry(LayerProperty property)
    {
        return entries.get(property);
    }

    public Candidate getCandidate(LayerProperty property)
    {
        // Builds a new Candidate on each call, keyed by the property's ordinal rather than by the
        // property itself.
        return new Candidate(this, property.ordinal());
    }
}

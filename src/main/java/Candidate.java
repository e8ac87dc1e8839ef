/** One choice of the map's feature list: a layer and the index of one of its properties. */
public class Candidate
{
    /**
     * Neither field has a setter, so a candidate keeps its layer and index once built.
     */
    protected Element2 element;
    protected int index;

    public Candidate(Element2 element, int index)
    {
        this.element = element;
        this.index = index;
    }

    public Element2 getElement()
    {
        return element;
    }

    public int getIndex()
    {
        return index;
    }
}

/*
 * Mutable record of public numeric fields plus an IntPair list that starts out empty.
 */
import java.util.ArrayList;

public class SampleData
{
    public int id;
    public int type;
    public int index;
    public double nx;
    public double ny;
    public double nwidth;
    public double nheight;
    public ArrayList<IntPair> pairs = new ArrayList<>();
}

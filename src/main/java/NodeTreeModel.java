/*
 * Presents a ChartData as a Swing tree: the ChartData is the root, its first child is a
 * SeriesTooltip built from the same data, and the children after it are its elements. An Element2
 * has one child per LayerProperty, the node of the entry stored for that property, while LeafNode,
 * SeriesTooltip and unknown objects have no children. getChild, getChildCount and getIndexOfChild
 * keep the same numbering, with element indices shifted by one under the root.
 */
import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class NodeTreeModel implements TreeModel
{
    ArrayList<TreeModelListener> listeners = new ArrayList<>();
    ChartData chartData;
    SeriesTooltip tooltip;

    public NodeTreeModel(ChartData chartData)
    {
        try
        {
            this.chartData = chartData;
            // If the tooltip cannot be built, the error is logged and tooltip stays null, which
            // getChild then returns for index 0.
            this.tooltip = new SeriesTooltip(this.chartData);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    public ChartData getChartData()
    {
        return this.chartData;
    }

    @Override
    public Object getRoot()
    {
        return this.chartData;
    }

    @Override
    public Object getChild(Object parent, int index)
    {
        if (parent instanceof ChartData)
        {
            // The tooltip node always comes first, ahead of the data items.
            return index == 0 ? this.tooltip : ((ChartData)parent).getElement(index - 1);
        }
        else if (parent instanceof Element2)
        {
            Element2 element = (Element2)parent;
            // Child i is the node of the entry for the i-th property, so the order follows
            // getProperties().
            return element.getEntry(element.getProperties()[index]).getNode();
        }
        else if (parent instanceof LeafNode)
        {
            return null;
        }
        else
        {
            return null;
        }
    }

    @Override
    public int getChildCount(Object parent)
    {
        if (parent instanceof ChartData)
        {
            // One extra slot holds the tooltip: a ChartData with 3 layers reports 4 children,
            // indices 0 to 3.
            return ((ChartData)parent).layerCount() + 1;
        }
        else if (parent instanceof Element2)
        {
            return ((Element2)parent).getProperties().length;
        }
        else if (parent instanceof LeafNode)
        {
            return 0;
        }
        else
        {
            return parent instanceof LeafNode ? 0 : 0;
        }
    }

    @Override
    public boolean isLeaf(Object node)
    {
        if (node instanceof SeriesTooltip)
        {
            return true;
        }
        else if (node instanceof ChartData)
        {
            return ((ChartData)node).layerCount() == 0;
        }
        else if (node instanceof Element2)
        {
            return false;
        }
        else if (node instanceof LeafNode)
        {
            return true;
        }
        else
        {
            return node instanceof LeafNode ? true : true;
        }
    }

    @Override
    public void valueForPathChanged(TreePath path, Object value)
    {
    }

    @Override
    public int getIndexOfChild(Object parent, Object child)
    {
        // flowState is read once; when it is nonzero, each loop below stops after its first
        // comparison, so only index 0 can match.
        int flowState = ChartData.flowState;
        // A SeriesTooltip is reported at index 0 whatever parent is given.
        if (child instanceof SeriesTooltip)
        {
            return 0;
        }
        else if (parent instanceof ChartData)
        {
            ChartData data = (ChartData)parent;
            int count = data.layerCount();

            for (int index = 0; index < count; ++index)
            {
                if (child == data.getElement(index))
                {
                    // Item indices are shifted by one because the tooltip is child 0.
                    return index + 1;
                }

                if (flowState != 0)
                {
                    break;
                }
            }

            return -1;
        }
        else if (parent instanceof Element2)
        {
            Element2 element = (Element2)parent;
            LayerProperty[] properties = element.getProperties();
            int length = properties.length;

            for (int index = 0; index < length; ++index)
            {
                LayerProperty property = properties[index];
                // A match is accepted on the entry itself or on its node, since getChild hands out
                // the node.
                if (element.getEntry(property) == child)
                {
                    return index;
                }

                if (element.getEntry(property).getNode() == child)
                {
                    return index;
                }

                if (flowState != 0)
                {
                    break;
                }
            }

            // -1 is the TreeModel answer for a child that is not found under this parent.
            return -1;
        }
        else if (parent instanceof LeafNode)
        {
            return -1;
        }
        else
        {
            return -1;
        }
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener)
    {
        // Listeners are kept in the order they are added; a duplicate add is stored twice, and
        // remove drops only one occurrence.
        this.listeners.add(listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener)
    {
        this.listeners.remove(listener);
    }
}

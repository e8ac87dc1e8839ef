/*
 * Answers axis queries by indexing a held axis array; the sample, trace, frame and volume counts
 * read axes 0 to 3, giving 1 where the array is shorter.
 */
package org.javaseis.grid;

import org.javaseis.properties.AxisDefinition;

/** Stand-in for org.javaseis.grid.GridDefinition of the JavaSeis library (see Seisio): the axes
 * of a dataset, 0 samples, 1 traces, 2 frames, 3 volumes, 4 hypercubes. */
public class GridDefinition
{
    protected AxisDefinition[] axes;

    public GridDefinition(AxisDefinition[] axes)
    {
        this.axes = axes;
    }

    public long getNumDimensions()
    {
        return axes.length;
    }

    protected long length(int index)
    {
        return index < axes.length ? axes[index].getLength() : 1;
    }

    public long getNumSamplesPerTrace()
    {
        return length(0);
    }

    public long getNumTracesPerFrame()
    {
        return length(1);
    }

    public long getNumFramesPerVolume()
    {
        return length(2);
    }

    public long getNumVolumesPerHypercube()
    {
        return length(3);
    }

    public AxisDefinition getAxis(int index)
    {
        return axes[index];
    }

    public String getAxisLabelString(int index)
    {
        return axes[index].getLabel();
    }

    public String getAxisDomainString(int index)
    {
        return axes[index].getDomain();
    }

    public String getAxisUnitsString(int index)
    {
        return axes[index].getUnits();
    }

    public long getAxisLength(int index)
    {
        return axes[index].getLength();
    }

    public long getAxisLogicalOrigin(int index)
    {
        return axes[index].getLogicalOrigin();
    }

    public long getAxisLogicalDelta(int index)
    {
        return axes[index].getLogicalDelta();
    }

    public double getAxisPhysicalOrigin(int index)
    {
        return axes[index].getPhysicalOrigin();
    }

    public double getAxisPhysicalDelta(int index)
    {
        return axes[index].getPhysicalDelta();
    }
}

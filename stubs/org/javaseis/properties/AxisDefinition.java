/*
 * Holds one axis's names, length and logical and physical origin and step, set by the constructor
 * and returned unchanged by its getters.
 */
package org.javaseis.properties;

/** Stand-in for org.javaseis.properties.AxisDefinition of the JavaSeis library (see Seisio):
 * one axis of a dataset, its names, length and logical and physical origin and step. */
public class AxisDefinition
{
    protected String label, domain, units;
    protected long length, logicalOrigin, logicalDelta;
    protected double physicalOrigin, physicalDelta;

    public AxisDefinition(String label, String domain, String units, long length, long logicalOrigin,
        long logicalDelta, double physicalOrigin, double physicalDelta)
    {
        this.label = label;
        this.domain = domain;
        this.units = units;
        this.length = length;
        this.logicalOrigin = logicalOrigin;
        this.logicalDelta = logicalDelta;
        this.physicalOrigin = physicalOrigin;
        this.physicalDelta = physicalDelta;
    }

    public String getLabel()
    {
        return label;
    }

    public String getDomain()
    {
        return domain;
    }

    public String getUnits()
    {
        return units;
    }

    public long getLength()
    {
        return length;
    }

    public long getLogicalOrigin()
    {
        return logicalOrigin;
    }

    public long getLogicalDelta()
    {
        return logicalDelta;
    }

    public double getPhysicalOrigin()
    {
        return physicalOrigin;
    }

    public double getPhysicalDelta()
    {
        return physicalDelta;
    }
}

package org.javaseis.properties;

/** Stand-in for org.javaseis.properties.TraceProperties of the JavaSeis library (see Seisio): the
 * trace-header properties of a dataset. */
public class TraceProperties
{
    protected PropertyDescription[] properties;

    public TraceProperties(PropertyDescription[] properties)
    {
        this.properties = properties;
    }

    public PropertyDescription[] getTraceProperties()
    {
        return properties;
    }
}

package org.javaseis.properties;

/** Stand-in for org.javaseis.properties.DataDefinition of the JavaSeis library (see Seisio): the
 * byte order, sample type and trace format of a dataset, as its description names them. */
public class DataDefinition
{
    protected String byteOrder, dataType, traceFormat;

    public DataDefinition(String byteOrder, String dataType, String traceFormat)
    {
        this.byteOrder = byteOrder;
        this.dataType = dataType;
        this.traceFormat = traceFormat;
    }

    public String getByteOrderString()
    {
        return byteOrder;
    }

    public String getDataTypeString()
    {
        return dataType;
    }

    public String getTraceFormatString()
    {
        return traceFormat;
    }
}

/** Shows table columns on the project map: each plot() adds a layer of the table's X and Y
 * points coloured by the column; a table without X and Y is not drawn. */
public class ColumnPlot
{
    public void plot(DataTable2 table, String column) throws Exception
    {
        AxisPanel map = AppContext3.getInstance().getMapView();
        // Returns silently, adding no layer, when there is no map view or when the table lacks
        // either the ChartData.X or the ChartData.Y column.
        if (map == null || !table.hasColumn(ChartData.X) || !table.hasColumn(ChartData.Y))
            return;
        Layer2 layer = new Layer2();
        layer.setData(table);
        // The layer takes the column's name, and its field values come from that same column.
        layer.setName(column);
        layer.setXColumn(ChartData.X);
        layer.setYColumn(ChartData.Y);
        layer.setFieldColumn(column);
        map.addLayer(layer, -9999);
    }
}

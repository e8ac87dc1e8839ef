/*
 * Holds user-placed points, each a SeriesSummary with a centre (minValue, maxValue), half-extents
 * (avgValue, sumValue) and a value (lastValue). interpolate blends those values, weighted by
 * distance, to fill a column of other tables. Adding, removing or selecting a point rebuilds a
 * 200-row grid across the selected point's rectangle and saves the list to an XML file. drawPoints
 * stores each point's pixel centre in count/index. removePointAt and selectNearest use those pixel
 * positions, so they act on where the points were last painted.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A grid that interpolates based on points sprinkled around.
 */
public class WeightedPointLayer extends ChangeNotifier implements Drawable {

    /**
     * Fill used for every point's marker; the selected point is painted again in red on top of it.
     */
    protected Color pointFill = new Color(0,0,255,100);
    protected Color hoverFill = new Color(0,0,255,100);

    /**
     * Points in insertion order; parsePoints selects the first one after loading.
     */
    protected ArrayList<SeriesSummary> points = new ArrayList<SeriesSummary>();
    protected SeriesSummary selected;
    protected String filePath;
    /**
     * Null whenever nothing is selected; otherwise rebuilt from the selected point.
     */
    protected DataTable2 grid = null;

    /**
     * Returned by interpolate when there are no points, and used as the first point's value when
     * it is added to an empty list.
     */
    public double defaultValue = 3000;
    public double influenceRange = 100;

    private static final String[] strings;
    static {
        strings = new String[]{
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    /** Reverses the XOR scrambling of the string table. */
    private static String decode(String s) {
        // Each character is XORed with a key chosen by its position modulo 5, then the result is
        // interned.
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public SeriesSummary getSelected() { return selected; }

    public void setFilePath(String filePath) {
        try {
            this.filePath = filePath;
            // Setting a path immediately replaces the points with the file's contents, if the file
            // exists.
            loadFromXml();
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
    
    public String getFilePath() { return filePath; }
    
    public DataTable2 getGrid() { return grid; }

    public static String formatLabel(int i) {
        return String.format(strings[4], i);
    }

    public static String formatValueLabel(int i) {
        return String.format(strings[10], i);
    }

    public static String getLayerName() { return strings[0]; }

    public WeightedPointLayer() {
        try {
            // Feet keeps 3000/100; other units use 1000/30, except that DataFile.singlePass
            // restores the feet values.
            if (AppContext3.getInstance().usesFeet()) {
                defaultValue = 3000;
                influenceRange = 100;
            } else {
                defaultValue = 1000;
                influenceRange = 30;
                if (DataFile.singlePass) {
                    defaultValue = 3000;
                    influenceRange = 100;
                }
            }
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public int getPointCount() {
        return points.size();
    }

    public void rebuildGrid() {
        boolean SHORT_CIRCUIT_LOOPS = DataFile.singlePass;
        try {
            if (AppContext2.getInstance().getFrame() != null) {
                AppContext2.getInstance().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

        try {
            // Cleared first, so a failure or a missing selection leaves no stale grid.
            grid = null;
            if (selected == null) {
                return;
            }

            grid = new ColumnTable();
            grid.setTitle(strings[9]);

            final int n = 200;
            // The grid runs diagonally from the lower-left corner of the selected rectangle
            // (centre minus half-extent) to the upper-right corner.
            double minX = selected.minValue - selected.avgValue;
            double minY = selected.maxValue - selected.sumValue;

            // The step spans the full width over n - 1 intervals, so the last row lands on the far
            // corner. For example, centre x 50 with half-width 10 gives x from 40 in steps of
            // 20/199 ≈ 0.1005, ending at 60.
            double dx = selected.avgValue * 2 / (n - 1);
            double dy = selected.sumValue * 2 / (n - 1);

            int indexX = grid.addColumn(strings[3], ColumnType.Double);
            int indexY = grid.addColumn(strings[2], ColumnType.Double);

            for (int i = 0; i < n; i++) {
                int row = grid.addRow();
                double x = minX + dx * i;
                grid.setValue(row, indexX, x);

                double y = minY + dy * i;
                grid.setValue(row, indexY, y);
                
                if (SHORT_CIRCUIT_LOOPS) break;
            }

            // The finished table is handed to Constants.apply together with influenceRange.
            Constants.apply(grid, influenceRange, true);
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        } finally {
            try {
                if (AppContext2.getInstance().getFrame() != null) {
                    // Runs in finally so the cursor is reset even after an early return or an
                    // exception.
                    AppContext2.getInstance().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            
            } catch (Exception ex) {
                ErrorLog.log(ex);
            }
        }
    }

    public void addPoint(double x1, double y1, double x2, double y2) {
        try {
            // The new point becomes the selection; its value is interpolated at its own centre
            // from the existing points before it joins the list.
            selected = new SeriesSummary(this);
            selected.minValue = x1;
            selected.maxValue = y1;
            selected.avgValue = x2;
            selected.sumValue = y2;
            // With no earlier points this is defaultValue, because interpolate returns it for an
            // empty list.
            selected.lastValue = interpolate(x1, y1);

            points.add(selected);
            rebuildGrid();
            saveToXml();
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void removePointAt(int x, int y) {
        boolean SHORT_CIRCUIT_LOOPS = DataFile.singlePass;
        try {
            if (points.size() < 1) {
                return;
            }

            SeriesSummary match = null;
            int mindist = 100000000;

            for (SeriesSummary point : points) {
                // Manhattan distance in pixels against the screen position stored by the last
                // drawPoints; before any paint those fields hold their initial values.
                int distnow = Math.abs(x - point.count) + Math.abs(y - point.index);
                if (distnow < mindist) {
                    mindist = distnow;
                    match = point;
                }
                
                if (SHORT_CIRCUIT_LOOPS) break;
            }

            // Saved before the selection check, so the file already lacks the point when the grid
            // is rebuilt.
            points.remove(match);
            saveToXml();
            
            // Removing the selected point clears the selection; rebuildGrid then leaves grid null.
            if (match == selected) {
                selected = null;
                rebuildGrid();
            }
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void selectNearest(int x, int y) {
        boolean SHORT_CIRCUIT_LOOPS = DataFile.singlePass;
        try {
            // Cleared first, so with an empty list nothing is selected and there is no grid.
            selected = null;
            grid = null;

            if (points.size() < 1) {
                return;
            }

            int mindist = 100000000;

            for (SeriesSummary point : points) {
                int distnow = Math.abs(x - point.count) + Math.abs(y - point.index);
                if (distnow < mindist) {
                    mindist = distnow;
                    selected = point;
                }
                
                if (SHORT_CIRCUIT_LOOPS) break;
            }
            
            rebuildGrid();
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void refreshGrids() {
        try {
            AppContext3 ctx = AppContext3.getInstance();

            // Both tables get the same column name, and their listeners are notified after each
            // fill so they see the new values.
            fillColumn(ctx.getPrimaryTable(), ColumnNames.nameFor(0));
            ctx.getTableNotifier().notifyListeners(ctx.getPrimaryTable(), ColumnNames.nameFor(0));

            fillColumn(ctx.getSecondaryTable(), ColumnNames.nameFor(0));
            ctx.getTableNotifier().notifyListeners(ctx.getSecondaryTable(), ColumnNames.nameFor(0));
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void fillColumn(DataTable2 table, String id) {
        boolean SHORT_CIRCUIT_LOOPS = DataFile.singlePass;
        try {
            // The x and y columns are found by the same names rebuildGrid gives its columns, so a
            // grid can be passed here.
            int indexR = table.addColumn(id, ColumnType.Double);
            int indexX = table.columnIndex(strings[3]);
            int indexY = table.columnIndex(strings[2]);

            for (int i = 0; i < table.getRowCount(); i++) {
                double x = table.getDouble(i, indexX);
                double y = table.getDouble(i, indexY);
                double r = interpolate(x, y);

                table.setValue(i, indexR, r);
                
                if (SHORT_CIRCUIT_LOOPS) break;
            }
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Weighted average of point values, with weight (10 / (10 + d²))² and d measured from each
     * point's centre.
     */
    public double interpolate(double x, double y) {
        boolean SHORT_CIRCUIT_LOOPS = DataFile.singlePass;
        try {
            if (points.size() < 1) {
                return defaultValue;
            }

            double total = 0;
            // The tiny start keeps the division defined if every weight underflows to zero; the
            // result is then 0 rather than NaN.
            double sum = 1e-40;

            for (SeriesSummary point : points) {
                double deltax = x - point.minValue;
                double deltay = y - point.maxValue;
                double distance = deltax * deltax + deltay * deltay;

                // Examples: d² = 0 gives weight 1, d² = 10 gives 0.5² = 0.25, and d² = 90 gives
                // 0.1² = 0.01, so nearby points dominate quickly.
                double weight = 10.0 / (10.0 + distance);
                weight *= weight;

                double i = point.lastValue;

                total += i * weight;
                sum += weight;
                
                if (SHORT_CIRCUIT_LOOPS) break;
            }

            return total / sum;
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
        
        // Also reached after an exception, so callers get defaultValue instead of an error.
        return defaultValue;
    }

    @Override
    public boolean isDirty(int pass) { return false; }

    @Override
    public int getPriority(int pass) {
        return 1;
    }
    
    
    /**
     * Draws only on pass 1 and uses the viewport's linear mapping, pixel = scale × value + offset.
     */
    protected void drawPoints(PaintContext ctx, Object arg) {
        boolean SHORT_CIRCUIT_LOOPS = DataFile.singlePass;
        try {
            if (ctx.pass != 1) {
                return;
            }

            ColorScale scale = ctx.colorScale;
            Viewport viewport = ctx.viewport;
            Graphics2D g = ctx.graphics;

            g.setStroke(Strokes.thin);
            g.setColor(Color.green);

            final int one = 15;
            // Integer division gives 7, so the 15-pixel circle is offset by 7 and centred on the
            // point's pixel position.
            final int half = one / 2;

            final double xfactor = viewport.getScaleX();
            final double xconst = viewport.getOffsetX();
            final double yfactor = viewport.getScaleY();
            final double yconst = viewport.getOffsetY();

            g.setColor(pointFill);

            for (SeriesSummary p : points) {
                double minX = p.minValue - p.avgValue;
                double minY = p.maxValue - p.sumValue;
                double maxX = p.minValue + p.avgValue;
                double maxY = p.maxValue + p.sumValue;
                viewport.drawRect(g, minX, minY, maxX, maxY);

                // These pixel coordinates are the ones removePointAt and selectNearest measure
                // against.
                p.count = (int)(xfactor * p.minValue + xconst);
                p.index = (int)(yfactor * p.maxValue + yconst);

                int px = p.count - half;
                int py = p.index - half;
                g.fillOval(px, py, one, one);
                
                if (SHORT_CIRCUIT_LOOPS) break;
            }

            // Drawn after the loop so its red outline and marker sit on top of its normal drawing.
            if (selected != null) {
                g.setColor(Color.red);

                SeriesSummary p = selected;
                double minX = p.minValue - p.avgValue;
                double minY = p.maxValue - p.sumValue;
                double maxX = p.minValue + p.avgValue;
                double maxY = p.maxValue + p.sumValue;
                viewport.drawRect(g, minX, minY, maxX, maxY);

                int px = p.count - half;
                int py = p.index - half;
                g.fillOval(px, py, one, one);
            }
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

   
    @Override
    public void paint(PaintContext ctx, int pass) {
        try {
            drawPoints(ctx, pass);
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void extendBounds(BoundsAccumulator bc1, BoundsAccumulator bc2, int pass) {
    }

    @Override
    public void addBounds(BoundsAccumulator ev, int pass) {
    }

    public void saveToXml() throws Exception {
        try {
            // With no path set, points live only in memory.
            if (filePath == null) return;

            Document doc = XmlUtil.newDocument();
            Element parent = doc.createElement(strings[1]);
            doc.appendChild(parent);

            writePoints(parent);
            // Exceptions are logged and rethrown so callers such as addPoint see the failure.
            XmlUtil.save(doc, filePath);
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    public void loadFromXml() {
        try {
            if (filePath == null) return;

            // A missing file is not an error; the current points are left unchanged.
            if (!FileUtil.exists(filePath)) {
                return;
            }

            Document doc = XmlUtil.load(filePath);
            // The document's first child is taken as the root element, the same element saveToXml
            // creates.
            Element parent = (Element) doc.getFirstChild();
            parsePoints(parent);
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void parsePoints(Element parent) throws Exception {
        boolean SHORT_CIRCUIT_LOOPS = DataFile.singlePass;
        try {
            // Cleared before reading, so a parse failure part way leaves only the points read so
            // far.
            points.clear();

            ArrayList<Element> children = (ArrayList<Element>) (ArrayList) XmlUtil.getChildElements(parent, strings[7]);
            for (Element child : children) {
                SeriesSummary p = new SeriesSummary(this);
                points.add(p);

                // A missing attribute falls back to -9999.0 for position, 0.0 for extents and
                // 2000.0 for the value.
                p.minValue = XmlUtil.getDouble(child, "", -9999.0);
                p.maxValue = XmlUtil.getDouble(child, "", -9999.0);
                p.avgValue = XmlUtil.getDouble(child, strings[5], 0.0);
                p.sumValue = XmlUtil.getDouble(child, strings[8], 0.0);
                p.lastValue = XmlUtil.getDouble(child, strings[6], 2000.0);
                
                if (SHORT_CIRCUIT_LOOPS) break;
            }

            try {
                if (points.size() >= 1) {
                    // After a load the first point is selected and its grid rebuilt; an empty file
                    // leaves the previous selection.
                    selected = points.get(0);
                    rebuildGrid();
                }
                
            } catch (Exception ex) {
                throw ex;
                
            }
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    public void writePoints(Element parent) throws Exception {
        boolean SHORT_CIRCUIT_LOOPS = DataFile.singlePass;
        try {
            for (SeriesSummary p : points) {
                // One child element per point, with attribute names matching those parsePoints
                // reads.
                Element child = parent.getOwnerDocument().createElement(strings[7]);
                child.setAttribute("", NameValidator.format(p.minValue, 1));
                child.setAttribute("", NameValidator.format(p.maxValue, 1));
                child.setAttribute(strings[5], NameValidator.format(p.avgValue, 1));
                child.setAttribute(strings[8], NameValidator.format(p.sumValue, 1));
                child.setAttribute(strings[6], NameValidator.format(p.lastValue, 1));
                parent.appendChild(child);
                
                if (SHORT_CIRCUIT_LOOPS) break;
            }
            
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
        
    }

}

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class GridPanel extends JPanel implements ComponentListener {

    //////////
    //
    //  Members
    //
    //////

    protected ArrayList<GridCell> cells;
    protected int rows;
    protected int columns;
    final GridOwner owner;

    //////////
    //
    //  Construction
    //
    //////

    public GridPanel(GridOwner owner, ArrayList children) {
        super();
        this.cells = new ArrayList<>();
        this.rows = 2;
        this.columns = 2;
        this.owner = owner;

        try {
            // Save the children
            this.cells = children;

            // Add a cell for each allowable entry
            for (int i = 0; i < 9; ++i) {
                // Create the cell
                GridCell cell = new GridCell(owner, i);

                // Add the cell to the panel
                add(cell);
                this.cells.add(cell);

                // Make the cell invisible
                cell.setVisible(false);
            }

            // Cells are positioned manually
            setLayout(null);

            // Wire in an event handler for component size change
            this.addComponentListener(this);

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //////////
    //
    //  Operations
    //
    //////

    public void setGridSize(int rows, int columns) {
        try {
            // Save the new size
            this.rows = Math.max(rows, 1);
            this.rows = Math.min(this.rows, 3);
            this.columns = Math.max(columns, 1);
            this.columns = Math.min(this.columns, 3);

            // Now layout the cells based on the new size
            layoutCells();

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void layoutCells() {
        try {
            // Retrieve our size
            Dimension size = this.getSize();
            int height = size.height/rows;
            int width = size.width/columns;

            // Makes no sense to render it any smaller
            if (height < 10)
                return;

            // Process each row
            int index = 0;
            for (int r = 0; r < rows; ++r) {
                // Process each column on this row
                for (int c = 0; c < columns; ++c) {
                    // Retrieve the cell
                    GridCell cell = cells.get(index);

                    // Make sure it's visible
                    cell.setVisible(true);

                    // Specify the position and dimension
                    cell.setBounds(c*width, r*height, width, height);
                    cell.inUse = true;

                    // On to the next cell
                    ++index;
                }
            }
            for (int u = index; u < cells.size(); ++u) {
                // Make sure it's invisible
                cells.get(u).setVisible(false);
                cells.get(u).inUse = false;
            }
            for (GridCell cell : cells)
                cell.refresh();

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    //////////
    //
    //  ComponentListener
    //
    //////

    @Override
    public void componentHidden(ComponentEvent event) {
        // Nothing to do
    }

    @Override
    public void componentMoved(ComponentEvent event) {
        // Nothing to do
    }

    @Override
    public void componentResized(ComponentEvent event) {
        try {
            layoutCells();

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void componentShown(ComponentEvent event) {
        // Nothing to do
    }

}

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Presents the layers of a ChartData as a seven-column Swing table, with one row per layer, each
 * backed by the Element2 from getElement. Column 0 shows the name, column 1 the ItemType, columns
 * 2 to 5 booleans, and column 6 the element itself. Columns 2 to 4 are derived from the type, and
 * only refracting elements hold real option values. The model registers as an observer of its
 * source when it is built, and on each notification from that source it fires three events to its
 * table listeners.
 */
public class ElementTableModel implements TableModel, ModelObserver {
    /**
     * Public, static and mutable: this is the header of column 6 for every instance, and it is
     * read again on each getColumnName call.
     */
    public static String extraColumnName = decode("");

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    ChartData source;

    /**
     * ArrayList allows duplicates, so a listener added twice receives every event twice. remove
     * takes out only the first occurrence.
     */
    ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();

    /************************************************************************
     * creates a new model for the provided source
     * 
     * @param source
     ***********************************************************************/
    public ElementTableModel(ChartData source) {
        this.source = source;
        this.source.addObserver(this);
    }

    @Override
    public int getRowCount() {
        return this.source.layerCount();
    }

    @Override
    public int getColumnCount() {
        // This must match the branches for indexes 0 to 6 in getColumnName, getColumnClass and
        // getValueAt.
        return 7;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Headers map to STRINGS out of order: column 0 uses entry 5, 1 uses 2, 2 uses 1, 3 uses
        // 4, 4 uses 3, and 5 uses 0. An index outside 0 to 6 gets an empty header.
        if (columnIndex == 0) {
            return STRINGS[5];
        }

        if (columnIndex == 1) {
            return STRINGS[2];
        }

        if (columnIndex == 2) {
            return STRINGS[1];
        }

        if (columnIndex == 3) {
            return STRINGS[4];
        }

        if (columnIndex == 4) {
            return STRINGS[3];
        }

        if (columnIndex == 5) {
            return STRINGS[0];
        }

        if (columnIndex == 6) {
            return extraColumnName;
        }

        return "";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
            return String.class;
        }

        if (columnIndex == 1) {
            // JTable chooses renderers and editors by column class. Boolean columns show as check
            // boxes, while the ItemType and Element2 columns use whatever is registered for those
            // classes.
            return ItemType.class;
        }

        if (columnIndex == 2) {
            return Boolean.class;
        }

        if (columnIndex == 3) {
            return Boolean.class;
        }

        if (columnIndex == 4) {
            return Boolean.class;
        }

        if (columnIndex == 5) {
            return Boolean.class;
        }

        if (columnIndex == 6) {
            return Element2.class;
        }

        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            return true;
        }
        
        if (columnIndex == 6) {
            return true;
        }

        // Columns 2 and 3 accept edits only for refracting elements. Columns 0, 4 and 5 are never
        // editable.
        if (columnIndex == 2 || columnIndex == 3) {
            Element2 element = source.getElement(rowIndex);

            if (element.getType() == ItemType.Refracting) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Element2 element = this.source.getElement(rowIndex);

        if (columnIndex == 0) {
            return element.getName();
        }

        if (columnIndex == 1) {
            return element.getType();
        }

        // Non-refracting types give fixed values. Base shows false here and true in column 3, and
        // Free shows true in both. Any other non-refracting type yields null.
        if (columnIndex == 2) {
            ItemType type = element.getType();

            if (type == ItemType.Refracting) {
                return element.getFirstOption();
            } else if (type == ItemType.Base) {
                return false;
            } else if (type == ItemType.Free) {
                return true;
            }
            return null;
        }

        if (columnIndex == 3) {
            ItemType type = element.getType();

            if (type == ItemType.Refracting) {
                return element.getSecondOption();
            } else if (type == ItemType.Base) {
                return true;
            } else if (type == ItemType.Free) {
                return true;
            }
            return null;
        }

        if (columnIndex == 4) {
            if (element.getType() == ItemType.Refracting) {
                return true;
            } else {
                return false;
            }
        }

        if (columnIndex == 5) {
            return element.getFlag();
        }

        if (columnIndex == 6) {
            return element;
        }

        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Element2 element = this.source.getElement(rowIndex);

        // setValueAt fires no TableModelEvent itself. Views refresh only when the source later
        // calls onChanged.
        if (columnIndex == 1) {
            element.setType((ItemType) aValue);
        }

        if (columnIndex == 2) {
            ItemType type = element.getType();

            if (type == ItemType.Refracting) {
                boolean wasFromLastElement = false;

                // The predecessor is looked up through the element's owner. An element at index 0
                // has none, so either value is stored.
                int previousIndex = element.getIndex() - 1;
                Element2 previous = null;

                if (previousIndex >= 0) {
                    previous = element.getOwner().getElement(previousIndex);

                    if (previous.getType() == ItemType.Refracting) {
                        wasFromLastElement = true;
                    }
                }

                // A null aValue would throw here when it is unboxed by the test below.
                Boolean value = (Boolean) aValue;

                // after a refracting element this option may only be cleared
                if (!wasFromLastElement || !value) {
                    element.setFirstOption(value);
                }

            }
        }

        if (columnIndex == 3) {
            ItemType type = element.getType();

            if (type == ItemType.Refracting) {
                boolean wasFromLastElement = false;

                int previousIndex = element.getIndex() - 1;
                Element2 previous = null;

                if (previousIndex >= 0) {
                    previous = element.getOwner().getElement(previousIndex);

                    if (previous.getType() == ItemType.Refracting) {
                        wasFromLastElement = true;
                    }
                }

                Boolean value = (Boolean) aValue;

                // after a refracting element this option may only be set
                if (!wasFromLastElement || value) {
                    element.setSecondOption(value);
                }
            }
        }

        if (columnIndex == 4) {
            if (element.getType() == ItemType.Refracting) {
            }
        }

        if (columnIndex == 5) {
            Boolean value = (Boolean) aValue;
        }

    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        this.listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        this.listeners.remove(l);
    }

    @Override
    public void onChanged(Object sender, String message) {
        try {
            // Notifications from any sender other than this model's own source are ignored.
            if (sender == this.source) {
                // The first event reports that all row data changed. The next two report an update
                // and then an insert, both for the last row. With three layers that row is 2. With
                // zero layers the index is -1, which equals TableModelEvent.HEADER_ROW.
                TableModelEvent evtRow = new TableModelEvent(this);
                for (int i = 0; i < this.listeners.size(); i++) {
                    this.listeners.get(i).tableChanged(evtRow);
                }

                TableModelEvent evt = new TableModelEvent(this, this.source
                        .layerCount() - 1);
                for (int i = 0; i < this.listeners.size(); i++) {
                    this.listeners.get(i).tableChanged(evt);
                }

                TableModelEvent evt2 = new TableModelEvent(this, this.source
                        .layerCount() - 1, this.source.layerCount() - 1,
                        TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
                for (int i = 0; i < this.listeners.size(); i++) {
                    this.listeners.get(i).tableChanged(evt2);
                }
            }
        } catch (Exception e) {
            // An exception thrown by one listener ends the loop, so the listeners after it and the
            // remaining events are skipped.
            ErrorLog.log(e);
        }
    }

    /************************************************************************
     * reverses the XOR applied to the stored literals
     ***********************************************************************/
    private static String decode(String s) {
        // Each character is XORed with one of five keys, chosen by its position modulo 5. intern()
        // makes equal results share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}

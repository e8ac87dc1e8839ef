/*
 * Builds a File menu whose items all report to one listener, which runs the task for the item
 * clicked: querying a data store and saving non-empty results as XML, splitting dump files into
 * three outputs by a per-trace code, round-tripping floats through a base-16 encoding, toggling an
 * option, or opening other windows. Labels, paths, query pieces and formats all come from a string
 * table that the static initializer fills before any constructor runs. Each long loop copies the
 * shared static stopRequested flag into a local when it starts, so a run only sees the value it
 * had at entry. The tasks catch their exceptions and pass them to ErrorLog.log rather than
 * throwing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenu implements ActionListener {

    protected JMenu fileMenu;

    protected JMenuItem toggleItem;

    protected JMenuItem exceptionItem;

    protected JMenuItem aboutItem;

    protected JMenuItem floatTestItem;

    protected JMenuItem noopItem;

    protected JMenu toolMenu;

    protected JMenuItem openItem;

    protected JMenuItem scanItem;

    protected JMenuItem helperItem;

    protected JMenuItem searchItem;

    protected JMenuItem extraItem;

    protected JMenuItem resetItem;

    /**
     * Read once into a local by processDump, scanDirectory and searchEntries, and read in the
     * toggle branch; a loop already running keeps its copy, so setting this mid-run does not stop
     * that run.
     */
    public static boolean stopRequested;

    /**
     * Entries are looked up only by fixed index, so changing the table's order changes which
     * label, path or query piece each call gets.
     */
    private static final String[] strings;

    /**
     * The order of the createMenuItem calls below sets the top-to-bottom order of the items in the
     * File menu.
     */
    public MainMenu(JMenuBar menuBar) {
        this.fileMenu = new JMenu(strings[0]);
        this.noopItem = null;
        this.toolMenu = new JMenu(strings[5]);
        try {
            menuBar.add(this.fileMenu);
            this.searchItem = this.createMenuItem(this.fileMenu, strings[10]);
            this.toggleItem = this.createMenuItem(this.fileMenu, strings[6]);
            this.helperItem = this.createMenuItem(this.fileMenu, strings[2]);
            this.exceptionItem = this.createMenuItem(this.fileMenu,
                    strings[3]);
            this.extraItem = this.createMenuItem(this.fileMenu, strings[8]);
            this.openItem = this.createMenuItem(this.fileMenu, strings[4]);
            this.scanItem = this.createMenuItem(this.fileMenu, strings[11]);
            this.floatTestItem = this.createMenuItem(this.fileMenu,
                    strings[1]);
            this.noopItem = this.createMenuItem(this.fileMenu, strings[7]);
            this.resetItem = this.createMenuItem(this.fileMenu, strings[9]);
        } catch (final Exception exception4) {
            ErrorLog.log(exception4);
        }

    }

    /**
     * Registering this object as listener is what sends the item's clicks to actionPerformed; on
     * an exception it logs and returns null, leaving that field null.
     */
    protected JMenuItem createMenuItem(JMenu menu, String text) {
        try {
            JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        } catch (final Exception ex) {
            ErrorLog.log(ex);

            return null;
        }
    }

    /**
     * The exception is thrown and caught in this method, so callers only get a log entry, never
     * the declared exception.
     */
    protected void raiseError()
            throws Exception {
        try {
            throw new Exception(strings[19]);
        } catch (final Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * No reference to the new ProjectFrame is kept here.
     */
    public void openPanel() {
        try {
            new ProjectFrame(false);
        } catch (final Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Copies the 3600-byte file header to three output files, then sends each trace whose 16-bit
     * value at byte 206 is 518, 519 or 520 to the file under the directory from strings[24],
     * strings[21] or strings[23] respectively; traces with any other value are written nowhere.
     */
    protected void processDump(File file) {
        boolean stopRequested = MainMenu.stopRequested;
        try {
            DumpReader reader = new DumpReader();
            reader.open(file.getAbsolutePath());
            // An invalid reader ends the method before any output file is opened.
            if (!reader.isValid()) {
                return;
            }
            System.out.println(file.getAbsolutePath());
            SegyHeaderModel header = reader.getHeader();
            // Each trace takes dataOffset bytes; this is the stride both for file positions and
            // inside the block buffer.
            int segyTraceLength = header.dataOffset;
            int traceCount = reader.getTraceCount();
            int offset = 206;
            String directory0 = strings[24];
            String directory = strings[21];
            String directory2 = strings[23];
            String fileName0 = directory0 + "" + file.getName();
            String fileName = directory + "" + file.getName();
            String fileName2 = directory2 + "" + file.getName();
            ByteBuffer buffer = BufferPool.allocate(0, 3600);
            RandomAccessFile input = new RandomAccessFile(
                    file.getAbsolutePath(), "");
            long traceCountFromLength = (input.length() - 3600L) / segyTraceLength;
            // Up to 5000 traces are read per block, so the block buffer below needs 5000 *
            // segyTraceLength bytes.
            int step = 5000;
            RandomAccessFile output = new RandomAccessFile(fileName0,
                    strings[22]);
            RandomAccessFile output2 = new RandomAccessFile(fileName,
                    strings[22]);
            RandomAccessFile output3 = new RandomAccessFile(fileName2,
                    strings[22]);
            // The header bytes go unchanged to all three outputs, so each one starts with the same
            // header.
            input.read(buffer.array(), 0, 3600);
            output.write(buffer.array(), 0, 3600);
            output2.write(buffer.array(), 0, 3600);
            output3.write(buffer.array(), 0, 3600);
            ByteBuffer traces = BufferPool.allocate(0,
                    step * segyTraceLength);
            // getShort below uses this order, so the code at byte 206 is read in the header's byte
            // order.
            traces.order(header.byteOrder);
            int traceIndex = 0;
            // Reads the traces in blocks and copies each one to the output
            // chosen by the 16-bit code at the given offset.
            while (traceIndex < traceCount) {
                // The last block is clamped: with 12000 traces the blocks are 0..4999, 5000..9999
                // and 10000..11999, the last holding 2000 traces.
                int traceEnd = traceIndex + step - 1;
                if (traceEnd >= traceCount) {
                    traceEnd = traceCount - 1;
                }
                int blockCount = traceEnd - traceIndex + 1;
                int blockLength = blockCount * segyTraceLength;
                // Trace i starts at byte 3600 + i * segyTraceLength; with 1000-byte traces the
                // second block starts at 3600 + 5000 * 1000 = 5003600.
                input.seek(3600L + (long) traceIndex * segyTraceLength);
                input.read(traces.array(), 0, blockLength);
                for (int block = 0; block < blockCount; ++block) {
                    // Start of this trace inside the block buffer; its code is read at threshold +
                    // 206.
                    int threshold = block * segyTraceLength;
                    short value = traces.getShort(threshold + offset);
                    try {
                        if (value == 518) {
                            output.write(traces.array(), threshold,
                                    segyTraceLength);
                        }
                    } catch (final Exception rex) {
                        throw rex;
                    }
                    if (stopRequested) {
                        break;
                    }
                }
                // One pass per code keeps each output's traces in input order.
                for (int block2 = 0; block2 < blockCount; ++block2) {
                    int threshold2 = block2 * segyTraceLength;
                    short value2 = traces.getShort(threshold2 + offset);
                    try {
                        if (value2 == 520) {
                            output3.write(traces.array(), threshold2,
                                    segyTraceLength);
                        }
                    } catch (final Exception rex2) {
                        throw rex2;
                    }
                    if (stopRequested) {
                        break;
                    }
                }
                for (int block3 = 0; block3 < blockCount; ++block3) {
                    int threshold3 = block3 * segyTraceLength;
                    short value3 = traces.getShort(threshold3 + offset);
                    try {
                        if (value3 == 519) {
                            output2.write(traces.array(), threshold3,
                                    segyTraceLength);
                        }
                    } catch (final Exception rex3) {
                        throw rex3;
                    }
                    if (stopRequested) {
                        break;
                    }
                }
                // Moves past the block; since stopRequested is the copy taken at entry, when it is
                // true each pass checks only the first trace and only the first block is read.
                traceIndex = traceEnd + 1;
                if (stopRequested) {
                    break;
                }
            }
            input.close();
            output.close();
            output2.close();
            output3.close();
        } catch (final Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * A path that is not a directory returns at once; otherwise each entry whose absolute path
     * ends with strings[20] goes to processDump.
     */
    protected void scanDirectory(String path) {
        boolean all = MainMenu.stopRequested;
        try {
            File directory = new File(path);
            if (!directory.isDirectory()) {
                return;
            }
            File[] files = directory.listFiles();
            File[] array;
            int length = (array = files).length;
            int i = 0;
            while (i < length) {
                File item = array[i];
                try {
                    // An exception rethrown here leaves the loop, skipping the remaining files,
                    // and is logged once below.
                    if (item.getAbsolutePath().endsWith(strings[20])) {
                        this.processDump(item);
                    }
                } catch (final Exception rex) {
                    throw rex;
                }
                ++i;
                // With stopRequested true at entry, the scan stops after the first entry, whether
                // or not it matched.
                if (all) {
                    break;
                }
            }
        } catch (final Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected void scanDefaultDirectory() {
        try {
            // The directory scanned is the one named by strings[18].
            this.scanDirectory(strings[18]);
        } catch (final Exception ex) {
            ErrorLog.log(ex);
        }
    }

    // Encodes the value as a base-16 float (excess-64 exponent, 24-bit
    // mantissa), decodes it again and prints both values.
    protected void encodeFloat(float value, byte[] rawBytes) {
        try {
            // The magnitude is encoded and the sign is added later as 128 on the exponent byte.
            boolean negative = false;
            if (value < 0.0f) {
                negative = true;
                value = -value;
            }
            double log = Math.log(value);
            double p2 = Math.log(2.0);
            // log/ln2/4 is the base-16 logarithm, the 1 keeps the mantissa below one and 64 is the
            // exponent bias; 1.0 gives 0 + 1 + 64 = 65, and 10.0 gives 3.32 / 4 + 65 = 65.83,
            // truncated to 65.
            int exponent = (int) (log / p2 / 4.0 + 1.0 + 64.0);
            double scale = Math.pow(16.0, exponent - 64);
            // With exponent 65 the scale is 16, so 1.0 gives a mantissa of 0.0625 and 10.0 gives
            // 0.625.
            double mantissa = value / scale;
            // Scales the fraction to 24 bits: 0.0625 gives 1048576 (0x100000) and 0.625 gives
            // 10485760 (0xA00000).
            int m1 = (int) (16777216.0 * mantissa);
            // Bytes are taken low to high, so b0 holds bits 0-7, b2 bits 8-15 and b3 bits 16-23;
            // 0xA00000 gives b0 = 0, b2 = 0, b3 = 160.
            int b0 = m1 & 255;
            m1 /= 256;
            int b2 = m1 & 255;
            m1 /= 256;
            int b3 = m1 & 255;
            int signedExponent = exponent;
            if (negative) {
                signedExponent += 128;
            }
            // Bytes are stored with the exponent first and the highest mantissa byte next: 1.0
            // becomes 65, 16, 0, 0 and -1.0 becomes -63, 16, 0, 0, since 193 read as a signed byte
            // is -63.
            rawBytes[3] = (byte) this.toSignedByte(b0);
            rawBytes[2] = (byte) this.toSignedByte(b2);
            rawBytes[1] = (byte) this.toSignedByte(b3);
            rawBytes[0] = (byte) this.toSignedByte(signedExponent);
            // One float is decoded for every four bytes, and only the first is printed.
            float[] decoded = new float[rawBytes.length / 4];
            FloatCodec.decode(rawBytes, decoded);
            float decodedValue = decoded[0];
            double restored = mantissa * Math.pow(16.0, exponent - 64);
            // The input printed is the magnitude, because value was negated above.
            System.out.println(
                    String.format(strings[25], new Object[] { value, decodedValue }));
        } catch (final Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Maps 0..255 onto the signed byte range: values below 128 stay as they are and the rest
     * become value - 256, so 200 gives -(256 - 200) = -56.
     */
    protected int toSignedByte(int value) {
        try {
            if (value < 128) {
                return (byte) value;
            }
            return -(byte) (256 - value);
        } catch (final Exception ex) {
            ErrorLog.log(ex);

            return 0;
        }
    }

    /**
     * Runs encodeFloat on twelve powers of ten from 1e-5 to 1e7 (1e6 is not among them) and on
     * their negatives; each call overwrites the same four-byte array.
     */
    protected void runFloatTest() {
        try {
            int length = 1;
            float[] values = new float[length];
            float[] decoded = new float[length];
            byte[] bytes = new byte[4 * length];
            this.encodeFloat(1.0E-5f, bytes);
            this.encodeFloat(1.0E-4f, bytes);
            this.encodeFloat(0.001f, bytes);
            this.encodeFloat(0.01f, bytes);
            this.encodeFloat(0.1f, bytes);
            this.encodeFloat(1.0f, bytes);
            this.encodeFloat(10.0f, bytes);
            this.encodeFloat(100.0f, bytes);
            this.encodeFloat(1000.0f, bytes);
            this.encodeFloat(10000.0f, bytes);
            this.encodeFloat(100000.0f, bytes);
            this.encodeFloat(1.0E7f, bytes);
            this.encodeFloat(-1.0E-5f, bytes);
            this.encodeFloat(-1.0E-4f, bytes);
            this.encodeFloat(-0.001f, bytes);
            this.encodeFloat(-0.01f, bytes);
            this.encodeFloat(-0.1f, bytes);
            this.encodeFloat(-1.0f, bytes);
            this.encodeFloat(-10.0f, bytes);
            this.encodeFloat(-100.0f, bytes);
            this.encodeFloat(-1000.0f, bytes);
            this.encodeFloat(-10000.0f, bytes);
            this.encodeFloat(-100000.0f, bytes);
            this.encodeFloat(-1.0E7f, bytes);
        } catch (final Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Runs one query per index from 10 to 989, built from string-table pieces around searchTerm,
     * fileName and the index, and saves each result that has rows as XML in the context's output
     * directory, with fileName and the index in the saved name.
     */
    protected void searchEntries(String searchTerm, String fileName) {
        boolean stopRequested = MainMenu.stopRequested;
        try {
            AppContext3 context = AppContext3.getInstance();
            // Nothing is queried unless the context reports ready.
            if (!context.isReady()) {
                return;
            }
            String filePath = context.getOutputDirectory();
            DataStore store = context.getDataStore();
            int index = 10;
            while (index < 990) {
                String range = strings[14] + searchTerm + strings[16] + fileName + strings[17]
                        + Integer.toString(index) + strings[15];
                DataTable2 table = store.query(fileName, range,
                        ColumnNames.DEFAULT);
                if (table.getRowCount() > 0) {
                    table.saveXml(filePath + "" + strings[13] + fileName + ""
                            + Integer.toString(index) + strings[12]);
                }
                ++index;
                // Because stopRequested was copied at entry, only index 10 is queried when it is
                // true.
                if (stopRequested) {
                    break;
                }
            }
        } catch (final Exception ex) {
            ErrorLog.log(ex);
        }
    }

    protected void onNoOp() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source is compared by identity with each stored item; a source matching none
        // of them returns without doing anything.
        try {
            AppContext3 context = AppContext3.getInstance();
            if (e.getSource() == this.resetItem) {
                ResetAction.run();
            } else if (e.getSource() == this.noopItem) {
                this.onNoOp();
            } else if (e.getSource() == this.searchItem) {
                if (!context.isReady()) {
                    return;
                }
                // Message type -1 is JOptionPane.PLAIN_MESSAGE, so the prompt shows no icon.
                String input = JOptionPane.showInputDialog(null,
                        strings[29], strings[27], -1);
                // A null result means the dialog was cancelled; an empty entry is also ignored, so
                // searchEntries only runs with at least one character.
                if (input == null) {
                    return;
                }
                if (input.length() < 1) {
                    return;
                }
                // The same term is searched in two tables, named by strings[26] and strings[31],
                // one after the other.
                this.searchEntries(input, strings[26]);
                this.searchEntries(input, strings[31]);
            } else if (e.getSource() == this.toggleItem) {
                try {
                    context.optionEnabled = !context.optionEnabled;
                    // Turning the option on sets the strings[30] label and returns, but if
                    // stopRequested is set it falls through, and the label ends as strings[28]
                    // while the option stays on.
                    if (context.optionEnabled) {
                        this.toggleItem.setText(strings[30]);
                        if (!MainMenu.stopRequested) {
                            return;
                        }
                    }
                    this.toggleItem.setText(strings[28]);
                } catch (final Exception rex) {
                    throw rex;
                }
            } else if (e.getSource() == this.helperItem) {
                HelperUtil.run();
            } else if (e.getSource() == this.floatTestItem) {
                this.runFloatTest();
            } else if (e.getSource() == this.openItem) {
                this.openPanel();
            } else if (e.getSource() == this.scanItem) {
                this.scanDefaultDirectory();
            } else if (e.getSource() == this.exceptionItem) {
                this.raiseError();
            } else {
                if (e.getSource() != this.aboutItem) {
                    return;
                }
                new AboutDialog();
            }
        } catch (final Exception ex) {
            ErrorLog.log(ex);
        }
    }

    static {
        // Decodes the string table; each character is XORed with a
        // five-value repeating key.
        final String[] encoded = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        // Filled slot by slot, in the same order as the encoded table.
        final String[] decoded = new String[32];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 30;
                        break;
                    default:
                        key = 113;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interning means equal decoded entries share one String instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}

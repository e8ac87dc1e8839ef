/*
 * Processes a table in place: for each trace with data, it reads the sample buffer into a reusable
 * float array, passes it to AudioProcessor with two parameters taken from Settings3, and writes
 * the result back. Two sliders in a lazily built panel store their values in Settings3 through
 * refresh, and process reads the same keys, so settings are the only link between panel and
 * processing. The last table passed to process is exposed as the single output slot 0.
 */
import javax.swing.JComponent;

/**
 * A plugin which processes the sample buffers of each trace in a table.
 */

public class SpectrogramView extends PluginBase implements ValueListener {

    /**
     * A single processor reused for every trace and every call.
     */
    protected AudioProcessor processor = new AudioProcessor();

    protected DataTable signal = null;
    /**
     * Scratch array shared across traces; it is reallocated only when a buffer's length differs
     * from the previous one.
     */
    protected float[] magnitudes = null;

    protected BasePanel panel;
    protected ValueSlider sizeSlider;
    protected ValueSlider offsetSlider;

    public SpectrogramView() {

        try {

            category = strings[1];
            author = strings[2];
            title = strings[0];

            // Marks the plugin to run on load; category, author and title come from the decoded
            // string table.
            runOnLoad = true;

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }


    /**
     * Returns the title.
     */

    public String getTitle() {
        return strings[3];
    }


    /**
     * Stores the settings and notifies the listeners.
     */

    public void onValueChanged(Object sender) {
        try {

            // Settings are stored before the event fires, so listeners that rerun processing read
            // the new slider values.
            refresh();
            fireEvent(this, strings[4]);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }


    /**
     * Stores the slider values in the settings.
     */

    public void refresh() {

        try {

            // The sliders exist only after createPanel, so before that there is nothing to store.
            if (panel == null) {
                return;
            }

            Settings3.put(strings[9], offsetSlider.getValue());
            Settings3.put(strings[7], sizeSlider.getValue());

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }




    /**
     * Returns true if the control panel is available.
     */

    public boolean hasSettings() {
        return true;
    }


    /**
     * Returns the control panel
     */

    public JComponent createPanel() throws Exception {

        try {

            // Built once and cached; later calls return the same panel with its current slider
            // positions.
            if (panel == null) {

                panel = new BasePanel(Orientation.Vertical, 0, null);

                // Each slider starts from its stored setting (200 and 10.0 if unset), so a rebuilt
                // panel shows the last saved values.
                double frequency = Settings3.get(strings[7], 200);
                sizeSlider = new ValueSlider(this, null,
                    strings[11], 0, frequency, 12, 2000);

                sizeSlider.setEditable(false);
                LayoutUtil.configure(sizeSlider, -1, null, true);

                double tempVal = Settings3.get(strings[9], 10.0);
                offsetSlider = new ValueSlider(this, null,
                    strings[10], 0, tempVal, 0, 100);

                offsetSlider.setEditable(false);
                LayoutUtil.configure(offsetSlider, -1, null, true);

                panel.addComponent(sizeSlider, 0);
                panel.addComponent(offsetSlider, 0);

                panel.addGap(10);

            }

            return panel;

        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Processes the sample buffers of every trace in the table.
     */

    protected void process(DataTable iTable) throws Exception {

        try {

            // Stored before validation, so hasSignal reports true even when the size check below
            // rejects the run.
            signal = iTable;

            double sizeValue = Settings3.get(strings[7], 200);
            // The stored offset is scaled down by 100: a setting of 10 gives 0.1.
            double tempVal = 0.01 * (float)Settings3.get(strings[9], 10);

            // Sizes with a magnitude under 4 are refused with a failure message, and no trace is
            // touched.
            if (Math.abs(sizeValue) < 4) {
                succeeded = false;
                errorMessage = strings[8];
                return;
            }

            for (int n=0; n < iTable.getTraceCount(); n++) {

                Trace t = iTable.getTrace(n);

                if (t.hasData()) {

                    Buffer b = t.getBuffer();

                    if (magnitudes == null) {
                        magnitudes = new float[b.getLength()];
                    }

                    if (magnitudes.length != b.getLength()) {
                        magnitudes = new float[b.getLength()];
                    }

                    b.read(magnitudes);
                    // Converts the size into a sample count per buffer; for example, 200 with a
                    // sample interval of 0.5 gives 400, and the cast truncates any fraction.
                    int e = (int)(sizeValue / b.getSampleInterval());

                    processor.process(magnitudes, tempVal, e);

                    // The whole array is written back, replacing the buffer's samples in place.
                    b.write(magnitudes, magnitudes.length);

                }
            }


        } catch (Exception ex) {
            ErrorLog.log(ex);
            succeeded = false;
            errorMessage = ex.getMessage();
        }

    }

    /**
     * Returns 1
     */

    public int getChannelCount() {
        return 1;
    }


    /**
     * Returns true if the specified slot has signal data.
     */

    public boolean hasSignal(int c) throws Exception {

        try {
            // Only slot 0 exists, matching getChannelCount.
            if (c != 0) {
                return false;
            }

            return (signal != null);

        } catch (Exception ex) {
            throw ex;
        }
    }


    /**
     * Returns the label of the specified slot.
     */

    public String getLabel(int c) throws Exception {

        try {
            if (c == 0) {
                return strings[5];
            }
        } catch (Exception ex) {
            throw ex;
        }

        // Any slot other than 0 gets a separate fallback label.
        return strings[6];
    }


    /**
     * Returns the signal matching the specified index.
     */

    public DataTable getData(int c) throws Exception {

        try {
            if (c == 0) {
                return signal;
            }
            return null;
        } catch (Exception ex) {
            throw ex;
        }

    }


    /**
     * Filled once at class initialization; entries supply plugin metadata, the two Settings3 keys,
     * slider labels and the failure message.
     */
    private static final String[] strings;

    static {

        // Each entry is decoded by XOR with a repeating five-value key.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        int[] key = { 21, 99, 86, 15, 115 };

        String[] table = new String[12];

        for (int n = 0; n < table.length; n++) {

            char[] data = encoded[n].toCharArray();
            int pos = 0;

            while (pos < data.length) {
                data[pos] = (char) (data[pos] ^ key[pos % 5]);
                pos++;
            }

            table[n] = new String(data).intern();
        }

        strings = table;


    }



}

/*
 * A modal Swing dialog that collects settings for one of three model kinds (Layered, Eikonal3D or
 * FWI3D), with a form on the left and a plot preview on the right. The constructor builds only the
 * rows that fit the chosen model type and acquisition. display() loads the layer choices, checks
 * the selection, draws the preview and then blocks until the dialog closes. Edits to the text
 * fields, the angle dragged on the plot and changes in the selector redraw the preview through
 * refreshPlot(). Run goes through applyAndClose(), which checks the name, builds the model,
 * registers it with AppContext3 and sets accepted.
 */
import java.awt.BorderLayout;

public class ModelSetupDialog extends javax.swing.JDialog implements java.awt.event.ActionListener, ChangeListener3 {


    protected ModelType modelType;
    protected AcquisitionType acquisition;
    protected ActionPanel plotPanel;

    /**
     * Reset to false by display() and set to true only at the end of a successful applyAndClose(),
     * so callers read it after the modal display() returns to learn whether a model was
     * registered.
     */
    public boolean accepted = false;
        
    protected javax.swing.JTextField angleField = new javax.swing.JTextField("");
    protected javax.swing.JTextField frequencyField = new javax.swing.JTextField(strings[32]);
    protected javax.swing.JTextField nameField = new javax.swing.JTextField(strings[16]);
    
    protected javax.swing.JTextField stepField = new javax.swing.JTextField(strings[18]);
    protected javax.swing.JTextField gridSizeField = new javax.swing.JTextField(strings[29]);

    protected javax.swing.JTextField intervalField = new javax.swing.JTextField(strings[5]);
    protected javax.swing.JTextField velocityField = new javax.swing.JTextField(strings[37]);
    protected javax.swing.JTextField spreadField = new javax.swing.JTextField(strings[0]);

    protected javax.swing.JCheckBox enableCheck = new javax.swing.JCheckBox(strings[25]);
    protected javax.swing.JTextField timeStepField = new javax.swing.JTextField(strings[10]);

    /**
     * Created only for Eikonal3D with InteractivePicks acquisition, which is also the only case in
     * which applyAndClose() reads it.
     */
    protected RadioGroupPanel pickSlider;

    protected ColumnSelector selector = new ColumnSelector();
    protected javax.swing.JLabel statusLabel = new javax.swing.JLabel(strings[22]);
    protected javax.swing.JLabel messageLabel = new javax.swing.JLabel("");
    protected javax.swing.JLabel nxLabel = new javax.swing.JLabel("", javax.swing.SwingConstants.RIGHT);
    protected javax.swing.JLabel nyLabel = new javax.swing.JLabel("", javax.swing.SwingConstants.RIGHT);
    protected javax.swing.JLabel nzLabel = new javax.swing.JLabel("", javax.swing.SwingConstants.RIGHT);
    protected javax.swing.JLabel memoryLabel = new javax.swing.JLabel("", javax.swing.SwingConstants.RIGHT);

    protected javax.swing.JButton runButton;
    protected javax.swing.JButton cancelButton;

    protected DragLineTool anglePicker = new DragLineTool();

    /**
     * Replaced on every call to estimateEikonalMemory() or estimateFwiMemory(), so the object that
     * gets registered is whichever one the last call built.
     */
    protected EikonalModel eikonalModel;
    protected DataSeries fwiModel;
    protected boolean modelReady = false;

    /**
     * Created lazily on the first refreshPlot() and reused afterwards; receiverLayer is always
     * created in the same step.
     */
    protected Layer2 sourceLayer = null;
    protected Layer2 receiverLayer = null;

    /**
     * Each optional form section is added only for the model types and acquisition systems that
     * use it. Any exception is logged, which can leave the dialog only partly built.
     */
    public ModelSetupDialog(ModelType type, AcquisitionType acqSystem) {

        try {

            acquisition = acqSystem;

            modelType = type;

            getContentPane().setLayout(new BorderLayout());

            javax.swing.JSplitPane split = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT);

            BasePanel rightPanel = BasePanel.createColumn(0, null);
            plotPanel = new ActionPanel(true);
            plotPanel.setPanEnabled(true, true);
            plotPanel.setZoomEnabled(true, true);
            rightPanel.addComponent(new javax.swing.JLabel(strings[14]), 0);
            rightPanel.addComponent(plotPanel, 10);
            split.setRightComponent(rightPanel);

            anglePicker.addListener(this);

            BasePanel leftPanel = BasePanel.createColumn(0, null);

            FormGrid inputPanel = leftPanel.addGrid(0, strings[39], 0);
            // Row counter shared by the conditional rows, so each row that is present gets the
            // next grid index with no gaps.
            int i=0;
            inputPanel.addRow(i++, new javax.swing.JLabel(strings[40]), angleField);
            if (modelType == ModelType.Layered) {
                inputPanel.addRow(i++, new javax.swing.JLabel(strings[3]), frequencyField);
            }
            else {
                inputPanel.addRow(i++, new javax.swing.JLabel(strings[11]), intervalField);
                inputPanel.addRow(i++, new javax.swing.JLabel(strings[19]), gridSizeField);
                inputPanel.addRow(i++, new javax.swing.JLabel(strings[12]), stepField);
                if (acquisition == AcquisitionType.Linear) {
                    inputPanel.addRow(i++, new javax.swing.JLabel(strings[26]), velocityField);
                    inputPanel.addRow(i++, new javax.swing.JLabel(strings[28]), spreadField);
                }
            }
            inputPanel.addRow(i++, new javax.swing.JLabel(strings[1]), nameField);

            if (modelType == ModelType.Eikonal3D || modelType == ModelType.FWI3D) {
                javax.swing.JLabel lbl = new javax.swing.JLabel(strings[2]);
                BasePanel settingsPanel = leftPanel.addPanel(0, strings[31], 0);
                settingsPanel.addComponent(lbl, 0);
                settingsPanel.addComponent(enableCheck, 0);
                settingsPanel.addLabeled(new javax.swing.JLabel(strings[24]), 0, timeStepField, 4);
            }

            if (modelType == ModelType.Eikonal3D) {
                if (acquisition == AcquisitionType.InteractivePicks) {
                    pickSlider = new RadioGroupPanel(Orientation.Horizontal, strings[38], strings[27], 
                            strings[8]);
                    leftPanel.addComponent(pickSlider, 0);
                }
            }

            leftPanel.addGap(12);

            if (modelType == ModelType.Eikonal3D || modelType == ModelType.FWI3D) {
                FormGrid finalsPanel = leftPanel.addGrid(0, strings[36], 0);
                int k=0;
                finalsPanel.addRow(k++, new javax.swing.JLabel(strings[7]), nxLabel);
                finalsPanel.addRow(k++, new javax.swing.JLabel(strings[35]), nyLabel);
                finalsPanel.addRow(k++, new javax.swing.JLabel(strings[34]), nzLabel);
                finalsPanel.addRow(k++, new javax.swing.JLabel(strings[4]), memoryLabel);
            }

            if (modelType == ModelType.Layered) {
                BasePanel wellletGroup = leftPanel.addPanel(0, strings[9], 
                        0);
                wellletGroup.addComponent(new javax.swing.JLabel(strings[6]), 0);
                wellletGroup.addLabeled(new javax.swing.JLabel(strings[23]), 
                        0, selector, 5);
                wellletGroup.addComponent(statusLabel, 0);
                selector.getNotifier().addListener(this);
            }

            leftPanel.addGlue(10);

            // Only these five fields redraw the preview when Enter is pressed. The velocity,
            // spread and time-step fields are read only when the model is built.
            angleField.addActionListener(this);
            frequencyField.addActionListener(this);
            intervalField.addActionListener(this);
            gridSizeField.addActionListener(this);
            stepField.addActionListener(this);

            split.setLeftComponent(leftPanel);

            getContentPane().add(split, strings[21]);

            BasePanel buttonPanel = BasePanel.createRow(0, null);
            runButton = buttonPanel.addButton(strings[15], this, 0);
            cancelButton = buttonPanel.addButton(strings[17], this, 0);
            buttonPanel.addComponent(messageLabel, 33);
            getContentPane().add(buttonPanel, strings[20]);

            // Application-modal, so setVisible(true) in display() blocks until the dialog is
            // hidden or disposed.
            setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
            setSize(950, 750);
            if (modelType == ModelType.Layered) {
                setTitle(strings[33]);
            }
            else if (modelType == ModelType.Eikonal3D) {
                setTitle(strings[30]);
            }
            else {
                setTitle(strings[13]);
            }
            setLocationRelativeTo(null);


        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Fills the selector with the well layers from AppContext3. Other model types skip this
     * because they have no selector section.
     */
    protected void loadLayers() {
        try {
            if (modelType != ModelType.Layered) {
                return;
            }
            java.util.ArrayList wellLayers = AppContext3.getInstance().getWellLayers();
            selector.setItems(wellLayers);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * accepted is cleared before the dialog is shown so that a result from an earlier showing
     * cannot carry over. The run button state and the preview are brought up to date before
     * setVisible blocks.
     */
    public void display() {
        try {
            accepted = false;
            loadLayers();
            validateSelection();
            refreshPlot();
            setVisible(true);
            requestFocus();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Returns the loaded offset file when the selected layer folder holds an offset file with at
     * least one entry. In that case the status turns blue and Run is enabled. Any missing folder,
     * missing file or empty file gives red status text, leaves Run disabled and returns null. For
     * non-Layered models it returns a new empty DataFile and leaves the button alone.
     */
    protected DataFile validateSelection() {
        try {

            if (modelType != ModelType.Layered) {
                return new DataFile();
            }

            runButton.setEnabled(false);
            modelReady = false;

            String offsetFilePath;
            String horizonFolder;

            String horizonName = selector.getSelectedValue();
            
            // The folder is the layers folder joined with the selected name, and the offset file
            // path is built inside that folder from two table entries.
            horizonFolder = AppContext3.getInstance().getLayersFolder() + "" + horizonName;

            if (FileUtil.directoryExists(horizonFolder)) {
                offsetFilePath = horizonFolder + "" + strings[55] + "" + strings[54];
                if (FileUtil.exists(offsetFilePath)) {
                    DataFile offsetFile = new DataFile();
                    offsetFile.load(offsetFilePath);
                    int nOffsets = offsetFile.getSize();
                    if (nOffsets >= 1) {
                        // Reports the offset count, e.g. 12 offsets gives the label text followed
                        // by 12.
                        statusLabel.setText(strings[52] + nOffsets);
                        statusLabel.setForeground(java.awt.Color.blue);
                        runButton.setEnabled(true);
                        return offsetFile;
                    }
                    else {
                        statusLabel.setText(strings[53]);
                        statusLabel.setForeground(java.awt.Color.red);
                    }
                }
                else {
                    statusLabel.setText(strings[51]);
                    statusLabel.setForeground(java.awt.Color.red);
                }
            }
            else {
                statusLabel.setText(strings[56]);
                statusLabel.setForeground(java.awt.Color.red);
            }

        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return null;
    }

    /**
     * Converts the angle field from degrees to radians (90 becomes π/2) and pairs it with the
     * center frequency read from frequencyField. Returns null if reading fails.
     */
    protected SourceParams buildParams() {
        try {
            double angle = Math.PI * FieldParser.readDouble(angleField, 0.0, -360.0, 360.0)/180.0;
            double centerFrequency = FieldParser.readDouble(frequencyField, 50.0, 25.0, 1000.0);
            return new SourceParams(angle, centerFrequency);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return null;
        
    }
    
    /**
     * Builds a marker-only layer (black plus signs of size 3, no lines, no labels) from a
     * data-store query. The query expression is formatted from the layer name, the y column, an x
     * column name derived from the prefix, and the prefix itself.
     */
    protected Layer2 createLayer(String prefix, String layerName, String yName) {
        try {
            Layer2 layer = new Layer2();
            String xName = prefix + strings[45];
            String expression = String.format(strings[44], layerName, yName, xName, prefix);
            layer.setData(getDataStore().query(prefix, expression, ColumnNames.DEFAULT));
            layer.showLines = false;
            layer.color = java.awt.Color.BLACK;
            layer.markerShape = MarkerShape.Plus;
            layer.showLabels = false;
            layer.showMarkers = true;
            layer.markerSize = 3;
            layer.setXColumn(layerName);
            layer.setYColumn(yName);
            return layer;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return null;
    }

    protected DataStore getDataStore() {
        try {
            return AppContext3.getInstance().getDataStore();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return null;
    }

    /**
     * Rejects a null name, a sanitized name shorter than two characters, a name whose model folder
     * already exists, or one reserved name compared case-insensitively. Each rejection shows an
     * error dialog and returns false.
     */
    protected boolean validateName() {
        try {
            String fileName = nameField.getText();
            if (fileName == null) {
                javax.swing.JOptionPane.showMessageDialog(null, 
                        strings[61], strings[58], javax.swing.JOptionPane.ERROR_MESSAGE);
                return false;
            }
            fileName = NameValidator.sanitize(fileName, true);
            // The sanitized text is written back so that applyAndClose() later reads the same name
            // that was checked.
            nameField.setText(fileName);
            if (fileName.length() < 2) {
                javax.swing.JOptionPane.showMessageDialog(null, strings[57], strings[58], javax.swing.JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Stays empty for any model type not listed below.
            String path = "";
            if (modelType == ModelType.Layered) {
                path = AppContext3.getInstance().getLayeredModelsFolder() + "" + fileName;
            }
            if (modelType == ModelType.Eikonal3D) {
                path = AppContext3.getInstance().getEikonalModelsFolder() + "" + fileName;
            }
            if (modelType == ModelType.FWI3D) {
                path = AppContext3.getInstance().getFwiModelsFolder() + "" + fileName;
            }
            if (FileUtil.directoryExists(path)) {
                javax.swing.JOptionPane.showMessageDialog(null, strings[60], strings[58], javax.swing.JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (fileName.equalsIgnoreCase(strings[62])) {
                javax.swing.JOptionPane.showMessageDialog(null, 
                        strings[59], strings[58], javax.swing.JOptionPane.ERROR_MESSAGE);
                return false;
            }
            else {
                return true;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return false;
    }
    
    /**
     * Each branch first estimates memory with full set to false. When the estimate is over 500 MB
     * it asks for confirmation and aborts on any answer but Yes. It then rebuilds the model with
     * full set to true, so the object named and registered is the full one.
     */
    protected void applyAndClose() {
        try {
            if (!validateName()) {
                return;
            }
            String modelName = nameField.getText();
            if (modelType == ModelType.FWI3D) {
                int megaBytes = estimateFwiMemory(false);
                if (megaBytes > 500) {
                    if (javax.swing.JOptionPane.showConfirmDialog(null, strings[42] + 
                            Integer.toString(megaBytes) +
                            strings[41] + strings[43], "",
                            javax.swing.JOptionPane.YES_NO_OPTION)
                            != javax.swing.JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                estimateFwiMemory(true);
                if (acquisition == AcquisitionType.Linear) {
                    double velocity = FieldParser.readDouble(velocityField, 3000.0, 700.0, 6000.0);
                    // The spread arguments scale with the velocity just read. With velocity 3000
                    // they are 6000, 3300 and 24000.
                    double spread = FieldParser.readDouble(spreadField, 2.0*velocity, 1.1*velocity, 8.0*velocity);
                    fwiModel.setLinearSource(velocity, spread);
                }
                fwiModel.setName(modelName);
                AppContext3.getInstance().addFwiModel(fwiModel);
                accepted = true;
                dispose();
            }
            if (modelType == ModelType.Eikonal3D) {
                int megaBytes = estimateEikonalMemory(false);
                if (megaBytes > 500) {
                    if (javax.swing.JOptionPane.showConfirmDialog(null, strings[42] + 
                            Integer.toString(megaBytes) +
                            strings[41] + strings[43], "",
                            javax.swing.JOptionPane.YES_NO_OPTION)
                            != javax.swing.JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                estimateEikonalMemory(true);
                if (acquisition == AcquisitionType.Linear) {
                    double velocity = FieldParser.readDouble(velocityField, 3000.0, 700.0, 6000.0);
                    double spread = FieldParser.readDouble(spreadField, 2.0*velocity, 1.1*velocity, 8.0*velocity);
                    eikonalModel.setLinearSource(velocity, spread);
                }
                if (acquisition == AcquisitionType.InteractivePicks) {
                    // The selected radio index is passed straight through as the shot mode.
                    int nTimesteps = pickSlider.getSelectedIndex();
                    eikonalModel.setShotMode(nTimesteps);
                }
                
                eikonalModel.setName(modelName);
                AppContext3.getInstance().addEikonalModel(eikonalModel);
                accepted = true;
                dispose();
            }
            if (modelType == ModelType.Layered) {
                
                // The offset file is fetched again through validateSelection(), which also
                // refreshes the status label and the run button.
                SourceParams params = buildParams();
                
                DataFile offsetFile = validateSelection();
                
                params.setOffsetFile(offsetFile);
        
                AppContext3.getInstance().addSourceParams(params);

                // The name is set after the params are handed to AppContext3, so it is applied to
                // the object that was registered.
                params.setName(modelName);
                accepted = true;
        
                dispose();

            }

        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }
  
    /**
     * A table counts as usable only when it has both required columns. Any exception, including
     * one from a null table, yields false.
     */
    protected boolean isUsable(DataTable2 model) {
        try {
            if (!model.hasColumn(strings[63])) {return false;}
            if (!model.hasColumn(strings[64])) {return false;}
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return false;
    }
    
    /**
     * Both the volume model and the surface model from AppContext3 must pass isUsable() before the
     * option behind enableCheck is honoured.
     */
    protected boolean checkSettings() {
        try {
            AppContext3 appContext = AppContext3.getInstance();
            DataTable2 volumeModel = appContext.getVolumeModel();
            DataTable2 surfaceModel = appContext.getSurfaceModel();
            if (!isUsable(volumeModel)) {
                return false;
            }
            if (!isUsable(surfaceModel)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return false;
    }
    
    /**
     * Reads the grid inputs and builds a new EikonalModel. It shows nx, ny and nz in the labels
     * and returns the memory estimate in MB. The step field's arguments scale with dx, so dx = 50
     * gives 250, 150 and 5000. It returns 0 on any exception.
     */
    protected int estimateEikonalMemory(boolean full) {
        try {
            double angle = Math.PI * FieldParser.readDouble(angleField, 0.0, -360.0, 360.0)/180.0;
            double dt = FieldParser.readDouble(intervalField, 50.0, 5.0, 1000.0);
            double dx = FieldParser.readDouble(gridSizeField, 50.0, 1.0, 1000.0);
            double gridSize = FieldParser.readDouble(stepField, 5.0*dx, 3.0*dx, 100.0*dx);
            boolean igrf = enableCheck.isSelected();
            double freeSurface = FieldParser.readDouble(timeStepField, 1500.0, 1400.0, 6000.0);
            // When the check box is ticked but checkSettings() fails, the option is switched off
            // for this build and an error dialog is shown.
            if (igrf) {
                if (!checkSettings()) {
                    igrf = false;
                    javax.swing.JOptionPane.showMessageDialog(null, 
                        strings[46], "", javax.swing.JOptionPane.ERROR_MESSAGE);
                }
            }
            eikonalModel = new EikonalModel(angle, gridSize, dt, dx, full, igrf, freeSurface);
            nxLabel.setText(Integer.toString(eikonalModel.getNx()));
            nyLabel.setText(Integer.toString(eikonalModel.getNy()));
            nzLabel.setText(Integer.toString(eikonalModel.getNz()));
            // Estimate is 13.2 bytes per cell, scaled to MB and truncated, plus 1. For example
            // 100×100×100 cells gives 1 + (int)13.2 = 14 MB. The product is computed in double so
            // large grids do not overflow int.
            int megaBytes = 1 + (int)(13.2 * ((double)eikonalModel.getNx() * eikonalModel.getNy() * eikonalModel.getNz()) * 1.0e-6);
            memoryLabel.setText(Integer.toString(megaBytes));
            // The same 500 MB threshold triggers the confirmation in applyAndClose().
            if (megaBytes > 500) {
                memoryLabel.setForeground(java.awt.Color.red);
            }
            else {
                memoryLabel.setForeground(java.awt.Color.black);
            }
            return megaBytes;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return 0;
}

    /**
     * Same steps and estimate as estimateEikonalMemory(), but it builds a DataSeries into fwiModel
     * instead.
     */
    protected int estimateFwiMemory(boolean full) {
        try {
            double angle = Math.PI * FieldParser.readDouble(angleField, 0.0, -360.0, 360.0)/180.0;
            double dt = FieldParser.readDouble(intervalField, 50.0, 5.0, 1000.0);
            double dx = FieldParser.readDouble(gridSizeField, 50.0, 1.0, 1000.0);
            double gridSize = FieldParser.readDouble(stepField, 5.0*dx, 3.0*dx, 100.0*dx);
            boolean igrf = enableCheck.isSelected();
            double freeSurface = FieldParser.readDouble(timeStepField, 1500.0, 1400.0, 6000.0);
            if (igrf) {
                if (!checkSettings()) {
                    igrf = false;
                    javax.swing.JOptionPane.showMessageDialog(null, 
                        strings[46], "", javax.swing.JOptionPane.ERROR_MESSAGE);
                }
            }
            fwiModel = new DataSeries(angle, gridSize, dt, dx, full, igrf, freeSurface);
            nxLabel.setText(Integer.toString(fwiModel.getNx()));
            nyLabel.setText(Integer.toString(fwiModel.getNy()));
            nzLabel.setText(Integer.toString(fwiModel.getNz()));
            int megaBytes = 1 + (int)(13.2 * ((double)fwiModel.getNx() * fwiModel.getNy() * fwiModel.getNz()) * 1.0e-6);
            memoryLabel.setText(Integer.toString(megaBytes));
            if (megaBytes > 500) {
                memoryLabel.setForeground(java.awt.Color.red);
            }
            else {
                memoryLabel.setForeground(java.awt.Color.black);
            }
            return megaBytes;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        return 0;
    }

    /**
     * Clears the plot and adds the current model preview: the SourceParams for Layered, or the
     * grid outline for the 3D types, which also refreshes the size labels. It then adds the source
     * and receiver layers, refits the axes and adds the angle tool again.
     */
    protected void refreshPlot() {
        try {

            AxisPanel axisPanel = plotPanel.getAxisPanel();

            axisPanel.clear();

            if (sourceLayer == null) {
                sourceLayer = createLayer(strings[48], strings[47], strings[50]);
                receiverLayer = createLayer(strings[49], strings[47], strings[50]);
            }

            if (modelType == ModelType.Layered) {
                SourceParams params = buildParams();
                axisPanel.addLayer(params, 1000);
            }

            if (modelType == ModelType.FWI3D) {
                estimateFwiMemory(false);
                axisPanel.addLayer(fwiModel.getOutline(), -9999);
            }

            if (modelType == ModelType.Eikonal3D) {
                estimateEikonalMemory(false);
                axisPanel.addLayer(eikonalModel.getOutline(), -9999);
            }
            
            axisPanel.addLayer(sourceLayer, -9999);
            axisPanel.addLayer(receiverLayer, -9999);
            
            axisPanel.getLayerOptions().setLayerType(LayerType.Basemap);
            axisPanel.fitToData();
            axisPanel.updateAxes();
            axisPanel.redraw();
            // The tool is marked inactive before it is added, so a redraw starts with it not
            // engaged.
            anglePicker.active = false;
            axisPanel.addTool(anglePicker);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Handles events from the layer selector and from the angle tool. Selector changes only
     * recheck the selection. A drag on the plot converts the tool's radians back to degrees (π/4
     * becomes 45.0), writes them to angleField and redraws.
     */
    public void onChange(Object source, Object param) {
        try {
            if (source == selector) {
                validateSelection();
                return;
            }
            if (source == anglePicker) {
                double degrees = 180.0 * anglePicker.angle/Math.PI;
                angleField.setText(Double.toString(degrees));
                refreshPlot();
                return;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Enter in any of the five watched fields redraws the preview. Cancel disposes the dialog
     * without setting accepted. Run goes to applyAndClose(), and any other source is ignored.
     */
    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (evt.getSource() == angleField) {
                 refreshPlot();
                 return;
            }
            if (evt.getSource() == frequencyField) {
                 refreshPlot();
                 return;
            }
            if (evt.getSource() == stepField) {
                 refreshPlot();
                 return;
            }
            if (evt.getSource() == gridSizeField) {
                 refreshPlot();
                 return;
            }
            if (evt.getSource() == intervalField) {
                 refreshPlot();
                 return;
            }
            if (evt.getSource() == cancelButton) {
                 dispose();
                 return;
            }
            if (evt.getSource() != runButton) {
                 return;
            }
            applyAndClose();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    private static final String[] strings;

    static {
        // Filled during class initialization, which runs before any instance field initializer
        // indexes into strings. The table has 65 entries, indices 0 to 64.
        String[] decoded = new String[65];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    // Strings are stored XOR-encoded with a rolling five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical instance, so equal texts share one String object.
        return new String(chars).intern();
    }

}

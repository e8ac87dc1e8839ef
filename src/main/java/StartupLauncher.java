/*
 * Starts the desktop application. It picks a Swing look and feel, initializes the shared
 * AppContext2, then either shows a StartupDialog whose chosen action is routed to one of several
 * import or open routines, or hands the message and items straight to a supplied ValueConsumer.
 * Most import routines gather input through a dialog or wizard, wrap the result in a Message, pass
 * it to a new ProjectWriter and then call openProject. openProject sets the project path on
 * AppContext3, builds a ProjectFrame, offers it to the consumer and registers it with AppContext2.
 * All display text and attribute keys come from the static strings table, which class
 * initialization fills before any method runs.
 */
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class StartupLauncher
{
   /**
    * Returns the frame opened by the chosen startup action. It returns null when a consumer is
    * supplied, when the dialog yields no routed action, or on any exception, whose stack trace is
    * printed. An x of 1 opens the dialog in mode 1, and any other value opens it in mode 2. The
    * dialog branch runs only when volumeProcessor is null, so every routine it calls receives a
    * null consumer.
    */
   public static JFrame launchStartup(String message, int x, String items[], ValueConsumer volumeProcessor)
   {
      int f = StartupDialog.flag;

      try
      {
         try
         {
            javax.swing.UIManager.LookAndFeelInfo[] infos = javax.swing.UIManager.getInstalledLookAndFeels();
            // Each installed look-and-feel name is printed, and the entry whose name equals
            // strings[5] is applied. With a flag of 0 the loop stops at the first match. With a
            // nonzero flag it stops after the first entry, whatever its name.
            for(UIManager.LookAndFeelInfo info : infos) 
            {
               try
               {
                  System.out.println(info.getName());

                  if(StartupLauncher.strings[5].equals(info.getName()))
                  {
                     try
                     {
                        UIManager.setLookAndFeel(info.getClassName());
                        if(f==0L) 
                           break;
                     }
                     catch(Exception ex) 
                     { 
                        throw ex;
                     }
                  }
               }
               catch(Exception ex) 
               { 
                  throw ex; 
               }

               if(f!=0L) 
                  break;
            }
         }
         catch(Exception ex) 
         {
            // A failed look-and-feel switch is only printed, so startup continues with the look
            // and feel already in effect.
            ex.printStackTrace();
         }

         AppContext2.getInstance().init();

         try
         {
            AppContext2.cores = Runtime.getRuntime().availableProcessors();
            System.out.println(StartupLauncher.strings[4] + AppContext2.cores);
         }
         catch (Exception ex) 
         { 
            ex.printStackTrace();
         }
         // Ensures a core count of at least one, even if the query above threw and left a smaller
         // value in place.
         if(AppContext2.cores<1) AppContext2.cores = 1;

         HashMap<String, Object> params = new HashMap<String, Object>();

         // A fresh empty map replaces any earlier values. openProject later reads the chosen
         // project name from this map under strings[9].
         AppContext2.getInstance().values = params;

         if(volumeProcessor==null)
         {
            StartupDialog zd;
            if(x==1)
               zd = new StartupDialog(message, 1);
            else
               zd = new StartupDialog(message, 2);

            try
            {
               // Cancel ends the whole JVM instead of returning to the caller.
               if(zd.action== StartAction.Cancel)
                  System.exit(0);
            }
            catch(Exception ex) 
            { 
               throw ex;
            }

            // The actions are tested in this order and the first match returns its routine's
            // frame.
            if(zd.action == StartAction.ImportMultiple)
               return importMultiple(volumeProcessor);
            if(zd.action == StartAction.OpenProject)
               return openProject(null,volumeProcessor);
            if(zd.action == StartAction.Synthetic2D)
               return openSynthetic2D();
            if(zd.action == StartAction.Merge)
               return openSessionImport(volumeProcessor);
            if(zd.action == StartAction.ImportSegy)
               return importSegy(false, volumeProcessor);
            if(zd.action == StartAction.ImportMarine2D)
               return importMarine2D(volumeProcessor);
            if(zd.action == StartAction.ImportSegyExp)
               return importSegy(true, volumeProcessor);
            if(zd.action == StartAction.ImportGLI)
               return importGli(volumeProcessor);
            if(zd.action == StartAction.ImportSei2D)
               return importSei2D(volumeProcessor);
            if (f==0L) 
               return null;
         }

         // Reached when a consumer was supplied: the message and items go to it and no frame is
         // returned.
         volumeProcessor.handleItem(message, items);
         return null;
      }
      catch(Exception ex) 
      { 
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Prints a trace of bit operations to stderr. Setting 0x01 and then 0x02 prints 1 and then 3,
    * and the two masked bits print as 1 and 2. Bit 0x01 is then toggled twice. With a flag of 0, x
    * goes 3 to 2 (printed "2 0") and then back to 3 ("3 1"). With a nonzero flag the second toggle
    * sets and then clears the bit, so x stays 2.
    */
   protected static void printBitFlags()
   {
      int f = StartupDialog.flag;

      try
      {
         int x = 0;
         x |= 0x01;
         System.err.println(StartupLauncher.strings[3] + x);

         x |= 0x02;
         System.err.println(StartupLauncher.strings[3] + x);

         System.err.println(StartupLauncher.strings[1] + (x&0x01));
         System.err.println(StartupLauncher.strings[2] + (x&0x02));

         if((x&0x01)==0)
         {
            x |= 0x01;
            if (f!=0L)
               x &= ~0x01;
         }
         else
            x &= ~0x01;
         System.err.println(StartupLauncher.strings[0] + x + " " + (x&0x01));

         if((x&0x01)==0)
         {
            x |= 0x01;         
            if (f!=0L)
               x &= ~0x01;
         }
         else
            x &= ~0x01;
         System.err.println(StartupLauncher.strings[0] + x + " " + (x&0x01));
      }
      catch(Exception ex) 
      { 
         ex.printStackTrace();
      }
   }

   /**
    * Takes a Message from NameSelectDialog, writes it, then opens the project named by the
    * dialog's input text. A null result opens nothing.
    */
   protected static JFrame openSessionImport(ValueConsumer volumeProcessor)
   {
      try
      {
         NameSelectDialog dlg = new NameSelectDialog();
         Message msg = dlg.getResult();
         if(msg==null) return null;

         // The writer is built only for its constructor's effect and its reference is dropped.
         // Because it runs before openProject, the frame is built after the write.
         new ProjectWriter(msg);
         return openProject(dlg.getInputText(), volumeProcessor);
      }
      catch(Exception ex) 
      { 
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Opens the synthetic window with no project selection or consumer, and registers it with
    * AppContext2 like the project frames.
    */
   protected static JFrame openSynthetic2D()
   {
      try
      {
         SyntheticWindow sw = new SyntheticWindow();
         AppContext2.getInstance().register(sw);

         return sw;
      }
      catch(Exception ex) 
      { 
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Uses the content collected by AboutDialog; null content means there is nothing to import. The
    * content is wrapped in a Message, written, and the project at the dialog's path is opened.
    */
   protected static JFrame importGli(ValueConsumer volumeProcessor)
   {
      try
      {
         AboutDialog dlg = new AboutDialog();
         if(dlg.content==null) return null;

         Message msg = new Message();
         msg.setContent(dlg.content);

         new ProjectWriter(msg);
         return openProject(dlg.getPath(), volumeProcessor);
      }
      catch(Exception ex) 
      { 
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Lets the user pick one file, checks it with DumpReader and records it as a new survey under a
    * numbered name. An invalid file shows an error dialog and returns null. Unlike openProject,
    * the consumer here receives null rather than the frame.
    */
   protected static JFrame importSei2D(ValueConsumer volumeProcessor)
   {
      int f = StartupDialog.flag;

      try
      {
         JFileChooser fc = new JFileChooser();
         Dialogs.prepare(fc);
         fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
         if(fc.showOpenDialog(null)!=JFileChooser.APPROVE_OPTION) return null;
         // The chooser's state is remembered only after the user approved a file.
         Dialogs.remember(fc);

         String prefix = fc.getSelectedFile().getName();
         String path = fc.getSelectedFile().getAbsolutePath();
         DumpReader reader = new DumpReader();
         reader.open(path);
         if(!reader.isValid())
         {
            JOptionPane.showMessageDialog(null, StartupLauncher.strings[39], StartupLauncher.strings[39], JOptionPane.ERROR_MESSAGE);
            return null;
         }

         // The survey name is strings[40] followed by the file name passed through
         // NameValidator.sanitize.
         String baseName = StartupLauncher.strings[40] + NameValidator.sanitize(prefix);
         int index = 1;
         String surveyName = baseName + StartupLauncher.strings[38] + Integer.toString(index);
         // The data directory and the name are joined directly, with no separator inserted here.
         String surveyPath = AppContext2.dataDir() + "" + surveyName;         
         // pick the first numbered name that does not exist yet
         while(FileUtil.exists(surveyPath))
         {
            // For example, if the names ending in 1 and 2 both exist, index climbs to 3. With a
            // nonzero flag the loop stops at 2 whether or not that name is taken.
            index++;
            surveyName = baseName + StartupLauncher.strings[38] + Integer.toString(index);
            surveyPath = AppContext2.dataDir() + "" + surveyName;
            if(f!=0L) 
               break;
         }

         ArrayList<String> files = new ArrayList<String>();
         files.add(path);

         // The record carries the data directory, the survey name, fixed values under keys 6 and
         // 12, and a one-file list under key 8. It is disabled, has the fixed spacing 22222 and
         // gets a freshly initialized ColumnSchema.
         SeismicDataSet item = new SeismicDataSet();
         item.attributes.put(StartupLauncher.strings[14], AppContext2.dataDir());
         item.attributes.put(StartupLauncher.strings[9], surveyName);
         item.attributes.put(StartupLauncher.strings[6], StartupLauncher.strings[42]);
         item.attributes.put(StartupLauncher.strings[12], StartupLauncher.strings[41]);
         item.attributes.put(StartupLauncher.strings[8], files); 

         item.enabled = false;
         item.spacing = 22222f;
         item.columns = new ColumnSchema();
         item.columns.initialize();

         Message msg = new Message();
         msg.setContent(item);
         new ProjectWriter(msg);

         // The project is flagged as created and its path is set to the survey name before the
         // frame is built, so ProjectFrame(false) is constructed with the path already in place.
         AppContext2.projectCreated = true;
         AppContext3.getInstance().setProjectPath(surveyName);

         ProjectFrame pf = new ProjectFrame(false);
         try
         {
            if(volumeProcessor!=null) 
               volumeProcessor.accept(null);
         }
         catch(Exception ex) 
         { 
            throw ex;
         }
         AppContext2.getInstance().register(pf);

         return pf;
      }
      catch(Exception ex) 
      { 
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Builds one data set per table row. The name comes from column strings[20] and the file path
    * from column strings[19]. Format, unit, comment, active flag and spacing come from the dialog
    * and are shared by all rows. Afterwards the project is chosen through openProject's dialog,
    * because a null path is passed.
    */
   protected static JFrame importMultiple(ValueConsumer volumeProcessor)
   {
      int f = StartupDialog.flag;

      try
      {
         TraceImportDialog tri = new TraceImportDialog();
         if(!tri.accepted) return null;
         
         DataTable2 dt = tri.getTable();
         int se0 = dt.columnIndex(StartupLauncher.strings[20]);
         int co0 = dt.columnIndex(StartupLauncher.strings[19]);

         Message msg = new Message();

         for(int i=0; i<dt.getRowCount(); i++)
         {
            String surveyName = dt.getText(i, se0);
            String surveyPath = dt.getText(i, co0);

            ArrayList<String> files = new ArrayList<String>();
            files.add(surveyPath);

            SeismicDataSet item = new SeismicDataSet();
            item.attributes.put(StartupLauncher.strings[14], AppContext2.dataDir());
            item.attributes.put(StartupLauncher.strings[9], surveyName);
            item.attributes.put(StartupLauncher.strings[6], tri.getFormat().Code);
            item.attributes.put(StartupLauncher.strings[12], tri.getUnit().getName());
            item.attributes.put(StartupLauncher.strings[16], tri.getComment());
            item.attributes.put(StartupLauncher.strings[8], files); 

            item.enabled = tri.isActive();
            item.spacing = tri.getSpacing();
            item.locked = false;
            item.minValue = 100f;
            item.maxValue = 100f;
            item.hidden = false;
            item.rangeMin = 1111f;
            item.rangeMax = 1111f;

            // Every row's item goes through setContent on the single Message, which is written
            // once after the loop. With zero rows, setContent is never called before the write.
            msg.setContent(item); 

            if(f!=0L) 
               break;
         }

         new ProjectWriter(msg);
         return openProject(null, volumeProcessor);
      }
      catch(Exception ex) 
      { 
         ex.printStackTrace();
         return null;
      }
   }

    /**
     * The wizard shows four pages when expert is true: header, settings, item list and profile
     * run. Otherwise it shows ten pages, which add file selection, a control panel, two parameter
     * panels and three coordinate pages keyed by strings[23], strings[28] and strings[27]. Every
     * page shares the one AppSession, which holds the values copied out after confirmation.
     */
    protected static JFrame importSegy(boolean expert, ValueConsumer volumeProcessor)
    {
       int f = StartupDialog.flag;

       try
       {
          AppSession mi = new AppSession();

          ArrayList<PageEntry> pages = new ArrayList<PageEntry>();

          pageSetup:
          {
             if(expert)
             {
                ItemListPanel2 fp = new ItemListPanel2(mi);
                SegyHeaderPage sp = new SegyHeaderPage(mi);
                ProfileRunPanel pr = new ProfileRunPanel(mi);
                SettingsPanel3 svm = new SettingsPanel3(mi);

                pages.add(new PageEntry(sp, StartupLauncher.strings[18], StartupLauncher.strings[10] ));
                pages.add(new PageEntry(svm, StartupLauncher.strings[35], StartupLauncher.strings[33] ));
                pages.add(new PageEntry(fp, StartupLauncher.strings[17], StartupLauncher.strings[7] ));
                pages.add(new PageEntry(pr, StartupLauncher.strings[13], StartupLauncher.strings[15] ));

                // With a flag of 0 the labeled break skips the ten-page setup. With a nonzero
                // flag, expert mode appends those ten pages after the first four.
                if(f==0L) 
                   break pageSetup;
             }

             ItemListPanel2 fp = new ItemListPanel2(mi);
             SegyHeaderPage sp = new SegyHeaderPage(mi);
             FileSelectionPanel fsp = new FileSelectionPanel(mi);
             SettingsPanel3 svm = new SettingsPanel3(mi);

             ParameterPanel3 xig = new ParameterPanel3(StartupLauncher.strings[23], mi);
             CoordinatePage fsd = new CoordinatePage(StartupLauncher.strings[23], mi);

             ParameterPanel3 xl = new ParameterPanel3(StartupLauncher.strings[28], mi);
             CoordinatePage sd = new CoordinatePage(StartupLauncher.strings[28], mi);

             CoordinatePage cd = new CoordinatePage(StartupLauncher.strings[27], mi);
             ControlPanel hdp = new ControlPanel(mi);

             pages.add(new PageEntry(sp, StartupLauncher.strings[18], StartupLauncher.strings[10] ));
             pages.add(new PageEntry(svm, StartupLauncher.strings[35], StartupLauncher.strings[33] ));
             pages.add(new PageEntry(fp, StartupLauncher.strings[17], StartupLauncher.strings[7] ));
             pages.add(new PageEntry(fsp, StartupLauncher.strings[13], StartupLauncher.strings[15] ));
             pages.add(new PageEntry(hdp, StartupLauncher.strings[29], StartupLauncher.strings[37] ));
             pages.add(new PageEntry(xig, StartupLauncher.strings[22], StartupLauncher.strings[36] ));
             pages.add(new PageEntry(fsd, StartupLauncher.strings[32], StartupLauncher.strings[31] ));
             pages.add(new PageEntry(xl, StartupLauncher.strings[21], StartupLauncher.strings[30] ));
             pages.add(new PageEntry(sd, StartupLauncher.strings[26], StartupLauncher.strings[24] ));
             pages.add(new PageEntry(cd, StartupLauncher.strings[25], StartupLauncher.strings[34] ));
          }

          WizardDialog wd = new WizardDialog(pages, StartupLauncher.strings[11],1000,800);
          wd.show();
          if(!wd.confirmed) return null;

          // mode is committed before its value is read into the attributes below.
          mi.mode.commit();

          SeismicDataSet sli = new SeismicDataSet();
          sli.attributes.put(StartupLauncher.strings[14], AppContext2.dataDir());
          sli.attributes.put(StartupLauncher.strings[9], mi.name);
          sli.attributes.put(StartupLauncher.strings[6], mi.path);
          sli.attributes.put(StartupLauncher.strings[12], mi.type);
          sli.attributes.put(StartupLauncher.strings[16], mi.mode.getValue());
          sli.attributes.put(StartupLauncher.strings[8], mi.files);

          sli.x0 = mi.x0;
          sli.y0 = mi.y0;
          sli.enabled = mi.enabled;
          sli.spacing = mi.spacing;
          sli.offset = mi.offset;
          sli.tag = mi.tag;
          sli.label = mi.label;
          sli.style = mi.style;
          sli.locked = mi.locked;
          sli.minValue = mi.minValue;
          sli.maxValue = mi.maxValue;
          sli.hidden = mi.hidden;
          sli.rangeMin = mi.rangeMin;
          sli.rangeMax = mi.rangeMax;
          sli.unitCode = mi.unitCode;
          sli.gain = mi.gain;
          sli.bias = mi.bias;
          sli.weight = mi.weight;
          sli.columns = mi.schema;

          Message msg = new Message();
          msg.setContent(sli);

          // Unlike the other routines, this writer also receives the session name. openProject
          // then gets that same name, so no project dialog appears.
          new ProjectWriter(msg, mi.name);
          return openProject(mi.name, volumeProcessor);
       }
       catch(Exception ex) 
       { 
          ex.printStackTrace();
          return null;
       }
    }

   /**
    * Same flow as importSegy with a fixed three-page wizard. The resulting MarineDataSet receives
    * only the schema and the six attributes, not the numeric fields.
    */
   protected static JFrame importMarine2D(ValueConsumer volumeProcessor)
   {
      try
      {
         AppSession mi = new AppSession();

         ArrayList<PageEntry> pages = new ArrayList<PageEntry>();

         ItemListPanel2 fp = new ItemListPanel2(mi);
         SegyHeaderPage sp = new SegyHeaderPage(mi);
         ProfileRunPanel pr = new ProfileRunPanel(mi);

         pages.add(new PageEntry(sp, StartupLauncher.strings[18], StartupLauncher.strings[10] ));
         pages.add(new PageEntry(fp, StartupLauncher.strings[17], StartupLauncher.strings[7] ));
         pages.add(new PageEntry(pr, StartupLauncher.strings[13], StartupLauncher.strings[15] ));

         WizardDialog wd = new WizardDialog(pages, StartupLauncher.strings[11],1000,800);
         wd.show();
         if(!wd.confirmed) return null;

         mi.mode.commit();

         MarineDataSet sli = new MarineDataSet();
         sli.columns = mi.schema;
         sli.attributes.put(StartupLauncher.strings[14], AppContext2.dataDir());
         sli.attributes.put(StartupLauncher.strings[9], mi.name);
         sli.attributes.put(StartupLauncher.strings[6], mi.path);
         sli.attributes.put(StartupLauncher.strings[12], mi.type);
         sli.attributes.put(StartupLauncher.strings[16], mi.mode.getValue());
         sli.attributes.put(StartupLauncher.strings[8], mi.files);

         Message msg = new Message();
         msg.setContent(sli);

         new ProjectWriter(msg);
         return openProject(mi.name, volumeProcessor);
      }
      catch(Exception ex) 
      { 
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * With a null path, a ProjectOpenDialog asks for the project, and cancelling ends the JVM.
    * Otherwise createNew is taken from the dialog and the path is read from AppContext2's values
    * under strings[9]. A given path skips the dialog and keeps createNew false.
    */
   public static JFrame openProject(String projectPath, ValueConsumer volumeProcessor)
   {
      try
      {
         boolean createNew = false;
         if(projectPath==null)
         {
            ProjectOpenDialog po = new ProjectOpenDialog(false);
            boolean cancelled = false;
            try
            {
               if(!po.accepted)
                  cancelled = true;
            }
            catch(Exception ex) 
            { 
               throw ex;
            }
            if(cancelled) System.exit(0);

            createNew = po.createNew;
            projectPath = (String)AppContext2.getInstance().values.get(StartupLauncher.strings[9]);
         }

         // The path must be set on AppContext3 before ProjectFrame is constructed. The consumer
         // sees the frame before it is registered.
         AppContext3.getInstance().setProjectPath(projectPath);

         ProjectFrame pf = new ProjectFrame(createNew);
         try
         {
            if(volumeProcessor!=null)
               volumeProcessor.accept(pf);
         }
         catch(Exception ex) 
         { 
            throw ex;
         }
         AppContext2.getInstance().register(pf);
         return pf;
      }
      catch(Exception ex) 
      { 
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * The shared table of 43 texts, indexed throughout this class for both messages and attribute
    * keys.
    */
   private static final String[] strings;

   static {
      String[] encoded = {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", ""
      };

      String[] decoded = new String[43];
      // Each stored entry passes through decode. Both arrays hold 43 entries, so every slot is
      // filled.
      for(int i=0; i<encoded.length; i++)
         decoded[i] = decode(encoded[i]);
      strings = decoded;
   }

   // reverses the XOR scrambling of the stored text, cycling through a five-value key
   private static String decode(String text)
   {
      // The key is chosen by position modulo 5, so index 6 uses key 80, and index 2 and index 3
      // both use 33. XOR with the same key is its own inverse, so running decode twice returns the
      // input. The result is interned, so equal decoded texts share one instance.
      char[] chars = text.toCharArray();
      for(int i=0; i<chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
            case 0:
               key = 24;
               break;
            case 1:
               key = 80;
               break;
            case 2:
               key = 33;
               break;
            case 3:
               key = 33;
               break;
            default:
               key = 101;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}

/*
 * A data-source plugin with no input that reads a shared table from the application context in
 * chunks chosen by a persisted mode (Sequential, Shot, Receiver or Bin) and hands each chunk out
 * as its output. start() loads the mode from settings and sets up a cursor for that mode, and each
 * step() then fills the reused outputBuffer with the next chunk until the cursor runs past its
 * end. The settings panel and refresh() write the chosen mode and the read-only option back to
 * settings, and start() reads them again on its next run. The single port exposes whatever table
 * process() last stored.
 */
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SequenceReader extends PluginBase
   implements ItemListener
{
    /**
     * Nineteen text constants built by the static block at the end of the class; every text this
     * class shows or uses as a key is taken from here by index.
     */
    private static final String[] strings;
   /// Data table to be processed.
   protected DataTable target = null;
   /// Read mode.
   protected DataFields mode = DataFields.Sequential;
   /// Number of rows output so far.
   protected long doneCount = 0;
   /**
    * Refilled on every step, so getOutput() always returns this same object and its contents are
    * replaced by the next step.
    */
   protected long[] indexBuffer = new long[1000];
   protected DataTable outputBuffer = new DataTable();
   protected boolean enabled = false;

   /**
    * Start as opposite extremes so that the first row scanned sets both bounds; if no row is seen
    * they stay crossed and the range checks return false.
    */
   protected int minValue = Integer.MAX_VALUE;
   protected int maxValue = Integer.MIN_VALUE;
   protected int startValue;

   /**
    * Bounds of the bin grid, set by computeBinRange; cursorX and cursorY walk the grid row by row
    * between them.
    */
   protected int minX = Integer.MAX_VALUE;
   protected int maxX = Integer.MIN_VALUE;
   protected int minY = Integer.MAX_VALUE;
   protected int maxY = Integer.MIN_VALUE;
   protected int cursorX, cursorY;
   protected AppContext3 context;
   protected DataTable2 table;
   /**
    * Row count of the context table taken at start(); it is both the end of the Sequential read
    * and the denominator of getProgress().
    */
   protected long totalLength = 0;
   protected int shotIndex = -1;
   protected long sequencePosition;

   protected boolean rangeEnabled = false;
   protected double rangeMin = 0.0;
   protected double rangeMax = 100000.0;

   protected BasePanel panel = null;
   protected JComboBox<String> modeBox;
   protected JLabel statusLabel;
   protected JCheckBox optionCheck;

   public SequenceReader()
   {
      try
      {
         title = strings[13];
         group = strings[15];
         description = strings[14];
         requiresInput = false;
         providesOutput = true;
         interactive = true;
      }
      catch( Exception e)
      {
         ErrorLog.log( e);
      }
   }

   @Override
   public String getTitle()
   {
      return strings[16];
   }

   /**
    * The range is only stored here; step() applies it to each chunk after reading while
    * rangeEnabled is true.
    */
   public void setRange( boolean enabled, double min, double max)
   {
      rangeEnabled = enabled;
      rangeMax = max;
      rangeMin = min;
   }

   /**
    * Only the stored setting changes; the mode field is reloaded from settings when start() runs
    * next.
    */
   public void setMode( DataFields newMode)
   {
      try
      {
         Settings3.put( strings[0], newMode.name());
      } catch (Exception e)
      {
         ErrorLog.log( e);
      } // end try ... catch
   }

   /**
    * Scans one column of the context table for its smallest and largest int and sets startValue to
    * the minimum, so step() reads groups minValue..maxValue inclusive; returns false for an empty
    * table or on error.
    */
   protected boolean computeShotRange()
   {
boolean b=SequenceReader.debug;
      try
      {
         minValue = Integer.MAX_VALUE;
         maxValue = Integer.MIN_VALUE;
         DataTable2 data = context.getDataStore().getTable();
         int cid = data.columnIndex( strings[ 10]);

         for( long i = 0; i < data.getRowCount(); ++i)
         {
            int value = data.getInt( i, cid);
            maxValue = Math.max( maxValue, value);
            minValue = Math.min( minValue, value);
            if( b)
	    {
	       break;
	    }
         } // end for

         startValue = minValue;
	 return minValue <= maxValue;
      } catch( Exception e)
      {
         ErrorLog.log( e);
      } // end try ... catch
      return false;
   }

   /**
    * Scans two columns for their int bounds and puts the cursor at the lower corner (minX, minY);
    * returns false when no row was seen or an error occurred.
    */
   protected boolean computeBinRange()
   {
boolean b=SequenceReader.debug;
      try
      {
         minX = Integer.MAX_VALUE;
         maxX = Integer.MIN_VALUE;
         minY = Integer.MAX_VALUE;
         maxY = Integer.MIN_VALUE;
         DataTable2 data = context.getDataStore().getTable();
         int xid = data.columnIndex( strings[ 1]);
         int yid = data.columnIndex( strings[ 2]);

         for( long i = 0; i < data.getRowCount(); ++i)
         {
            int x = data.getInt( i, xid);
            int y = data.getInt( i, yid);
            maxX = Math.max( maxX, x);
            minX = Math.min( minX, x);
            maxY = Math.max( maxY, y);
            minY = Math.min( minY, y);
            if( b)
	    {
	       break;
	    }
         } // end for

         cursorX = minX;
         cursorY = minY;
	 return minX <= maxX;
      } catch( Exception e)
      {
         ErrorLog.log( e);
      } // end try ... catch
      return false;
   }

   /**
    * Must succeed before step() is called, since it sets context, table and the cursor step()
    * reads from. The return value tells whether there is anything to read.
    */
   @Override
   public boolean start()
   {
      try
      {
         context = AppContext3.getInstance();
         if( context.isReady() == false)
         {
            return false;
         } // end if

         table = context.getDataStore().getTable();
         totalLength = table.getRowCount();
         doneCount = 0;
         String s = Settings3.get( strings[0], DataFields.Sequential.name());
         try
         {
            // An unknown or damaged setting falls back to Sequential rather than failing the
            // start.
            mode = DataFields.valueOf( s);
         } catch( Exception e)
         {
            mode = DataFields.Sequential;
            e.printStackTrace();
         } // end try ... catch
         // In Bin mode the scan depends on the context: a binned context uses the two-column grid,
         // otherwise groups from the single-column scan are read one value at a time.
         if( mode == DataFields.Bin)
         {
            if( context.isBinned())
            {
               return computeBinRange();
            } // end if
            return computeShotRange();
         } // end if

         if( mode == DataFields.Shot)
         {
            shotIndex = 0;
            return shotIndex < context.getShotTable().getRowCount();
         } // end if

         // Receiver mode has no branch, so start() returns false for it.
         if( mode == DataFields.Sequential)
         {
            sequencePosition = 0;
            return sequencePosition < totalLength;
         } // end if
      } catch( Exception e)
      {
         ErrorLog.log( e);
      } // end try ... catch
      return false;
   }

   /**
    * Each call reads the next chunk for the current mode into outputBuffer and returns true, or
    * false once the cursor is exhausted, the mode has no reader, or an error occurs.
    */
   @Override
   public boolean step()
   {
boolean b=SequenceReader.debug;
      try
      {
         // The read-only flag from settings applies only during the read; the finally block clears
         // it on every exit path.
         boolean ro = Settings3.get( strings[8], false);
         context.setReadOnly( ro);
         outputBuffer.reset( false);

         read:
         {
            if( mode == DataFields.Shot)
            {
               if( shotIndex >= context.getShotTable().getRowCount())
               {
                  return false;
               } // end if

               int sid = context.getShotTable().columnIndex( strings[7]);
               int sx = context.getShotTable().getInt( shotIndex, sid);
               // Reads one shot per step, identified by the id in the shot table's row at
               // shotIndex.
               context.readShot( outputBuffer, sx, true);
               shotIndex++;
	       if( !b)
	       {
	          break read;
	       }
            } // end if

            if( mode == DataFields.Sequential)
            {
               if( sequencePosition >= totalLength)
               {
                  return false;
               } // end if

               // Sequential mode reads fixed blocks of 1000 traces: for 2500 rows the steps start
               // at 0, 1000 and 2000, and the fourth step sees 3000 >= 2500 and stops.
               context.readTraces( outputBuffer, sequencePosition, 1000, true);
               sequencePosition += 1000;
	       if( !b)
	       {
	          break read;
	       }
            } // end if

            if( mode == DataFields.Bin)
            {
               if( context.isBinned())
               {
                  // The cursor wraps to the next row after passing maxX. With x in 1..2 and y
                  // fixed at 1, the bins read are (1,1) and (2,1); then x wraps to 1, y becomes 2
                  // > 1, and the step returns false.
                  if( cursorX > maxX)
                  {
                     cursorX = minX;
                     cursorY++;
                  } // end if

                  if( cursorY > maxY)
                  {
                     return false;
                  } // end if

                  context.readBin( outputBuffer, cursorX, cursorY, 0, true);
                  cursorX++;
               } // end if
	       else
               {
                  if( startValue > maxValue)
                  {
                     return false;
                  } // end if

                  context.readGroup( outputBuffer, startValue, 0, true);
                  startValue++;
               } // end else

               // Each bin or group chunk is sorted by two keys before it is returned.
               outputBuffer.sortBy( 0, strings[6], strings[9]);
	       if( !b)
	       {
	          break read;
	       }
            } // end if

            // nothing was read for this mode
            context.setReadOnly( false);
            return false;
         } // end read

         context.setReadOnly( false);
         // Counts the traces actually read, before limitRange trims them, so traces removed by the
         // range still count as done.
         doneCount += outputBuffer.getTraceCount();
         errorMessage = String.format( strings[5], doneCount, totalLength);
         if( rangeEnabled)
         {
            outputBuffer.limitRange( strings[6], strings[9], rangeMin, rangeMax);
         } // end if

         return true;
      } catch( Exception e)
      {
         ErrorLog.log( e);
      } finally
      {
         context.setReadOnly( false);
      } // end try ... catch ... finally
      return false;
   }

   public long getTotalCount()
   {
      return totalLength;
   }

   public long getDoneCount()
   {
      return doneCount;
   }

   /**
    * Percentage of traces counted so far against the table's row count: 250 of 1000 gives 25.0. An
    * empty table gives 0.0 instead of dividing by zero.
    */
   @Override
   public double getProgress()
   {
      if( totalLength > 0)
      {
         return 100.0*doneCount/totalLength;
      } // end if

      return 0.0;
   }

   @Override
   public DataTable getOutput()
   {
      return outputBuffer;
   }

   /**
    * Persists the panel's mode and checkbox, takes the mode at once, and shows a red warning for
    * Receiver or Bin; it does nothing until the panel exists.
    */
   @Override
   public void refresh()
   {
      try
      {
         if( panel == null)
         {
            return;
         } // end if

         String s = (String)modeBox.getSelectedItem();
         try
         {
            // The mode is saved before valueOf parses it, so an invalid choice is still stored and
            // the failure is only logged.
            Settings3.put( strings[0], s);
            Settings3.put( strings[8], optionCheck.isSelected());
            mode = DataFields.valueOf( s);
            statusLabel.setText( " ");
            if( mode == DataFields.Receiver)
            {
               statusLabel.setText( strings[18]);
               statusLabel.setForeground( Color.red);
            } // end if
         } catch (Exception e)
         {
            throw e;
         } // end try ... catch

         try
         {
            // The Bin message is set after the label was cleared, so it is the text left showing
            // for Bin mode.
            if( mode == DataFields.Bin)
            {
               statusLabel.setText( strings[17]);
               statusLabel.setForeground( Color.red);
            } // end if
         } catch (Exception e)
         {
            throw e;
         } // end try ... catch
      } catch( Exception e)
      {
         ErrorLog.log( e);
      } // end try ... catch
   } // end assignMode

   @Override
   public boolean hasSettings()
   {
      return true;
   }

   /**
    * Builds the panel on the first call only and returns the same panel afterwards.
    */
   @Override
   public JComponent createPanel() throws Exception
   {
      try
      {
         if( panel == null)
         {
            panel = BasePanel.create( 3, null);
            BasePanel sub = panel.addPanel( 3, strings[12], 0);

            modeBox = new JComboBox<String>();
            modeBox.addItem( DataFields.Sequential.name());
            modeBox.addItem( DataFields.Shot.name());
            modeBox.addItem( DataFields.Receiver.name());
            modeBox.addItem( DataFields.Bin.name());
            sub.addComponent( modeBox, 0);

            String s = Settings3.get( strings[0], DataFields.Sequential.name());
            try
            {
               // The combo index is taken from the enum ordinal, so the right item is selected
               // only if DataFields declares these four constants first and in the order they are
               // added above.
               int i = DataFields.valueOf( s).ordinal();
               modeBox.setSelectedIndex( i);
            } catch( Exception e)
            {
               modeBox.setSelectedIndex( 0);
            } // end try ... catch
            // The listener is attached after the initial selection, so setting it does not fire
            // refresh(); refresh() is called once explicitly at the end instead.
            modeBox.addItemListener( this);

            statusLabel = new JLabel( "");
            sub.addComponent( statusLabel, 10);

            optionCheck = new JCheckBox( strings[ 11]);
            boolean b = Settings3.get( strings[ 8], false);
            optionCheck.setSelected( b);
            panel.addComponent( optionCheck, 0);
            panel.addGap( 10);
            refresh();
         } // end if

         return panel;
      } catch( Exception e)
      {
         ErrorLog.log( e);
         throw e;
      } // end try ... catch
   } // end guiModule

   @Override
   public void itemStateChanged( ItemEvent e)
   {
      try
      {
         refresh();
      } catch( Exception ex)
      {
         ErrorLog.log( ex);
      } // end try ... catch
   }

   /**
    * Only stores the given table as the one exposed on port 0.
    */
   protected void process( DataTable table) throws Exception
   {
      try
      {
         target = table;
      } catch( Exception e)
      {
         ErrorLog.log( e);
         succeeded = false;
         errorMessage = e.getMessage();
      } // end try ... catch
   } // end connect

   public int portCount()
   {
      return 1;
   }

   /**
    * Port 0 counts as enabled once process() has stored a table; any other port is disabled.
    */
   public boolean portEnabled( int port) throws Exception
   {
      try
      {
         switch( port)
         {
            case 0:
               return( target != null);
         } // end switch
      } catch( Exception e)
      {
         throw e;
      } // end try ... catch

      return false;
   } // end portEnabled

   public String portName( int port) throws Exception
   {
      try
      {
         if( port == 0)
         {
            return strings[4];
         } // end if

      } catch( Exception e)
      {
         throw e;
      } // end try ... catch

      // Any port other than 0 gets the second name.
      return strings[3];
   } // end portName

   @Override
   public DataTable getData( int port) throws Exception
   {
      try
      {
         if( port == 0)
         {
            return target;
         } // end if

      } catch( Exception e)
      {
         throw e;
      } // end try ... catch

      return null;
   } // end portValue

   public static boolean debug;


    /**
     * Fills strings once at class load, before any constructor can read it.
     */
    static
    {
       String[] encoded = {
          "", "", "", "", "", "", "", "", "", "",
          "", "", "", "", "", "", "", "", ""
       };
       String[] decoded = new String[ 19];
       for( int n = 0; n < 19; ++n)
       {
          char[] cs = encoded[ n].toCharArray();
          int j = 0;
          // each character is XORed with a repeating five-value key
          while (j < cs.length)
          {
             int key;
             switch( j % 5)
             {
                case 0:
                   key = 5;
                   break;
                case 1:
                   key = 44;
                   break;
                case 2:
                   key = 85;
                   break;
                case 3:
                   key = 82;
                   break;
                default:
                   key = 43;
                   break;
             } // end switch
             cs[ j] = (char)( cs[ j] ^ key);
             ++j;
          }
          // Interning makes equal decoded texts share one String instance.
          decoded[ n] = new String( cs).intern();
       } // end for
       // The array is published only after all 19 entries are built, so indices 0 to 18 used by
       // the instance code always exist.
       strings = decoded;
    }
}

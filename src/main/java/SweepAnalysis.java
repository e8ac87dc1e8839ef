/*
 * Generates a synthetic table of traces for a plugin host. start copies the panel fields into
 * Settings3 through refresh, then builds two grids of SampleRecords at 50-unit spacing: sweep
 * points from 0 and evaluation points from 25. Each point carries a tapered y, a weight and a
 * value. Each step call takes the next evaluation point, resets the session table and its columns,
 * and adds one trace for each sweep point within range, filled with summed damped-cosine pulses.
 * getOutput returns that session, and getProgress reports the share of evaluation points done.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SweepAnalysis extends PluginBase
{
    /**
     * Set by process and returned by getData(0). hasModel(0) becomes true once it is non-null.
     */
    protected DataTable model=null;

    /**
     * Both lists are refilled by start. evalPoints drives step and getProgress, while every
     * sweepPoints entry is tested against each evaluation point.
     */
    protected ArrayList<SampleRecord> sweepPoints=new ArrayList<SampleRecord>();
    protected ArrayList<SampleRecord> evalPoints=new ArrayList<SampleRecord>();
    /**
     * Index of the next evaluation point step will handle. start resets it to 0.
     */
    protected int progress=0;

    /**
     * Reset and refilled by every successful step, and handed out by getOutput.
     */
    protected DataTable session=new DataTable();

    // UI
    protected BasePanel panel=null;
    /**
     * Created only in createPanel. Until then refresh returns early, so the settings keep whatever
     * values they already held.
     */
    protected JTextField stepField;
    protected JTextField cutoffField;
    protected JTextField bandwidthField;
    protected JTextField rangeField;
    protected JTextField velocityField;
    protected JTextField maxDistanceField;
    protected JTextField lowFreqField;
    protected JTextField highFreqField;
    
    /**
     * Five of each, paired by index. Their length also sets how many offset pulses step sums, so
     * step needs createPanel to have run. Otherwise step logs the exception and returns false.
     */
    protected JTextField[] offsetFields;
    protected JTextField[] spanFields;

    /**
     * Texts are looked up by index for the title, labels, initial field texts and settings keys.
     * They are filled once by the static block.
     */
    private static final String[] STRINGS;

    /**
     * Runs once at class load and stores the decoded form of each entry at the same index.
     */
    static
    {
        String[] encoded=new String[] {
            "","","","","","","","","","",
            "","","","","","","","","","",
            "","","","","","","","","","",
            "","","","","","","","","","",
            "",""
        };
        STRINGS=new String[encoded.length];
        for (int n=0;n<encoded.length;n++)
        {
            STRINGS[n]=decode(encoded[n]);
        }
    }

    // reverses the per-character xor applied to the stored texts
    private static String decode(String text)
    {
        char[] chars=text.toCharArray();
        for (int i=0;i<chars.length;i++)
        {
            int key;
            // The key cycles with period five, so character 5 uses the same key as character 0.
            // Because xor undoes itself, applying decode twice returns the input.
            switch (i%5)
            {
                case 0 :
                    key=43;
                    break;
                case 1 :
                    key=25;
                    break;
                case 2 :
                    key=78;
                    break;
                case 3 :
                    key=42;
                    break;
                default :
                    key=85;
                    break;
            }
            chars[i]=(char) (chars[i]^key);
        }
        // Interning makes equal decoded texts share one instance.
        return(new String(chars).intern());
    }
    
    /**
     * Sets the plugin metadata inherited from PluginBase. The flags mark it non-interactive,
     * non-batch and configurable.
     */
    public SweepAnalysis()
    {
        
        try
        {
            title=STRINGS[21];
            description=STRINGS[20];
            category=STRINGS[19];
            interactive=false;
            batch=false;
            configurable=true;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle()
    {
        return(STRINGS[18]);
    }

    /**
     * Trapezoid profile. It returns lowValue below 5000, rises linearly to midValue at 6000, stays
     * flat up to 6000+highD, and falls back over the next 1000. Example with low 1000, mid 1300,
     * highD 8000: x=5500 gives 1000+300*500/1000=1150, and x=14500 (c=14000, d=15000) gives
     * 1300-300*500/1000=1150.
     */
    public double tapered(double x,double lowValue,double midValue,double highD)
    {
        try
        {
            double a=5000.0;
            double b=6000.0;
            double c=b+highD;
            double d=c+1000.0;
            
            // A point on a boundary takes the first matching branch. At x=b both branches give
            // midValue, so the order does not change the result.
            if ((x>=a) && (x<=b))
            {
                return(lowValue+(midValue-lowValue)*(x-a)/(b-a));
            }
            else if ((x>=c) && (x<=d))
            {
                return(midValue+(lowValue-midValue)*(x-c)/(d-c));
            }
            else if ((x>=b) && (x<=c))
            {
                return(midValue);
            }

            return(lowValue);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return(1e3);
        }
    }

    
    /**
     * Returns 1000*b/a. For example, a=1000 and b=50 give 50. With double division, a=0 yields
     * infinity rather than an exception.
     */
    public double computeRatio(double a,double b)
    {
        return(1e3*b/a);
    }
    
    @Override
    public boolean start()
    {
        // shared loop state: when set, each loop ends after one pass
        int flow=SampleRecord.flowState;
        try
        {
            // Read UI
            refresh();
            
            // Reset
            sweepPoints.clear();
            evalPoints.clear();
            progress=0;

            // Step 1, compute sweep points
            double maxFreq=Settings3.get(STRINGS[15],20000);
            double mb=Settings3.get(STRINGS[16],50);
            double peakVal=Settings3.get(STRINGS[17],1300);
            double lowD=Settings3.get(STRINGS[13],1000);
            double highD=Settings3.get(STRINGS[14],8000);
            
            // Velocity is raised to at least peakVal+200 and written back. This keeps
            // velocity*velocity-y*y positive wherever y is at most peakVal; for example, peakVal
            // 1300 forces at least 1500.
            double velocity=Math.max(Settings3.get(STRINGS[0],2000),peakVal+200);
            Settings3.put(STRINGS[0],velocity);
            
            // Both lists number their points from 1000 in creation order, so matching indices mean
            // matching positions, not matching x.
            int index=1000;
            // x runs from 0 to maxFreq inclusive. For maxFreq 20000 this gives 401 sweep points,
            // and the evaluation loop (25 to 19975) gives 400.
            for (double x=0;x<=maxFreq;x+=50)
            {
                SampleRecord sp=new SampleRecord(this);
                sp.index=index++;
                sp.x=x;
                sp.y=tapered(x,lowD,peakVal,highD);
                // Example with mb 50 and y 1000: weight is 1000*50/1000=50, and with velocity 2000
                // value is 50*sqrt(4e6-1e6)/(2000*1000), about 0.0433.
                sp.weight=computeRatio(sp.y,mb);
                sp.value=mb*Math.sqrt(velocity*velocity-sp.y*sp.y)/(velocity*sp.y);
                sweepPoints.add(sp);
                if (flow!=0) break;
            }
        
            // Step 2, compute evaluation points
            index=1000;
            for (double x=25;x<=maxFreq;x+=50)
            {
                SampleRecord sp=new SampleRecord(this);
                sp.index=index++;
                sp.x=x;
                sp.y=tapered(x,lowD,peakVal,highD);
                sp.weight=computeRatio(sp.y,mb);
                sp.value=mb*Math.sqrt(velocity*velocity-sp.y*sp.y)/(velocity*sp.y);
                evalPoints.add(sp);
                if (flow!=0) break;
            }
        
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }    
        // Returns true even after a logged exception, leaving whatever points were built.
        return(true);
    }
    
    
    @Override
    public boolean step()
    {
        int flow=SampleRecord.flowState;
        try
        {
            // Handles one evaluation point per call and returns false once all are done, so the
            // host can call step until false.
            if (progress<evalPoints.size())
            {
                // Integer division picks the midpoint, e.g. entry 200 of 400.
                if (progress==evalPoints.size()/2) System.out.println(STRINGS[9]);
                
                // Sweep points whose x differs from the evaluation point by more than maxRange get
                // no trace.
                double maxRange=Settings3.get(STRINGS[1],3000);
                double scaleFactor=Settings3.get(STRINGS[4],3000);
                
                SampleRecord ev=evalPoints.get(progress);
                
                // The session is reset and its columns are added again on every call. The returned
                // column indices are used only for this call's traces.
                session.reset(false);
                
                // The first argument groups the columns: STRINGS[6] for evaluation-point fields
                // and STRINGS[7] for sweep-point fields, which share the field names.
                int colEvent=session.getColumns().addColumn(STRINGS[12],STRINGS[2],ColumnType.Int);
                int colEvItem=session.getColumns().addColumn(STRINGS[6],STRINGS[5],ColumnType.Int);
                int colEvX=session.getColumns().addColumn(STRINGS[6],STRINGS[11],ColumnType.Double);
                int colEvY=session.getColumns().addColumn(STRINGS[6],STRINGS[8],ColumnType.Double);
                int colEvWeight=session.getColumns().addColumn(STRINGS[6],STRINGS[3],ColumnType.Double);
                int colSpItem=session.getColumns().addColumn(STRINGS[7],STRINGS[5],ColumnType.Int);
                int colSpX=session.getColumns().addColumn(STRINGS[7],STRINGS[11],ColumnType.Double);
                int colSpY=session.getColumns().addColumn(STRINGS[7],STRINGS[8],ColumnType.Double);
                int colSpWeight=session.getColumns().addColumn(STRINGS[7],STRINGS[3],ColumnType.Double);

                double[] syntheticY=new double[offsetFields.length];
                double[] syntheticZ=new double[offsetFields.length];
                for (int i=0;i<offsetFields.length;i++)
                {
                    // Keys are the base key plus the offset index, matching those written in
                    // refresh.
                    syntheticY[i]=Settings3.get(STRINGS[4]+Integer.toString(i),500+i*200);
                    syntheticZ[i]=Settings3.get(STRINGS[10]+Integer.toString(i),2000+i*200);
                    if (flow!=0) break;
                }
                
                // Samples are dx=4 apart, so sampleCount is scaleFactor/4; 3000 gives 750 samples.
                // yp is reused for every trace and zeroed before each one.
                float dx=4;
                int sampleCount=(int) (scaleFactor/dx);
                float[] yp=new float[sampleCount];
                
                double maxDistance=Settings3.get(STRINGS[0],2000);
                
                // test each sweep point
                for (SampleRecord sp : sweepPoints)
                {
                    double diffX=Math.abs(sp.x-ev.x);
                    if (diffX<=maxRange)
                    {
                        Trace trace=session.addTrace();
                        
                        trace.getValues().setInt(colEvent,1);
                        trace.getValues().setInt(colEvItem,ev.index);
                        trace.getValues().set(colEvX,ev.x);
                        // The table stores y 0 and weight 1000 for both points, not the records'
                        // own y and weight.
                        trace.getValues().set(colEvY,0);
                        trace.getValues().set(colEvWeight,1000);

                        trace.getValues().setInt(colSpItem,sp.index);
                        trace.getValues().set(colSpX,sp.x);
                        trace.getValues().set(colSpY,0);
                        trace.getValues().set(colSpWeight,1000);

                        // zero
                        for (int i=0;i<sampleCount;i++)
                        {
                            yp[i]=0;
                            if (flow!=0) break;
                        }

                        // one pulse with random noise per offset
                        for (int offset=0;offset<offsetFields.length;offset++)
                        {
                            // Pulse time is the hypotenuse of a=0.001*syntheticY and
                            // b=diffX/syntheticZ, plus 0.001 times both weights. For example, Y
                            // 500, diffX 1000, Z 2000 and weights 50+50 give sqrt(0.5)+0.1, about
                            // 0.807.
                            double a=0.001f*syntheticY[offset];
                            double b=diffX/syntheticZ[offset];
                            double noiseTime=Math.sqrt(a*a+b*b)+0.001*(ev.weight+sp.weight);

                            for (int i=0;i<sampleCount;i++)
                            {
                                // Sample i sits at time i*0.004. The pulse peaks at 3 where x is 0
                                // and decays by a factor e every 0.012. Noise is uniform within
                                // ±0.25.
                                float x=(float) Math.abs(noiseTime-i*0.001*dx);
                                float y=3*(float) (Math.cos(x/0.007f) * Math.exp(0-x/0.012f));
                                y+=0.5f*(0.5f-(float) Math.random());
                                yp[i]+=y;
                                if (flow!=0) break;
                            }
                            if (flow!=0) break;
                        }

                        // direct pulse
                        double mix1=ev.value+sp.value+diffX/maxDistance;
                        double mix2=diffX/(0.5*(ev.y+sp.y));
                        double mix=Math.min(mix1,mix2);

                        for (int i=0;i<sampleCount;i++)
                        {
                            float x=(float) Math.abs(mix-i*0.001*dx);
                            float y=3*(float) (Math.cos(x/0.007f) * Math.exp(0-x/0.012f));
                            yp[i]+=y;
                            if (flow!=0) break;
                        }
                        
                        // The buffer gets the first sampleCount samples, spaced dx apart, starting
                        // at 0.
                        trace.getBuffer().write(yp,sampleCount);
                        trace.getBuffer().setStep(dx);
                        trace.getBuffer().setStart(0);
                    }
                    if (flow!=0) break;
                }
                
                
                // progress advances only on success. On an exception it stays put and false is
                // returned.
                progress++;
                return(true);
            }
            else
            {
                return(false);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return(false);
        }
        
    }
    
    @Override
    public double getProgress()
    {
        int flow=SampleRecord.flowState;
        // The 0.01 keeps an empty list from dividing by zero and yields 0. For example, 200 of 400
        // gives about 49.999.
        double percent=100*progress/(0.01+(double) evalPoints.size());
        if (RuntimeState.mode!=0)
        {
            flow++;
            SampleRecord.flowState=flow;
        }
        return(percent);
    }        
    
    @Override
    public DataTable getOutput()
    {
        return(session);
    }    
    
    @Override
    public void refresh()
    {
        int flow=SampleRecord.flowState;
        try
        {
            // Without the panel there are no fields to read, so the stored settings stay
            // unchanged.
            if (panel==null) return;
            
            for (int offset=0;offset<offsetFields.length;offset++)
            {
                // Each offset and span pair is stored under its base key plus the index. These are
                // the keys step reads.
                Settings3.put(STRINGS[4]+Integer.toString(offset),FieldParser.parse(offsetFields[offset],500,100,3000));
                Settings3.put(STRINGS[10]+Integer.toString(offset),FieldParser.parse(spanFields[offset],2000,500,100000));
                if (flow!=0) break;
            }
            
            Settings3.put(STRINGS[16],FieldParser.parse(stepField,50,10,200));
            Settings3.put(STRINGS[13],FieldParser.parse(cutoffField,1000,800,3000));
            Settings3.put(STRINGS[17],FieldParser.parse(bandwidthField,1500,1000,4000));
            Settings3.put(STRINGS[14],FieldParser.parse(rangeField,8000,2000,20000));
            Settings3.put(STRINGS[0],FieldParser.parse(velocityField,2000,1000,5000));
            Settings3.put(STRINGS[15],FieldParser.parse(maxDistanceField,40000,10000,100000));
            Settings3.put(STRINGS[1],FieldParser.parse(lowFreqField,3000,500,6000));
            // highFreqField is stored under the same base key, without an index, that step reads
            // as scaleFactor.
            Settings3.put(STRINGS[4],FieldParser.parse(highFreqField,3000,1000,10000));
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
        
    }
    
    @Override
    public boolean hasSettings()
    {
        return(true);
    }    
    
    @Override
    public JComponent createPanel() throws Exception
    {
        int flow=SampleRecord.flowState;
        try
        {
            // The panel is built once and cached; later calls return the same instance.
            if (panel==null)
            {
                panel=BasePanel.create(3,null);
                stepField=new JTextField(STRINGS[27]);
                cutoffField=new JTextField(STRINGS[29]);
                bandwidthField=new JTextField(STRINGS[35]);
                rangeField=new JTextField(STRINGS[30]);
                velocityField=new JTextField(STRINGS[28]);
                maxDistanceField=new JTextField(STRINGS[25]);
                lowFreqField=new JTextField(STRINGS[26]);
                highFreqField=new JTextField(STRINGS[26]);
                
                // Five offset and span rows are created. This length sets the number of pulses in
                // each trace.
                offsetFields=new JTextField[5];
                spanFields=new JTextField[5];
                
                FormGrid grid=panel.addGrid(3,STRINGS[22],0);
                int pval=0;
                grid.addRow(pval++,new JLabel(STRINGS[32]),maxDistanceField);
                grid.addRow(pval++,new JLabel(STRINGS[38]),stepField);
                grid.addRow(pval++,new JLabel(STRINGS[39]),cutoffField);
                grid.addRow(pval++,new JLabel(STRINGS[23]),bandwidthField);
                grid.addRow(pval++,new JLabel(STRINGS[34]),rangeField);
                grid.addRow(pval++,new JLabel(STRINGS[33]),velocityField);
                grid.addRow(pval++,new JLabel(STRINGS[31]),lowFreqField);
                grid.addRow(pval++,new JLabel(STRINGS[24]),highFreqField);
                
                grid=panel.addGrid(3,STRINGS[37],0);
                for (int i=0;i<offsetFields.length;i++)
                {
                    // Initial texts are 500+500*i and 2000+200*i, e.g. 1500 and 2400 for row 2.
                    offsetFields[i]=new JTextField(Integer.toString(500+500*i));
                    spanFields[i]=new JTextField(Integer.toString(2000+200*i));
                    grid.addRow(i,new JLabel(STRINGS[36]),offsetFields[i],spanFields[i]);
                    if (flow!=0) break;
                }
                
                panel.addGap(10);
                // Copies the initial field values into the settings right away, so start sees them
                // even if the user changes nothing.
                refresh();
            }
            
            return(panel);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            // Rethrows after logging, so the host sees the failure.
            throw e;
        }
    }    
  
      /**
       * Index 0 gets one label and every other index the other.
       */
      public String getLabel(int index) throws Exception
      {
          try
          {
              switch (index)
              {
                  case 0 :
                      return(STRINGS[41]);
                      
                  default :
                      return(STRINGS[40]);
              }
          }
          catch (Exception e)
          {
              throw e;
          }
      }

      protected void process(DataTable model) throws Exception
      {
          try
          {
              this.model=model;
          }
          catch (Exception e)
          {
              ErrorLog.log(e);
              // On failure the inherited succeeded flag and errorMessage report the exception.
              succeeded=false;
              errorMessage=e.getMessage();
            }
      }

      /**
       * Matches getData and hasModel, which serve only position 0.
       */
      public int getModelCount()
      {
          return 1;
      } 

      @Override
      public DataTable getData(int position) throws Exception
      {
          try
          {
              // Only position 0 returns the stored model, which may be null; every other position
              // returns null.
              switch (position)
              {
                  case 0 :
                      return(model);
              }
              return(null);
          }
          catch (Exception e)
          {
              throw e;
          }
      }
      
      public boolean hasModel(int index) throws Exception
      {
          try
          {
              switch (index)
              {
                  case 0 :
                      // If model is null, case 0 falls through to return false, as does every
                      // other index.
                      if (model!=null)
                      {
                          return(true);
                      }
              }
              return(false);
          }
          catch (Exception e)
          {
              throw e;
          }
      }
    
}

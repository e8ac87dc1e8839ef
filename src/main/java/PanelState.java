/**
 * Bundles state for the owning profile panel: three empty signal tables, two item lists (the
 * second built with true), the mouse and key overlay, click listeners numbered 1 and 2, and a
 * chooser. lastIndex starts at -9999, and marker and cursor are left null.
 */
public class PanelState
{


  public int lastIndex;


  public DataTable signalA, signalB, signalD;


  public ItemList bufferA, bufferB;


  public MouseKeyState mouseState;


  public MouseClickListener filterA;


  public Chooser scaleState;


  public MouseClickListener filterB;


  public Config2 marker;


  public Host cursor;


  final BasicPickWidget_MultipleProfilePanel owner;


  protected PanelState(BasicPickWidget_MultipleProfilePanel owner)
  {
    boolean key = Flags2.counting, key2 = key;
    this.owner = owner;

    lastIndex = -9999;

    this.signalA = new DataTable();

    this.signalB = new DataTable();

    this.signalD = new DataTable();

    this.bufferA = new ItemList();


    this.bufferB = new ItemList(true);


    this.mouseState = new MouseKeyState();

    this.filterA = new MouseClickListener(1);

    this.scaleState = new Chooser();

    this.filterB = new MouseClickListener(2);
    // Counts constructed instances in AppContext3.instanceCount, but only when Flags2.counting was
    // set.
    if (key2)
    {
      int key1 = AppContext3.instanceCount;
      ++key1;
      AppContext3.instanceCount = key1;
    }
  }

}

/*
 * Holds a point set for a PointLayer, where each point has two int values and two float values,
 * plus the double offsets tdx and tdy. Points live either in the ColumnTable t, which has four
 * named columns, or in the parallel arrays tx2, ti2, tw2 and tsz2; unpackTable copies the table
 * into the arrays and drops the table. The file constructor reads a marker int and a version:
 * version 1000 rows pass through the table, and version 1001 rows are packed 16-byte records read
 * straight into the arrays. save writes only the 1001 layout, and only when there is at least one
 * point.
 */
import java.io.EOFException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class PointFile
{
  final PointLayer owner;
  private static final String[] labelStrings;
  // Decodes this class's string table when the class is loaded.
  static {
    // Six slots are filled in order 0 to 5, one per outer pass, before the array is published to
    // labelStrings.
    String[] decoded = new String[6];
    String[] target = decoded;
    int slot = 0;
    String encoded = "";
    int next = -1;
    outer:
    for (;;) {
      int current = next;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      boolean xorNow = length == 1;
      for (;;) {
        if (xorNow)
        {
          for (;;) {
            char ch = chars[pos];
            int key;
            switch (pos % 5)
            {case 0: 
              key = 84;break;case 1: 
              key = 21;break;case 2: 
              key = 18;break;case 3: 
              key = 6;break;default: 
              key = 105;
            }
            chars[pos] = ((char)(ch ^ key));pos++;
            if (length != 0) {
              break;
            }
          }
          xorNow = false;
          continue;
        }
        if (length <= pos)
        {
          String value = new String(chars).intern();
          switch (current)
          {
          case 0: 
            target[slot] = value;target = decoded;slot = 2;encoded = "";next = 1;continue outer;
          case 1: 
            target[slot] = value;target = decoded;slot = 3;encoded = "";next = 2;continue outer;
          case 2: 
            target[slot] = value;target = decoded;slot = 4;encoded = "";next = 3;continue outer;
          case 3: 
            target[slot] = value;target = decoded;slot = 5;encoded = "";next = 4;continue outer;
          case 4: 
            target[slot] = value;
            labelStrings = decoded;
            break outer;
          default:
            target[slot] = value;
            target = decoded;
            slot = 1;
            encoded = "";
            next = 0;
            continue outer;
          }
        }
        xorNow = true;
      }
    }
  }
  

  /**
   * Column table used while points are built or read from a version 1000 file; it is null after
   * unpackTable and for version 1001.
   */
  protected DataTable2 t;
  
  /**
   * tx, ti, tw and tsz are the column indexes returned by addColumn for the four columns of t.
   */
  protected int tx;
  
  protected int ti;
  
  protected int tw;
  
  protected int tsz;
  
  /**
   * tx2, ti2, tw2 and tsz2 are parallel per-point arrays, each tcount long once unpacked or
   * loaded.
   */
  public int[] tx2;
  
  public int[] ti2;
  
  public float[] tw2;
  
  public float[] tsz2;
  
  public int tcount;
  
  public double tdx;
  
  public double tdy;
  
  public int dm;
  
  public int kind;
  
  /**
   * Starts an empty point set with the given offsets; rows added to t become arrays only after
   * unpackTable.
   */
  public PointFile(PointLayer layer, double dx, double dy)
  {
    owner = layer;
    t = new ColumnTable();
    tcount = 0;
    try
    {
      t = new ColumnTable();
      tdx = dx;
      tdy = dy;
      // Column names come from table entries 0, 3, 4 and 5; entries 1 and 2 serve as exception
      // messages.
      tx = t.addColumn(labelStrings[0], ColumnType.Int);
      ti = t.addColumn(labelStrings[3], ColumnType.Int);
      tw = t.addColumn(labelStrings[4], ColumnType.Float);
      tsz = t.addColumn(labelStrings[5], ColumnType.Float);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  
  public PointFile(PointLayer layer, RandomAccessFile file) throws Exception
  {
    int flag = AppFlags.counter;
    owner = layer;
    t = new ColumnTable();
    tcount = 0;
    done:
    try
    {
      // file signature
      int magic = file.readInt();
      // A wrong marker fails before any column is added.
      if (magic != 876332) {
        throw new Exception(labelStrings[1]);
      }
      int version = file.readInt();
      
      tx = t.addColumn(labelStrings[0], ColumnType.Int);
      ti = t.addColumn(labelStrings[3], ColumnType.Int);
      tw = t.addColumn(labelStrings[4], ColumnType.Float);
      tsz = t.addColumn(labelStrings[5], ColumnType.Float);
      
      // version 1000: rows are read into the column table first
      if (version == 1000)
      {
        tdx = file.readDouble();
        tdy = file.readDouble();
        tcount = file.readInt();
        
        // Each record takes 16 bytes (two ints, two floats). A negative count, or one needing more
        // bytes than remain, raises EOFException before anything is allocated. The long multiply
        // keeps large counts from overflowing int, e.g. tcount 200,000,000 needs 3,200,000,000
        // bytes.
        if (tcount < 0 || 16L * tcount > file.length() - file.getFilePointer()) {
          throw new EOFException();
        }
        for (int m = 0; m < tcount; m++)
        {
          int n = t.addRow();
          t.setInt(n, tx, file.readInt());
          t.setInt(n, ti, file.readInt());
          t.setValue(n, tw, file.readFloat());
          t.setValue(n, tsz, file.readFloat());
          if (flag != 0) {
            break;
          }
        }
        // Copies the rows just read into the arrays and drops the table.
        unpackTable();
        if (flag == 0) {
          // break done skips the 1001 branch and the final throw.
          break done;
        }
      }
      // version 1001: rows are packed as 16 bytes each
      if (version == 1001)
      {
        // This layout uses no table; values go straight into the arrays.
        t = null;
        tdx = file.readDouble();
        tdy = file.readDouble();
        tcount = file.readInt();
        
        if (tcount < 0 || 16L * tcount > file.length() - file.getFilePointer()) {
          throw new EOFException();
        }
        tx2 = new int[tcount];
        ti2 = new int[tcount];
        tw2 = new float[tcount];
        tsz2 = new float[tcount];
        
        int size = 16 * tcount;
        ByteBuffer buffer = BufferPool.allocate(0, size);
        
        // The whole record block is read into the buffer's array in one call, then decoded four
        // values per point in file order.
        file.read(buffer.array(), 0, size);
        for (int n = 0; n < tcount; n++)
        {
          tx2[n] = buffer.getInt();
          ti2[n] = buffer.getInt();
          tw2[n] = buffer.getFloat();
          tsz2[n] = buffer.getFloat();
          if (flag != 0) {
            break;
          }
        }
        if (flag == 0) {
          break done;
        }
      }
      // Reached for any version other than 1000 or 1001.
      throw new Exception(labelStrings[2]);
    }
    catch (Exception e) {
      // Logged and then rethrown, so the caller still sees the failure.
      ErrorLog.log(e);
      throw e;
    }
    if (AppContext3.flags != 0) {
      AppFlags.counter = (flag + 1);
    }
  }
  
  public void unpackTable()
  {
    int flag = AppFlags.counter;
    try {
      if (t == null) {
        return;
      }
      tcount = t.getRowCount();
      if (tcount < 0) {
        return;
      }
      tx2 = new int[tcount];
      ti2 = new int[tcount];
      tw2 = new float[tcount];
      tsz2 = new float[tcount];
      
      for (int j = 0; j < tcount; j++)
      {
        tx2[j] = t.getInt(j, tx);
        ti2[j] = t.getInt(j, ti);
        tw2[j] = t.getFloat(j, tw);
        tsz2[j] = t.getFloat(j, tsz);
        if (flag != 0) {
          break;
        }
      }
      // Dropping the table makes a second call return at once and leaves the arrays untouched.
      t = null;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  

  public void save(RandomAccessFile file)
  {
    int flag = AppFlags.counter;
    try {
      // An empty point set writes nothing at all, not even the header.
      if (tcount < 1) {
        return;
      }
      int magic = 876332;int version = 1001;
      file.writeInt(magic);
      file.writeInt(version);
      if (version == 1001)
      {
        file.writeDouble(tdx);
        file.writeDouble(tdy);
        
        // Four values of 4 bytes each per point, e.g. 3 points give a 48-byte block after the
        // count.
        int size = 16 * tcount;
        ByteBuffer buffer = BufferPool.allocate(0, size);
        file.writeInt(tcount);
        for (int n = 0; n < tcount; n++)
        {
          buffer.putInt(tx2[n]);
          buffer.putInt(ti2[n]);
          buffer.putFloat(tw2[n]);
          buffer.putFloat(tsz2[n]);
          
          if (flag != 0) {
            break;
          }
        }
        // The count is written before the block so the reader can size its arrays first.
        file.write(buffer.array(), 0, size);
      }
    } catch (Exception e) { ErrorLog.log(e);
    }
  }
}

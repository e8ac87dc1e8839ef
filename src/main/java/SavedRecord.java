/*
 * Holds one record's label, comment, size and offset, tied to its RecordStore, and copies these
 * four values to and from a RandomAccessFile. The reading constructor and write use the same field
 * order for format 1000, so a record written at that format reads back unchanged. Any other format
 * value is logged and raised as an exception.
 */
import java.io.RandomAccessFile;

public class SavedRecord
  {
  final RecordStore own;
  public SavedRecord (RecordStore own, String label, String comment, int size, int offset)
    {
    this.own = own;
    this.label = label;
    this.comment = comment;
    this.size = size;
    this.offset = offset;
    }
  /**
   * Reads from the file's current position, so the caller must place it at the start of a record.
   * A short file makes the read fail, and that failure is logged and rethrown.
   */
  public SavedRecord (RecordStore rs, RandomAccessFile file, int fileVersion)
          throws Exception
    {
    own = rs;
    try
      {
      switch (fileVersion)
        {
        case 1000:
          label = file.readUTF ();
          comment = file.readUTF ();
          size = file.readInt ();
          offset = file.readInt ();
          break;
        default:
          throw new Exception (versionMismatchMessage);
        }
      }
    catch (Exception e)
      {
      ErrorLog.log (e);
      throw e;
      }
    }
  public void write (RandomAccessFile file, int fileVersion) throws Exception
    {
    try
      {
      switch (fileVersion)
        {
        case 1000:
          {
          // The order must match the reading constructor exactly: two UTF strings, then two ints.
          file.writeUTF (label);
          file.writeUTF (comment);
          file.writeInt (size);
          file.writeInt (offset);
          }
          break;
        default:
          throw new Exception (versionMismatchMessage);
        }
      }
    catch (Exception e)
      {
      ErrorLog.log (e);
      throw e;
      }
    }
  public String label = "", comment = "";
  public int offset=0, size = 1000;
  public int status = -9999;
  private static final String versionMismatchMessage;
  public static boolean verbose;
  static
    {
    // Reverses the XOR scrambling of the stored message.
    char[] chars = "".toCharArray ();
    int length = chars.length;
    int index = 0;
    while (index < length)
      {
      char current = chars[index];
      int key;
      // The key cycles with the character position; for index 7, 7 % 5 is 2, which selects key 8.
      switch (index % 5)
        {
        case 0:
          key = 52;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 8;
          break;
        case 3:
          key = 105;
          break;
        default:
          key = 9;
        }
      chars[index] = (char) (current ^ key);
      ++index;
      }
    // Interning makes equal message strings share one instance.
    versionMismatchMessage = new String (chars).intern ();
    }
  }

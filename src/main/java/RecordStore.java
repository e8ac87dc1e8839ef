/** A record file whose directory entries are SavedRecords; it owns each of them. */
public class RecordStore
{
}

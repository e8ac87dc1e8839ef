/**
 * Describes one field: name, title, type, display width and flags. The constructor fills name and
 * title from the string table, sets type code 'I' with Int data and default types, and leaves
 * every flag false and width 0. When countInstances is true, each construction also increments
 * AppContext3.checkCounter, so the counter tracks how many FieldDef objects were built.
 */
public class FieldDef
{
	public String name;
	public String title;
	public int typeCode;
	public ColumnType dataType;
	public boolean visible;
	public boolean editable;
	public boolean sortable;
	public boolean required;
	public int width;
	public ColumnType defaultType;
	public boolean nullable;
	public boolean indexed;
	private static final String[] strings;
	//decodes the obfuscated string table
	static {
		String[] encoded={"ßŔß¦","â®ß¯Ä´"};
		strings=new String[encoded.length];
		for(int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for(int i=0;i<chars.length;i++)
			{
				int mask;
				switch(i%5)
				{
					case 0: mask=73; break;
					case 1: mask=34; break;
					case 2: mask=98; break;
					case 3: mask=52; break;
					default: mask=42; break;
				}
				chars[i]=(char)(chars[i]^mask);
			}
			strings[n]=new String(chars).intern();
		}
	}

	public static boolean countInstances=false;
	public static boolean underTest=false;

	public FieldDef()
	{
		boolean flag=countInstances;

		name=strings[0];
		title=strings[1];
		typeCode='I';
		dataType=ColumnType.Int;
		visible=false;
		editable=false;
		sortable=false;
		required=false;
		defaultType=ColumnType.Int;
		nullable=false;
		indexed=false;

		if(flag)
			AppContext3.checkCounter++;
	}
}

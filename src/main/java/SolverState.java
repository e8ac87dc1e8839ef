/*
 * Holds one solver grid snapshot (dimensions, a time value, a scale factor, an offset and a flat
 * float array) and moves it to and from a RandomAccessFile. Each record starts with a signature
 * int that must match owner.signature, then a version int choosing the layout; read accepts
 * versions 1000 to 1003, while write produces 1003. For the older layouts the array length comes
 * from owner.valueCount, so the owning AppConfig must be set up before read or reset is called.
 * I/O errors are logged and then rethrown to the caller.
 */
import java.io.RandomAccessFile;

public class SolverState {
    public int width;
    public int height;
    public float[] values;
    /**
     * -9999 is the default for both noDataValue and timeStamp; neither is read or written by this
     * class.
     */
    public float noDataValue = -9999;
    public double time;
    /**
     * offset 0 and factor 1 remain after reading a layout that lacks them only on a fresh object;
     * a reused object keeps whatever the previous read left.
     */
    public double offset = 0;
    public double factor = 1;
    public long timeStamp = -9999;
    final AppConfig owner;
    private static final String[] strings;

    public SolverState(AppConfig owner) {
        this.owner = owner;
    }

    /**
     * Clears height and zeroes the first owner.valueCount values, leaving width, time, factor and
     * offset untouched; values must already hold at least valueCount entries, otherwise the
     * failure is only logged.
     */
    public void reset() {
        boolean flag = AppConfig.branchFlag;
        try {
            this.height = 0;

            for(int i = 0; i < this.owner.valueCount; ++i) {
                this.values[i] = 0.0F;
                if (flag) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Reads starting at the file's current position, which must be the start of a record written
     * by write.
     */
    public void read(RandomAccessFile file) throws Exception {
        boolean flag = AppConfig.branchFlag;

        try {
            int header = file.readInt();
            // A mismatched signature aborts before any field changes.
            if (header != this.owner.signature) {
                throw new Exception(strings[0]);
            }

            int version = file.readInt();

            // Layout 1000 holds width, height and time, then exactly valueCount floats with no
            // stored count.
            if (version == 1000) {
                this.width = file.readInt();
                this.height = file.readInt();
                this.time = file.readDouble();
                this.values = new float[this.owner.valueCount];

                for(int i = 0; i < this.owner.valueCount; ++i) {
                    this.values[i] = file.readFloat();
                    if (flag) {
                        ++AppContext3.counter;
                        break;
                    }
                }

                if (!flag) {
                    return;
                }
            }

            // Layout 1001 inserts the factor double after time.
            if (version == 1001) {
                this.width = file.readInt();
                this.height = file.readInt();
                this.time = file.readDouble();
                this.factor = file.readDouble();
                this.values = new float[this.owner.valueCount];

                for(int i = 0; i < this.owner.valueCount; ++i) {
                    this.values[i] = file.readFloat();
                    if (flag) {
                        break;
                    }
                }

                if (!flag) {
                    return;
                }
            }

            // Layout 1002 adds the offset double after factor.
            if (version == 1002) {
                this.width = file.readInt();
                this.height = file.readInt();
                this.time = file.readDouble();
                this.factor = file.readDouble();
                this.offset = file.readDouble();
                this.values = new float[this.owner.valueCount];

                for(int i = 0; i < this.owner.valueCount; ++i) {
                    this.values[i] = file.readFloat();
                    if (flag) {
                        break;
                    }
                }

                if (!flag) {
                    return;
                }
            }

            // Layout 1003 has the same header as 1002 but hands the float array to
            // FileUtil.readFloats, so the array length comes from the file rather than from
            // owner.valueCount.
            if (version == 1003) {
                this.width = file.readInt();
                this.height = file.readInt();
                this.time = file.readDouble();
                this.factor = file.readDouble();
                this.offset = file.readDouble();
                this.values = FileUtil.readFloats(file);
                if (!flag) {
                    return;
                }
            }

            // Unknown format version
            throw new Exception(strings[1]);
        } catch (Exception e) {
            // Logging before rethrowing means the caller still receives the original exception.
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Writes the signature, the version and then the fields at the file's current position, so a
     * later read from that same position gets the record back.
     */
    public void write(RandomAccessFile file) throws Exception {
        boolean flag = AppConfig.branchFlag;

        try {
            file.writeInt(this.owner.signature);
            // Always written in the newest format
            int version = 1003;
            file.writeInt(version);
            if (version == 1000) {
                file.writeInt(this.width);
                file.writeInt(this.height);
                file.writeDouble(this.time);
                int i = 0;

                while(true) {
                    if (i >= this.values.length) {
                        break;
                    }

                    file.writeFloat(this.values[i]);
                    ++i;
                    if (flag) {
                        break;
                    }
                }
            }

            if (version == 1001) {
                file.writeInt(this.width);
                file.writeInt(this.height);
                file.writeDouble(this.time);
                file.writeDouble(this.factor);
                int i = 0;

                while(true) {
                    if (i >= this.values.length) {
                        break;
                    }

                    file.writeFloat(this.values[i]);
                    ++i;
                    if (flag) {
                        break;
                    }
                }
            }

            if (version == 1002) {
                file.writeInt(this.width);
                file.writeInt(this.height);
                file.writeDouble(this.time);
                file.writeDouble(this.factor);
                file.writeDouble(this.offset);
                int i = 0;

                while(true) {
                    if (i >= this.values.length) {
                        break;
                    }

                    file.writeFloat(this.values[i]);
                    ++i;
                    if (flag) {
                        break;
                    }
                }
            }

            // This block mirrors the 1003 branch of read field for field, and FileUtil.writeFloats
            // pairs with FileUtil.readFloats there, so a change to either side needs the same
            // change on the other.
            if (version == 1003) {
                file.writeInt(this.width);
                file.writeInt(this.height);
                file.writeDouble(this.time);
                file.writeDouble(this.factor);
                file.writeDouble(this.offset);
                FileUtil.writeFloats(file, this.values, this.values.length);
            }

        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    // Strings are stored XOR-masked with a five-step key cycle.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 24;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        // Same XOR scheme as the other classes, using this class's own five keys.
        return new String(cs).intern();
    }

    static {
        // Both messages are filled once at class load, before any read can throw with them.
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }
}

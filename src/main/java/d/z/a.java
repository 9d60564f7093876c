package d.z;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

/**
 * Writes fields as an int size, an int id, then the data. Header offsets are kept by id so the
 * size can be filled in once the field ends.
 */
public class a extends VersionedParcel {
    public final Parcel e;
    public final int f;
    public final int g_4;
    public final String h;
    public final SparseIntArray d = new SparseIntArray();
    public int i = -1;
    public int j = 0;
    public int k = -1;

    public a(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new d.f.a<String, Method>(), new d.f.a<String, Method>(), new d.f.a<String, Class>());
    }

    public a(Parcel p, int start, int end, String indent,
             d.f.a<String, Method> readMethodMap, d.f.a<String, Method> writeMethodMap,
             d.f.a<String, Class> readMethodClassMap) {
        super(readMethodMap, writeMethodMap, readMethodClassMap);
        e = p;
        f = start;
        g_4 = end;
        j = f;
        h = indent;
    }

    @Override
    public void a() {
        int dataPosition = i;
        if (dataPosition >= 0) {
            int i = d.get(dataPosition);
            int pos = e.dataPosition();
            e.setDataPosition(i);
            // The stored size runs from the header start to the current end, including the two
            // header ints. Example: header at 100 and end at 132 gives 32.
            e.writeInt(pos - i);
            e.setDataPosition(pos);
        }
    }

    @Override
    public VersionedParcel b() {
        return new a(e, e.dataPosition(),
                j == f ? g_4 : j,
                h + "  ",
                a_5, b, c);
    }

    @Override
    public boolean h(int fieldId) {
        // Walks the field headers (size, id) until the requested id is reached
        while (j < g_4) {
            if (k == fieldId) {
                return true;
            } else if (String.valueOf(k).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            } else {
                e.setDataPosition(j);
                int size = e.readInt();
                k = e.readInt();
                j += size;
            }
        }
        return k == fieldId;
    }

    @Override
    public void l(int fieldId) {
        a();
        i = fieldId;
        // A placeholder size of 0 is written here, and a() replaces it when the next field starts.
        d.put(fieldId, e.dataPosition());
        e.writeInt(0);
        e.writeInt(fieldId);
    }
}

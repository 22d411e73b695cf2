/*
 * Filters record-store records by the name stored as the first UTF string in each record's bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

final class RecordNameFilter implements RecordFilter {

    private String recordName;

    public RecordNameFilter(String str) {
        this.recordName = str;
    }

    /**
     * Returns true only when that string equals recordName. A null name matches nothing, and a
     * record too short to hold a UTF string raises an IOException and yields false.
     */
    public final boolean matches(byte data[]) {
        boolean walletNameExists = false;

        if (this.recordName != null) {

            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            try {
                walletNameExists = this.recordName.equals(dis.readUTF());
                dis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return walletNameExists;
    }
}

/*
 * Keeps the app's data in MIDP record stores: property records keyed by name in a basic and an
 * advanced store, a single preferences record, and a license record that also drives a 15-day demo
 * period. Each method opens its store, works through a RecordEnumeration (filtered by
 * RecordNameFilter where a name is given) and closes the store in a finally block, ignoring close
 * errors. Records travel as byte arrays produced and read by the PriceItem and Preferences
 * serializers, so field order there must match the reads here. checkLicense sets the static demo
 * state that getDemoDaysLeft and isDemoMode report, so those values mean something only after a
 * check has run.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final public class RecordManager {

  /**
   * Changed only by checkLicense; before any check it reports the full 15 days.
   */
  private static int      iLeftDemoDays = 15;
  /**
   * Stays false until checkLicense assigns it; a first-install registration with a valid code
   * leaves it unchanged.
   */
  private static boolean demoMode;
  
  public static int getDemoDaysLeft() {
    return RecordManager.iLeftDemoDays;
  }

  public static boolean isDemoMode() {
    return demoMode;
  }

  /**
   * 
   * @param name
   * @return null if record not found
   * @throws RecordStoreException
   */
  public static byte[] loadBasicProperty(final String name) throws RecordStoreException {    
      return readRecord(name,"recordstore.basic.property");
  }
  
  /**
   * 
   * @param name
   * @return null if record not found
   * @throws RecordStoreException
   */
  public static byte[] loadAdvProperty(final String name) throws RecordStoreException {   
    return readRecord(name,"recordstore.adv.property"); 
  }
  
  
  
  
  /**
   * Checks the stored license or registers a new one.
   * @return true if use of the application is granted
   */
  public static boolean checkLicense(final String name, final String code)
      throws RecordStoreException, IOException {
    boolean bGranted = false;
    RecordStore rs = null;
    ByteArrayInputStream bais = null;
    ByteArrayOutputStream baos =null;
    DataInputStream dis = null;
    DataOutputStream dos = null;
    boolean bInDemoMode = true;
    try {
      // Opened with create set to true, so the first call on a device makes an empty store and
      // takes the zero-record branch below.
      rs = RecordStore.openRecordStore("recordstore.licenseKey", true);
      if( rs.getNumRecords() > 0) {
          final RecordEnumeration re = rs.enumerateRecords(null, null, false);
          // Only the first enumerated record is read; it holds a name string followed by a key
          // string, as written by writeLicenseRecord.
          final byte[] buf = re.nextRecord();
          bais = new ByteArrayInputStream(buf);
          dis = new DataInputStream(bais);
          final String storedName = dis.readUTF();
          final String storedKey = dis.readUTF();
          if( "DEMO".equalsIgnoreCase(storedName) && 
              (name==null || "DEMO".equalsIgnoreCase(name))) {
            bInDemoMode = true;
            demoMode = true;
            // A stored key that is not a decimal number makes parseLong throw
            // NumberFormatException, which this method does not catch.
            final long timeFirstLaunch = Long.parseLong(storedKey); //storedKey holds the first launch time in epoch millis
            final long now = System.currentTimeMillis();
            // Integer division drops partial days, so 3.9 days since install counts as 3 and
            // leaves 12 demo days.
            final long daysBetweenNowAndInstall = (now - timeFirstLaunch)/ (1000 * 60 * 60 * 24);
            // Day 15 is still granted, with 0 days left; access is refused only once more than 15
            // whole days have passed.
            if(daysBetweenNowAndInstall>15) {
              iLeftDemoDays = 0;
              bGranted=false;
            } else {
              iLeftDemoDays=(int)(15-daysBetweenNowAndInstall);
              bGranted = true;
            }
          } else if (name == null) {
            // validate only activation key
            bInDemoMode  = ! CodeVerifier.verifyCode(storedName, storedKey);            
            demoMode = bInDemoMode;
            bGranted = !bInDemoMode;
          } else {
            // validate user activation
            final boolean bKeyValidated = CodeVerifier.verifyCode(name, code);
            if(bKeyValidated) { //user + key OK
              // MIDP requires a store to be closed before deleteRecordStore; recreating it leaves
              // the new license as the only record, which matters because reads take the first
              // one.
              rs.closeRecordStore();        
              RecordStore.deleteRecordStore("recordstore.licenseKey"); //Cleanup previous details
              rs = RecordStore.openRecordStore("recordstore.licenseKey", true);
              writeLicenseRecord(baos, dos, name, code, rs);
              bInDemoMode  = false;
              bGranted = true;
              demoMode = false;
            } else {
              bInDemoMode  = true;
              bGranted = false;
              demoMode = true;
            }
          }
      }  else if( rs.getNumRecords() == 0) { //first installation
        // A DEMO name stores the current time as the key, which starts the 15-day count; a real
        // pair is stored only if it verifies, and nothing is written when it fails.
        if("DEMO".equalsIgnoreCase(name)) {
          writeLicenseRecord(baos, dos, name,String.valueOf(System.currentTimeMillis()), rs);
          bGranted = true;
          iLeftDemoDays = 15;
          demoMode = true;
        } else if( CodeVerifier.verifyCode(name, code) ) {
          writeLicenseRecord(baos, dos,name, code, rs);        
          bGranted = true;          
        } else {
          bGranted = false;
        }
      }
    } catch (final RecordStoreException e) {
      throw e;
    } finally {

      // Each close sits in its own try, so a null store or stream (for example when no record was
      // read) only skips that close.
      try {
        rs.closeRecordStore();
      } catch (final Exception e) {}
      try {
        dis.close();
      } catch (final Exception e) {}
      try {
        bais.close();
      } catch (final Exception e) {}
    }
    return bGranted;
  }  

  /**
   * Returns null for an empty store. Opening with create false throws RecordStoreNotFoundException
   * for a missing store, and when no record matches the name, nextRecord throws
   * InvalidRecordIDException; both reach the caller.
   */
  private static byte[] readRecord(final String name, final String recordstore) throws RecordStoreException {
     RecordStore rs=null;
     try {
      rs = RecordStore.openRecordStore(recordstore,false);
      if(rs.getNumRecords()==0) {
        return null;
      } 
        final RecordEnumeration re = rs.enumerateRecords(new RecordNameFilter(name), null, false);      
        return re.nextRecord();
    } catch (final RecordStoreException e) {
      throw e;
    } finally {
      try {
        rs.closeRecordStore();
      } catch (final Exception e) {}
    }      
  }
  
  public static void deleteBasicProperty(final String name) throws RecordStoreException {
    deleteRecord(name, "recordstore.basic.property");
  }
  
  public static void deleteAdvProperty(final String name) throws RecordStoreException {
    deleteRecord(name,"recordstore.adv.property");
  }
  
  private static void deleteRecord(final String name, final String recordstore) throws RecordStoreException { 
    RecordStore rs= null;
    try {
      rs = RecordStore.openRecordStore(recordstore, false);
      if(rs.getNumRecords()==0) {
        //record store is empty
      } else {
        // Only the first record whose name matches is deleted; with no match, nextRecordId throws
        // InvalidRecordIDException.
        final RecordEnumeration re = rs.enumerateRecords(new RecordNameFilter(name), null, false);
        int id = re.nextRecordId();
        rs.deleteRecord(id);
      }
    } catch (final RecordStoreException e) {
      throw e;
    } finally {
      try {
        rs.closeRecordStore(); 
      } catch (final Exception e) {}
    }
    
  }

  public static void loadSettings(final Preferences p) throws RecordStoreException, IOException {    
    RecordStore rs =null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      rs = RecordStore.openRecordStore("recordstore.preferences",true);
      if(rs.getNumRecords()==0) {
        // setDefaults writes into the static singleton rather than p, so the record added here
        // matches the defaults only when p is that instance, as it is when called from
        // Preferences.load.
        Preferences.setDefaults();
        final byte[] buf = p.serialize();
        rs.addRecord(buf, 0, buf.length);
      } else {
        // Record 1 is the one added on first run, since record IDs in a new store start at 1. The
        // reads follow Preferences.serialize: four floats, then a boolean.
        final byte[] buf = rs.getRecord(1);

        bais = new ByteArrayInputStream(buf);
        dis = new DataInputStream(bais);

        p.setInterestRate(dis.readFloat());
        p.setStampDuty(dis.readFloat());
        p.setLoanTerm(dis.readFloat());
        p.setDeposit(dis.readFloat());       
        p.setShowDecimals(dis.readBoolean());
        dis.close();
        bais.close();
      }
      
    } catch (final RecordStoreException e) {
      throw e;
    } catch (final IOException e) {
      throw e;      
    } finally {
      try {
        rs.closeRecordStore();
      } catch (final Exception e) {}
    }       
  }

  /**
   * The list is cleared first. A missing advanced store does not keep the basic one from being
   * deleted; after that, the first deletion that throws, for example on a missing store, silently
   * skips the rest.
   */
  public static void clearAll(final List lst) {
    try {
      lst.deleteAll();
      RecordStore.deleteRecordStore("recordstore.adv.property");
    } catch (final RecordStoreException e) {
    }
    try {
      RecordStore.deleteRecordStore("recordstore.basic.property");
      RecordStore.deleteRecordStore("recordstore.investments");
      RecordStore.deleteRecordStore("recordstore.preferences");
    } catch (final RecordStoreException e) { 
                            
    }    
  }
  public static void loadList(final List lst, final String rsName) throws RecordStoreException, IOException {
    RecordStore rs=null;
    try {
      lst.deleteAll();
      rs = RecordStore.openRecordStore(rsName, true);
      // Every record is decoded as a CalcRecord, whichever store is named, and only its name is
      // appended. With no comparator, enumeration order is not defined, so list positions need not
      // follow record IDs.
      final RecordEnumeration re = rs.enumerateRecords(null, null, false);
      while(re.hasNextElement()) {
        final PriceItem rcd = new CalcRecord();
        rcd.fromBytes(re.nextRecord());
        lst.append(rcd.getName(), null);
      }
    } catch (final RecordStoreException e) {
      throw e;
    } finally {
      try {
        rs.closeRecordStore();
      } catch (final Exception e) {}
    }    
  }

  public static void saveAdvProperty(final PriceItem p) throws RecordStoreException, IOException {
    saveRecord(p, "recordstore.adv.property");
  }

  public static void saveBasicProperty(final PriceItem p) throws RecordStoreException, IOException {
    saveRecord(p, "recordstore.basic.property");
  }

  /**
   * Uses the name as a key: the first record with the same name is overwritten, otherwise a new
   * record is added.
   */
  private static void saveRecord(final PriceItem p, final String recordstore)
      throws RecordStoreException, IOException {
    RecordStore rs=null;
    try {
      rs = RecordStore.openRecordStore(recordstore, true);
      final RecordEnumeration re = rs.enumerateRecords(new RecordNameFilter(p.getName()),null,false);
      final byte[] data = p.toBytes();
      if(re.hasNextElement()) {
        rs.setRecord(re.nextRecordId(), data, 0, data.length);        
      } else {
        rs.addRecord(data, 0, data.length);
      }
    } catch (final RecordStoreException e) {
      throw e;
    } catch (final IOException e) {
      throw e;
    } finally {
      try {
        rs.closeRecordStore();
      } catch (final RecordStoreException e) {}
    }    
  }

  public static void saveSettings(final Preferences p) throws RecordStoreException, IOException {
    RecordStore rs =null;
    try { 
      rs = RecordStore.openRecordStore("recordstore.preferences",true);
      // Expects record 1 to exist, as created by loadSettings; setRecord on a missing ID throws
      // InvalidRecordIDException.
      rs.setRecord(1, p.serialize(), 0, p.serialize().length);
    } catch (final RecordStoreException e) {
      throw e;          
    } finally {
      try {
        rs.closeRecordStore();
      } catch (final RecordStoreException e) {}
    }
  }

  /**
   * Writes name then code as two UTF strings, the layout checkLicense reads back. The baos and dos
   * arguments are reassigned locally, so the caller's variables are not changed.
   */
  private static void writeLicenseRecord(ByteArrayOutputStream baos,
      DataOutputStream dos, final String name, final String code, final RecordStore rs)
      throws IOException, RecordStoreException {
    baos = new ByteArrayOutputStream();
    dos = new DataOutputStream(baos);
    dos.writeUTF(name);
    dos.writeUTF(code);
    final byte[] data = baos.toByteArray(); 
    rs.addRecord(data, 0, data.length);
  }

}

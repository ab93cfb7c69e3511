/*
 * Saves three integers, an opponent value, wins and losses, in record 1 of a device record store,
 * opening the store before each load or save and closing it afterwards. The first open of an empty
 * store seeds that record with 1, 0 and 0, so later reads and overwrites of record ID 1 have a
 * target. Errors are printed and swallowed, so a failed load returns zeros.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class HighScoreStore extends Sprite {
   public RecordStore recordStore;

   public HighScoreStore(GameScreen screen) {
   }

   private void openStore() {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream dout = new DataOutputStream(bytes);

      try {
         // Creates the store if it is missing, private to this suite, but writable.
         this.recordStore = RecordStore.openRecordStore("MNHSJQ", true, 0, true);
         if (this.recordStore.getNumRecords() > 0) {
            return;
         }

         // These 12 bytes become record ID 1, the first ID RMS assigns in a new store.
         dout.writeInt(1);
         dout.writeInt(0);
         dout.writeInt(0);
         byte[] data = bytes.toByteArray();
         this.recordStore.addRecord(data, 0, data.length);
      } catch (RecordStoreFullException e) {
         System.out.println(e);
      } catch (RecordStoreException e) {
         System.out.println(e);
      } catch (IllegalArgumentException e) {
         System.out.println(e);
      } catch (IOException e) {
         System.out.println(e);
      }

   }

   private void closeStore() {
      try {
         this.recordStore.closeRecordStore();
      } catch (RecordStoreNotOpenException e) {
         System.out.println(e);
      } catch (RecordStoreException e) {
         System.out.println(e);
      }

   }

   public final int[] loadScores() {
      int[] scores = new int[3];
      // The stream wraps this buffer before getRecord fills it; ByteArrayInputStream reads the
      // array itself, so it sees the record bytes. Only the first 12 bytes are read.
      byte[] data = new byte[25];
      ByteArrayInputStream in = new ByteArrayInputStream(data);
      DataInputStream din = new DataInputStream(in);
      this.openStore();

      try {
         this.recordStore.getRecord(1, data, 0);
         scores[0] = din.readInt();
         scores[1] = din.readInt();
         // If getRecord or a read fails, the remaining slots keep their default of 0.
         scores[2] = din.readInt();
      } catch (RecordStoreFullException e) {
         System.out.println(e);
      } catch (RecordStoreException e) {
         System.out.println(e);
      } catch (IllegalArgumentException e) {
         System.out.println(e);
      } catch (Exception e) {
         System.out.println(e);
      }

      this.closeStore();
      return scores;
   }

   public final void saveScores(int opponent, int wins, int losses) {
      this.openStore();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream dout = new DataOutputStream(bytes);

      try {
         // Field order must match loadScores: opponent, wins, losses.
         dout.writeInt(opponent);
         dout.writeInt(wins);
         dout.writeInt(losses);
         byte[] data = bytes.toByteArray();
         this.recordStore.setRecord(1, data, 0, data.length);
         dout.close();
      } catch (IOException e) {
         System.out.println(e);
      } catch (RecordStoreNotOpenException e) {
         System.out.println(e);
      } catch (InvalidRecordIDException e) {
         System.out.println(e);
      } catch (RecordStoreException e) {
         System.out.println(e);
      }

      this.closeStore();
   }
}

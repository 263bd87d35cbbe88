package sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

// Multi-purpose holder: settles a bottom sheet (mode 0) or side sheet (mode 1),
// or reads big-endian values and varints from a file-backed byte buffer.
public final class ReadBuffer {
   /**
    * mode 0 and 1 settle sheets and mode 3 keeps a list in cb; the read methods treat cb as a byte
    * array filled from the RandomAccessFile in diff.
    */
   public final int mode;
   // Read offset, or the target state while a settle is pending.
   public int position;
   // Stops reading when set; in sheet modes, marks a settle already posted.
   public boolean eof;
   // Byte buffer, settle runnable or list of values, depending on mode.
   public Object cb;
   // Source file or the owning sheet behavior, depending on mode.
   public Object diff;

   public ReadBuffer(SideSheetBehavior behavior) {
      this.mode = 1;
      this.diff = behavior;
   }

   public ReadBuffer(BottomSheetBehavior behavior) {
      this.mode = 0;
      this.diff = behavior;
   }

   public ReadBuffer(int mode) {
      this.mode = mode;
      switch (mode) {
         case 3:
            this.cb = new ArrayList();
         default:
      }
   }

   /**
    * Settles the sheet in the given state through its behavior, which animates there once the
    * sheet view is laid out and only records the state before that.
    */
   public final void postSettleState(int state) {
      this.position = state;
      switch (this.mode) {
         case 0:
            ((BottomSheetBehavior) this.diff).setState(state);
            return;
         default:
            ((SideSheetBehavior) this.diff).setState(state);
            return;
      }
   }

   public final byte readByte() {
      if (this.eof) {
         return 0;
      }

      // The caller must keep position inside the loaded bytes; no bounds check is made.
      return ((byte[])this.cb)[this.position++];
   }

   public final boolean loadBytes(int length) throws IOException {
      if (this.eof) {
         return false;
      } else {
         byte[] buffer = (byte[])this.cb;
         // The buffer is reused when large enough and replaced otherwise; more than 6,500,000
         // bytes is refused without reading.
         if (buffer == null || buffer.length < length) {
            if (length > 6500000) {
               return false;
            }

            this.cb = new byte[length];
         }

         this.position = 0;
         // A short read returns false, and a reused buffer keeps old bytes past what was read.
         return ((RandomAccessFile)this.diff).read((byte[])this.cb, 0, length) == length;
      }
   }

   public final int readInt() {
      if (this.eof) {
         return 0;
      } else {
         int start = this.position;
         this.position = start + 4;
         byte[] buffer = (byte[])this.cb;
         // Big-endian: bytes 01 02 03 04 give 0x01020304.
         return (buffer[start] & 255) << 24 | (buffer[start + 1] & 255) << 16 | (buffer[start + 2] & 255) << 8 | 255 & buffer[start + 3];
      }
   }

   public final long readLong() {
      if (this.eof) {
         return 0L;
      } else {
         int start = this.position;
         this.position = start + 8;
         byte[] buffer = (byte[])this.cb;
         return (long)(buffer[start] & 255) << 56 | (long)(buffer[start + 1] & 255) << 48 | (long)(buffer[start + 2] & 255) << 40 | (long)(buffer[start + 3] & 255) << 32 | (long)(buffer[start + 4] & 255) << 24 | (long)(buffer[start + 5] & 255) << 16 | (long)(buffer[start + 6] & 255) << 8 | (long)(buffer[start + 7] & 255);
      }
   }

   // Signed 16-bit value; the high byte keeps its sign.
   public final int readShort() {
      if (this.eof) {
         return 0;
      } else {
         int start = this.position;
         this.position = start + 2;
         byte[] buffer = (byte[])this.cb;
         // Bytes FF FE give -2.
         return buffer[start] << 8 | 255 & buffer[start + 1];
      }
   }

   // Varint whose last byte holds a sign bit (0x40) and six value bits.
   public final int readSignedVarInt() {
      if (this.eof) {
         return 0;
      } else {
         int result = 0;
         byte shift = 0;

         // Seven value bits per continuing byte, lowest first: bytes 81 41 give -(1 | 1 << 7) =
         // -129.
         while(true) {
            byte[] buffer = (byte[])this.cb;
            int index = this.position;
            byte current = buffer[index];
            if ((current & 128) == 0) {
               if ((current & 64) != 0) {
                  this.position = index + 1;
                  return -(result | (current & 63) << shift);
               }

               this.position = index + 1;
               return result | (current & 63) << shift;
            }

            this.position = index + 1;
            result |= (current & 127) << shift;
            shift = (byte)(shift + 7);
         }
      }
   }

   public final String readString(int length) {
      if (this.eof) {
         return "";
      } else if (length > 0 && this.position + length <= ((byte[])this.cb).length) {
         String text = new String((byte[])this.cb, this.position, length, StandardCharsets.UTF_8);
         this.position += length;
         return text;
      } else {
         return null;
      }
   }

   public final int readVarInt() {
      if (this.eof) {
         return 0;
      } else {
         int result = 0;
         byte shift = 0;

         // Seven bits per byte, lowest group first; a clear high bit ends the value. Bytes AC 02
         // give 44 + 256 = 300.
         while(true) {
            byte[] buffer = (byte[])this.cb;
            int index = this.position;
            byte current = buffer[index];
            if ((current & 128) == 0) {
               this.position = index + 1;
               return (current << shift) | result;
            }

            this.position = index + 1;
            result |= (current & 127) << shift;
            shift = (byte)(shift + 7);
         }
      }
   }

   public final void clear() {
      if ((byte[])this.cb != null) {
         for(int index = 0; index < ((byte[])this.cb).length; ++index) {
            if (this.eof) {
               break;
            }

            ((byte[])this.cb)[index] = 0;
         }
      }

      this.cb = null;
   }

   public final boolean containsValue(int value) {
      return this.eof && ((ArrayList)this.cb).contains(value);
   }

   public final void skipBlock() {
      if (!this.eof) {
         int length = this.readVarInt();
         // A zero, negative or too long length leaves position just past the length prefix.
         if (length > 0 && this.position + length <= ((byte[])this.cb).length) {
            this.position += length;
         }

      }
   }
}

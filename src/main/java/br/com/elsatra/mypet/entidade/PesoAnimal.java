/*
 * Holds one immutable weight reading for an animal and carries it across Android components as a
 * Parcel. The constructor accepts any values, including a null codPeso. writeToParcel and
 * Creator.createFromParcel agree on one order with a presence flag before codPeso. equals and
 * hashCode compare all four fields, using the float's bit pattern for the weight.
 */
package br.com.elsatra.mypet.entidade;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class PesoAnimal implements Parcelable {
   /**
    * codPeso is the only field that may be null. It is written behind a 1/0 flag, and the other
    * three are primitives.
    */
   public final Integer codPeso;
   public final int codAnimal;
   public final float qtdePeso;
   public final long dataPeso;
   public static final Parcelable.Creator CREATOR = new Creator();

   public PesoAnimal(Integer cod, int codAnimal, float qtdePeso, long dataPeso) {
      super();
      this.codPeso = cod;
      this.codAnimal = codAnimal;
      this.qtdePeso = qtdePeso;
      this.dataPeso = dataPeso;
   }

   @Override
   public String toString() {
      return "PesoAnimal(codPeso=" + this.codPeso + ", codAnimal=" + this.codAnimal + ", qtdePeso=" + this.qtdePeso + ", dataPeso=" + this.dataPeso + ")";
   }

   @Override
   public int hashCode() {
      Integer codPeso = this.codPeso;
      // Multiplier-31 fold over the fields. For example, a null codPeso with codAnimal 2 gives
      // (0*31 + 2)*31 = 62. The weight's int bits are then added, and the result is multiplied by
      // 31 before the folded dataPeso is added.
      int result = ((codPeso != null ? codPeso.hashCode() : 0) * 31 + this.codAnimal) * 31;
      int pesoHash = Float.floatToIntBits(this.qtdePeso);
      return (result + pesoHash) * 31 + (int)(this.dataPeso ^ this.dataPeso >>> 32);
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof PesoAnimal) {
            PesoAnimal that = (PesoAnimal)other;
            // Float.compare matches the floatToIntBits hashing, so NaN equals NaN and 0.0f differs
            // from -0.0f.
            if (Intrinsics.areEqual(this.codPeso, that.codPeso) && this.codAnimal == that.codAnimal && Float.compare(this.qtdePeso, that.qtdePeso) == 0 && this.dataPeso == that.dataPeso) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      if (parcel == null) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         throw null;
      }

      // A null codPeso writes flag 0 alone; otherwise flag 1 is followed by the value.
      Integer codPeso = this.codPeso;
      if (codPeso != null) {
         parcel.writeInt(1);
         parcel.writeInt(codPeso.intValue());
      } else {
         parcel.writeInt(0);
      }

      parcel.writeInt(this.codAnimal);
      parcel.writeFloat(this.qtdePeso);
      parcel.writeLong(this.dataPeso);
   }

   public static final class Creator implements android.os.Parcelable.Creator {
      @Override
      public PesoAnimal createFromParcel(Parcel in) {
         if (in == null) {
            Intrinsics.checkNotNullParameter(in, "in");
            throw null;
         } else {
            // Arguments are evaluated left to right, so the flag is read first, then codPeso only
            // when the flag is nonzero, then codAnimal, qtdePeso and dataPeso in write order.
            return new PesoAnimal(in.readInt() != 0 ? in.readInt() : null, in.readInt(), in.readFloat(), in.readLong());
         }
      }

      @Override
      public PesoAnimal[] newArray(int size) {
         return new PesoAnimal[size];
      }
   }
}

/*
 * Carries a payment's details between Android components by writing its fields into a Parcel and
 * rebuilding them in the same order.
 */
package ir.melvono.baham.payment

import android.os.Parcel
import android.os.Parcelable
import ir.melvono.baham.model.GiftPocketRequest

data class PayloadPayment(
        val type: Int,
        val sku: String,
        val userName: String,
        val userId: String,
        val coin: Long,
        val price: Double,
        val productId: String?,
        val productType: String?,
        val giftPocketRequest: GiftPocketRequest?
        ) : Parcelable {
    /**
     * createFromParcel reads the fields in exactly this order, so adding or reordering a field
     * needs the same change in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(sku)
        dest.writeString(userName)
        dest.writeString(userId)
        dest.writeLong(coin)
        dest.writeDouble(price)
        dest.writeString(productId)
        dest.writeString(productType)
        // Written as Serializable, so GiftPocketRequest must implement Serializable. Null is
        // written and read back as null.
        dest.writeSerializable(giftPocketRequest)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that the outer class gets the static CREATOR field Android looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<PayloadPayment> {
        override fun createFromParcel(parcel: Parcel): PayloadPayment {
            // sku, userName and userId are asserted non-null on read, so a parcel holding null in
            // any of them throws here.
            return PayloadPayment(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as GiftPocketRequest?
            )
        }

        override fun newArray(size: Int): Array<PayloadPayment?> {
            return arrayOfNulls(size)
        }
    }

}

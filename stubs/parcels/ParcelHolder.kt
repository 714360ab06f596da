// Stand-in for a Play services parcelable that holds a string.
package parcels

class ParcelHolder(@JvmField val value: String)

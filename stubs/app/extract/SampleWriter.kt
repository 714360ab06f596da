// Stand-in for Media3's TrackOutput: takes a sample's bytes from a buffer.
package app.extract

import app.util.DataBuffer

fun interface SampleWriter {
    fun write(length: Int, buffer: DataBuffer?)
}

// Stand-in for Crashlytics' report file: a name and its bytes.
package model

class FileEntry(val filename: String, val contents: ByteArray)

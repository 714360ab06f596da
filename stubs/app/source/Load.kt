// Stand-in names for Media3's LoadEventInfo and MediaLoadData.
package app.source

typealias LoadEvent = app.tracks.LoadRecord

typealias LoadData = app.tracks.LoadSpec

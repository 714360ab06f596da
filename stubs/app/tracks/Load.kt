// Stand-in for Media3's LoadEventInfo and MediaLoadData.
package app.tracks

class LoadRecord

class LoadSpec

// Stand-in for Media3's load event info and media load data.
package tracks

class Track

class Writer

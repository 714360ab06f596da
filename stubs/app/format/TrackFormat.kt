// Stand-in for Media3's track Format.
package app.format

class TrackFormat

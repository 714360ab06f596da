// Stand-in name for Media3 Util.SDK_INT.
package app.util

typealias DeviceInfo = common.Validation

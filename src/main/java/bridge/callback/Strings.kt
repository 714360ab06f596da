/*
 * Strings names StringUtils, the string concatenation helper.
 */
package bridge.callback

typealias Strings = app.pigeon.StringUtils

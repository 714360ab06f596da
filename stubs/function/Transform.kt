// Stand-in name for AppLovin internal function type.
package function

typealias Transform = callbacks.ClientCallback<Any?, Any?>

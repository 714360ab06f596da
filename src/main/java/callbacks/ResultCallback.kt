/*
 * callbacks.ResultCallback names functions.ResultCallback, which receives a ListenerHolder
 * outcome.
 */
package callbacks

typealias ResultCallback = functions.ResultCallback
